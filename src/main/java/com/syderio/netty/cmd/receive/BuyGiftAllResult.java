/*
 * Incoming result of type 150 (0x96) that decodes five four-byte ints in a fixed order: sender
 * user, sender seat, receiving user, receiving seat and gift. read assigns the fields directly,
 * and the frame needs at least twenty readable bytes, since Netty's readInt throws when fewer than
 * four remain.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class BuyGiftAllResult extends ResultCommand {
    private int sendUserID;
    private int sendSeatID;
    private int giveUserID;
    private int giveSeatID;
    private int giftID;

    public BuyGiftAllResult() {
    }
    public int getSendUserID() {
        return sendUserID;
    }

    public void setSendUserID(int sendUserID) {
        this.sendUserID = sendUserID;
    }

    public int getSendSeatID() {
        return sendSeatID;
    }

    public void setSendSeatID(int sendSeatID) {
        this.sendSeatID = sendSeatID;
    }

    public int getGiveUserID() {
        return giveUserID;
    }

    public void setGiveUserID(int giveUserID) {
        this.giveUserID = giveUserID;
    }

    public int getGiveSeatID() {
        return giveSeatID;
    }

    public void setGiveSeatID(int giveSeatID) {
        this.giveSeatID = giveSeatID;
    }

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    @Override
    public int getType() {
        return 150;
    }

    @Override
    public void read(ChannelBuffer frame) {
        // Field order must match the wire exactly. All five values have the same width, so a
        // reordered line would silently swap ids rather than fail.
        sendUserID = frame.readInt();
        sendSeatID = frame.readInt();
        giveUserID = frame.readInt();
        giveSeatID = frame.readInt();
        giftID = frame.readInt();
    }
}
