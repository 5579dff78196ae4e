/*
 * Tests RankManager's handling of rank RPC replies. RankType must map to its value and back.
 * parseRankRpcResponse must choose the list to fill, today or yesterday, from the call's command
 * name, and keep each row's fields.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.model.RankUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankManagerTest {

	/**
	 * Builds a reply with only command and result set, which is all that parseRankRpcResponse is
	 * given in these tests.
	 */
	private static RpcClient.RpcCall reply(String command, String json) throws Exception {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = command;
		call.result = new JSONObject(json);
		return call;
	}

	@Test
	public void rankTypeValueRoundTrip() {
		for (RankType type : RankType.values()) {
			assertSame(type, RankType.getRankTypeByValue(type.getValue()));
		}
		// A value that no type has gives null rather than an exception.
		assertNull(RankType.getRankTypeByValue("nothing"));
	}

	@Test
	public void parsesListAndMyRankIntoTheCommandsType() throws Exception {
		RankManager manager = new RankManager();
		manager.parseRankRpcResponse(reply("Rank.loadTodayWinRankList", "{\"errCode\":0,\"rankList\":["
				+ "{\"userid\":7,\"rank\":1,\"gender\":1,\"userName\":\"a\",\"userLevel\":9,\"todayWin\":12},"
				+ "{\"userid\":8,\"rank\":2,\"gender\":2,\"userName\":\"b\",\"userLevel\":5,\"todayWin\":3}],"
				+ "\"myRank\":{\"userid\":8,\"rank\":2,\"gender\":2,\"userName\":\"b\",\"userLevel\":5,\"todayWin\":3}}"));

		assertSame(RankType.Today, manager.getRefreshRankType());
		assertTrue(manager.isRefreshViewFlagOn());
		assertEquals(2, manager.getTodayRankList().size());
		RankUserInfo first = manager.getTodayRankList().get(0);
		assertEquals(7, first.getUserid());
		assertEquals("a", first.getUserName());
		assertEquals(12, first.getTodayWin());
		// myRank is parsed apart from the list; here it is the row for userid 8, rank 2.
		assertEquals(2, manager.getMyTodayRank().getRank());
		// After a today reply the yesterday list is empty, not null.
		assertEquals(0, manager.getYesterdayRankList().size());
	}

	@Test
	public void yesterdayRowKeepsRewardFieldsAndMissingMyRankIsNull() throws Exception {
		RankManager manager = new RankManager();
		manager.parseRankRpcResponse(reply("Rank.loadYesterdayWinRankList", "{\"errCode\":0,\"rankList\":["
				+ "{\"userid\":7,\"rank\":1,\"gender\":1,\"userName\":\"a\",\"userLevel\":9,\"dailyWin\":4,"
				+ "\"exp\":50,\"coins\":100,\"crystal\":2,\"rewardTime\":\"2024-01-01\"}]}"));

		assertSame(RankType.YesterDay, manager.getRefreshRankType());
		RankUserInfo row = manager.getYesterdayRankList().get(0);
		// Yesterday rows carry dailyWin and the reward fields exp, coins, crystal and rewardTime,
		// which the today rows above lack.
		assertEquals(4, row.getDailyWin());
		assertEquals(50, row.getExp());
		assertEquals(100, row.getCoins());
		assertEquals(2, row.getCrystal());
		assertEquals("2024-01-01", row.getRewardTime());
		assertNull(manager.getMyYesterdayRank());
	}
}
