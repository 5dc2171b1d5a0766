/*
 * Frames each outgoing command by serializing it with toBytes() and prefixing a 4-byte big-endian
 * count of those bytes. This is the layout HoldemDecoder's length field expects.
 */
package com.syderio.netty;

import com.syderio.netty.cmd.AbstractCommand;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class HoldemEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg)
			throws Exception {

		AbstractCommand command = (AbstractCommand) msg;
		ChannelBuffer buf = null;
		if (command == null) {
			// A null message is dropped rather than written.
			return null;
		}
		byte[] data = command.toBytes();
		
		buf = ChannelBuffers.buffer(data.length + 4);
		
		buf.writeInt(data.length);
		buf.writeBytes(data);
		return buf;
	}
}
