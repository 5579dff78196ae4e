/*
 * Resolves relative paths against the activity's private files directory and reads them with
 * java.io streams; existence, length and directory checks all go through the File that getFile
 * builds.
 */
package com.calvitor.fa.file;

import com.calvitor.fa.base.HUB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class InternalFileHandle extends FileHandle {
	/**
	 * Computed at class initialisation from HUB.activity, so the activity must be set before this
	 * class is first used.
	 */
	public static final String REAL_TOP_PATH = HUB.activity.getFilesDir().getPath();

	public InternalFileHandle(String path, FileManager.FileType type) {
		super(path, type);
	}

	public InternalFileHandle(File file, FileManager.FileType type){
		super(file, type);
	}
	@Override
	public InputStream read() {
		
		FileInputStream fileInputStream = null;
		
		File file = getFile();
		
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// A missing file becomes an unchecked exception with no message and no cause.
			throw new RuntimeException();
		}
		
		return fileInputStream;
	}

	@Override
	public boolean exist() {
		File file = getFile();
		return file.exists();
	}

	@Override
	public File getFile() {
		return new File(REAL_TOP_PATH,getPath());
	}

	

	@Override
	public long length() {
		return getFile().length();
	}

	@Override
	public FileHandle[] list() {
		
		return null;
	}

	@Override
	public FileHandle[] list(String suffix) {
		return null;
	}

	@Override
	public boolean isDirectory() {
		return this.getFile().isDirectory();
	}

	@Override
	public FileHandle child(String name) {
		return null;
	}

	@Override
	public FileHandle parent() {
		return null;
	}
	public static String getTopPath(){
		return REAL_TOP_PATH;
	}
}
