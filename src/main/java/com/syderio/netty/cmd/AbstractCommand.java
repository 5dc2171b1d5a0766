/*
 * Base for outgoing commands. toBytes builds each frame as a '$' marker byte, the four-byte
 * big-endian type from getType, the session id written by NetUtils.writeGGString, and then the
 * body. The body comes from bodyToBytes, which collects whatever the subclass's writeToData emits.
 * Subclasses supply only getType and writeToData, and setSessionId fills the field that toBytes
 * reads.
 */
package com.syderio.netty.cmd;

import com.syderio.netty.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public abstract class AbstractCommand implements SessionCommand {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public byte[] toBytes() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream oos = new DataOutputStream(baos);
		oos.writeByte('$');
		oos.writeInt(getType());
		NetUtils.writeGGString(oos, getSessionId());
		byte[] body = bodyToBytes();
		// An empty body adds nothing, so a command whose writeToData writes no bytes ends right
		// after the session id.
		if (body.length > 0)
			oos.write(body);
		return baos.toByteArray();
	}

	/**
	 * Runs writeToData against a fresh in-memory stream, so the subclass never sees the header
	 * bytes.
	 */
	public byte[] bodyToBytes() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream oos = new DataOutputStream(baos);
		writeToData(oos);
		return baos.toByteArray();
	}

	public abstract int getType();

	public abstract void writeToData(DataOutputStream oos) throws Exception;

}
