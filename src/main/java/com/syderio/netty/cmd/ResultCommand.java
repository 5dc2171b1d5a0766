package com.syderio.netty.cmd;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Base for received commands; subclasses give the type code and read the payload after it.
 */
public abstract class ResultCommand implements Command {
	private int result;
	private String errorMsg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public abstract int getType();

	public abstract void read(ChannelBuffer frame);
}
