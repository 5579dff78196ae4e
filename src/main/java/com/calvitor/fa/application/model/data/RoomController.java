/*
 * Keeps the client-side state of one game room (room ID, room master, slot array, cached profiles
 * of other players and the chat log) and mirrors it onto a RoomWindow. Server pushes arrive
 * through doProcessMinaResponseMsg and are dispatched by type: room info replaces the slot data,
 * while the other messages change buttons, switch scenes or show chat. Profiles of new occupants
 * are fetched in one RPC batch from initRoomUnit and merged by doProcessRpcMsg. Both paths end in
 * updatePlayerInfo, which fills each slot's unit from the cache. The send methods mostly open a
 * waiting window keyed to the expected response handler, then queue a request carrying the current
 * user and room ID.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.R;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.ExitRoomResponseHandler;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.handler.KickUserResponseHandler;
import com.calvitor.fa.application.client.handler.RoomMatchCancelResponseHandler;
import com.calvitor.fa.application.client.handler.RoomTurnOffSlotResponseHandler;
import com.calvitor.fa.application.client.handler.RoomTurnOnSlotResponseHandler;
import com.calvitor.fa.application.client.handler.UserReadyResponseHandler;
import com.calvitor.fa.application.client.handler.UserUnreadyResponseHandler;
import com.calvitor.fa.application.client.request.RoomKickUserRequest;
import com.calvitor.fa.application.client.request.RoomTurnOffSlotRequest;
import com.calvitor.fa.application.client.request.RoomTurnOnSlotRequest;
import com.calvitor.fa.application.client.request.UserChatRequest;
import com.calvitor.fa.application.client.request.UserCreateRoomRequest;
import com.calvitor.fa.application.client.request.UserEnterRoomRequest;
import com.calvitor.fa.application.client.request.UserExitRoomRequest;
import com.calvitor.fa.application.client.request.UserReadyRequest;
import com.calvitor.fa.application.client.request.UserRoomCancelMatchRequest;
import com.calvitor.fa.application.client.request.UserRoomStartMatchRequest;
import com.calvitor.fa.application.client.request.UserUnreadyRequest;
import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.room.ExitRoomResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.response.room.RoomKickUserResponse;
import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;
import com.calvitor.fa.application.client.response.room.RoomMatchStartResponse;
import com.calvitor.fa.application.client.response.room.UserReadyResponse;
import com.calvitor.fa.application.client.response.room.UserUnreadyResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.ui.widget.RoomUnitButton;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.ChatLogInfo;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomController {

    /**
     * Returns the one shared controller, which the holder class creates lazily on the first call;
     * the JVM's class initialization makes that creation happen once even across threads.
     */
    public static RoomController getInstance() {
        return RoomControllerHolder.INSTANCE;
    }

    /**
     * 挑战玩家
     */
    public static final int PVP_CHALLENGE = 3;

    /**
     * 随机玩家
     */
    public static final int PVP_RANDOM = 2;

    /**
     * 人机戦
     */
    public static final int PVE = 4;



    /**
     * 房间ID
     */
    private long roomId;

    /**
     * 房主ID
     */
    private long roomMasterId;

    /**
     * 插槽数据
     */
    private RoomInfoResponse.Slot[] slotsInfo;

    /**
     * 相关player信息
     */
    private List<PlayerInfo> playerInfos = new ArrayList<PlayerInfo>();

    private List<ChatLogInfo> chatLogInfos = new ArrayList<>();

    /**
     * RoomWindow
     */
    protected RoomWindow roomWindow;

    /**
     * Room info stored by another caller for use after a game ends; doGameEndRoomInfoResponse
     * applies it once and then sets it back to null.
     */
    private RoomInfoResponse gameEndRoomInfo;

    /**
     * Number of slots initRoomUnit scans in each incoming response, independent of the response's
     * own room size, so a response must carry at least three slots.
     */
    int roomCount = 3;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomMasterId() {
        return roomMasterId;
    }

    public void setRoomMasterId(int roomMasterId) {
        this.roomMasterId = roomMasterId;
    }

    public RoomInfoResponse.Slot[] getSlotsInfo() {
        return slotsInfo;
    }

    public void setSlotsInfo(RoomInfoResponse.Slot[] slotsInfo) {
        this.slotsInfo = slotsInfo;
    }

    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    public void setPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }

    public RoomWindow getRoomWindow() {
        return roomWindow;
    }

    public void setRoomWindow(RoomWindow roomWindow) {
        this.roomWindow = roomWindow;
    }

    public RoomInfoResponse getGameEndRoomInfo() {
        return gameEndRoomInfo;
    }

    public void setGameEndRoomInfo(RoomInfoResponse gameEndRoomInfo) {
        this.gameEndRoomInfo = gameEndRoomInfo;
    }

    public List<ChatLogInfo> getChatLogInfos() {
        return chatLogInfos;
    }

    public void clearChatLog() {
        chatLogInfos.clear();
    }

    /**
     * 处理mina返回消息
     */
    public void doProcessMinaResponseMsg(IResponse message) {

        // Each message type is matched once in this chain; a type not listed here is ignored.
        if (message instanceof RoomInfoResponse) {
            doRoomInfoResponse((RoomInfoResponse) message);
        }
        else if (message instanceof RoomKickUserResponse) {
            // Only the kicked user reacts: the units are cleared and slotsInfo is set to null, so
            // the next room info treats every other occupant as new and reloads their profiles.
            if (((RoomKickUserResponse) message).getToUserID() == UserInfo.getInstance().getUserId()) {
                clearRoomUnits();
                slotsInfo = null;
                HUB.sceneManager.switchTo(SceneEnum.Profile);
            }
        }
        else if (message instanceof ExitRoomResponse) {
            // Leaving resets the units and buttons before the scene switch; slotsInfo becomes null
            // as it does after a kick.
            clearRoomUnits();
            roomWindow.setButtons();
            slotsInfo = null;
            roomWindow.getRoomChatWidget().hideChatWidget();

            // A battle mode of 2 returns to the PVE map scene, and any other mode returns to the
            // profile scene.
            if (UserInfo.getInstance().getBattleMode() == 2) {
                HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
            } else {
                HUB.sceneManager.switchTo(SceneEnum.Profile);
            }
        }
        else if (message instanceof UserReadyResponse) {
            // Ready and unready replies only change the buttons when they concern the local user;
            // other players' ready markers come from later room info.
            long userid = ((UserReadyResponse) message).getUserID();
            if (userid == UserInfo.getInstance().getUserId()) {
                roomWindow.getReadyButton().setVisible(false);
                roomWindow.getCancelButton().isTouchable(true);
                roomWindow.getCancelButton().setVisible(true);
            }
        }
        else if (message instanceof UserUnreadyResponse) {
            long userid = ((UserUnreadyResponse) message).getUserID();
            if (userid == UserInfo.getInstance().getUserId()) {
                roomWindow.getReadyButton().setVisible(true);
                roomWindow.getCancelButton().setVisible(false);
            }
        }
        else if (message instanceof RoomMatchStartResponse) {
            // Non-masters wait on the game-loading handler with the matching view and cannot
            // cancel, while the master swaps the fight button for a touchable cancel button.
            roomWindow.setMatching(true);
            if (roomMasterId != UserInfo.getInstance().getUserId()) {
                HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class,
                        WaitingWindow.WaitingViewType.matching);
                roomWindow.getCancelButton().isTouchable(false);
            } else {
                roomWindow.getFightButton().setVisible(false);
                roomWindow.getCancelButton().isTouchable(true);
                roomWindow.getCancelButton().setVisible(true);
            }
        }
        else if (message instanceof RoomMatchCancelResponse) {
            // Cancelling a match puts every occupied slot except the master's back to state 0 (not
            // ready). This has to happen before updateRoomUnit, which reads the states to pick
            // each unit's marker. For example, slots [master, ready 42, empty] become [master, 42
            // in state 0, empty].
            roomWindow.setMatching(false);
            for (int i = 0; i < slotsInfo.length; i++) {
                RoomInfoResponse.Slot slotInfo = slotsInfo[i];
                if (slotInfo.getUserID() != -1 &&slotInfo.getUserID() != roomMasterId) {
                    slotInfo.setState(0);
                }
            }
            roomWindow.setButtons();
            updateRoomUnit();

        }
        else if (message instanceof GameLoadingResponse) {
            // The load scene gets the response after the switch, so it is the scene instance that
            // switchTo returned.
            LoadBattleScene scene = (LoadBattleScene) HUB.sceneManager.switchTo(SceneEnum.LoadBattle);
            scene.setGameLoadingResponse((GameLoadingResponse) message);
        }
        else if (message instanceof UserChatResponse) {
            doUserChatResponse((UserChatResponse) message);
        }
    }

    /**
     * RoomInfoResponse
     */
    public void doRoomInfoResponse(RoomInfoResponse response) {
        // roomMasterId is set before initRoomUnit because setRoomUnit compares each player with it
        // to choose the master view and the name colour.
        roomId = response.getRoomID();
        roomMasterId = response.getRoomMaster();

        initRoomUnit(response);

        if (roomMasterId == UserInfo.getInstance().getUserId()) {
            if (!roomWindow.getFightButton().isVisible()) {
                roomWindow.getFightButton().setVisible(true);
                roomWindow.getFightButton().setVisible(false);
                roomWindow.getFightButton().setVisible(false);
            }
        }

        // Buttons and unit markers are refreshed only after initRoomUnit has replaced slotsInfo,
        // so they reflect the new response.
        roomWindow.setButtons();
        updateRoomUnit();
    }

    /**
     * 处理游戏结束后传回的房间信息，不走rpc，直接显示
     */
    public void doGameEndRoomInfoResponse() {
        // Only applies when the user entered through a room and the battle mode is 1; otherwise
        // any stored info is left untouched.
        if (UserInfo.getInstance().getEntryType() == Constants.EntryType.room
                && UserInfo.getInstance().getBattleMode() == 1) {
            if (gameEndRoomInfo != null) {
                // Only the slots are taken from the stored info. roomId, roomMasterId and the
                // profile cache are left as they were, and no player info is requested.
                slotsInfo = gameEndRoomInfo.getSlots();
                roomWindow.setButtons();
                updateRoomUnit();
                gameEndRoomInfo = null;
            }

        }
    }

    /**
     * 处理rpc返回消息
     */
    public void doProcessRpcMsg(RpcClient.RpcCall rpcCall) {
        // Only the player info load that initRoomUnit requests is handled; any other RPC command
        // is ignored. Each player in the batch replaces any cached entry with the same ID, so
        // profiles of earlier occupants stay cached.
        if (rpcCall.command.equals("Player.loadOtherPlayersInfo")) {
            // The result is expected to hold a "userinfos" array of player JSON objects; a
            // malformed entry is reported through the RPC client's exception upload and then
            // rethrown unchecked, which stops the merge partway.
            JSONObject result = (JSONObject) rpcCall.result;
            JSONArray userinfoArray = null;
            try {
                userinfoArray = result.getJSONArray("userinfos");
                for (int i = 0; i < userinfoArray.length(); i++) {
                    JSONObject userinfo = (JSONObject) userinfoArray.get(i);
                    PlayerInfo info = PlayerUtil.readOtherJSON(userinfo);
                    // The scan runs backwards so that removing an index does not shift entries
                    // that have not been checked yet; this removes every cached copy with the new
                    // player's ID.
                    for (int j = playerInfos.size() - 1; j >= 0; j--) {
                        if (playerInfos.get(j).getId() == info.getId()) {
                            playerInfos.remove(j);
                        }
                    }
                    playerInfos.add(info);
                }

            } catch (JSONException e) {
                RpcClient.getInstance().message.uploadClientException(e, null);

                throw new RuntimeException(e);
            }

            // Slots are refreshed once, after the whole batch is merged, so units that were
            // waiting for these profiles get filled now.
            updatePlayerInfo();
        }
    }

    /**
     * 初始化房间插槽
     */
    public void initRoomUnit(RoomInfoResponse response) {
        // Occupants are compared against the previous slotsInfo, so this must run before the field
        // is replaced below. For example, old slots [self, 42, empty] and new slots [self, 42, 77]
        // give pids [77], so only 77 is requested.
        RoomInfoResponse.Slot[] newSlotsInfo = response.getSlots();
        List<Long> pids = new ArrayList<>();
        for (int i = 0; i < roomCount; i++) {
            long userId = newSlotsInfo[i].getUserID();
            if (userId != -1 && userId != UserInfo.getInstance().getUserId()) {
                // 检查id是否在已有的插槽数据中存在
                boolean alreadyHasUser = false;
                if (slotsInfo != null) {
                    for (int j = 0; j < slotsInfo.length; j++) {
                        if (userId == slotsInfo[j].getUserID()) {
                            alreadyHasUser = true;
                            break;
                        }
                    }
                }

                if (!alreadyHasUser) {
                    pids.add(userId);
                }
            }
        }

        // The request is asynchronous. The updatePlayerInfo call below fills only the slots whose
        // profiles are already cached or belong to the local user, and newcomers appear when
        // doProcessRpcMsg handles the reply.
        if (pids.size() > 0) {
            long[] playerIds = new long[pids.size()];
            for (int i = 0; i < pids.size(); i++) {
                playerIds[i] = pids.get(i);
            }
            // 通过rpc更新其他人的信息

            RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(), playerIds);
        }

        // 更新插槽数据
        slotsInfo = response.getSlots();
        updatePlayerInfo();
    }

    /**
     * Builds one RoomUnitButton per slot up to the response's room size and turns off the ones
     * whose slot is disabled, then asks the window to lay out its units.
     */
    public void layoutRoomUnitButton(RoomInfoResponse response) {
        for (int i = 0; i < response.getRoomSize(); i++) {
            RoomUnitButton roomUnit = new RoomUnitButton();
            roomUnit.layoutRoomUnit();
            if (!response.getSlots()[i].isEnable()) {
                roomUnit.TurnOff();
            }
        }

        roomWindow.layoutRoomUnit();
    }

    /**
     * 更新房间插槽显示
     */
    private void updateRoomUnit() {
        // Slot index i is used directly as an index into the window's unit list, so that list must
        // have at least as many units as slotsInfo has slots.
        for (int i = 0; i < slotsInfo.length; i++) {
            RoomInfoResponse.Slot slotInfo = slotsInfo[i];
            // A disabled slot is cleared and turned off, an empty slot (user ID -1) is cleared and
            // turned on, and an occupied slot gets the master marker, the ready marker for state
            // 1, or no marker. Names and figures are left to updatePlayerInfo.
            if (!slotInfo.isEnable()) {
                clearRoomUnit(i);
                ((RoomUnitButton) roomWindow.getRoomUnitList().get(i)).TurnOff();
            } else if (slotInfo.getUserID() == -1L) {
                clearRoomUnit(i);
                ((RoomUnitButton) roomWindow.getRoomUnitList().get(i)).TurnOn();
            } else {
                long userid = slotInfo.getUserID();
                if (userid == roomMasterId) {
                    ((RoomUnitButton) roomWindow.getRoomUnitList().get(i)).setMasterView();
                } else if (slotInfo.getState() == 1) {
                    ((RoomUnitButton) roomWindow.getRoomUnitList().get(i)).setReadyView();
                } else {
                    ((RoomUnitButton) roomWindow.getRoomUnitList().get(i)).clearMasterOrReadyView();
                }
            }
        }
    }

    private void clearRoomUnits() {
        // Walks the window's units rather than slotsInfo, so it also works when slotsInfo is
        // already null.
        for (int i = 0; i < roomWindow.getRoomUnitList().size(); i++) {
            clearRoomUnit(i);
        }
    }

    /**
     * 更新playerInfo的显示
     */
    private void updatePlayerInfo() {
        // Only enabled, occupied slots are filled; slots whose player is not the local user and is
        // not cached yet keep their current display.
        for (int i = 0; i < slotsInfo.length; i++) {
            RoomInfoResponse.Slot slotInfo = slotsInfo[i];
            if (slotInfo.isEnable() && slotInfo.getUserID() != -1L) {
                long userid = slotInfo.getUserID();
                // The local user's slot is filled from UserInfo's own profile; if that ID is also
                // cached, the cache loop below sets the unit a second time.
                if (userid == UserInfo.getInstance().getUserId()) {
                    // 如果是自己设置数据
                    setRoomUnit(UserInfo.getInstance().getPlayerInfo(), i);
                }

                for (int j = 0; j < playerInfos.size(); j++) {
                    PlayerInfo playerInfo = playerInfos.get(j);
                    if (userid == playerInfo.getId()) {
                        setRoomUnit(playerInfo, i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 清除插槽联机者信息
     */
    public void clearRoomUnit(final int index) {
        // Resets a unit to its empty look (no figure, empty name and level, no marker, wait state)
        // and lays it out again.
        RoomUnitButton room = (RoomUnitButton) roomWindow.getRoomUnitList().get(index);
        room.setPlayerFigureInvisible();
        room.getPlayerName().setText("");
        room.getPlayerLevel().setText("");
        room.clearMasterOrReadyView();
        room.setRoomState(RoomUnitButton.RoomState.wait);

        room.layoutRoomUnit();
    }

    /**
     * 设置房间插槽联机者信息
     */
    private void setRoomUnit(PlayerInfo info, final int index) {
        // Fills the unit at this slot index with the player. The same index is read from slotsInfo
        // for the ready state, so slotsInfo must cover it.
        RoomUnitButton room = (RoomUnitButton) roomWindow.getRoomUnitList().get(index);
        room.setPlayer(info);
        room.setPlayFigure();
        // The master gets the master marker and one fixed colour for name and level, and everyone
        // else gets the other colour.
        if (info.getId() == roomMasterId) {
            room.setMasterView();
            room.getPlayerName().setColor(-13557757);
            room.getPlayerLevel().setColor(-13557757);
        } else {
            room.getPlayerName().setColor(-1351424);
            room.getPlayerLevel().setColor(-1351424);

            // State 1 shows the ready marker and state 0 clears it; any other state leaves the
            // marker as it was.
            if (slotsInfo[index].getState() == 1) {
                room.setReadyView();
            } else if (slotsInfo[index].getState() == 0) {
                room.clearMasterOrReadyView();
            }

        }

        room.getPlayerName().setText(info.getName());
        // Level text is the lv string resource, a colon, then the level, so a level of 12 ends in
        // ":12".
        room.getPlayerLevel().setText(HUB.activity.getResources().getString(R.string.lv) + ":" + info.getLevel());

        room.setRoomState(RoomUnitButton.RoomState.into);
        room.layoutRoomUnit();
    }

    // Send Request

    public void sendCreatePVPRoomRequest() {
        // Create and enter requests open no waiting window. They mark the entry type as room,
        // which doGameEndRoomInfoResponse later checks. The literal mode 2 equals PVP_RANDOM's
        // value, and -1 is passed where the PVE variant passes a stage ID.
        UserCreateRoomRequest request = new UserCreateRoomRequest(2, -1, UserInfo.getInstance().getUserId());
        RequestResponseManager.getInstance().addRequest(request);
        UserInfo.getInstance().setEntryType(Constants.EntryType.room);
    }

    public void sendEnterPVPRoomRequest() {
        // Mode 2 with room ID -1L; the PVE variant below passes 4, which equals PVE's value, and a
        // stage ID instead of -1.
        UserEnterRoomRequest request = new UserEnterRoomRequest(UserInfo.getInstance().getUserId(), 2, -1L, -1);
        RequestResponseManager.getInstance().addRequest(request);
        UserInfo.getInstance().setEntryType(Constants.EntryType.room);
    }

    public void sendCreatePVERoomRequest(int stageId) {
        UserCreateRoomRequest request = new UserCreateRoomRequest(4, stageId, UserInfo.getInstance().getUserId());
        RequestResponseManager.getInstance().addRequest(request);
        UserInfo.getInstance().setEntryType(Constants.EntryType.room);
    }

    public void sendEnterPVERoomRequest(int stageId) {
        UserEnterRoomRequest request = new UserEnterRoomRequest(UserInfo.getInstance().getUserId(), 4,
                -1L, stageId);
        RequestResponseManager.getInstance().addRequest(request);
        UserInfo.getInstance().setEntryType(Constants.EntryType.room);
    }

    public void sendUserExitRoomRequest() {
        // The waiting window is opened before the request is queued, so it is already waiting on
        // the exit handler by the time a reply can arrive.
        HUB.waitingWindowController.startWaitingForMina(ExitRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        UserExitRoomRequest request = new UserExitRoomRequest(UserInfo.getInstance().getUserId(), roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendUserRoomStartMatchRequest() {
        // Starting a match waits on the game-loading handler, not on a match-start handler, using
        // the loading view.
        HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        UserRoomStartMatchRequest request = new UserRoomStartMatchRequest(UserInfo.getInstance().getUserId(), roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendUserRoomCancelMatchRequest() {
        HUB.waitingWindowController.startWaitingForMina(RoomMatchCancelResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        UserRoomCancelMatchRequest request = new UserRoomCancelMatchRequest(UserInfo.getInstance().getUserId(), roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendUserReadyRequest() {
        HUB.waitingWindowController.startWaitingForMina(UserReadyResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        UserReadyRequest request = new UserReadyRequest(UserInfo.getInstance().getUserId(), roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendUserUnreadyRequest() {
        HUB.waitingWindowController.startWaitingForMina(UserUnreadyResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        UserUnreadyRequest request = new UserUnreadyRequest(UserInfo.getInstance().getUserId(), roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendRoomKickUserRequest(int slotIndex) {
        HUB.waitingWindowController.startWaitingForMina(KickUserResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        // The target is whichever user ID the local slot data holds at that index, so slotsInfo
        // must be set and the index within range.
        RoomKickUserRequest request = new RoomKickUserRequest(UserInfo.getInstance().getUserId(), slotsInfo[slotIndex].getUserID(),
                roomId);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendRoomTurnOnSlotRequest(int slotIndex) {
        HUB.waitingWindowController.startWaitingForMina(RoomTurnOnSlotResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        // These slot requests take the room ID first, then the slot index, then the user ID,
        // unlike the other requests, which put the user ID first.
        RoomTurnOnSlotRequest request = new RoomTurnOnSlotRequest(roomId, slotIndex, UserInfo.getInstance().getUserId());
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendRoomTurnOffSlotRequest(int slotIndex) {
        HUB.waitingWindowController.startWaitingForMina(RoomTurnOffSlotResponseHandler.class, WaitingWindow.WaitingViewType.loading);
        RoomTurnOffSlotRequest request = new RoomTurnOffSlotRequest(roomId, slotIndex, UserInfo.getInstance().getUserId());
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void sendAllUserChatRequest(String chatValue) {
        // Null or empty text is dropped without sending; -1L as the target addresses the message
        // to all.
        if (chatValue != null && !"".equals(chatValue)) {
            UserChatRequest request = new UserChatRequest(0, UserInfo.getInstance().getUserId(), -1L, chatValue);
            RequestResponseManager.getInstance().addRequest(request);
        }
    }

    public void sendUserChatRequest(String chatValue, int toUserId) {
        // Unlike the broadcast variant, this sends the text with no null or empty check.
        UserChatRequest request = new UserChatRequest(0, UserInfo.getInstance().getUserId(), toUserId,
                chatValue);
        RequestResponseManager.getInstance().addRequest(request);
    }

    public void doUserChatResponse(UserChatResponse response) {
        // The input box is cleared only when the server echoes the local user's own message, so
        // the text stays there until the send is confirmed.
        if (response.getFromUserID() == UserInfo.getInstance().getUserId()) {
            roomWindow.getRoomChatWidget().clearChatInput();
        }
        showPopChatAndLogByUid(response.getFromUserID(),
                response.getChatString());
    }

    /**
     * A message is shown and logged only if the sender has a room unit; otherwise it is dropped
     * from both the bubble and the log. The logged name is the unit's label at the moment of
     * arrival.
     */
    public void showPopChatAndLogByUid(long uId, String chatValue) {
        RoomUnitButton unit = findRoomUnitByUid(uId);
        if (unit != null) {
            unit.showChatPop(chatValue);
            chatLogInfos.add(new ChatLogInfo(uId, unit.getPlayerName().getText(), chatValue));
            roomWindow.getRoomChatWidget().updateChatLog();
        }
    }

    /**
     * Linear scan that returns the first unit whose room user ID matches, or null when no unit
     * matches.
     */
    public RoomUnitButton findRoomUnitByUid(long uId) {
        RoomUnitButton ret = null;
        for (int i = 0; i < roomWindow.getRoomUnitList().size(); i++) {
            RoomUnitButton unit = (RoomUnitButton) roomWindow.getRoomUnitList().get(i);
            if (unit.getRoomUserId() == uId) {
                ret = unit;
                break;
            }
        }
        return ret;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class RoomControllerHolder {
        public static final RoomController INSTANCE = new RoomController();
    }
}
