package com.calvitor.fa.file;

import android.content.res.AssetManager;

import com.calvitor.fa.base.HUB;

public class FileManager {
	
	private AssetManager _assetManager;
	
	public static FileManager getInstance(){
		return HUB.fileManager;
	}
	
	public AssetManager getAssetManager(){
		return _assetManager;
	}
	
	public void setAssetManager(AssetManager assetManager){
		_assetManager = assetManager;
	}
	
	/**
	 * Factory keyed on the storage type. Zip and Absolute fall through to the default and return
	 * null.
	 */
	public FileHandle FileHandle(String path,FileType type){
		FileHandle fileHandle = null;
		
		switch (type) {
		case Internal:
			fileHandle = new InternalFileHandle(path, type);
			break;
		case External:
			fileHandle = new ExternalFileHandle(path, type);
			break;
		case Asset:
			fileHandle = new AssetFileHandle(path, type);
			break;
		default:
			break;
		}
		
		return fileHandle;
	}
	
	/**
	 * With no type given, the path is treated as an asset path.
	 */
	public FileHandle FileHandle(String path){
		return FileHandle(path, FileType.Asset);
	}
	
	
	public enum FileType{
		/** Path relative to the asset directory. */
		Asset,

		/** Path relative to the application's data directory on external storage. */
		External,
		
		/**
		 * No handle class is created for this type.
		 */
		Zip,

		/** Path that is a fully qualified, absolute filesystem path. */
		Absolute,

		/** Path relative to the private files directory. */
		Internal
	}
}
