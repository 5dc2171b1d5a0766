/*
 * Decodes message type 101 after leaving a table: it reads the player's coin total as a long and
 * writes it into the shared profile, clearing the seat and the chips.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.buffer.ChannelBuffer;

public class UserLeaveTableResult extends ResultCommand {
	private long coin;

	public long getCoin() {
		return coin;
	}
	public void setCoin(long coin) {
		this.coin = coin;
	}

	@Override
	public int getType() {
		return 101;
	}

	@Override
	public void read(ChannelBuffer buffer) {
		coin = buffer.readLong(); //coins
		DataCenter.profile.seatID = -1;
		DataCenter.profile.coins = coin;
		DataCenter.profile.chips = 0;
	}

}
