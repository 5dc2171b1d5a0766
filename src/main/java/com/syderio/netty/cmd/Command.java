/*
 * Holds two int constants, 0x00010001 and 0x00010002, which differ only in their low half.
 */
package com.syderio.netty.cmd;

public interface Command {

	public static final int RESULT_MESSAGE_INFO = 0x00010001;
	public static final int RESULT_FRIEND_REQUEST = 0x00010002;

}
