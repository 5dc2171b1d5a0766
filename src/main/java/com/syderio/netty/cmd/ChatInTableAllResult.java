/*
 * Decodes a chat line sent to everyone at the table: user id and seat id as ints, then text and
 * name read with NetUtils.readGGString, in that order.
 */
package com.syderio.netty.cmd;

import com.syderio.netty.NetUtils;

import org.jboss.netty.buffer.ChannelBuffer;

public class ChatInTableAllResult extends ResultCommand {
	private int userId;
	private int seatId;
	private String text;
	private String name;

	public int getUserId() {
		return userId;
	}

	public int getSeatId() {
		return seatId;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return 0x75;
	}

	@Override
	public void read(ChannelBuffer frame) {
		userId = frame.readInt();
		seatId = frame.readInt();
		text = NetUtils.readGGString(frame);
		name = NetUtils.readGGString(frame);
	}
}
