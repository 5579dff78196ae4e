/*
 * Decodes texture images, pads any whose width or height is not a power of two into a larger
 * bitmap, and uploads them as GL textures through the static GL10 stored by setGL, which must be
 * called before any other method here. It also allocates empty textures, writes sub-regions into
 * existing ones, and deletes them. Every bind goes through bindTextureId, which compares against
 * the renderer context's cached texture id to skip redundant glBindTexture calls, and deletion
 * clears that cache. The scratch id array and the shared Canvas are static, so these methods
 * assume a single calling thread.
 */
package com.calvitor.fa.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import com.calvitor.fa.application.download.IOUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;

import java.io.InputStream;
import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureUtil {
	private static final String DEBUG_KEY = "TextureUtil";

	/**
	 * Null until setGL runs; every GL call in this class dereferences it.
	 */
	private static GL10 _gl;
	/**
	 * One-element scratch array shared by createGlId and deleteTextureFromHardware for the id
	 * passed to or returned by GL.
	 */
	private static int[] glIdBuffer = new int[1];
	private static final Canvas canvas = new Canvas();
	/**
	 * Canvas target used after padding, so the static canvas does not keep a reference to the
	 * bitmap it just drew into.
	 */
	private static final Bitmap smallBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_4444);

	public static void setGL(GL10 gl) {
		_gl = gl;
	}

	/**
	 * Order matters: the id is generated and bound before setTexParameters and texImage2D, because
	 * both act on the currently bound texture. The new id is stored on textureFile and also
	 * returned.
	 */
	public static int uploadTextureToHardware(TextureFile textureFile) { // 必须在GL线程中调用
		long begintime = System.currentTimeMillis();
		InputStream in = textureFile.getFile().read();
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			IOUtil.closeQuiet(in);
		}
		long decode = System.currentTimeMillis();
		LogUtil.d(DEBUG_KEY, "decode ", textureFile.getFile(), " Time: ", decode - begintime);
		int glTextureId = createGlId();
		bindTextureId(glTextureId);
		setTexParameters(textureFile);
		// 非2的幂尺寸的图片需要扩展
		if (!FastMath.isPowerOfTwo(bitmap.getWidth()) || !FastMath.isPowerOfTwo(bitmap.getHeight())) {
			// wrapBitmap recycles the decoded bitmap and returns the padded copy, so only the new
			// reference is valid from here on.
			bitmap = wrapBitmap(bitmap);
		}
		long wrap = System.currentTimeMillis();
		LogUtil.d(DEBUG_KEY, " wrap Time: " + (wrap - decode));
		// Uploads mip level 0 with the format taken from the bitmap's config; GL keeps its own
		// copy, which is why the bitmap can be recycled right after.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		checkGLError("glTexImage2D.error");
		long uploadtime = System.currentTimeMillis();
		LogUtil.d(DEBUG_KEY, "upload Time: "+(uploadtime - wrap));
		bitmap.recycle();
		textureFile.setGlBindId(glTextureId);
		return glTextureId;
	}

	/**
	 * Applies to whichever texture is bound to GL_TEXTURE_2D, so the caller must bind the target
	 * texture first.
	 */
	public static void setTexParameters(TextureFile textureFile) {
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				textureFile.minFilter.glEnum);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				textureFile.magFilter.glEnum);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				textureFile.uWrap.glEnum);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				textureFile.vWrap.glEnum);
	}

	public static int createGlId() { // 必须在GL线程中调用
		_gl.glGenTextures(1, glIdBuffer, 0);
		checkGLError("glGenTextures.error");
		return glIdBuffer[0];
	}

	public static void deleteTextureFromHardware(TextureFile textureFile) { // 必须在GL线程中调用
		// The id to delete goes through the shared scratch array because glDeleteTextures takes an
		// array.
		glIdBuffer[0] = textureFile.getGlBindId();
		_gl.glDeleteTextures(1, glIdBuffer, 0);
		checkGLError("glDeleTextures.error");
		if (HUB.renderer._context.textureId == glIdBuffer[0]) {
			// GL reverts the binding to 0 when the bound texture is deleted.
			HUB.renderer._context.textureId = 0;
		}
		LogUtil.d(DEBUG_KEY, "remove texture: ", textureFile);
	}

	/**
	 * The cache is only accurate if every bind in the program goes through here or updates the
	 * context's textureId.
	 */
	private static void bindTextureId(int id) { // 必须在GL线程中调用
		if (HUB.renderer._context.textureId != id) {
			_gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
			HUB.renderer._context.textureId = id;
		}
	}

	/**
	 * Recycles the caller's bitmap after copying it into the texture at the given offset, so the
	 * caller must not use it afterwards.
	 */
	public static void loadSubtexture(TextureFile textureFile, Bitmap bitmap,
			int offsetx, int offsety) { // 必须在GL线程中调用
		bindTextureId(textureFile.getGlBindId());
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, offsetx, offsety, bitmap);
		checkGLError("glTexSubImage2D.error");
		bitmap.recycle();
	}

	/**
	 * The buffer must hold width*height RGBA pixels at one byte per channel, e.g. 16x8 needs 512
	 * bytes; unlike the Bitmap overload, it is left untouched.
	 */
	public static void loadSubtexture(TextureFile textureFile,
			Buffer bitmapBuffer, int offsetx, int offsety, int width, int height) { // 必须在GL线程中调用
		bindTextureId(textureFile.getGlBindId());
		// Draining any earlier pending error here keeps it from being reported as a failure of the
		// sub-image upload below.
		checkGLError("before glTexSubImage2D.error");
		_gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, offsetx, offsety, width,
				height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmapBuffer);
		checkGLError("glTexSubImage2D.error");
	}

	/**
	 * Reserves storage at the wrapped size with null data, so the contents are undefined until
	 * loadSubtexture fills them. Unlike uploadTextureToHardware, it does not store the id on
	 * textureFile; the caller has to do that.
	 */
	public static int uploadEmptyTextureToHardware(TextureFile textureFile) {
		int glId = createGlId();
		int w = textureFile.getWrappedWidth();
		int h = textureFile.getWrappedHeight();
		bindTextureId(glId);
		_gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		setTexParameters(textureFile);
		return glId;
	}

	/**
	 * Copies the bitmap into the top-left corner of a bitmap sized by FastMath.nearestPowerOfTwo,
	 * then recycles the source. Bitmaps with alpha keep their config, or ARGB_4444 when the config
	 * is unknown; opaque ones become RGB_565.
	 */
	private static Bitmap wrapBitmap(Bitmap oldBitmap) {
		int width = FastMath.nearestPowerOfTwo(oldBitmap.getWidth());
		int height = FastMath.nearestPowerOfTwo(oldBitmap.getHeight());

		Bitmap.Config config;

		if (oldBitmap.hasAlpha()) {
			if (oldBitmap.getConfig() == null) {
				config = Bitmap.Config.ARGB_4444;
			} else {
				config = oldBitmap.getConfig();
			}
		} else {
			config = Bitmap.Config.RGB_565;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);

		canvas.setBitmap(bitmap);
		canvas.drawBitmap(oldBitmap, 0, 0, null);
		canvas.setBitmap(smallBitmap);

		oldBitmap.recycle();
		return bitmap;
	}

	/**
	 * Only logs a non-zero glGetError value and never throws, so execution continues after a
	 * failed GL call.
	 */
	private static void checkGLError(String key) {
		int err = _gl.glGetError();
		if (err != 0) {
			Log.e("loadSubtexture.error", Integer.toString(err));
		}
	}
}
