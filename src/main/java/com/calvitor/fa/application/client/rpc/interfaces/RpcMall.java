/*
 * Queues shop requests: buying a weapon, buying equipment, buying a counted item, fetching the
 * equipment list and refreshing the shop for crystals. Each call sends the command name, the user
 * id and the session id, then the method's own ids or amounts in parameter order.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcMall extends RpcInterface {
    public void buyWeapon(long userId, int wid) {
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MALL_BUY_WEAPON;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), wid};
        getRpcClient().addRpcCall(call);
    }

    public void buyEquipment(long userId, int eid) {
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MALL_BUY_EQUIPMENT;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), eid};
        getRpcClient().addRpcCall(call);
    }

    /**
     * For buyItem(7, 42, 3) the arguments are the command, 7, the session id, 42 and 3. count is
     * passed through as given, with no range check here.
     */
    public void buyItem(long userId, int iid, int count) {
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MALL_BUY_ITEM;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), iid, count};
        getRpcClient().addRpcCall(call);
    }

    public void getEquipMentList(long userId) {
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MALL_GET_EQUIPMENT_LIST;
        call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    /**
     * needCrystal is sent exactly as the caller supplies it, and no balance is checked locally
     * before the call is queued.
     */
    public void refreshByCrystal(long userId, int needCrystal){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MALL_REFRESH_BY_CRYSTAL;
        call.arguments = new Object[]{call.command, userId,getRpcClient().getSessionId(), needCrystal};
        getRpcClient().addRpcCall(call);
    }
}
