/*
 * Adds a settable session id to Command; AbstractCommand implements it with a plain field.
 */
package com.syderio.netty.cmd;

public interface SessionCommand extends Command {

	public String getSessionId();

	public void setSessionId(String sessionId);

}
