/*
 * Outgoing command of type 0x27 carrying the requested chip count as a single four-byte int body
 * after the standard header.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class RequestBuyInCommand extends AbstractCommand {
    public static final int TYPE = 0x27;
    private int chips;

    public RequestBuyInCommand() {

    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception{
        oos.writeInt(this.chips);
    }
}
