/*
 * Received count of unread messages. Its type code comes from Command.RESULT_MESSAGE_INFO, and its
 * payload is that count as one int.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.Command;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class MessageInfoResult extends ResultCommand {
	private int unReadCount;

	public int getUnReadCount() {
		return unReadCount;
	}

	@Override
	public int getType() {
		return Command.RESULT_MESSAGE_INFO;
	}

	@Override
	public void read(ChannelBuffer frame) {
		unReadCount = frame.readInt();
	}
}
