/*
 * Holds what all atlas parsers share: the atlas file, the image file it refers to with that
 * image's pixel size, and one pooled TextureData per frame. A subclass first calls
 * super.parseAtlasFile, which returns the previous entries to the pool, and then fills new ones
 * through allocateTextureData. getTexture and getTextures turn entries into Texture objects via
 * HUB.textureManager, reusing a texture already registered under the same key and a TextureFile
 * already registered for the same image path.
 */
package com.calvitor.fa.texture.parser;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureException;
import com.calvitor.fa.texture.TextureFile;

import java.util.ArrayList;

public abstract class BaseAtlasParser {
	protected static final String DEBUG_KEY = "AtlasParser";

	protected int mImageFileWidth;
	protected int mImageFileHeight;
	protected FileHandle mImageFile;
	protected FileHandle mAtlasFile;
	/**
	 * Entries go back to the pool on reset, so they are valid only until the next parse; the
	 * Texture objects built from them copy the field values. Only mutation takes the lock; the
	 * getters iterate without it.
	 */
	private ArrayList<TextureData> mTextureDatas = new ArrayList<TextureData>();

	protected void reset() {
		synchronized (mTextureDatas) {
			final int size = mTextureDatas.size();
			for (int i = 0; i < size; i++) {
				final TextureData data = mTextureDatas.get(i);
				TextureData.releaseTemp(data);
			}
			mTextureDatas.clear();
		}
	}

	protected TextureData allocateTextureData() {
		TextureData data = TextureData.getTemp();
		synchronized (mTextureDatas) {
			mTextureDatas.add(data);
		}
		return data;
	}

	/**
	 * Subclasses must call this before adding entries, or entries from the previous atlas stay in
	 * the list.
	 */
	protected void parseAtlasFile(FileHandle file) {
		reset();
		mAtlasFile = file;
	}

	/**
	 * Linear search that returns the first entry with a matching name, or null when none matches.
	 */
	public Texture getTexture(String name) {
		TextureData data = null;
		for (TextureData data0 : mTextureDatas) {
			if (data0.name.equals(name)) {
				data = data0;
				break;
			}
		}
		Texture texture = null;
		if (data != null) {
			texture = getTextureFromData(data);
		}
		return texture;
	}

	public ArrayList<Texture> getTextures() {
		ArrayList<Texture> textures = new ArrayList<Texture>();
		for (TextureData data : mTextureDatas) {
			Texture texture = getTextureFromData(data);
			textures.add(texture);
		}
		return textures;
	}

	/**
	 * If no TextureFile exists for the image path, one is created with the atlas's image size; a
	 * null result throws TextureException. Trimmed entries also pass their offsets and untrimmed
	 * size.
	 */
	private Texture getTextureFromData(TextureData data) {
		String textureName = getTextureKey(data);
		Texture texture;
		if (HUB.textureManager.containTexture(textureName)) {
			texture = HUB.textureManager.getTextureByName(textureName);
		} else {
			TextureFile file = HUB.textureManager
					.getTextureFileByUri(data.imageFile.getPath());
			if (file == null) {
				file = HUB.textureManager.createTextureFile(data.imageFile,
						data.imageWidth, data.imageHeight);
			}
			if (file != null) {
				if (data.isTrimmed) {
					texture = new Texture(textureName, file, data.u0_coord,
							data.v0_coord, data.width, data.height,
							data.isRotated, data.isTrimmed, data.offset_x,
							data.offset_y, data.original_width,
							data.original_height);
				} else {
					texture = new Texture(textureName, file, data.u0_coord,
							data.v0_coord, data.width, data.height,
							data.isRotated);
				}
				texture.setRotated(data.isRotated);
			} else {
				throw new TextureException("AtlasParser: can't creat texture file " + data.imageFile);
			}
		}
		return texture;
	}

	/**
	 * Resolves an image name next to the atlas file: atlas "ui/menu.json" with "menu.png" gives
	 * "ui/menu.png". The atlas path must contain a '/', or substring(0, -1) throws.
	 */
	protected FileHandle getTextureFile(String imageName) {
		String atlasPath = mAtlasFile.getPath();
		int index = atlasPath.lastIndexOf("/");
		String path = atlasPath.substring(0, index) + "/" + imageName;
		return HUB.fileManager.FileHandle(path, mAtlasFile.getType());
	}

	/**
	 * Keys textures by image directory plus frame name: image "ui/menu.png" with name "play" gives
	 * "ui/play".
	 */
	protected String getTextureKey(TextureData data) {
		String imagePath = data.imageFile.getPath();
		String imageDir = imagePath.substring(0, imagePath.lastIndexOf("/"));
		return imageDir + "/" + data.name;
	}

	/**
	 * Drops only the last extension: "play.png" becomes "play", "a.b.png" becomes "a.b", and a
	 * name without a dot is returned unchanged.
	 */
	public static String getFileName(String name) {
		int pindex = name.lastIndexOf('.');
		return (pindex != -1) ? name.substring(0, pindex) : name;
	}
}
