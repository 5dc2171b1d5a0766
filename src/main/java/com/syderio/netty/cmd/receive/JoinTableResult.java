/*
 * Incoming result of type 0x59 that reads only a status byte, plus an error string when the status
 * is anything other than 1.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class JoinTableResult extends ResultCommand {
    @Override
    public int getType() {
        return 0x59;
    }

    @Override
    public void read(ChannelBuffer frame) {
        setResult(frame.readByte());
        if (getResult() != 1)
            setErrorMsg(NetUtils.readGGString(frame));
    }
}
