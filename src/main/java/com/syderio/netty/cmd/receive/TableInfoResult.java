/*
 * Decodes message type 98, a full table snapshot, into a new GameTable returned by getGameTable.
 * The wire layout is a counted list of player records, then a counted list of cards, then
 * table-wide integers and seat bytes. Two more cards follow only when bytes remain.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.data.CProfileData;
import com.syderio.netty.NetUtils;
import com.syderio.netty.cmd.ResultCommand;
import com.syderio.network.ITXSocketManager;

import org.jboss.netty.buffer.ChannelBuffer;

public class TableInfoResult extends ResultCommand {
	private ITXSocketManager.GameTable gameTable;
	
	public ITXSocketManager.GameTable getGameTable() {
		return gameTable;
	}
	
	@Override
	public int getType() {
		return 98;
	}
	
	@Override
	public void read(ChannelBuffer buffer) {
		gameTable = new ITXSocketManager.GameTable();
		// The player count is one signed byte, so zero or a negative value leaves the user list
		// empty.
		byte userNum = buffer.readByte();
		for (int i = 0; i < userNum; i++) {
			String userName = NetUtils.readGGString(buffer);
			int userID = buffer.readInt();
			byte device = buffer.readByte();
			float level = buffer.readFloat();
			long coins = buffer.readLong();
			int chips = buffer.readInt();
			int betChips = buffer.readInt();
			int seatID = buffer.readInt();
			String gps = NetUtils.readGGString(buffer);
			byte status = buffer.readByte();
			int giftID = buffer.readInt();
			CProfileData data = new CProfileData();
			data.userName = userName;
			data.userID = userID;
			data.device = device;
			data.chips = chips;
			data.betChips = betChips;
			data.seatID = seatID;
			data.status = status;
			data.level = level;
			data.coins = coins;
			data.giftID = giftID;
			data.gps = gps;
			// The VIP flag is the top bit of the device byte. For example, device 0x81 (-127)
			// shifted right by seven gives -1, and masking with 1 gives 1, so isVIP is true.
			data.isVIP = (1 == (byte)(device >> 7 & 1));
			gameTable.userList.add(data);
		}
		byte pokerNum = buffer.readByte();
		for (int i = 0; i < pokerNum; i++) {
			// Each card arrives as its style byte followed by its number byte.
			byte pokerStyle = buffer.readByte();
			byte poker = buffer.readByte();
			ITXSocketManager.Poker card = new ITXSocketManager.Poker();
			card.pokerNum = poker;
			card.pokerStyle = pokerStyle;
			gameTable.pokerList.add(card);
		}
		gameTable.totalCoinInTable = buffer.readInt();
		gameTable.minBlind = buffer.readInt();
		gameTable.maxBlind = buffer.readInt();
		gameTable.sbSeatID = buffer.readByte();
		gameTable.bbSeatID = buffer.readByte();
		gameTable.dealerSeatID = buffer.readByte();
		gameTable.supportMaxPlayer = buffer.readInt();
		gameTable.waitingTime = buffer.readInt();
		// Any bytes left after the fixed fields are read as two cards, each style then number.
		// Without them, poker1 and poker2 keep whatever the new GameTable gave them.
		if (buffer.readableBytes() > 0) {
			ITXSocketManager.Poker p1 = new ITXSocketManager.Poker();
			ITXSocketManager.Poker p2 = new ITXSocketManager.Poker();
			p1.pokerStyle = buffer.readByte();
			p1.pokerNum = buffer.readByte();
			p2.pokerStyle = buffer.readByte();
			p2.pokerNum = buffer.readByte();
			gameTable.poker1 = p1;
			gameTable.poker2 = p2;
		}
	}
}
