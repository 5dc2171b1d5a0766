/*
 * Received turn request of type 0x67. Its fields are read in this order: seat, user, total bet,
 * cost to call, action type and the minimum and maximum bet. That order matches the parameters of
 * TXNetworkObserver.OnRequestACMD.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class RequestACmdResult extends ResultCommand {
	private int seatId;
	private int userId;
	private int totalBetChip;
	private int chip;
	private int cmdType;
	private int minBet;
	private int maxBet;

	public int getSeatId() {
		return seatId;
	}

	public int getUserId() {
		return userId;
	}

	public int getTotalBetChip() {
		return totalBetChip;
	}

	public int getChip() {
		return chip;
	}

	public int getCmdType() {
		return cmdType;
	}

	public int getMinBet() {
		return minBet;
	}

	public int getMaxBet() {
		return maxBet;
	}

	@Override
	public int getType() {
		return 0x67;
	}

	@Override
	public void read(ChannelBuffer frame) {
		seatId = frame.readInt();
		userId = frame.readInt();
		totalBetChip = frame.readInt();
		chip = frame.readInt();
		// cmdType is the only one-byte field, and readByte sign-extends it into the int.
		cmdType = frame.readByte();
		minBet = frame.readInt();
		maxBet = frame.readInt();
	}
}
