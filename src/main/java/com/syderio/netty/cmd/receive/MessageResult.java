/*
 * Received message of type 0x101. It is read as a one-byte kind, a title and a body each read with
 * NetUtils.readGGString, then a chip amount as an int.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class MessageResult extends ResultCommand {
	private int msgType;
	private String title;
	private String content;
	private int chips;

	public int getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getChips() {
		return chips;
	}

	@Override
	public int getType() {
		return 0x101;
	}

	@Override
	public void read(ChannelBuffer frame) {
		// readByte is signed, so a kind byte above 127 arrives as a negative msgType.
		msgType = frame.readByte();
		title = NetUtils.readGGString(frame);
		content = NetUtils.readGGString(frame);
		chips = frame.readInt();
	}
}
