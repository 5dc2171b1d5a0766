/*
 * Variant of AbstractCommand framing that writes the session id after the body rather than before
 * it: '$', the four-byte type, the subclass body, then the session string.
 */
package com.syderio.netty.cmd;

import com.syderio.netty.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public abstract class PostSessidCommand extends AbstractCommand {

	@Override
	public byte[] toBytes() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream oos = new DataOutputStream(baos);
		oos.writeByte('$');
		oos.writeInt(getType());
		byte[] body = bodyToBytes();
		if (body.length > 0)
			oos.write(body);
		NetUtils.writeGGString(oos, getSessionId());
		return baos.toByteArray();
	}

}
