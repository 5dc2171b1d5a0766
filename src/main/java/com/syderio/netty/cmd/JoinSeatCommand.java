/*
 * Outgoing request of type 0x28 to take a seat. Its whole payload is the seat id as one four-byte
 * big-endian int, and an unset id goes out as 0.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class JoinSeatCommand extends AbstractCommand {
    public static final int TYPE = 0x28;
    private int seatId;

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception {
        oos.writeInt(seatId);
    }
}
