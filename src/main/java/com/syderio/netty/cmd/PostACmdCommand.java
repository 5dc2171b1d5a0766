/*
 * Outgoing player action of type 0x29. Its payload is five bytes: the action id as one byte, then
 * the chip amount as a four-byte big-endian int.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class PostACmdCommand extends AbstractCommand {
    public static final int TYPE = 0x29;
    private byte cmdId;
    private int chip;

    public byte getCmdId() {
        return cmdId;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public int getChip() {
        return chip;
    }

    public void setChip(int chip) {
        this.chip = chip;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception {
        // writeByte keeps the low eight bits of its int argument, so the byte cmdId goes out
        // exactly as stored.
        oos.writeByte(cmdId);
        oos.writeInt(chip);
    }
}
