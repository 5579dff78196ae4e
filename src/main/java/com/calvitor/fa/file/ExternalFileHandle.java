/*
 * Maps relative paths onto a fixed data directory on Android external storage. read and exist
 * first check that storage is mounted, read-write or read-only, and report nothing otherwise. The
 * other operations go straight to the java.io.File that getFile builds. child and parent build new
 * handles from the relative path, so the storage prefix is only applied in getFile.
 */
package com.calvitor.fa.file;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ExternalFileHandle extends FileHandle {
/**
 * Evaluated once when the class is initialised, so later changes to the storage location are not
 * picked up.
 */
public static final String REAL_TOP_PATH = Environment.getExternalStorageDirectory()+"/.faClient/data";
	
	

	public ExternalFileHandle(String path, FileManager.FileType type) {
		super(path, type);
	}

	public ExternalFileHandle(File file, FileManager.FileType type){
		super(file, type);
	}
	@Override
	public InputStream read() {
		FileInputStream inputStream = null;
		// Returns null, not an exception, when storage is unmounted or the file cannot be opened,
		// so callers must check the result.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			File file = getFile();
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return inputStream;
	}

	@Override
	public boolean exist() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			return getFile().exists();
		}
		
		return false;
	}

	@Override
	public File getFile() {
		StringBuilder builder = new StringBuilder();
		builder.append(REAL_TOP_PATH).append("/").append(getPath());
		return new File(builder.toString());
	}
	@Override
	public FileHandle child(String name) {
		// At the root the name becomes the whole relative path instead of being joined onto an
		// empty parent.
		if (getPath().length() == 0)
			return new ExternalFileHandle(name, type);
		return new ExternalFileHandle(new File(relativeFile, name), type);
	}

	@Override
	public FileHandle parent() {
		// This uses relativeFile, not the full storage path, so the parent handle stays relative to
		// REAL_TOP_PATH.
		File parent = relativeFile.getParentFile();
		if (parent == null) {
			if (type == FileManager.FileType.Absolute) {
				parent = new File("/");
			} else {
				parent = new File("");
			}
		}
		return new ExternalFileHandle(parent, type);
	}
	@Override
	public long length() {
		return getFile().length();
	}

	@Override
	public FileHandle[] list() {
		String[] relativePaths = getFile().list();
		// File.list gives null when the path is not a directory or cannot be read, and that case
		// becomes an empty array.
		if (relativePaths == null) {
			return new FileHandle[0];
		}
		FileHandle[] handles = new FileHandle[relativePaths.length];
		for (int i = 0, n = handles.length; i < n; i++)
			handles[i] = child(relativePaths[i]);
		return handles;
	}
	@Override
	public FileHandle[] list(String suffix) {
		String[] relativePaths = getFile().list();
		if (relativePaths == null)
			return new FileHandle[0];
		FileHandle[] handles = new FileHandle[relativePaths.length];
		int count = 0;
		for (int i = 0, n = relativePaths.length; i < n; i++) {
			String path = relativePaths[i];
			if (!path.endsWith(suffix))
				continue;
			handles[count] = child(path);
			count++;
		}
		// The array is shrunk only when some names were skipped; if every name matched, it is
		// returned as filled.
		if (count < relativePaths.length) {
			FileHandle[] newHandles = new FileHandle[count];
			System.arraycopy(handles, 0, newHandles, 0, count);
			handles = newHandles;
		}
		return handles;
	}

	@Override
	public boolean isDirectory() {
		return getFile().isDirectory();
	}
	public static String getTopPath(){
		return REAL_TOP_PATH;
	}
	
	
}
