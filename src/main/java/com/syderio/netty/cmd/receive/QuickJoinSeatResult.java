/*
 * Incoming result of type 0x71: a status byte, plus a four-byte seat id only when the status is 1.
 * On success with a seat from 0 to 4, read also stores that seat in DataCenter.profile.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.buffer.ChannelBuffer;

public class QuickJoinSeatResult extends ResultCommand {
	public static final int RESULT_LOW_CHIPS = 3;
	private int seatId;

	public QuickJoinSeatResult() {
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	@Override
	public int getType() {
		return 0x71;
	}

	@Override
	public void read(ChannelBuffer p) {
		setResult(p.readByte());
		// Failure values: -1 for any failed status except 3 (RESULT_LOW_CHIPS), which sets -2.
		seatId = -1;
		if (getResult() == 1) {
			seatId = p.readInt();
			// Only seats 0 to 4 reach the profile; an out-of-range seat is still kept in seatId.
			if (seatId >= 0 && seatId < 5) {
				DataCenter.profile.seatID = seatId;
			}
		} else if (getResult() == RESULT_LOW_CHIPS) {
			seatId = -2;
		}

	}
}
