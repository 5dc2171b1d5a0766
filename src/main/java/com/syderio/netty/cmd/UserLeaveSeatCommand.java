/*
 * Outgoing command of type 0x30 with an empty body, so toBytes emits only the marker, the type and
 * the session id.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class UserLeaveSeatCommand extends AbstractCommand {

    public static final int TYPE = 0x30;
    public UserLeaveSeatCommand() {
    }

    @Override
    public int getType() {
        return TYPE;
    }


    @Override
    public void writeToData(DataOutputStream oos) throws Exception{

    }
}
