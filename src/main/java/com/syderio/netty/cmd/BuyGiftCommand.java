/*
 * Outgoing command of type 65. Its body is two four-byte ints, so it is always eight bytes long.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class BuyGiftCommand extends AbstractCommand {
    public static final int TYPE = 65;
    private int giveUserID;
    private int giftID;

    public BuyGiftCommand() {
    }

    public void setGiveUserID(int giveUserID) {
        this.giveUserID = giveUserID;
    }

    public int getGiveUserID(){
        return giveUserID;
    }
    public void setGiftID(int giftID) {
        this.giftID = giftID;

    }
    public int getGiftID() {
        return giftID;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception{
        oos.writeInt(giveUserID);
        oos.writeInt(giftID);
    }
}
