/*
 * Received notice of type 0x99 that the game server is stopping. Its payload is one reason string
 * read with NetUtils.readGGString.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class ServerStopResult extends ResultCommand {
	private String reason;

	public String getReason() {
		return reason;
	}

	@Override
	public int getType() {
		return 0x99;
	}

	@Override
	public void read(ChannelBuffer frame) {
		reason = NetUtils.readGGString(frame);
	}
}
