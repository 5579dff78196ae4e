/*
 * Maps each battle type to a new initializer instance, so each call returns a fresh object.
 */
package com.calvitor.fa.application.battleInitializer;

public class BattleInitializerFactory {
	public enum BattleInitilizerType {
		SingleBattle, NetBattle, GuidBattle
	}

	public static IBattleInitilizer getBattleInitilizer(
			BattleInitilizerType type) {
		ABattleInitilizer initilizer = null;

		// A null type throws NullPointerException at the switch. Every listed constant has a case.
		switch (type) {
		case SingleBattle:
			initilizer = new SingleBattleInitializer();
			break;
		case NetBattle:
			initilizer = new NetBattleInitializer();
			break;
		case GuidBattle:
			initilizer = new GuideBattleInitializer();
			break;
		}

		return initilizer;

	}
}
