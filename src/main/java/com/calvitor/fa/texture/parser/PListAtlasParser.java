/*
 * Parses a plist atlas into pooled entries. The image comes from the "metadata" dictionary when it
 * is present; otherwise it is a .png or .jpg next to the plist with the same base name, and its
 * size is read from the file header. Each key under "frames" becomes a trimmed entry, with the
 * plist's centre-relative offset converted to a top-left padding offset.
 */
package com.calvitor.fa.texture.parser;

import android.graphics.BitmapFactory;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.util.PlistParser;

import java.util.HashMap;
import java.util.Iterator;

public class PListAtlasParser extends BaseAtlasParser{
	private static PListAtlasParser INSTANCE;
	public static PListAtlasParser getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PListAtlasParser();
		}
		return INSTANCE;
	}
	
	@Override
	protected void parseAtlasFile(FileHandle file) {
		super.parseAtlasFile(file);
		HashMap<String, Object> dictionary =  PlistParser.parse(file.read());
		reorgenize(dictionary);
	}
	
	private void reorgenize(HashMap<String, Object> dictionary) {
		// The metadata dictionary is optional; without it the image is located by naming
		// convention.
		HashMap<String, Object> metadataDict = (HashMap<String, Object>) dictionary.get("metadata");
		if (metadataDict != null) {
			parseImageInfo(metadataDict);
		} else {
			// Example: "ui/menu.plist" gives atlasName "menu", which tries "ui/menu.png" and then
			// "ui/menu.jpg", and throws Error if neither exists.
			String atlasPath = mAtlasFile.getPath();
			int dirIndex = atlasPath.lastIndexOf("/");
			int extendIndex = atlasPath.lastIndexOf(".");
			String atlasName = atlasPath.substring(dirIndex + 1, extendIndex);
			String imageName = atlasName + ".png";
			FileHandle imageFile = getTextureFile(imageName);
			if (!imageFile.exist()) {
				imageName = atlasName + ".jpg";
				imageFile = getTextureFile(imageName);
				if (!imageFile.exist()) {
					throw new Error("can not find image file for the plist: "
							+ mAtlasFile);
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes only the header to get the width and height, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imageFile.read(), null, opts);
			mImageFileWidth = opts.outWidth;
			mImageFileHeight = opts.outHeight;
			mImageFile = imageFile;
		}

		HashMap<String, Object> framesDict = (HashMap<String, Object>) dictionary
				.get("frames");
		parseFrames(framesDict);
	}
	
	private void parseImageInfo(HashMap<String, Object> dict) {
		// The size string has the form "{1024,512}": the width is the text between the brace and
		// the comma, and the height is the text between the comma and the closing brace.
		String sizeData = PlistParser.getStringValue(dict, "size");
		int index = sizeData.indexOf(",");
		mImageFileWidth = Integer.parseInt(sizeData.substring(1, index));
		mImageFileHeight = Integer.parseInt(sizeData.substring(index + 1,
				sizeData.length() - 1));

		String imageFileName = PlistParser.getStringValue(dict,
				"textureFileName");
		mImageFile = getTextureFile(imageFileName);
	}
	
	private void parseFrames(HashMap<String, Object> framesDict) {
		// HashMap iteration order is unspecified, so entry order, and therefore the order of
		// getTextures, does not follow the file.
		Iterator<String> keyInter = framesDict.keySet().iterator();
		while (keyInter.hasNext()) {
			String key = keyInter.next();
			HashMap<String, Object> frameDict = (HashMap<String, Object>) framesDict
					.get(key);
			TextureData data = allocateTextureData();
			data.name = getFileName(key);
			data.imageWidth = mImageFileWidth;
			data.imageHeight = mImageFileHeight;
			data.imageFile = mImageFile;
			parseSingleFrame(data, frameDict);
		}
	}
	
	private void parseSingleFrame(TextureData data, HashMap<String, Object> frameDict) {
		data.u0_coord = PlistParser.getIntValue(frameDict, "x");
		data.v0_coord = PlistParser.getIntValue(frameDict, "y");
		data.width = PlistParser.getIntValue(frameDict, "width");
		data.height = PlistParser.getIntValue(frameDict, "height");
		data.offset_x = PlistParser.getIntValue(frameDict, "offsetX");
		data.offset_y = PlistParser.getIntValue(frameDict, "offsetY");
		data.original_width = PlistParser.getIntValue(frameDict,
				"originalWidth");
		data.original_height = PlistParser.getIntValue(frameDict,
				"originalHeight");
		// 坐标系不同
		data.offset_x = (int) (data.original_width / 2f + data.offset_x - data.width / 2f);
		data.offset_y = (int) (data.original_height / 2f - data.offset_y - data.height / 2f);
		// Every plist frame is treated as trimmed, even when its offsets come out as zero.
		data.isTrimmed = true;
	}
}
