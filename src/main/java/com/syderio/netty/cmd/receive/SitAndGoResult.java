/*
 * Decodes message type 152, a sit-and-go result: it frees the local player's seat, then reads the
 * result, the prize number and the prize in wire order.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.buffer.ChannelBuffer;

public class SitAndGoResult extends ResultCommand {
	private int prizeNum;
	private int prize;

	public int getPrizeNum() {
		return prizeNum;
	}
	public void setPrizeNum(int prizeNum) {
		this.prizeNum = prizeNum;
	}
	public int getPrize() {
		return prize;
	}
	public void setPrize(int prize) {
		this.prize = prize;
	}

	@Override
	public int getType() {
		return 152;
	}

	@Override
	public void read(ChannelBuffer buffer) {
		// The seat is set to -1 before any read, so it stays cleared even if a later read fails.
		DataCenter.profile.seatID = -1;
		setResult(buffer.readByte());
		prizeNum = buffer.readByte();
		prize = buffer.readInt();
	}

}
