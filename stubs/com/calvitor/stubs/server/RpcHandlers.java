// Stand-in for the game's server: the one place where every RPC method is registered.
package com.calvitor.stubs.server;

/**
 * Handlers are grouped by domain: each class (LoginRpc, PlayerRpc, …) has a static
 * register(GameServer) that maps its command names to its methods with GameServer.register. A new
 * domain adds its class and one line here; a new method of a domain, one line in its register. A
 * handler runs under the server's lock, finds the caller in request.player and its arguments (after
 * uid and session id) in request.args, and returns the reply's child or throws RpcError.
 */
public final class RpcHandlers {
	private RpcHandlers() {
	}

	static void registerAll(GameServer server) {
		LoginRpc.register(server);
		MessageRpc.register(server);
		ConfigRpc.register(server);
		PlayerRpc.register(server);
		PackageRpc.register(server);
		MallRpc.register(server);
		SkillRpc.register(server);
		PveRpc.register(server);
		MissionRpc.register(server);
		RankRpc.register(server);
		ChargeRpc.register(server);
		NewGuideRpc.register(server);
	}
}
