/*
 * Outgoing command of type 0x31 with an empty body, so its frame is just the '$' marker, the type
 * and the session id.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class ReconnectCommand  extends AbstractCommand {

    public static final int TYPE = 0x31;
    public ReconnectCommand() {
    }

    @Override
    public int getType() {
        return TYPE;
    }


    @Override
    public void writeToData(DataOutputStream oos) throws Exception{

    }
}
