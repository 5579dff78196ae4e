/*
 * Queues mission requests: loading the full, new and done mission lists, claiming a mission's
 * reward, and finishing a target by paying crystals. Three of the methods are synchronized, so
 * concurrent calls to them on the same RpcMission instance run one at a time; the other methods
 * are not synchronized. Finishing a target also sends a verify string computed from the ids.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.util.MD5Util;

public class RpcMission extends RpcInterface {
    //任务目标完成验证
    private final String MISSION_SPECIAL_TARGET_VERIFY = "ddtverify";

    public void loadMissionList(long userid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MISSION_LOAD_MISSION_LIST;
        call.arguments = new Object[]{call.command, userid, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    public synchronized void rewardMission(long userid, int mid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MISSION_REWARD_MISSION;
        call.arguments = new Object[]{call.command, userid, getRpcClient().getSessionId(), mid};
        getRpcClient().addRpcCall(call);
    }

    public synchronized void loadMissionNewList(long userid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MISSION_LOAD_MISSION_NEW_LIST;
        call.arguments = new Object[]{call.command, userid, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    public synchronized void loadMissionDoneList(long userid){
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MISSION_LOAD_MISSION_DONE_LIST;
        call.arguments = new Object[]{call.command, userid, getRpcClient().getSessionId()};
        getRpcClient().addRpcCall(call);
    }

    public void finishTargetWithCrystal(long userid, int mid, int tid){
        // The hash input is mid and tid written as decimal text with no separator, followed by the
        // fixed suffix. For mid 3 and tid 12, MD5Util hashes "312ddtverify".
        String verify = MD5Util.MD5(""+mid+tid+MISSION_SPECIAL_TARGET_VERIFY);
        RpcCall call = new RpcCall();
        call.command = RpcCommands.RPC_MISSION_FINISH_TARGET_WITH_CRYSTAL;
        call.arguments = new Object[]{call.command, userid, getRpcClient().getSessionId(), mid, tid, verify};
        getRpcClient().addRpcCall(call);
    }
}
