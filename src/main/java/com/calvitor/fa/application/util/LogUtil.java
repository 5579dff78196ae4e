/*
 * Logging entry points with empty bodies, so every call does nothing.
 */
package com.calvitor.fa.application.util;

public class LogUtil {
	
	static StringBuilder builder = new StringBuilder();
	
	// 日志输出已关闭
	public static void d(String tag, Object... infos){
	}
	
	public static void d(Object obj, Object... infos){
	}
}
