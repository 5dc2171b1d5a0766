/*
 * Reads and writes strings as a 4-byte big-endian byte count followed by UTF-8 bytes; for example,
 * a 3-byte string is sent as 7 bytes.
 */
package com.syderio.netty;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jboss.netty.buffer.ChannelBuffer;

public class NetUtils {
	public static String readGGString(ChannelBuffer in) {
		int size = in.readInt();
		return readStr(in, size);
	}
	
	public static String readStr(ChannelBuffer in, int size) {
		// Checked before allocating, so a negative or oversized length from the wire throws
		// instead of reading past the buffer.
		if (size < 0 || size > in.readableBytes()) {
			throw new IndexOutOfBoundsException("Invalid string length: " + size
					+ ", readable bytes: " + in.readableBytes());
		}
		byte[] bts = new byte[size];
		in.readBytes(bts);
		String s = null;
		try {
			s= new String(bts, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return s;
	}
	
	public static void writeGGString(DataOutputStream dos, String str) throws IOException {
		// Null is written as length 0, so it reads back as an empty string, not null.
		if (str == null) {
			dos.writeInt(0);
		} else {
			dos.writeInt(str.getBytes("utf-8").length);
			dos.write(str.getBytes("utf-8"));
		}
	}
}
