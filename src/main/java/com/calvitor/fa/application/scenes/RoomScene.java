/*
 * Room scene that shows the RoomWindow and hands nearly all room logic to the RoomController
 * singleton. The constructor registers its default window with the controller, so
 * controller-driven updates reach the same window instance the scene shows. RPC and Mina responses
 * go to the controller after the base class has processed them. The public request and query
 * methods are one-line forwards to the controller.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.RoomController;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.response.IResponse;

import org.json.JSONException;

/**
 * 房间场景
 * 
 */
public class RoomScene extends SimpleScene {
	
	public RoomScene() {
		super("RoomWindow");
		// Must run before any controller call that touches the room window, since onSceneLoaded
		// reads the window back through the controller.
		RoomController.getInstance().setRoomWindow((RoomWindow) getDefaultWindow());
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
	
	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		RoomController.getInstance().getRoomWindow().setMatching(false);
		// The log is cleared before updateChatLog so the window redraws with an empty chat history
		// on each load.
		RoomController.getInstance().clearChatLog();
		((RoomWindow) getDefaultWindow()).updateChatLog();
		((RoomWindow) getDefaultWindow()).checkUIHint();
		RoomController.getInstance().doGameEndRoomInfoResponse();
	}

    @Override
    protected boolean handleNetworkMessage(GameMessage msg) {
        // The base handler's result is discarded and true is returned for every network message.
        super.handleNetworkMessage(msg);
        return true;
    }

    @Override
    protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
        super.handleRpcMessageImpl(response);
        // The base class first applies its shared RPC handling, then the controller processes the
        // same call.
        RoomController.getInstance().doProcessRpcMsg(response);
        return true;
    }
    
    @Override
	protected boolean handleMinaMessageImpl(IResponse response) {
    	super.handleMinaMessageImpl(response);
    	// The base class records the room id from an enter-room response before the controller
    	// sees it.
    	RoomController.getInstance().doProcessMinaResponseMsg(response);
    	return true;
	}

    public void sendUserExitRoomRequest() {
        RoomController.getInstance().sendUserExitRoomRequest();
    }

    public long getRoomMasterId() {
        return RoomController.getInstance().getRoomMasterId();
    }

    public RoomInfoResponse.Slot[] getSlotsInfo() {
        return RoomController.getInstance().getSlotsInfo();
    }

	public void sendUserRoomStartMatchRequest() {
		RoomController.getInstance().sendUserRoomStartMatchRequest();
	}
	
	public void sendUserRoomCancelMatchRequest() {
		RoomController.getInstance().sendUserRoomCancelMatchRequest();
	}

    public void sendUserReadyRequest() {
        RoomController.getInstance().sendUserReadyRequest();
    }

    public void sendUserUnreadyRequest() {
        RoomController.getInstance().sendUserUnreadyRequest();
    }

    public void sendRoomKickUserRequest(int slotIndex) {
        RoomController.getInstance().sendRoomKickUserRequest(slotIndex);
    }

    public void sendRoomTurnOnSlotRequest(int slotIndex) {
        RoomController.getInstance().sendRoomTurnOnSlotRequest(slotIndex);
    }

    public void sendRoomTurnOffSlotRequest(int slotIndex) {
        RoomController.getInstance().sendRoomTurnOffSlotRequest(slotIndex);
    }
}
