/*
 * Outgoing command of type 36 (0x24) with an empty body, so toBytes emits only the marker, the
 * type and the session id.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class UserLeaveTableCommand extends AbstractCommand {

    public static final int TYPE = 36;
    public UserLeaveTableCommand() {
    }

    @Override
    public int getType() {
        return TYPE;
    }


    @Override
    public void writeToData(DataOutputStream oos) throws Exception{

    }
}
