/*
 * Incoming result of type 0x84: a status byte followed by a four-byte seat id, which is read
 * whatever the status value is.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class ReconnectResult extends ResultCommand {
    private int seatID;
    public ReconnectResult() {
    }

    public int getSeatID() {
        return seatID;
    }

    public void setSeatID(int seatID) {
        this.seatID = seatID;
    }

    @Override
    public int getType() {
        return 0x84;
    }

    @Override
    public void read(ChannelBuffer p) {
        setResult(p.readByte());
        seatID = p.readInt();

    }
}
