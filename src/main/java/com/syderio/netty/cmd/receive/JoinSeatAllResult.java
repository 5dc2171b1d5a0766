/*
 * Incoming result of type 0x61 describing a player who took a seat. It reads name, user id, device
 * byte, float level, eight-byte coins, seat, gift id and a location string in that order. It then
 * builds a fresh CProfileData from them.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.data.CProfileData;
import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;

import org.jboss.netty.buffer.ChannelBuffer;

public class JoinSeatAllResult extends ResultCommand {
	private CProfileData player;

	public CProfileData getPlayer() {
		return player;
	}

	public void setPlayer(CProfileData player) {
		this.player = player;
	}

	public JoinSeatAllResult() {
	}

	@Override
	public int getType() {
		return 0x61;
	}

	@Override
	public void read(ChannelBuffer p) {
		String nickName = NetUtils.readGGString(p);
		int userID = p.readInt();
		byte device = p.readByte();
		float level = p.readFloat();
		long coins = p.readLong();
		int seatID = p.readInt();
		int giftID = p.readInt();
		String gps = NetUtils.readGGString(p);
		CProfileData player = new CProfileData();
		// Chip counts are not part of this payload, so both start at zero.
		player.betChips = 0;
		player.chips = 0;
		player.coins = coins;
		player.device = device;
		player.giftID = giftID;
		player.gps = gps;
		player.level = level;
		player.seatID = seatID;
		player.userID = userID;
		player.userName = nickName;
		// the top bit of the device byte marks a VIP player
		player.isVIP = 1 == (byte) (device >> 7 & 1);
		this.player = player;
	}
}
