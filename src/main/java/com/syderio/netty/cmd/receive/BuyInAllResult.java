/*
 * Incoming result of type 0x72 carrying a seat, a chip count, an eight-byte coin total and a user
 * id, which is 4+4+8+4 = 20 bytes in all. Besides storing these values, read writes the coin total
 * into the shared DataCenter.profile when the user id matches that profile's id.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.buffer.ChannelBuffer;

public class BuyInAllResult extends ResultCommand {
	private int seatID;
	private int chips;
	private long coins;
	private int userID;

	public BuyInAllResult() {
	}

	public int getSeatID() {
		return seatID;
	}

	public void setSeatID(int seatID) {
		this.seatID = seatID;
	}

	public int getChips() {
		return chips;
	}

	public void setChips(int chips) {
		this.chips = chips;
	}

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	@Override
	public int getType() {
		return 0x72;
	}

	@Override
	public void read(ChannelBuffer p) {
		seatID = p.readInt();
		chips = p.readInt();
		// Coins are read as a long, unlike the other three fields, so the user id starts at byte
		// offset 16 of the payload.
		coins = p.readLong();
		userID = p.readInt();
		// The match check needs userID, which arrives last, so it can only run after all four
		// fields are consumed.
		if (userID == DataCenter.profile.userID) {
			DataCenter.profile.coins = coins;
		}
	}

}
