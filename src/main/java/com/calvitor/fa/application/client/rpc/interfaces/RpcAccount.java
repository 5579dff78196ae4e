/*
 * Queues a Facebook login request. After the command name it sends the user id, the current
 * session id, the Facebook id and the access token.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcAccount extends RpcInterface {
    private static final int SIGHUP_ACCOUNT = 1;
    private static final int BIND_ACCOUNT = 2;
    private static final int SWITCH_ACCOUNT = 3;

    /**
     * Unlike passport login in RpcLogin, this request already carries a user id and a session id.
     */
    public void loginFacebook(long userId, String facebookid, String accessToken){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_FACEBOOK_LOGIN;
        call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), facebookid, accessToken};
        getRpcClient().addRpcCall(call);
    }

}
