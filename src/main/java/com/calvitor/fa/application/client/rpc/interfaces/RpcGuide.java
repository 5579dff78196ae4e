/*
 * Queues a request for the new-player guide notice. It sends the command name, the user id and the
 * session id, with no further arguments.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcGuide extends RpcInterface {
    public void getGuideNotice(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_GUIDE_GET_NOTICE;
        call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }
}
