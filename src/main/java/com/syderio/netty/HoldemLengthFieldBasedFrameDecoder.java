package com.syderio.netty;

import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Netty's length-field frame decoder under the name the protocol layer uses.
 */
public class HoldemLengthFieldBasedFrameDecoder extends LengthFieldBasedFrameDecoder {
	public HoldemLengthFieldBasedFrameDecoder(int maxFrameLength, int lengthFieldOffset,
			int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip) {
		super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
	}
}
