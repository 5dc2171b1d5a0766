/*
 * Incoming result of type 0x86 whose payload is a single string, read with NetUtils.readGGString
 * and stored as htmlUrl. read makes no other reads from the frame.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class BuyCreditResult extends ResultCommand {
    private String htmlUrl;

    public BuyCreditResult() {
    }
    public String getHtmlUrl(){
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl){
        this.htmlUrl = htmlUrl;
    }

    @Override
    public int getType() {
        return 0x86;
    }

    @Override
    public void read(ChannelBuffer frame) {
        setHtmlUrl(NetUtils.readGGString(frame));
    }
}
