/*
 * Builds ranking requests for the RPC client. Each method fills an RpcClient.RpcCall with a Rank.*
 * command name and a positional argument array, then hands it to addRpcCall and returns without
 * waiting for a reply. Every array starts with the command itself, then the uid, then the client's
 * current session id, with any extra values after that.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcRank extends RpcInterface{
	
	/**
	 * Takes no values beyond the common three, like the other list loaders in this class.
	 */
	public void loadGSRankList(long uid) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.loadGSRankList";
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId()
			};
		getRpcClient().addRpcCall(call);
	}
	
	public void loadYesterdayWinRankList(long uid) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.loadYesterdayWinRankList";
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId()
			};
		getRpcClient().addRpcCall(call);
	}
	
	public void loadTotalWinRankList(long uid) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.loadTotalWinRankList";
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId()
			};
		getRpcClient().addRpcCall(call);
	}
	
	/**
	 * 加载"连胜榜"排行榜
	 * @param uid
	 */
	public void loadTodayWinRankList(long uid) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.loadTodayWinRankList";
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId()
			};
		getRpcClient().addRpcCall(call);
	}

	/**
	 * 连胜奖励
	 * @param rank
	 */
	public void rewardDailyWin(long uid, int rank, String date) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.rewardDailyWin";
		// rank and date follow the session id, and their order matters because the array is read
		// by position.
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId(),
				rank,
				date
			};
		getRpcClient().addRpcCall(call);
	}

	/**
	 * 获取排行榜装备详细信息
	 * @param uid
	 */
	public void getEquipmentDetails(long uid, long targetID) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Rank.getEquipmentDetails";
		// targetID comes last, after the common three values.
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId(),
				targetID
			};
		getRpcClient().addRpcCall(call);
	}
}
