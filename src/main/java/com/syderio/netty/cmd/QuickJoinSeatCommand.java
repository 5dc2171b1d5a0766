/*
 * Outgoing command of type 0x25 with a five-byte body: rangeType as a four-byte int, then
 * supportPlayer as one byte.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class QuickJoinSeatCommand extends AbstractCommand {

    public static final int TYPE = 0x25;

    private int rangeType;
    private int supportPlayer;

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getSupportPlayer() {
        return supportPlayer;
    }

    public void setSupportPlayer(int supportPlayer) {
        this.supportPlayer = supportPlayer;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception {
        oos.writeInt(this.rangeType);
        // writeByte keeps only the low eight bits, so a supportPlayer of 300 goes out as 44 and a
        // value of -1 goes out as 0xFF.
        oos.writeByte(this.supportPlayer);
    }
}
