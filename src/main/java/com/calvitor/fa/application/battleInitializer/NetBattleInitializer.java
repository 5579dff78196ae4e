/*
 * Starts or resumes a networked battle from server responses that must be bound before use.
 * initGame reads the bound loading response, stores battle and landform modes in the user info,
 * and clears the response afterwards. The two resume methods read the bound resume response,
 * reload map data, and require network battle and stage controllers because of the casts.
 * resumeGame only signals the stage controller. resumeOldGame also restores user info and
 * reinitialises the stage straight into the battle state.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.response.ResumeBattleResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.NetPlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.RoundSnapshot;

import java.util.List;

public class NetBattleInitializer extends ABattleInitilizer {

	/**
	 * Must be bound before initGame. It is set to null at the end of initGame, so each new game
	 * needs a fresh bind.
	 */
	private GameLoadingResponse loadingResponse;

	/**
	 * Must be bound before either resume method. It is kept after use.
	 */
	private ResumeBattleResponse resumeResponse;

	@Override
	public void initGame(BaseBattleController battleController,
			BasePlayStageController stageController) {
			// Battle and landform modes are written to the user info before the battle controller
			// is initialised.
			int battleType = loadingResponse.getBattleType();
			UserInfo.getInstance().setBattleMode(battleType);
			int landformType = loadingResponse.getLandformMode();
			UserInfo.getInstance().setLandformMode(landformType);
			long myId = UserInfo.getInstance().getUserId();
			// The local user id is passed as both own id and active player id.
			initBattleController(battleController, loadingResponse.getLandformMode(), loadingResponse.getBattleID(),
					loadingResponse.getMapID(), myId, myId, loadingResponse.getPlayers());
			initStageController(stageController);
			loadingResponse = null;
	}

	public void resumeGame(BaseBattleController battleController,
			BasePlayStageController stageController) {
		long battleId = resumeResponse.getBattleID();
		int mapId = resumeResponse.getMapID();
		long myId = UserInfo.getInstance().getUserId();
		long activePlayerId = resumeResponse.getActiveUid();
		List<Player> players = resumeResponse.getPlayers();
		List<CraterInfo> craterList = resumeResponse.getCraterPositions();
		RoundSnapshot snapshot = resumeResponse.getRoundSnapshot();
		long roundPeriod = resumeResponse.getRoundPeriod();
		int roundCount = resumeResponse.getRoundCount();
		// Map data is rebuilt from the map id and the resumed players, then passed to reload with
		// the crater list and round snapshot.
		MapLoadUtil.MapData data = MapLoadUtil.loadMap(mapId,players);

		((NetBattleController) battleController).reload(battleId, mapId,
				myId, activePlayerId, players, craterList, snapshot,
				roundPeriod, roundCount, data, resumeResponse.getLandformMode());//刷新数据
		((NetPlayStageController) stageController).onBattleResumed();//跳转状态
	}
	
	/**
	 * 恢复战斗，同时恢复用户信息并重新初始化舞台控制器
	 * @param battleController
	 * @param stageController
	 */
	public void resumeOldGame(BaseBattleController battleController,
			BasePlayStageController stageController) {
		long battleId = resumeResponse.getBattleID();
		int mapId = resumeResponse.getMapID();
		long myId = UserInfo.getInstance().getUserId();
		long activePlayerId = resumeResponse.getActiveUid();
		List<Player> players = resumeResponse.getPlayers();
		List<CraterInfo> craterList = resumeResponse.getCraterPositions();
		RoundSnapshot snapshot = resumeResponse.getRoundSnapshot();
		long roundPeriod = resumeResponse.getRoundPeriod();
		int roundCount = resumeResponse.getRoundCount();
		UserInfo info = UserInfo.getInstance();
		// Restores the entry type, landform and battle mode. Battle mode 2 also records the map id
		// as the PvE map.
		info.setEntryType(Constants.EntryType.playNow);
		info.setLandformMode(resumeResponse.getLandformMode());
		info.setBattleMode(resumeResponse.getBattleType());
		if (info.getBattleMode() == 2) {
			info.setPveMapId(resumeResponse.getMapID());
		}
		MapLoadUtil.MapData data = MapLoadUtil.loadMap(mapId,players);

		((NetBattleController) battleController).reload(battleId, mapId,
				myId, activePlayerId, players, craterList, snapshot,
				roundPeriod, roundCount, data,resumeResponse.getLandformMode());
		// The stage goes into the battle state rather than the camera-round state used by
		// initStageController, and it is then told the battle has resumed.
		stageController.init();
		stageController.startToBattleState();

		((NetPlayStageController) stageController).onBattleResumed();
	}

	public void bindGameLoadingResponse(GameLoadingResponse response) {
		this.loadingResponse = response;
	}

	public void bindResumeBattleResponse(ResumeBattleResponse response) {
		this.resumeResponse = response;
	}
}
