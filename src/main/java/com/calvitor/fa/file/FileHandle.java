/*
 * Base type for files addressed by a path relative to a storage root, with the root chosen by a
 * FileManager.FileType. Subclasses supply opening, listing and lookup. The path, extension and
 * readString helpers are built on the stored relative File and the abstract read().
 */
package com.calvitor.fa.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A path relative to the root of its storage type. Subclasses resolve it against that root.
 */
public abstract class FileHandle {
	/**
	 * Kept relative; subclasses resolve it against their root.
	 */
	protected File relativeFile;
	protected FileManager.FileType type;

	public FileHandle(String path, FileManager.FileType type) {
		this(new File(path), type);
	}

	public FileHandle(File file, FileManager.FileType type) {
		this.relativeFile = file;
		this.type = type;
	}

	public abstract InputStream read();

	public abstract boolean exist();

	public abstract File getFile();

	public abstract long length();

	public abstract FileHandle[] list(String suffix);

	public abstract FileHandle[] list();

	public abstract boolean isDirectory();

	public abstract FileHandle child(String name);

	public abstract FileHandle parent();

	public String getPath() {
		// Backslashes become '/', so a path string is the same whichever separator built it.
		return relativeFile.getPath().replace('\\', '/');
	}

	/**
	 * The same string as getPath(), since texture files are cached by uri and looked up by path.
	 */
	public String getUri() {
		return getPath();
	}

	public FileManager.FileType getType() {
		return type;
	}

	public String getExtension() {
		return getExtension(relativeFile.getName());
	}

	/**
	 * The text after the last '.', or "" when there is none.
	 */
	public static String getExtension(String name) {
		// Only the last dot counts: "a.tar.gz" gives "gz", and ".hidden" gives "hidden".
		int index = name.lastIndexOf('.');
		if (index == -1)
			return "";
		return name.substring(index + 1);
	}

	public String readString() {
		// A fresh stream from the subclass, closed in the finally block below.
		InputStream in = read();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two buffer reads decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException ex) {
			// The IOException is rethrown unchecked, with the path and storage type in the
			// message.
			throw new RuntimeException("Error reading file: " + getPath() + " (" + type + ")", ex);
		} finally {
			try {
				// A close failure is ignored, so it cannot replace the result or the exception
				// already on its way.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public String toString() {
		return getPath();
	}
}
