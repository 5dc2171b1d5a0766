/*
 * Incoming result of type 0x68 reporting one player's table action: action code, chip amount,
 * seat, user and remaining chips. The CMD_ constants name the codes 1 to 6 that cmdId can be
 * compared with.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class ForwardACmdAllResult extends ResultCommand {
    private int cmdId;
    private int leftChip;
    private int chip;
    private int seatId;
    private int userId;
    public static final int CMD_FOLD = 1;
    public static final int CMD_CHECK = 2;
    public static final int CMD_RAISE = 3;
    public static final int CMD_CALL = 4;
    public static final int CMD_BET = 5;
    public static final int CMD_ALLIN = 6;

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getLeftChip() {
        return leftChip;
    }

    public void setLeftChip(int leftChip){
        this.leftChip = leftChip;
    }

    public int getChip(){
        return chip;
    }

    public void setChip(int chip){
        this.chip = chip;
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int getType() {
        return 0x68;
    }

    @Override
    public void read(ChannelBuffer frame) {
        // readByte is signed, so a byte above 127 becomes a negative cmdId (0xFF gives -1), while
        // codes 1 to 6 come through unchanged.
        cmdId = frame.readByte();
        // The wire order is chip, seat, user, then leftChip last, which differs from the order the
        // fields are declared in; the payload is 1+16 = 17 bytes.
        chip = frame.readInt();
        seatId = frame.readInt();
        userId = frame.readInt();
        leftChip = frame.readInt();
    }
}
