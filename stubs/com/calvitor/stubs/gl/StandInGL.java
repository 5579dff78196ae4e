// Stand-in for the GPU (a renderer is not rebuilt here): one object that takes every GL10 and GL11 call
// and draws nothing. glGenTextures and glGenBuffers hand out distinct non-zero names, glGetError is 0,
// every other call returns zero, false or null.
package com.calvitor.stubs.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class StandInGL implements InvocationHandler {
	private final AtomicInteger lastName = new AtomicInteger();

	private StandInGL() {
	}

	public static GL11 create() {
		return (GL11) Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				new StandInGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if ((name.equals("glGenTextures") || name.equals("glGenBuffers")) && args[1] instanceof int[]) {
			int n = (Integer) args[0];
			int offset = args.length > 2 ? (Integer) args[2] : 0;
			for (int i = 0; i < n; i++) {
				((int[]) args[1])[offset + i] = lastName.incrementAndGet();
			}
			return null;
		}
		Class<?> type = method.getReturnType();
		if (type == int.class) {
			return 0;
		}
		if (type == boolean.class) {
			return false;
		}
		if (name.equals("toString")) {
			return "StandInGL";
		}
		if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("equals")) {
			return proxy == args[0];
		}
		// Queries such as glGetIntegerv leave their output arrays untouched and glGetString gives
		// null here, unlike OpenGL ES, which fills in the current state.
		return null;
	}
}
