/*
 * Turns server data into player models. readBuffer decodes a Player from a binary buffer in a
 * fixed field order, while the two JSON readers build a PlayerInfo from a user object, and the
 * second also fits the listed equipment. The JSON readers fix the size at 52 by 90 and leave
 * skills null. They differ on bad input: readMyJSON prints the error and returns null, while
 * readOtherJSON reports it through the RPC client and throws.
 */
package com.calvitor.fa.application.client.util;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtil {
	
	/**
	 * IoBuffer 转 player 对象
	 * @param buffer
	 * @return
	 */
	public static Player readBuffer(IoBuffer buffer) {
		// Fields must be read in exactly the order and width the sender wrote them: each getInt or
		// getFloat takes 4 bytes and getLong takes 8, so one misplaced read shifts every later
		// field.
		int playerType = buffer.getInt();
		long id = buffer.getLong();
		int hp = buffer.getInt();
		int maxHp = buffer.getInt();
		int level = buffer.getInt();
		int gender = buffer.getInt();
		int width = buffer.getInt();
		int height = buffer.getInt();
		float speed = buffer.getFloat();
		int orient = buffer.getInt();
		float x = buffer.getFloat();
		float y = buffer.getFloat();
		
		int group = buffer.getInt(); // 属于对战的哪个组
		int avatarType = buffer.getInt();
		int weaponID = buffer.getInt();
		int eyeGlassID = buffer.getInt();
		int wingID = buffer.getInt();
		int headwearID = buffer.getInt();
		int clothID = buffer.getInt();
		int ringID = buffer.getInt();
		int attack = buffer.getInt();
		int defence = buffer.getInt();
		int luck = buffer.getInt();
		
		int power = buffer.getInt();
		int comboLevel = buffer.getInt();
		int separateLevel = buffer.getInt();
		int powerupLevel = buffer.getInt();
		int powermaxLevel = buffer.getInt();
		
		int itemCount = buffer.getInt();
		// 每个道具占 8 个 int
		int itemBytes = 8 * 4;
		// Rejects a negative count, or one whose items could not fit in the bytes left, before
		// allocating; for example, 100 remaining bytes allow at most 100 / 32 = 3 items.
		if (itemCount < 0 || itemCount > buffer.remaining() / itemBytes) {
			throw new IllegalArgumentException("Invalid item count: " + itemCount);
		}
		BattleItem[] items = new BattleItem[itemCount];
		for (int i=0;i<itemCount;i++) {
			int iid=buffer.getInt();
			int type=buffer.getInt();
			int value=buffer.getInt();
			int coins=buffer.getInt();
			int crystals=buffer.getInt();
			int imageId=buffer.getInt();
			int equiped=buffer.getInt();
			int ugid=buffer.getInt();
			
			// An iid of 0 marks an empty slot, so the array keeps its full length with null
			// entries that callers must check.
			if (iid == 0) {
				items[i] = null;
			} else {
				items[i] = new BattleItem(iid, type, value, coins, crystals, imageId, 
						equiped, ugid, 0);
			}
		}
		
		String name = null;
		try {
			name = buffer.getString(Charset.forName("UTF-8").newDecoder());
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			// A name that fails UTF-8 decoding falls back to Player instead of aborting the whole
			// read.
			name = "Player";
		}
		
		Player player = new Player(id, hp, maxHp, group, width, height, 
				avatarType, weaponID, eyeGlassID, wingID, headwearID, clothID, 
				ringID, attack, defence, luck, 
				new PlayerSkill(comboLevel, separateLevel, powerupLevel, powermaxLevel), 
				items, level, name, gender, speed);
		
		// Type, orientation, position and power are not constructor arguments, so they are set
		// after construction.
		player.setPlayerType(playerType);
		player.setOrientation(orient);
		player.setX(x);
		player.setY(y);
		player.setPower(power);
		// Any hp of 0 or less marks the player dead, for example hp 0 or hp -20.
		if (player.getHp() <= 0) {
			player.setDead(true);
		}
		
		return player;
	}
	
	/**
	 * 读我的信息
	 * @param info
	 * @return
	 */
	public static PlayerInfo readMyJSON(JSONObject info) {
		PlayerInfo player = null;
		try {
			int userLevel = info.getInt("userLevel");
			int userExp = info.getInt("userExp");
			int width = 52;
			int height = 90;
			int hp = info.getInt("hp");
			int attack = info.getInt("attack");
			int defence = info.getInt("defence");
			// The critical field feeds the luck parameter.
			int luck = info.getInt("critical");
			PlayerSkill skill = null;
			player = new PlayerInfo(info.getInt("userid"), info.getString("userName"),
					info.getInt("gender"), 0, 0, userLevel, userExp, width, height, hp, 
					attack, defence, luck, skill, 0f);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return player;
	}
	
	/**
	 * 读其他人的信息
	 * @param info
	 * @return
	 */
	public static PlayerInfo readOtherJSON(JSONObject info) {
		try {
			int userLevel = info.getInt("userLevel");
			int userExp = info.getInt("userExp");
			int width = 52;
			int height = 90;
			int hp = info.getInt("hp");
			int attack = info.getInt("attack");
			int defence = info.getInt("defence");
			int luck = info.getInt("critical");
			PlayerSkill skill = null;
			PlayerInfo player = new PlayerInfo(info.getInt("userid"), info.getString("userName"),
					info.getInt("gender"), 0, 0, userLevel, userExp, width, height, hp, 
					attack, defence, luck, skill, 0f);
			JSONArray jsonEquipments = info.getJSONArray("equipments");
			int size = jsonEquipments.length();
			for (int j=0;j<size;j++) {
				JSONObject jsonEquip = jsonEquipments.getJSONObject(j);
				// Position 1 is looked up as a weapon, and every other position goes through the
				// general equipment lookup.
				if (jsonEquip.getInt("position") == 1) {
					player.setEquipment(ConfigManager.getInstance().getWeaponById(
							jsonEquip.getInt("id"), 
							jsonEquip.getInt("strength"), 1, 
							jsonEquip.getInt("ugid"),
							jsonEquip.getInt("endurance"),
							1));
				} else {
					player.setEquipment(ConfigManager.getInstance().getEquipmentById(
							jsonEquip.getInt("id"), 
							jsonEquip.getInt("strength"), 1,
							jsonEquip.getInt("ugid"),
							jsonEquip.getInt("endurance"),
							1));
				}
			}
			
			return player;
		} catch (JSONException e) {
			// The raw object is sent along with the reported exception, then an unchecked
			// exception stops the caller.
			RpcClient.getInstance().message.uploadClientException(e, info);
			throw new RuntimeException("Can't get Player info from json: " + info);
		}
	}
}
