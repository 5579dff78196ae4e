/*
 * Single process-wide owner of the client's data managers. The JVM initializes SingletonHolder on
 * the first getInstance call and runs that class initialization only once, even with concurrent
 * callers. Each manager is created once together with the instance, and every getter returns that
 * same object, so state written through one getter is seen through all of them.
 */
package com.calvitor.fa.application.model.data;

public class ClientDataManager {
	
	public static class SingletonHolder {
		private static final ClientDataManager _instance = new ClientDataManager();
	}
	
	public static ClientDataManager getInstance() {
		return SingletonHolder._instance;
	}
	
	private MissionsManager missionsManager = new MissionsManager();
	private RankManager rankManager = new RankManager();
	private MallManager _mallManager = new MallManager();
	private PackageManager _packageManager = new PackageManager();
	private PVELevelManager pveLevelManager = new PVELevelManager();
	private ChargeManager chargeManager = new ChargeManager();

	private ClientDataManager() {
	}
	
	public MissionsManager getMissionsManager() {
		return missionsManager;
	}

	public RankManager getRankManager() {
		return rankManager;
	}

	public MallManager getMallManager() {
		return _mallManager;
	}
	public PackageManager getPackageManager() { return _packageManager;}

	public PVELevelManager getPveLevelManager() {
		return pveLevelManager;
	}
	public ChargeManager getChargeManager(){
		return chargeManager;
	}
}
