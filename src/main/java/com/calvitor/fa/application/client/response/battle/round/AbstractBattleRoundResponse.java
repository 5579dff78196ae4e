/*
 * Battle messages that also carry the round number they belong to.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.response.battle.AbstractBattleResponse;

public abstract class AbstractBattleRoundResponse extends AbstractBattleResponse
{
	public abstract int getRoundCount();
}
