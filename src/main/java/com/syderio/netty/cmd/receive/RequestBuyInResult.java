/*
 * Received buy-in offer of type 0x70. It holds the minimum and maximum buy-in as ints and the
 * player's coins read with readLong, which takes eight bytes and can go beyond the int range.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class RequestBuyInResult extends ResultCommand {
	private int minBuyin;
	private int maxBuyin;
	private long coin;

	public int getMinBuyin() {
		return minBuyin;
	}

	public int getMaxBuyin() {
		return maxBuyin;
	}

	public long getCoin() {
		return coin;
	}

	@Override
	public int getType() {
		return 0x70;
	}

	@Override
	public void read(ChannelBuffer frame) {
		minBuyin = frame.readInt();
		maxBuyin = frame.readInt();
		coin = frame.readLong();
	}
}
