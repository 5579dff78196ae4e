/*
 * Gives read-only access to files packaged as Android assets, resolving each handle's path through
 * the AssetManager that FileManager holds. Directory status and child listings both come from
 * AssetManager.list, so a path counts as a directory only when it lists at least one entry. exist
 * always reports true and getFile gives no java.io.File, so callers open assets through read.
 */
package com.calvitor.fa.file;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileHandle extends FileHandle {

	public AssetFileHandle(String path, FileManager.FileType type) {
		super(path, type);
	}

	public AssetFileHandle(File file, FileManager.FileType type){
		super(file, type);
	}
	
	@Override
	public InputStream read() {
		try {
			return getAsset().open(getPath());
		} catch (IOException ex) {
			// A missing or unreadable asset becomes an unchecked exception, and the IOException
			// cause is not attached to it.
			throw new RuntimeException("Cann't read file " + getPath() + "(" + type + ")");
		}
	}

	@Override
	public boolean exist() {
		return true;
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public long length() {
		// Any failure, such as an asset that cannot be opened as a file descriptor, yields 0
		// rather than an exception.
		try {
			AssetFileDescriptor fd = getAsset().openFd(getPath());
			return fd.getLength();
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public FileHandle[] list(String suffix) {
		String[] assets;
		try {
			assets = getAsset().list(getPath());
			// The array is sized for every entry and only the first count slots are filled, so
			// copying those slots gives an exact-length result.
			FileHandle[] handles = new FileHandle[assets.length];
			int count = 0;
			for (int i = 0, n = handles.length; i < n; i++) {
				if (!assets[i].endsWith(suffix)) continue;
				handles[count] = new AssetFileHandle(new File(relativeFile, assets[i]), type);
				count++;
			}
			FileHandle[] filtered = new FileHandle[count];
			System.arraycopy(handles, 0, filtered, 0, count);
			return filtered;
		} catch (Exception ex) {
			throw new RuntimeException("Error listing children: " + getPath() + " (" + type + ")", ex);
		}
	}

	@Override
	public FileHandle[] list() {
		String[] assets;
		try {
			assets = getAsset().list(getPath());
			FileHandle[] handles = new FileHandle[assets.length];
			for (int i = 0, n = handles.length; i < n; i++)
				handles[i] = new AssetFileHandle(new File(getPath(), assets[i]), type);
			return handles;
		} catch (Exception ex) {
			throw new RuntimeException("Error listing children: " + getPath() + " (" + type + ")", ex);
		}
	}

	@Override
	public boolean isDirectory() {
		try {
			String[] list = getAsset().list(getPath());
			return list.length > 0;
		} catch (IOException e) {
			return false;
		}
	}

	private AssetManager getAsset(){
		return FileManager.getInstance().getAssetManager();
	}

	@Override
	public FileHandle child(String name) {
		name = name.replace('\\', '/');
		// At the asset root the child's path is the name alone instead of being joined onto an
		// empty parent.
		if (getPath().length() == 0)
			return new AssetFileHandle(new File(name), type);
		return new AssetFileHandle(new File(relativeFile, name), type);
	}

	@Override
	public FileHandle parent() {
		File parent = relativeFile.getParentFile();
		// A top-level entry has no parent, so it falls back to the empty path, which is the asset
		// root.
		if (parent == null)
			parent = new File("");
		return new AssetFileHandle(parent, type);
	}

}
