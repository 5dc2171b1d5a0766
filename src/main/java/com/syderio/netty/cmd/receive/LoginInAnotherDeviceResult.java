/*
 * Incoming result of type 0x83 with no payload; read consumes nothing, so the type alone
 * identifies the event.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class LoginInAnotherDeviceResult extends ResultCommand {
    @Override
    public int getType() {
        return 0x83;
    }

    @Override
    public void read(ChannelBuffer frame) {
    }
}
