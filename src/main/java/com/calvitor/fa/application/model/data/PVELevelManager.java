/*
 * Tracks the PVE map's levels. parseMapsConfig builds the level widgets from a JSON map
 * description, and every widget starts untouchable. bindView attaches the map view that all later
 * widget lookups search, so it must come before any of them, since mapView is used without a null
 * check. Server unlock info arrives through parsePVELevelRpcResponse and is stored for
 * getServerLevelInfo, and the refresh flag is raised. Passing a level marks its widget passed and
 * unlocks each successor listed in its "cfg_mob_npc_unlock" config entry.
 */
package com.calvitor.fa.application.model.data;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.widget.MapLevelWidget;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.MobNpcUnlock;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVELevelManager extends BaseDataManager {

	private PVEMapView mapView;
	private JSONArray serverLevelInfo;

	public void bindView(PVEMapView mapView) {
		this.mapView = mapView;
	}

	public void parsePVELevelRpcResponse(RpcClient.RpcCall response) throws JSONException {
		JSONObject responseResult = (JSONObject) response.result;
		// Responses to any other command are ignored and leave the stored array unchanged.
		if (response.command.equals("BossBattle.loadPveLevelUnlockInfo")) {
			serverLevelInfo = responseResult.getJSONArray("lids");

			setRefreshViewFlagOn();
		}
	}

	public JSONArray getServerLevelInfo() {
		return this.serverLevelInfo;
	}

	public void sendPVEBattleRequest(int mapid) {
		// The map id is stored first because sendGetPveLevelInfoRequest and updatePveLevelCdTime
		// later read it back from UserInfo.
		UserInfo.getInstance().setPveMapId(mapid);
		((ProfileScene) HUB.sceneManager.getCurrentScene())
				.sendPVEBattleRequest(mapid);
	}

	

	public void sendGetPveLevelInfoRequest() {
		final int mapId = UserInfo.getInstance().getPveMapId();

		// Only ids from 1 to 99 trigger the request; ids of 0 or 100 and above send nothing.
		if (isBigLevel(mapId)) {
			RpcClient.getInstance().level.sendGetPveLevelInfoRequest(
					UserInfo.getInstance().getUserId(), mapId);
		}
	}

	public void updatePveLevelCdTime(float cdTime) {

		int mapId = UserInfo.getInstance().getPveMapId();

		if (isBigLevel(mapId)) {
			MapLevelWidget levelWidget = mapView
					.findMapRoundWidgetByMapId(mapId);
			// The cast drops the fraction, so 12.9 becomes 12.
			levelWidget.setCdTime((long) cdTime);
		}
	}

	public void unLockLevelById(int levelId) {
		// Ids below 100 are never unlocked here. This includes successors handed in by
		// passLevelById.
		if (levelId >= 100) {
			MapLevelWidget levelWidget = findMapLevelWidgetByMapId(levelId);
			if (levelWidget != null) {
				levelWidget.isTouchable(true);
				EasyTracker.getTracker().trackEvent("PveProgress",
						"PveUnlockLevel", levelId + "", UserInfo.getInstance().getUserId());
			}
		}
	}

	public void passLevelById(int levelId) {
		findMapLevelWidgetByMapId(levelId).passRound();
		// Every successor goes through unLockLevelById, so any successor id under 100 is skipped.
		int[] nextLevels = findNextLevelById(levelId);
		if (nextLevels != null) {
			for (int i = 0; i < nextLevels.length; i++) {
				unLockLevelById(nextLevels[i]);
			}
		} else {
			return;
		}
	}

	private boolean isBigLevel(int mapId) {
		// For example, 5 gives true, while 0 and 150 give false.
		return (mapId < 100) && (mapId != 0);
	}

	private int[] findNextLevelById(int mapId) {
		MobNpcUnlock mobNpcUnlock = (MobNpcUnlock) ConfigManager.getInstance()
				.getConfigEntryByKey("cfg_mob_npc_unlock",
						mapId);

		String str = mobNpcUnlock.getNextLid();

		int[] array = null;

		// "101;102" yields {101, 102}, and "103" yields {103}. A non-numeric part throws
		// NumberFormatException.
		if (str.indexOf(";") != -1) {
			String[] temp = StringUtil.split(str, ";");
			array = new int[temp.length];
			for (int i = 0; i < temp.length; i++) {
				array[i] = Integer.parseInt(temp[i]);
			}
		} else {
			array = new int[1];
			array[0] = Integer.parseInt(str);
		}

		return array;
	}

	public MapLevelWidget findMapLevelWidgetByMapId(int levelId) {
		return mapView.findMapRoundWidgetByMapId(levelId);
	}

	public ArrayList<MapLevelWidget> parseMapsConfig(String content) {

		ArrayList<MapLevelWidget> levels = new ArrayList<MapLevelWidget>();
		try {
			JSONObject allObject = new JSONObject(content);

			JSONArray mapArray = allObject.getJSONArray("maps");

			// Only the first entry of "maps" is read.
			JSONObject mapObject = mapArray.getJSONObject(0);

			JSONArray linePoints = mapObject.getJSONArray("linePoints");

			for (int i = 0; i < linePoints.length(); i++) {
				JSONObject point = linePoints.getJSONObject(i);
				String name = point.getString("name");
				int x = point.getInt("x");
				int y = point.getInt("y");
				int level = point.getInt("level");
				int mapid = point.getInt("map_id");
				JSONArray jsonPrePoint = point.getJSONArray("pre_point");
				int[] pre_point;
				// isNull(1) is also true when index 1 is missing, so a one-element pre_point
				// becomes a single-entry array. Entries past the second are ignored.
				if (jsonPrePoint.isNull(1)) {
					pre_point = new int[] { jsonPrePoint.getInt(0) };
				} else {
					pre_point = new int[] { jsonPrePoint.getInt(0),
							jsonPrePoint.getInt(1) };
				}

				MapLevelWidget levelWidget = new MapLevelWidget(mapid, name, x,
						y, pre_point, level);

				levelWidget.isTouchable(false);

				levels.add(levelWidget);
			}

		} catch (JSONException e) {
			// The error is reported and then rethrown unchecked, so callers never get a partial
			// list.
			RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException("ReadMapConfig Error", e);
		}

		return levels;
	}

	
}
