/*
 * Builds the Login.processLogin request in three modes, plus the server selection request. The
 * three login modes differ only in the type code that follows the command name. autoLogin reads
 * the passport and password saved in SettingPreferences, while login and register take them as
 * parameters. None of the login modes sends a user id or a session id. selectServer sends both,
 * reading the session id from RpcClient when the call is built.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.util.SettingPreferences;

public class RpcLogin extends RpcInterface {
    public void autoLogin(){
        RpcCall call = new RpcCall();
        String passport = SettingPreferences.getPassport();
        String password = SettingPreferences.getPassword();
        call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
        call.arguments = new Object[]{call.command, RpcCommands.RPC_PROCESS_LOGIN_TYPE_AUTO, passport, password};
        getRpcClient().addRpcCall(call);
    }

	public void login(String passport ,String password){
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
		call.arguments = new Object[]{call.command , RpcCommands.RPC_PROCESS_LOGIN_TYPE_LOGIN,passport,password};
        getRpcClient().addRpcCall(call);
	}

	public void register(String passport ,String password){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
        call.arguments = new Object[]{call.command , RpcCommands.RPC_PROCESS_LOGIN_TYPE_REGISTER,passport,password};
        getRpcClient().addRpcCall(call);
	}

    public void selectServer(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_SERVER_SELECT_SERVER;
        // The trailing 1 is a fixed value and is the same on every call.
        call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(),1};
        getRpcClient().addRpcCall(call);
    }
}
