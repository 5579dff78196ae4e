/*
 * Builds three system messages: a ping stamped with the current time in seconds, an activity
 * notice request tagged with the device language, and a client exception report. The exception
 * report packs the apk version, the data version, caller data and a printed stack trace into a
 * map, which is sent as the fourth argument. getPingCall is separate from ping so that a caller
 * can get a ping call without it being queued.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class RpcMessage extends RpcInterface {

    public void ping(long userId){
        RpcCall call = getPingCall(userId);
        getRpcClient().addRpcCall(call);
    }

    public RpcCall getPingCall(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MESSAGE_PING;
        call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), getTimeTag()};
        return call;
    }

    public void activityNotice(long userId){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MESSAGE_ACTIVITY_NOTICE;
        // The language code is taken from HUB's locale at the moment the call is built.
        call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), HUB.getLocale().getLanguage()};
        getRpcClient().addRpcCall(call);
    }

    public void uploadClientException(Exception e, Object data){
        // The user id comes from UserInfo rather than from a parameter, so the caller only has to
        // supply the exception and any extra data.
        long userId = UserInfo.getInstance().getUserId();
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MESSAGE_UPLOAD_CLIENT_EXCEPTION;
        int apkVersion = HUB.apkVersion;
        int dataVersion = ConfigManager.getInstance().getDataVersion();
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("apkVersion", apkVersion);
        args.put("dataVersion", dataVersion);
        args.put("additional", data);
        args.put("exception", getErrorInfoFromException(e));
        call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), args};
        getRpcClient().addRpcCall(call);
    }

    /**
     * Integer division drops the milliseconds, so 12,999 ms becomes 12.
     */
    public static long getTimeTag(){
        return System.currentTimeMillis()/1000;
    }

    private String getErrorInfoFromException(Exception e) {
        // A null exception returns this fixed text instead of a trace. If printing the trace
        // throws, the method returns the initial placeholder text.
        if(e==null) return "exception is null";
        String result = "bad getErrorInfoFromException";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            result = "\r\n" + sw.toString() + "\r\n";
        } catch (Exception ex) {
        }
        return result;
    }
}
