package com.syderio.network;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * This is the read side of Operation and runs under OP_READ interest.
 */
class Recv implements Operator {
    /**
     * 输入输出操作
     *
     * @param channel SocketChannel
     * @param buffer  ByteBuffer
     * @return 数量
     * @throws IOException IOException
     */
    public int io(SocketChannel channel, ByteBuffer buffer) throws IOException {
        // The call returns -1 at end of stream. It can return 0 when no data is ready on a
        // non-blocking channel, and the buffer position advances by the count.
        return channel.read(buffer);
    }
    /**
     * 接收操作。
     */
    public static final Recv operator = new Recv();

    /**
     * 接收操作。
     *
     * @param key     SelectionKey
     * @param buffer  临时缓存
     * @param endTime 截止时间
     * @throws IOException IOException
     */
    public static final void operate(SelectionKey key, ByteBuffer buffer, long endTime)
            throws IOException {
        Operation.operate(SelectionKey.OP_READ, key, buffer, endTime, operator);
    }
}
