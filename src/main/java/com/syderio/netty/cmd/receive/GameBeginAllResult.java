/*
 * Incoming result of type 0x64 carrying two cards, each as a style byte and a number byte, then
 * the big and small blind amounts. After those come the dealer and blind seats, and then a
 * byte-counted list of seat bytes in play. The fixed part is 4+8+3+1 = 16 bytes, followed by one
 * byte per listed seat.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class GameBeginAllResult extends ResultCommand {
	private byte card1Style;
	private byte card2Style;
	private byte card1Num;
	private byte card2Num;
	private int bigBlind;
	private int smallBlind;
	private int dealer;
	private int bigSeat;
	private int smallSeat;

	/**
	 * read appends to this list without clearing it, so a second read on the same instance adds to
	 * the seats already present; setPlaySeats swaps in a different list.
	 */
	private ArrayList<Byte> playSeats = new ArrayList<Byte>();

	public byte getCard1Style() {
		return card1Style;
	}

	public void setCard1Style(byte card1Style) {
		this.card1Style = card1Style;
	}

	public byte getCard2Style() {
		return card2Style;
	}

	public void setCard2Style(byte card2Style) {
		this.card2Style = card2Style;
	}

	public byte getCard1Num() {
		return card1Num;
	}

	public void setCard1Num(byte card1Num) {
		this.card1Num = card1Num;
	}

	public byte getCard2Num() {
		return card2Num;
	}

	public void setCard2Num(byte card2Num) {
		this.card2Num = card2Num;
	}

	public void setPlaySeats(ArrayList<Byte> playSeats) {
		this.playSeats = playSeats;
	}

	public int getBigBlind() {
		return bigBlind;
	}

	public void setBigBlind(int bigBlind) {
		this.bigBlind = bigBlind;
	}

	public int getSmallBlind() {
		return smallBlind;
	}

	public void setSmallBlind(int smallBlind) {
		this.smallBlind = smallBlind;
	}

	public int getDealer() {
		return dealer;
	}

	public void setDealer(int dealer) {
		this.dealer = dealer;
	}

	public int getBigSeat() {
		return bigSeat;
	}

	public void setBigSeat(int bigSeat) {
		this.bigSeat = bigSeat;
	}

	public int getSmallSeat() {
		return smallSeat;
	}

	public void setSmallSeat(int smallSeat) {
		this.smallSeat = smallSeat;
	}

	public ArrayList<Byte> getPlaySeats() {
		return this.playSeats;
	}

	public GameBeginAllResult() {
	}

	@Override
	public int getType() {
		return 0x64;
	}

	@Override
	public void read(ChannelBuffer frame) {
		// Wire order interleaves each card's style and number (style1, num1, style2, num2), unlike
		// the field declaration order.
		card1Style = frame.readByte();
		card1Num = frame.readByte();
		card2Style = frame.readByte();
		card2Num = frame.readByte();
		// The big blind comes before the small blind, both as four-byte ints.
		bigBlind = frame.readInt();
		smallBlind = frame.readInt();
		// dealer, bigSeat and smallSeat each arrive as one signed byte widened to int, so a byte
		// of 0xFF reads as -1.
		dealer = frame.readByte();
		bigSeat = frame.readByte();
		smallSeat = frame.readByte();
		// size is a signed byte: 3 reads three seat bytes, while a count byte of 0x80 or higher
		// gives a negative size and the loop reads nothing.
		int size = frame.readByte();
		for (int i = 0; i < size; ++i)
			playSeats.add(frame.readByte());
	}

}
