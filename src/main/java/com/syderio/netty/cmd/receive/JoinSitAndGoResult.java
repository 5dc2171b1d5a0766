/*
 * Incoming result of type 0x95: a status byte, then a four-byte seat id when the status is 1, or
 * an error string otherwise.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class JoinSitAndGoResult extends ResultCommand {

	private int seatId;

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	@Override
	public int getType() {

		return 0x95;
	}

	@Override
	public void read(ChannelBuffer p) {
		setResult(p.readByte());
		// seatId is cleared first, so a failed result reports 0 rather than a value left from an
		// earlier read.
		seatId = 0;
		if (getResult() == 1)
			seatId = p.readInt();
		else
			setErrorMsg(NetUtils.readGGString(p));
	}

}
