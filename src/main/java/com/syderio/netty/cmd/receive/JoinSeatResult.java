/*
 * Incoming result of type 0x60: a status byte, then a four-byte seat id when the status is 1, or
 * an error string for any other status. RESULT_NO_ENOUGH_MONEY names status 3. On failure seatId
 * keeps whatever value it had before.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class JoinSeatResult extends ResultCommand {
	public static final int RESULT_NO_ENOUGH_MONEY = 3;

	private int seatId;

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public JoinSeatResult() {
	}

	@Override
	public int getType() {
		return 0x60;
	}

	@Override
	public void read(ChannelBuffer p) {
		setResult(p.readByte());
		if (getResult() == 1)
			seatId = p.readInt();
		else
			setErrorMsg(NetUtils.readGGString(p));
	}

}
