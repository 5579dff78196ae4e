/*
 * Queues inventory requests on items identified by ugid. These cover listing contents, equipping
 * and unequipping, repairing, strengthening by coin or by crystal, selling, swapping a whole
 * equipment set, and loading or using buff items. Every call sends the command name, the user id
 * and the session id first, followed by its own arguments. Each builder queues its call and
 * returns without a result.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

import java.util.Map;

public class RpcPackage extends RpcInterface {
    public void getPackageContents(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_GET_PACKAGE_CONTENTS;

        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    public void equip(long userId, int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_EQUIP;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(),ugid};
        getRpcClient().addRpcCall(call);
    }

    /**
     * unequip and unequipItem send the same command. The only difference is that unequipItem
     * appends slotIndex as a fifth argument, so this one command goes out with two different
     * argument counts.
     */
    public void unequip(long userId, int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_UNEQUIP;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(),ugid};
        getRpcClient().addRpcCall(call);
    }

	public void unequipItem(long userId, int ugid, int slotIndex) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_PACKAGE_UNEQUIP;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),ugid, slotIndex };
		getRpcClient().addRpcCall(call);
	}

    public void repair(long userId, int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_REPAIR;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(),ugid};
        getRpcClient().addRpcCall(call);
    }

    public void strengthenByCoin(long userId, int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_STRENGTHEN_BY_COIN;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(),ugid};
        getRpcClient().addRpcCall(call);
    }

    public void strengthenByCrystal(long userId, int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_STRENGTHEN_BY_CRYSTAL;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(),ugid};
        getRpcClient().addRpcCall(call);
    }

    /**
     * count is sent as given alongside ugid, with no local check against how many the player
     * holds.
     */
    public void sell(long userId,int ugid,int count){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_PACKAGE_SELL;
        // the sixth argument is sent empty
        call.arguments = new Object[]{call.command,userId,getRpcClient().getSessionId(), ugid, count, null};
        getRpcClient().addRpcCall(call);
    }

    /**
     * equipInfo is sent as a single map of String keys to Integer values, in one request rather
     * than one equip call per item.
     */
    public void equipChangeAll(long userId, Map<String, Integer> equipInfo) {
    	RpcCall call = new RpcCall();
    	call.command = RpcCommands.RPC_PACKAGE_CHANGE_ALL;
    	call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), equipInfo};
    	getRpcClient().addRpcCall(call);
    }
    
    /**
     * These two buff methods use the Buff commands even though they live in this class.
     * useBuffItem identifies the item by ugid, like the other package calls.
     */
    public void getBuffItem(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_BUFF_ITEM_LOAD;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    public void useBuffItem(long userId,int ugid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_BUFF_ITEM_USE;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), ugid};
        getRpcClient().addRpcCall(call);
    }
}
