/*
 * Builds relative asset path strings for battle map scenes, bullets and craters from a numeric
 * file id. Most methods go through makePath, which joins folder, id and file name with slashes,
 * while getBulletPath and getMapResourcePath build their strings directly. One shared instance is
 * reached through getInstance.
 */
package com.calvitor.fa.application.util;

public class PathManager {

	public static PathManager getInstance() {
		return PathManagerHolder.INSTANCE;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so INSTANCE is created lazily and
	 * the JVM's class initialisation makes that creation happen once.
	 */
	private static class PathManagerHolder {
		public static final PathManager INSTANCE = new PathManager();
	}

	public String getMapPath(int fileId) {
		return makePath("battlemap/scene", fileId, "map.map");
	}

	public String getMapFolderPath(int fileId) {
		// The empty file name leaves a trailing slash, e.g. id 3 gives "battlemap/scene/3/".
		return makePath("battlemap/scene", fileId, "");
	}

	public String getMapResourcePath() {
		return "battlemap/scene/resource/";
	}

	public String getBulletPath(int fileId) {
		// Unlike the makePath results, this has no trailing slash or file name, e.g. id 7 gives
		// "battlemap/bullet/7".
		return "battlemap/bullet/" + fileId;
	}

	public String[] getCraterPath(int fileId) {
		return new String[] { makePath("battlemap/crater", fileId,
				"destroyalpha"), makePath("battlemap/crater", fileId,
						"destroycolor") };
	}

	public String getModelBulletPath(int fileId) {
		return makePath("battlemap/bullet", fileId, "data");
	}

	public String getModelCraterPath(int fileId) {
		return makePath("battlemap/crater", fileId, "data");
	}

	public String getModelLandformPath(int fileId) {
		return makePath("battlemap/scene", fileId, "data");
	}

	/**
	 * Example: folder "battlemap/bullet", id 7, name "data" yields "battlemap/bullet/7/data".
	 */
	private String makePath(String folder, int fileId, String fileName) {
		final StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append(folder).append("/").append(fileId).append("/")
		.append(fileName);
		return sb.toString();
	}
}
