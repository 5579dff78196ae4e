/*
 * Builds a character's scene node from a Flash animation file and swaps each generic sprite path
 * for one that matches a given player's equipment. getManNode stores the player, then passes the
 * file path and resource directory to the inherited getNodeAnimNode. getSpriteKey reads that
 * stored player, so getManNode must run first. The shared singleton keeps the last player between
 * calls.
 */
package com.calvitor.fa.animation.parser;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;

public class ManFlashParser extends FlashDataParser {
	private static ManFlashParser INSTANCE = new ManFlashParser();
	public static FlashDataParser getInstance() {
		return getManInstance();
	}
	public static ManFlashParser getManInstance() {
		return INSTANCE;
	}
	private PlayerInfo player;
	public SceneNode getManNode(PlayerInfo player, FileHandle file, String resDir) {
		this.player = player;
		return this.getNodeAnimNode(file.getPath(), resDir);
	}
	/**
	 * Maps a key like "x/body/run" to resourceDir + "/body_" + icon id + "_run", taking the id
	 * from the player. A key with fewer than two slash-separated parts throws on split[1]. An
	 * unknown part name, or a player id of 0, gives null. The death and under parts keep only
	 * resourceDir/filename.
	 */
	@Override
	protected String getSpriteKey(String key) {
		String result = null;
		String[] split = key.split("/");
		String name = split[1];
		String filename = "";
		if (split.length > 2) {
			filename = split[2];
		}
		boolean weapon = false;
		int id = 0;
		if ("arm".equals(name)) {
			id = player.getClothId();
		} else if ("body".equals(name)) {
			id = player.getClothId();
		} else if ("glasses".equals(name)) {
			id = player.getGlassesId();
		} else if ("head".equals(name)) {
			id = player.getHeadwareId();
		} else if ("leg".equals(name)) {
			id = player.getClothId();
		} else if ("weapon".equals(name)) {
			weapon = true;
			id = player.getWeaponId();
		} else if ("wing".equals(name)) {
			id = player.getWingId();
		} else if ("death".equals(name)) {
			id = -1;
		} else if ("under".equals(name)) {
			id = -1;
		}
		if (id != 0) {
			StringBuilder builder = new StringBuilder();
			if (id == -1) {
				builder.append(this.resourceDir).append("/").append(filename);
			} else {
				if (weapon) {
					int bulletType = ConfigManager.getInstance().getBulletTypeByWeaponId(id);
					int bulletAnimType = ConfigManager.getInstance().getBulletAnimType(bulletType);
					// A weapon whose bullet animation type is 2 gets no sprite key, so null is
					// returned.
					if (bulletAnimType == 2) {
						return result;
					}
				}
				builder.append(this.resourceDir).append("/").append(name).append("_");
				int iconId = getIconId(weapon, id, player.getGender());
				builder.append(iconId);
				if (!"".equals(filename)) {
					builder.append("_").append(filename);
				}
			}
			result =  builder.toString();
		}
		return result;
	}
	public static int getIconId(boolean weapon, int id, int gender) {
		return weapon ? ConfigManager.getInstance().getWeaponBackImageById(id, gender)  : ConfigManager.getInstance().getEquipmentImageById(id, gender);
	}
}
