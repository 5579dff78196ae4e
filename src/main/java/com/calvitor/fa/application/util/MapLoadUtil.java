/*
 * Loads everything a battle map needs in one call: the terrain read from the map file, plus a
 * bullet model and a crater model for each distinct weapon the players carry. Results are bundled
 * in MapData and keyed by weapon id, so a player's weapon id finds both models. Any IOException is
 * rethrown as an unchecked exception that carries only its message.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.util.ReadCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MapLoadUtil {
	
	public static class MapData{
		private Landform landform;
		private int mapWidth;
		private int mapHeight;
		private HashMap<Integer, MapModel> bulletsModel;
		private HashMap<Integer, MapModel> cratersModel;
		public MapData(int mapWidth, int mapHeight, Landform landform, HashMap<Integer, MapModel> bulletsModel, HashMap<Integer, MapModel> cratersModel) {
			this.landform = landform;
			this.mapWidth = mapWidth;
			this.mapHeight = mapHeight;
			this.bulletsModel = bulletsModel;
			this.cratersModel = cratersModel;
		}
		public Landform getLandform() {
			return landform;
		}
		public int getMapWidth() {
			return mapWidth;
		}
		public int getMapHeight() {
			return mapHeight;
		}
		public HashMap<Integer, MapModel> getBulletsModel() {
			return bulletsModel;
		}
		public HashMap<Integer, MapModel> getCratersModel() {
			return cratersModel;
		}
	}
	
	public static MapData loadMap(int mapId, List<Player> players){
		try {
			String mapPath = PathManager.getInstance().getModelLandformPath(mapId);
			FileHandle mapFileHandle = HUB.fileManager.FileHandle(mapPath);
			InputStream mapInputStream = mapFileHandle.read();
			// File layout is a width int, a height int, then terrain data that Landform reads from
			// the rest of the stream. The read order must match it.
			int mapWidth = ReadCommon.readInt(mapInputStream);
			int mapHeight = ReadCommon.readInt(mapInputStream);
			Landform landform = new Landform(mapInputStream, null, mapWidth);
			mapInputStream.close();
			
			HashSet<Integer> weaponIDs = new HashSet<Integer>();
			for(int i=0; i<players.size(); i++){
				int weaponID = players.get(i).getWeaponId();
				// Ids of zero or below are skipped, and the set drops repeats. Weapons 5, 5, 0 and
				// 7 load models for 5 and 7 only.
				if(weaponID > 0){
					weaponIDs.add(weaponID);
				}
			}
			
			// Sized to the number of distinct weapons, since each map gets exactly one entry per
			// id.
			HashMap<Integer, MapModel> bulletsModel = new HashMap<Integer, MapModel>(weaponIDs.size());
			HashMap<Integer, MapModel> cratersModel = new HashMap<Integer, MapModel>(weaponIDs.size());
			{
				for (Integer weaponID : weaponIDs) {
					
					//装载子弹模型
					bulletsModel.put(weaponID, ConfigManager.getInstance().getBulletModel(weaponID));
					
					//装载弹坑模型
					int craterType = ConfigManager.getInstance().getCraterTypeByWeaponId(weaponID);
					// The crater file is read again for every weapon, even when several weapons
					// share a crater type.
					String craterPath = PathManager.getInstance().getModelCraterPath(craterType);
					FileHandle craterFileHandle = HUB.fileManager.FileHandle(craterPath);
					InputStream craterInputStream = craterFileHandle.read();
					MapModel crater = MapModel.getMapModelFromData(craterInputStream);
					craterInputStream.close();
					
					//将坑的图片提前翻转
					crater.getTransparentSet().flip();
					
					cratersModel.put(weaponID, crater);
				}
			}
			
			return new MapData(mapWidth, mapHeight, landform, bulletsModel, cratersModel);
		} catch (IOException e) {
			
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
}
