/*
 * Keeps the client's copies of missions and achievements in step with the server. RPC responses
 * and pushed messages are parsed into MissionData and merged by mid into two lists: types 1, 2 and
 * 5 go to the mission list and type 4 to the achievement list. Both lists are then sorted and
 * flagged for redraw. Parsing joins each server entry with local config tables for type, levels,
 * chapter, text, reward and target wording. sendrewardMissionRequest stores the mission id and
 * type, and the later Mission.rewardMission response reads them, so the send must come before its
 * response.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.mission.MissionReward;
import com.calvitor.fa.application.mission.MissionTarget;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.Action;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.Mission;
import com.calvitor.fa.model.config.table.MissionText;
import com.calvitor.fa.model.config.table.Name;
import com.calvitor.fa.model.config.table.Reward;
import com.calvitor.fa.model.config.table.Target;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionsManager extends BaseDataManager {
	/**
	 * Missions of types 1, 2 and 5, sorted by MissionsComparator after each server load. Existing
	 * entries are updated in place by replaceMission, so references already held elsewhere see the
	 * new data.
	 */
	private ArrayList<MissionData> _missions = new ArrayList<MissionData>();
	/**成就列表**/
	private ArrayList<MissionData> achieves = new ArrayList<MissionData>();
	/**
	 * True when a new mission is still unseen or any listed mission has state 2. checkMissionSkip
	 * recomputes it and getMissionChangeFlag reads it.
	 */
	private boolean missionChangeFlag;
	private MissionsComparator _missionsComparator = new MissionsComparator();
	private AchievementComparator achievementComparator = new AchievementComparator();
	/**
	 * Set by sendrewardMissionRequest and read when the Mission.rewardMission response arrives, to
	 * pick which entry to reward and which list to search.
	 */
	private int rewardMissionId;
	private int rewardMissionType;
	
	private int useCrystal;
	/**
	 * Raised when the loaded mission count exceeds the count saved in SettingPreferences. It is
	 * cleared only when checkMissionSkip runs while a MissionScene is current.
	 */
	boolean newMissionFlag;

	public boolean isRefreshAchieveViewFlagOn() {
		return refreaseAchieveViewFlag;
	}
	/**刷新成就界面标志**/
	private boolean refreaseAchieveViewFlag;
	/**主页上的成就红点提示刷新标志**/
	private boolean refreshHallAchieveHintFlag;

	boolean firstLoadFlag;

	private void setRefreshAchieveViewFlagOn(){
		refreaseAchieveViewFlag = true;	
	}	
	
	public void resetRefreshAchieveViewFlag(){
		refreaseAchieveViewFlag = false;
	}
	
	public boolean isRefreshHallAchieveHintFlag(){
		return refreshHallAchieveHintFlag;
	}
	
	public void resetRefreshHallAchieveHintFlag(){
		refreshHallAchieveHintFlag = false;
	}
	
	private void setRefreshHallAchieveHintFlagOn(){
		refreshHallAchieveHintFlag = true;
	}
	
	/**
	 * 解析服务器推送的任务消息
	 */
	public void parseMissionLogicMessages(JSONArray missionsArray,Scene currentScene)throws JSONException {
		// Merges first, so that checkMissionSkip sees the updated list and new-mission flag.
		loadServerMissionList(missionsArray);
		reflashMission(currentScene);
		reflashAchievement();
	}
	/**
	 * 解析服务器返回的任务RPC响应
	 * @throws JSONException 
	 */
	public void parseMissionRpcResponse(RpcClient.RpcCall response,Scene currentScene) throws JSONException {
		// Each branch merges the returned missions array and then raises redraw flags. Only some
		// branches raise the achievement flags, so a plain loadMissionList response leaves the
		// achievement view and hall hint untouched.
		if (response.command.equals("Mission.loadMissionDoneList")) {
			loadMissionDoneList(((JSONObject)response.result).getJSONArray("missions"));
			reflashMission(currentScene);
			reflashAchievement();
		} else if (response.command.equals("Mission.loadMissionNewList")) {
			loadServerMissionList(((JSONObject)response.result).getJSONArray("missions"));
			reflashMission(currentScene);
			reflashAchievement();
		} else if (response.command.equals("Mission.loadMissionList")) {
			loadServerMissionList(((JSONObject)response.result).getJSONArray("missions"));
			reflashMission(currentScene);
		} else if (response.command.equals("Mission.finishTargetWithCrystal")) {
			// Targets completed with crystals come back as mission entries and are merged like a
			// done list, updating known mids only.
			JSONArray finishTarget = ((JSONObject)response.result).getJSONArray("missions");
			loadMissionDoneList(finishTarget);
			subtractLocalCoinAndCrystal(finishTarget);			
			reflashMission(currentScene);
		} else if (response.command.equals("Mission.rewardMission")) {
			JSONObject rewardMission = (JSONObject)response.result;
			HUB.soundManager.playSound(Sounds.snd_23);
			// Relies on rewardMissionId and rewardMissionType stored by the preceding
			// sendrewardMissionRequest.
			deleteFinishedRawardMissionAndLoadNewMission(rewardMission);
			reflashMission(currentScene);
			reflashAchievement();
			// While the guide is running, a reward response advances the guide by one step.
			if (GuideManager.getInstance().getGuideFlag()) {
				GuideManager.getInstance().toNextGuideStep();
			}
		}
	}

	private void reflashMission(Scene currentScene)
	{
		// Raises the inherited view flag, then recomputes missionChangeFlag against the current
		// scene.
		setRefreshViewFlagOn();
		checkMissionSkip(currentScene);		
	}
	
	/**
	 * 查找成就
	 * */
	public MissionData findAchieveByChapter(int chapter){
		// Chapters match by their tens digit. With chapter 23, an achievement of chapter 20 to 29
		// matches because both divide by 10 to 2. The first match in list order wins, and null is
		// returned when none matches.
		for(int i  = 0 ; i < achieves.size(); i++){
			MissionData mission = achieves.get(i); 
			if(mission.getChapter() / 10 == chapter / 10){
				return mission;
			}
		}
		return null;
	}

	private void reflashAchievement()
	{
		setRefreshAchieveViewFlagOn();
		setRefreshHallAchieveHintFlagOn();
	}
	
	/**
	 * 
	 * 是否是当前显示的任务列表中的任务
	 * @return
	 */
	private boolean isCurrentShowMission(MissionData mission){
		// The type decides which list a parsed mission joins. A type other than 1, 2, 4 or 5 is
		// left out by both loaders.
		return (mission.getType() == 1 || mission.getType() == 2 || mission.getType() == 5);
	} 
	
	/**
	 * 
	 * 是否是当前显示的成就列表中的任务
	 * @return
	 */
	private boolean isAchievementMission(MissionData mission){
		return (mission.getType() == 4);
	}
	
	public int getUseCrystal() {
		return useCrystal;
	}

	public void setUseCrystal(int useCrystal) {
		this.useCrystal = useCrystal;
	}

	/**************************************************************************************************************************
	 * 向服务器发送消息界面
	 **************************************************************************************************************************/
	/**
	 * 向服务器发起获取任务列表请求
	 */

	public void sendloadMissionListRequest() {
		RpcClient.getInstance().mission.loadMissionList(UserInfo.getInstance().getUserId());
	}

	public void saveMissionSizeToConfig() {
		// Saves only when the stored count differs, so the next judgeConfigNewMission compares
		// against the size after this load.
		if (SettingPreferences.getMissionCount() != _missions.size()) {
			SettingPreferences.saveMissionCount(getMissionList().size());
		}
	}

	/**
	 *向服务器发起领取任务奖励请求 
	 */
	public void sendrewardMissionRequest(int missionId, int missionType) {
		// Stored before the call because the response handler reads them. A second request sent
		// before the first response overwrites them.
		rewardMissionId = missionId;
		rewardMissionType = missionType;
		// Opens a waiting window keyed by the RPC command name before the request goes out.
		HUB.waitingWindowController.startWaitingForRpc("Mission.rewardMission");
		RpcClient.getInstance().mission.rewardMission(UserInfo.getInstance().getUserId(), missionId);		
	}
	
	/**
	 * 使用水晶直接完成任务目标
	 */
	public void sendFinishTargetWithCrystalRequest(int missionId, int targetId) {
		HUB.waitingWindowController.startWaitingForRpc("Mission.finishTargetWithCrystal");
		RpcClient.getInstance().mission.finishTargetWithCrystal(UserInfo.getInstance().getUserId(), missionId, targetId);	
	}
	
	/**************************************************************************************************************************
	 * 处理服务器响应消息
	 **************************************************************************************************************************/
	public void loadMissionDoneList(JSONArray jsonMissions) throws JSONException {
		
		// Entries whose mid is already listed are updated in place. Unlike loadServerMissionList,
		// this adds no entries, does not re-sort and does not touch the saved mission count.
		for(int i = 0; i < jsonMissions.length(); i++){
			JSONObject jsonTask = (JSONObject) jsonMissions.get(i);
			MissionData mission = parserServerMission(jsonTask);
			if(isCurrentShowMission(mission)){
				int missionPostion = findMissionPostionByMid(mission.getMid());
				if(missionPostion != -1){
					replaceMission(_missions.get(missionPostion), mission);					
				}
				else if(_missions != null){
					_missions.remove(mission);
				}
			}
			else if(isAchievementMission(mission)){
				int missionPostion = findAchievementPostionByMid(mission.getMid());
				if(missionPostion != -1){
					replaceMission(achieves.get(missionPostion), mission);					
				}
				else if(achieves != null){
					achieves.remove(mission);
				}
			}
		}
	}
	
	/** 
	 * 读取服务器数据，更新任务列表
	 */
	private void loadServerMissionList(JSONArray jsonMissions) throws JSONException {

		// Merges by mid: a known mid is updated in place, and an unknown one is appended to the
		// list for its type.
		for(int i = 0; i < jsonMissions.length(); i++){
			JSONObject jsonTask = (JSONObject) jsonMissions.get(i);
			MissionData mission = parserServerMission(jsonTask);
			if(isCurrentShowMission(mission)){
				int missionPostion = findMissionPostionByMid(mission.getMid());
				if(missionPostion != -1){
					replaceMission(_missions.get(missionPostion), mission);					
				}
				else{
					_missions.add(mission);
				}
			}
			else if(isAchievementMission(mission)){
				int missionPostion = findAchievementPostionByMid(mission.getMid());
				if(missionPostion != -1){
					replaceMission(achieves.get(missionPostion), mission);					
				}
				else{
					achieves.add(mission);
				}
			}
		}
		// Checked before saveMissionSizeToConfig so that growth is measured against the previous
		// count. For example, with 5 saved and 7 now loaded, newMissionFlag is set and 7 is then
		// saved.
		if (judgeConfigNewMission()) {
			newMissionFlag = true;
		}
		saveMissionSizeToConfig();
		// Sorted last so that appended entries take their place by type, need level and mid.
		Collections.sort(_missions, _missionsComparator);
		Collections.sort(achieves, achievementComparator);
	}
	
	/**
	 * 删除已经领取的任务，用服务器发过来的新任务列表替换
	 */
	private void deleteFinishedRawardMissionAndLoadNewMission(JSONObject rewardMission) throws JSONException {
		// Type 4 rewards are looked up in achievements and types 1, 2 and 5 in missions. Any other
		// type skips the local reward, but the new list is still merged.
		if(rewardMissionType == 4) {
			rewardAchieve(rewardMission);
		}
		else if(rewardMissionType == 1||rewardMissionType == 2 || rewardMissionType == 5){
			rewardMission(rewardMission);
		}
		//将新的任务列表同步过来
		loadServerMissionList(rewardMission.getJSONArray("missions"));	
	}

	private void rewardAchieve(JSONObject rewardMission) throws JSONException{
		HUB.soundManager.playSound(Sounds.snd_23);
		JSONArray newAchieves = rewardMission.getJSONArray("missions");
		// Walks backward so that removing an entry does not shift the entries still to be visited.
		for(int i = achieves.size()-1; i >= 0; i--) {
			MissionData achieve = achieves.get(i);
			if(achieve.getMid() == rewardMissionId) {
				// The ugid from the response is passed through, and a value of -1 adds nothing to
				// the package.
				addLocalReward(achieve, rewardMission.getInt("ugid"));		
				//只有服务器返回了新的成就列表时才删除当前完成的成就
				if(newAchieves.length()>0){
					achieves.remove(achieve);
				}
			}
		}	
	}

	private void rewardMission(JSONObject rewardMission) throws JSONException{
		HUB.soundManager.playSound(Sounds.snd_23);
		// Walks backward for the same reason as rewardAchieve. Unlike that method, here the
		// rewarded mission is always removed.
		for(int i = _missions.size()-1; i >= 0; i--) {
			MissionData mission = _missions.get(i);
			if(mission.getMid() == rewardMissionId) {
				addLocalReward(mission, rewardMission.getInt("ugid"));		
				_missions.remove(mission);
			}
		}		
	}
	
	private void subtractLocalCoinAndCrystal(JSONArray finishJsonArray) throws JSONException {
		for(int i = 0; i < finishJsonArray.length(); i++) {
			JSONObject mission = finishJsonArray.getJSONObject(i);
			JSONArray targets = mission.getJSONArray("targets");
			for(int j = 0; j < targets.length(); j++) {
			}
		}
	}
	
	/**
	 * 在本地添加领取的奖励物品
	 * @param mission
	 * @param ugid  
	 */
	private void addLocalReward(MissionData mission, int ugid) {
		// Returns without touching the package when the server sent -1 as ugid.
		if (ugid == -1) {
			return;
		}
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		// Object type 3 becomes a BattleItem with the reward amount. Every other object type is
		// built as equipment, with durability taken from config.
		if (mission.getRewards().getObjectType() == 3) {
			BattleItem battleItem = ConfigManager.getInstance().getBattleItemById(mission.getRewards().getObjectid()
					, 0, ugid, mission.getRewards().getAmount());
			packageManager.addItem(battleItem);
		} else {
			Equipment equipment = ConfigManager.getInstance().getEquipmentById((mission.getRewards().getObjectid())
					, 1, 0, ugid, ConfigManager.getInstance().getEquipmentDurability(mission.getRewards().getObjectid()), 1);
			packageManager.addEquipment(equipment);
		}
	}
	/**
	 * Public flag set by setMissionTriggerLevelUpFlag. No method in this class clears it.
	 */
	public boolean isMissionTriggerLevelUp;
	public void setMissionTriggerLevelUpFlag() {
		isMissionTriggerLevelUp = true;
	}
	/**
	 * 
	 * 用新的任务目标列表更新老的任务目标列表
	 * @param oldTargets 老的任务目标列表
	 * @param newTargets 新的任务目标列表
	 */
	private void replaceMissionTarget(MissionTarget[] oldTargets, MissionTarget[] newTargets){
		// New targets are swapped into the existing array by tid, so its length cannot grow. More
		// new targets than old ones throws a RuntimeException.
		if(oldTargets.length < newTargets.length){
			throw new RuntimeException("新的任务目标长度大于旧的目标长度，服务器消息有问题!");
		}

		// An old target whose tid is missing from the new list keeps its previous object. For
		// example, old tids {3,5} with new {5} replace only the second slot.
		for(int i = 0; i < oldTargets.length; i++){
			MissionTarget target = findOldMissionTarget(newTargets, oldTargets[i].getTid());
			if(target == null){
				continue;
			}
			oldTargets[i] = target;
		}
	}
	/**
	 * 用新的任务数据更新老的任务数据
	 * @param oldMission 老的任务数据
	 * @param newMission 新的任务数据
	 */
	private void replaceMission(MissionData oldMission, MissionData newMission){
		if(isCurrentShowMission(oldMission) && (oldMission.getState() != newMission.getState())){
			newMission.getState();
		}
		// Copies field by field into the existing object so that holders of oldMission see the
		// update. The targets array itself is kept and patched rather than replaced.
		oldMission.setMid(newMission.getMid());
		oldMission.setMissionTitle(newMission.getMissionTitle());
		oldMission.setNeedLevel(newMission.getNeedLevel());
		oldMission.setCloseLevel(newMission.getCloseLevel());
		oldMission.setState(newMission.getState());
		oldMission.setType(newMission.getType());
		oldMission.setDescription(newMission.getDescription());
		oldMission.setRewards(newMission.getRewards());
		oldMission.setChapter(newMission.getChapter());
		//更新任务目标数据
		replaceMissionTarget(oldMission.getTargets(), newMission.getTargets());		
	}
	
	private MissionTarget findOldMissionTarget(MissionTarget[] newTargets, int oldTid){
		for(int i = 0; i < newTargets.length; i++){
			// Linear search by tid that returns the first match, or null.
			if (oldTid != newTargets[i].getTid()) continue;
			return newTargets[i];
		}
		
		return null;
	}
	
	/**
	 * Returns 0 when the mission or target is not in the mission list. Achievements are not
	 * searched.
	 */
	public int findTargetUseCrystal(int mid, int tid) {
		MissionData mission = findMissionFromMissionList(mid);
		if (mission != null) {
			for (int i = 0; i < mission.getTargets().length; i++) {
				if (tid != mission.getTargets()[i].getTid()) continue;
				return mission.getTargets()[i].getUseCrystal();
			}
		}
		return 0;
	}
	
	/**
	 * 通过任id获得该任务的状态
	 */
	public int findMissionStateFromMissionListByMid(int mid) {
		return findMissionFromMissionList(mid).getState();
	}

	/**
	 * 通过任务id获得该任务的信息
	 */
	public MissionData findMissionFromMissionList(int missionId) {
		int pos = findMissionPostionByMid(missionId);
		if(pos != -1){
			return _missions.get(pos);
		}
		return null;
	}
	/**
	 * 通过任务获得该任务在任务列表中的位置
	 */
	public int findMissionPostionByMid(int missionId) {
		// Linear scan that returns the first index with that mid, or -1. The loaders treat -1 as a
		// mid not yet listed.
		for (int i = 0; i < _missions.size(); i++) {
			MissionData mission = _missions.get(i);
			if (mission.getMid() == missionId) {
				return i;
			}
		}

		return -1;
	}
	public int findAchievementPostionByMid(int missionId) {
		for (int i = 0; i < achieves.size(); i++) {
			MissionData mission = achieves.get(i);
			if (mission.getMid() == missionId) {
				return i;
			}
		}

		return -1;
	}
	/**
	 * 判断是否有新任务
	 * @param currentScene
	 */
	public void checkMissionSkip(Scene currentScene)
	{
		// Being in the mission scene counts as having seen the new missions, so the flag is
		// cleared before the check.
		if(currentScene instanceof MissionScene){
			newMissionFlag = false;
		}
		// The change flag is true when unseen new missions remain or any listed mission has state
		// 2.
		if (newMissionFlag || checkDoneMission()) {
			missionChangeFlag = true;
		} else {
			missionChangeFlag = false;
		}
	}
	public void checkAchievementSkip(){
	}

	/**
	 * Strictly greater-than, so a list that shrank or stayed the same never counts as new.
	 */
	public boolean judgeConfigNewMission() {
		return _missions.size() > SettingPreferences.getMissionCount();
	}
	
	/**
	 * 解析服务器发送过来的任务数据
	 * @param jsonTask
	 * @return
	 * @throws JSONException
	 */
	private MissionData parserServerMission(JSONObject jsonTask) throws JSONException {
		// Only mid, state and each target's tid and remain come from the server. Every other field
		// is filled from config tables keyed by mid or by ids read from those tables.
		int mid = jsonTask.getInt("mid");
		MissionData mission = new MissionData(mid);
		
		Mission cfg_mission = (Mission) ConfigManager.getInstance().getConfigEntryByKey("cfg_mission", mid);

		mission.setState(jsonTask.getInt("state"));
		mission.setType(cfg_mission.getType());
		mission.setNeedLevel(cfg_mission.getNeedLevel());
		mission.setCloseLevel(cfg_mission.getCloseLevel());
		mission.setChapter(cfg_mission.getChapter());
		MissionText cfg_mission_text = (MissionText) ConfigManager.getInstance().getLanguagedConfigEntryByKey("cfg_mission_text", mid);
		mission.setMissionTitle(cfg_mission_text.getTitle());
		mission.setDescription(cfg_mission_text.getDescription());
		
		Reward cfg_reward = (Reward) ConfigManager.getInstance().getConfigEntryByKey("cfg_reward", cfg_mission.getRewardid());
		//奖励信息
		MissionReward rewards = new MissionReward();
		rewards.setRid(cfg_reward.getRid());
		rewards.setObjectType(cfg_reward.getObjectType());
		rewards.setObjectid(cfg_reward.getObjectid());
		rewards.setAmount(cfg_reward.getAmount());
		rewards.setCoins(cfg_reward.getCoins());
		rewards.setCrystals(cfg_reward.getCrystals());
		rewards.setExp(cfg_reward.getExp());
		rewards.setScores(cfg_reward.getScores());
		//奖励图片ID
		int rewardId = rewards.getObjectid();
		// No icon id is set when the object type, object id or amount is 0.
		if (rewards.getObjectType() == 0 || rewardId == 0 || rewards.getAmount() == 0) {
			//如果任务没有奖励就什么都不干
		} else {
			int gender = UserInfo.getInstance().getGender();
			// Equipment and weapon icons depend on gender, so their key is objectid_gender; for
			// example, object 1203 with gender 1 gives "1203_1". Type 3 items use the object id
			// itself as the icon id.
			String key = rewardId + "_" + gender;
			if (rewards.getObjectType() == 1) {
				EquipmentsImage config_equipmentsimage = (EquipmentsImage)ConfigManager.getInstance().getConfigEntryByKey("cfg_equipments_image", key);
				rewards.setRewardImageId(config_equipmentsimage.getIconid());
			} else if (rewards.getObjectType() == 2){
				WeaponsImage config_weaponsimage = (WeaponsImage)ConfigManager.getInstance().getConfigEntryByKey("cfg_weapons_image", key);
				rewards.setRewardImageId(config_weaponsimage.getIconid());
			} else if (rewards.getObjectType() == 3){
				rewards.setRewardImageId(rewardId);
			}
		}

		//任务目标
		JSONArray missionTargets = jsonTask.getJSONArray("targets");
		MissionTarget[] targets = new MissionTarget[missionTargets.length()];
		for (int j=0; j < missionTargets.length(); j++) {
			JSONObject jsonTarget = (JSONObject) missionTargets.get(j);
			MissionTarget missionTarget = new MissionTarget();
			//剩余
			missionTarget.setRemain(jsonTarget.getInt("remain"));
			Target cfg_target = (Target) ConfigManager.getInstance().getConfigEntryByKey("cfg_target", jsonTarget.getInt("tid"));
			Action cfg_action = (Action) ConfigManager.getInstance().getLanguagedConfigEntryByKey("cfg_action", cfg_target.getAction());
			//任务描述改写
			String targetAction = replaceMissionTarget(cfg_action.getAction(), "%d", cfg_target.getAmount()+"");
			if(targetAction.indexOf("%s") != -1){
				Name cfg_name = (Name) ConfigManager.getInstance().getLanguagedConfigEntryByKey("cfg_name", cfg_target.getObjectid()+"_"+cfg_target.getObjectType());
				targetAction = replaceMissionTarget(targetAction, "%s", cfg_name.getName());	
			}
			missionTarget.setTid(cfg_target.getTid());
			missionTarget.setActionType(cfg_target.getActionType());
			missionTarget.setAction(cfg_target.getAction());
			missionTarget.setObjectType(cfg_target.getObjectType());
			missionTarget.setObjectid(cfg_target.getObjectid());
			missionTarget.setAmount(cfg_target.getAmount());
			missionTarget.setUseCrystal(cfg_target.getUseCrystal());//任务完成需要消耗水晶 
			missionTarget.setScene(cfg_action.getScene());
			// Counts units done. For example, amount 10 with remain 4 gives 6, shown as " (6/10)"
			// when the suffix applies.
			int finishTargetCount = missionTarget.getAmount() - missionTarget.getRemain();
			//任务描述补充, 匹配是否为任务 、是否配置了%d
			if(isCurrentShowMission(mission) && cfg_action.getAction().indexOf("%d") != -1 && missionTarget.getScene() != 30){
				//任务描述补充, 排除行动类型4的目标
				if(missionTarget.getActionType() != 4){
					targetAction = targetAction + " (" + finishTargetCount + "/" + missionTarget.getAmount() + ")";
				}
			}
			missionTarget.setTargetDescription(targetAction);
			targets[j] = missionTarget;
		}
		
		//对目标数据进行排序
		sortTargetArray(targets);
		
		
		mission.setRewards(rewards);
		mission.setTargets(targets);
		return mission;
	}
	
	/**
	 * 根据tid正序排序
	 * @param targets
	 */
	private void sortTargetArray(MissionTarget[] targets) {
		// Bubble sort by ascending tid, in place. Each pass moves the largest remaining tid to the
		// end, so {7,2,5} becomes {2,5,7}. Equal tids keep server order because only strictly
		// greater neighbours swap.
		for (int i = 0; i < targets.length; i++) {
			for(int j = 1; j < targets.length - i; j++)
			{
				if (targets[j - 1].getTid() > targets[j].getTid()) {
					MissionTarget temp = targets[j - 1];
					targets[j - 1] = targets[j];
					targets[j] = temp;
				}
			}
		}
	}
	
	private String replaceMissionTarget(String target, String fromText, String toText){
		// Replaces every occurrence. Text without fromText is returned unchanged.
		if(target.indexOf(fromText) != -1){
			return target.replace(fromText, toText);
		}
		return target;
	}
	/**
	 * 创建或清空任务数据
	 */
	protected boolean loadMissions() {
		//创建任务数据
		if (_missions == null) {
			_missions = new ArrayList<MissionData>();
		} else {
			_missions.clear();
		}

		// Returns true in both branches. The achievement list is not cleared here.
		return true;
	}
	
	protected void loadMissions(Object[] mids) {
		// Ignores null or empty input. Otherwise it re-sorts only while missionChangeFlag is set,
		// and the mids themselves are not read.
		if (mids == null || mids.length <= 0) return;
		if (missionChangeFlag) {
			Collections.sort(_missions,_missionsComparator);
		}
	}
	
	/**
	 * 获取任务列表
	 * @return
	 */
	public List<MissionData> getMissionList() {
		// Returns the live list rather than a copy, so callers see later merges and sorts.
		return _missions;
	}
	/** 
	 * 获取任务是否完成域改变的标志
	 */
	public boolean getMissionChangeFlag() {
		// While the guide is active this always reports a change, whatever the stored flag holds.
		if (GuideManager.getInstance().getGuideFlag()) {	return true;}
		return missionChangeFlag;
	}

	/**
	 * 检查是否有任务完成
	 */
	private boolean checkDoneMission() {
		for (int i = 0; i < _missions.size(); i++) {
			MissionData mission = _missions.get(i);
			// State 2 is the value this check treats as finished.
			if (mission.getState() == 2) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查是否有成就完成
	 */
	public boolean isAchievementFinish() {
		for (int i = 0; i < achieves.size(); i++) {
			MissionData mission = achieves.get(i);
			if (mission.getState() == 2) {
				return true;
			}
		}
		return false;
	}
	
	class AchievementComparator implements Comparator<MissionData>{
		@Override
		public int compare(MissionData m1, MissionData m2) {
			// Orders achievements by need level, then by mid, both ascending. For example, level 5
			// with mid 30 sorts before level 5 with mid 41 and after any level 4 entry.
			if (m1.getNeedLevel() == m2.getNeedLevel()) {
				return m1.getMid() - m2.getMid();
			} else {
				return m1.getNeedLevel() - m2.getNeedLevel();
			}	
		}
		
	}
	
	class MissionsComparator implements Comparator<MissionData> {

		@Override
		public int compare(MissionData m1, MissionData m2) {
			// Orders missions by type, then need level, then mid, all ascending. So every type 1
			// entry comes before types 2 and 5.
			if (m1.getType() == m2.getType()) {
				if (m1.getNeedLevel() == m2.getNeedLevel()) {
					return m1.getMid() - m2.getMid();
				} else {
					return m1.getNeedLevel() - m2.getNeedLevel();
				}	
			} else {
				return m1.getType() - m2.getType();
			}
		}
	}
	
	public ArrayList<MissionData> getAchievements() {
		// Returns the live achievement list, like getMissionList does for missions.
		return achieves;
	}	
}
