package com.syderio.network;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * This is the write side of Operation and runs under OP_WRITE interest.
 */
class Send implements Operator {
	/**
	 * 输入输出操作
	 * 
	 * @param channel
	 *            SocketChannel
	 * @param buffer
	 *            ByteBuffer
	 * @return 数量
	 * @throws IOException
	 *             IOException
	 */
	public int io(SocketChannel channel, ByteBuffer buffer) throws IOException {
		// The call may write only part of the remaining bytes, or none on a non-blocking channel.
		// The buffer position advances by the count returned.
		return channel.write(buffer);
	}

	/**
	 * 发送操作。
	 */
	public static final Send operator = new Send();

	/**
	 * 发送操作。
	 * 
	 * @param key
	 *            SelectionKey
	 * @param buffer
	 *            临时缓存
	 * @param endTime
	 *            截止时间
	 * @throws IOException
	 *             IOException
	 */
	public static final void operate(SelectionKey key, ByteBuffer buffer,
			long endTime) throws IOException {
		Operation.operate(SelectionKey.OP_WRITE, key, buffer, endTime, operator);
	}
}
