/*
 * Outgoing chat command of type 0x2A. Its payload is only the text, written with
 * NetUtils.writeGGString, so setText must come before writeToData.
 */
package com.syderio.netty.cmd;

import com.syderio.netty.NetUtils;

import java.io.DataOutputStream;

public class ChatInTableCommand extends AbstractCommand {
    public static final int TYPE = 0x2A;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception {
        NetUtils.writeGGString(oos, text);
    }
}
