/*
 * Base type for decoded battle messages, each reporting the battle it belongs to.
 */
package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.net.response.IResponse;

public abstract class AbstractBattleResponse implements IResponse
{
	public abstract long getBattleID();
}
