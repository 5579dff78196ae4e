/*
 * A mutable record for one atlas frame: which image it lives in and that image's size, the frame's
 * pixel rectangle, and, for trimmed frames, the offset and untrimmed size. Instances come from a
 * shared ObjectPool through getTemp and go back through releaseTemp.
 */
package com.calvitor.fa.texture.parser;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.util.ObjectPool;

public class TextureData {
	public static TextureDataPool pool = new TextureDataPool();

	public FileHandle imageFile;
	public int imageWidth;
	public int imageHeight;
	public String name;
	public int u0_coord;
	public int v0_coord;
	public int width;
	public int height;
	public boolean isRotated = false;
	public boolean isTrimmed = false;
	public int offset_x;
	public int offset_y;
	public int original_width;
	public int original_height;

	private TextureData() {
	}

	/**
	 * Resets only the image, name, flags and offsets. Coordinates, sizes and original size keep
	 * the values from an earlier use, so parsers must set them on every entry.
	 */
	public static TextureData getTemp() {
		TextureData data = (TextureData) pool.pop();
		data.imageFile = null;
		data.imageWidth = 0;
		data.imageHeight = 0;
		data.name = null;
		data.isRotated = false;
		data.isTrimmed = false;
		data.offset_x = 0;
		data.offset_y = 0;
		return data;
	}

	/**
	 * After release the object can be handed out again by getTemp, so the caller must stop using
	 * it.
	 */
	public static void releaseTemp(TextureData temp) {
		pool.push(temp);
	}

	public static class TextureDataPool extends ObjectPool {

		@Override
		public Object createInstance() {
			return new TextureData();
		}

	}
}
