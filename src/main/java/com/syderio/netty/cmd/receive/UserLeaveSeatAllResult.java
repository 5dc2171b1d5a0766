/*
 * Broadcast of type 0x85 that a player left a seat. It holds the seat id, then the user id, each a
 * four-byte int.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class UserLeaveSeatAllResult extends ResultCommand {
	private int seatId;
	private int userId;

	public int getSeatId() {
		return seatId;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public int getType() {
		return 0x85;
	}

	@Override
	public void read(ChannelBuffer frame) {
		seatId = frame.readInt();
		userId = frame.readInt();
	}
}
