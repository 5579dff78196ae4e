/*
 * Parses a JSON atlas. A "meta" object gives the image name and its w/h size, and "frames" maps
 * frame names to objects, each of which becomes one pooled entry. Frame rectangles are in pixels,
 * and trimmed frames also carry their untrimmed size and offset. A JSONException is printed and
 * parsing stops, leaving any entries already added in place.
 */
package com.calvitor.fa.texture.parser;

import com.calvitor.fa.file.FileHandle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONAtlasParser extends BaseAtlasParser {
	private static JSONAtlasParser INSTANCE;

	public static JSONAtlasParser getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new JSONAtlasParser();
		}
		return INSTANCE;
	}

	@Override
	protected void parseAtlasFile(FileHandle file) {
		// Clears the previous entries and records the atlas path that getTextureFile resolves the
		// image against.
		super.parseAtlasFile(file);

		String json = file.readString();
		try {
			JSONObject dict = new JSONObject(json);
			// meta
			JSONObject meta = dict.getJSONObject("meta");
			{
				JSONObject size = meta.getJSONObject("size");
				mImageFileWidth = size.getInt("w");
				mImageFileHeight = size.getInt("h");

				String image = meta.getString("image");
				mImageFile = getTextureFile(image);
			}
			// frames
			JSONObject frames = dict.getJSONObject("frames");
			Iterator iterator = frames.keys();

			while (iterator.hasNext()) {
				String frameName = (String) iterator.next();

				JSONObject frame = frames.getJSONObject(frameName);
				TextureData data = allocateTextureData();
				// Frame keys lose their extension, so "play.png" is looked up as "play".
				data.name = getFileName(frameName);
				data.isTrimmed = frame.getBoolean("trimmed");
				data.isRotated = frame.getBoolean("rotated");
				data.imageWidth = mImageFileWidth;
				data.imageHeight = mImageFileHeight;
				data.imageFile = mImageFile;

				// Untrimmed frames keep the zero offsets set by TextureData.getTemp.
				if (data.isTrimmed) {
					JSONObject sourceSize = frame.getJSONObject("sourceSize");
					data.original_width = sourceSize.getInt("w");
					data.original_height = sourceSize.getInt("h");

					JSONObject spriteSourceSize = frame.getJSONObject("spriteSourceSize");
					data.offset_x = spriteSourceSize.getInt("x");
					data.offset_y = spriteSourceSize.getInt("y");
				}

				// x and y give the frame's top-left pixel in the image, not normalized
				// coordinates.
				JSONObject uv = frame.getJSONObject("frame");

				data.width = uv.getInt("w");
				data.height = uv.getInt("h");
				data.u0_coord = uv.getInt("x");
				data.v0_coord = uv.getInt("y");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
