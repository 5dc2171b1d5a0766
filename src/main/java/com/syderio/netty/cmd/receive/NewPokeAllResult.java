/*
 * Incoming result of type 0x66 announcing newly dealt cards. The payload is a type byte, then
 * three cards when the type is 1 and one card for any other value, each card as a style byte and a
 * number byte. The table's chip total follows as a four-byte int.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.network.ITXSocketManager;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class NewPokeAllResult extends ResultCommand {
	private ArrayList<ITXSocketManager.Poker> cards = new ArrayList<ITXSocketManager.Poker>();
	private int pokerType;
	private int totalChipInTable;

	public ArrayList<ITXSocketManager.Poker> getCards() {
		return cards;
	}

	public void setPokerType(int pokerType) {
		this.pokerType = pokerType;
	}

	public int getPokerType() {
		return pokerType;
	}

	public int getTotalChipInTable() {
		return totalChipInTable;
	}

	public void setTotalChipInTable(int totalChipInTable) {
		this.totalChipInTable = totalChipInTable;
	}

	public NewPokeAllResult() {
	}

	@Override
	public int getType() {
		return 0x66;
	}

	@Override
	public void read(ChannelBuffer p) {
		pokerType = p.readByte();
		ArrayList<ITXSocketManager.Poker> pokerList = new ArrayList<ITXSocketManager.Poker>();
		int pokerCount;
		// Type 1 reads six card bytes and any other type reads two; the trailing int is read
		// either way.
		if (pokerType == 1) {
			pokerCount = 3;
		} else {
			pokerCount = 1;
		}
		for (int i = 0; i < pokerCount; ++i) {
			ITXSocketManager.Poker poker = new ITXSocketManager.Poker();
			poker.pokerStyle = p.readByte();
			poker.pokerNum = p.readByte();
			pokerList.add(poker);
		}
		// cards is replaced with a new list, so reads never accumulate, and a list handed out
		// earlier by getCards is not changed by this read.
		cards = pokerList;
		totalChipInTable = p.readInt();
	}
}
