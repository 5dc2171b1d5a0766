/*
 * Builds length-prefixed frames by hand, pushes them through a HoldemDecoder held in a Netty
 * DecoderEmbedder, and checks the result object the decoder emits for each message type. feed
 * wraps a body made with body and gg in the frame header, offers it, and polls one decoded object.
 * Each call therefore decodes one frame. The embedder is shared by every step of a test.
 */
package com.syderio.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syderio.netty.cmd.receive.GameResultAllResult;
import com.syderio.netty.cmd.receive.JoinSeatAllResult;
import com.syderio.netty.cmd.receive.JoinSeatResult;
import com.syderio.netty.cmd.receive.JoinTableResult;
import com.syderio.netty.cmd.receive.QuickJoinSeatResult;
import com.syderio.netty.cmd.receive.TableInfoResult;
import com.syderio.network.ITXSocketManager;

import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;

public class HoldemDecoderTest {
	/**
	 * Shared by all feeds in one test; poll returns null when the last offered frame produced no
	 * object.
	 */
	final DecoderEmbedder<Object> dec = new DecoderEmbedder<Object>(new HoldemDecoder());

	static ChannelBuffer body() {
		return ChannelBuffers.dynamicBuffer();
	}

	/**
	 * Writes a string as an int character count followed by its bytes; the strings used here are
	 * ASCII, so the count equals the byte count.
	 */
	static ChannelBuffer gg(ChannelBuffer b, String s) {
		b.writeInt(s.length());
		b.writeBytes(s.getBytes());
		return b;
	}

	/**
	 * Frame layout: an int length counting the marker byte, the int type and the body, then those
	 * three. Example: the joinSeat success body is one byte plus one int, 5 bytes, so the length
	 * field is 10 and the frame is 14 bytes. The unchecked cast lets each test assign the polled
	 * object to the result class it expects.
	 */
	@SuppressWarnings("unchecked")
	<R> R feed(int marker, int type, ChannelBuffer body) {
		ChannelBuffer f = ChannelBuffers.dynamicBuffer();
		f.writeInt(5 + body.readableBytes());
		f.writeByte(marker);
		f.writeInt(type);
		f.writeBytes(body);
		dec.offer(f);
		return (R) dec.poll();
	}

	@Test
	public void joinSeatReadsSeatOnSuccessAndErrorOtherwise() {
		ChannelBuffer ok = body();
		ok.writeByte(1);
		ok.writeInt(3);
		JoinSeatResult r = feed('$', 0x60, ok);
		assertEquals(1, r.getResult());
		assertEquals(3, r.getSeatId());
		ChannelBuffer taken = body();
		taken.writeByte(2);
		// Result 2 is followed by an error string instead of a seat, and the seat stays at its
		// default 0.
		r = feed('$', 0x60, gg(taken, "1003"));
		assertEquals(2, r.getResult());
		assertEquals("1003", r.getErrorMsg());
		assertEquals(0, r.getSeatId());
	}

	@Test
	public void quickJoinMapsCodesToSeat() {
		// Pairs of result code and expected seat; only code 1 carries a seat int in the body, and
		// codes 3 and 2 map to -2 and -1 without one.
		int[][] cases = {{1, 2}, {3, -2}, {2, -1}};
		for (int[] c : cases) {
			ChannelBuffer b = body();
			b.writeByte(c[0]);
			if (c[0] == 1) b.writeInt(2);
			QuickJoinSeatResult r = feed('$', 0x71, b);
			assertEquals(c[1], r.getSeatId());
		}
	}

	@Test
	public void gameResultReadsShownCardsMask() {
		ChannelBuffer b = body();
		b.writeByte(1);
		b.writeByte(1);
		b.writeInt(400);
		b.writeInt(2);
		b.writeInt(400);
		b.writeInt(900);
		b.writeFloat(1.5f);
		b.writeBytes(new byte[] {4, 0, 14, 3, 13, 5});
		GameResultAllResult r = feed('$', 0x69, b);
		ITXSocketManager.Winner w = r.getGameResult().winners.get(0);
		assertEquals(Arrays.asList(0, 2), w.selectPokerIDs);
		assertEquals(900, w.leftChip);
		assertEquals(13, w.poker2.pokerNum);
	}

	@Test
	public void tableInfoOwnCardsAreOptional() {
		// Runs twice: extra 0 sends no trailing card bytes and extra 4 appends all four, so the
		// decoder must accept a body that ends right after the two ints.
		for (int extra = 0; extra <= 4; extra += 4) {
			ChannelBuffer b = body();
			b.writeByte(0);
			b.writeByte(0);
			b.writeBytes(new byte[12]);
			b.writeBytes(new byte[] {-1, -1, -1});
			b.writeInt(5);
			b.writeInt(15);
			b.writeBytes(new byte[] {1, 9, 2, 10}, 0, extra);
			TableInfoResult r = feed('$', 0x62, b);
			assertEquals(5, r.getGameTable().supportMaxPlayer);
			if (extra == 0) assertNull(r.getGameTable().poker1);
			else assertEquals(10, r.getGameTable().poker2.pokerNum);
		}
	}

	@Test
	public void joinSeatAllTakesVipFromDeviceHighBit() {
		// 0x81 and 0x01 differ only in the top bit, and only 0x81 should set isVIP; the expected
		// seat 1 is the int written right after the long.
		for (int device : new int[] {0x81, 0x01}) {
			ChannelBuffer b = gg(body(), "Ann");
			b.writeInt(7);
			b.writeByte(device);
			b.writeFloat(0);
			b.writeLong(500);
			b.writeInt(1);
			b.writeInt(0);
			gg(b, "");
			JoinSeatAllResult r = feed('$', 0x61, b);
			assertEquals(device == 0x81, r.getPlayer().isVIP);
			assertEquals(1, r.getPlayer().seatID);
		}
	}

	@Test
	public void dropsOtherMarkerAndUnknownIdButKeepsReading() {
		ChannelBuffer one = body();
		one.writeByte(1);
		// Each feed gets a copy, because feed's writeBytes drains the buffer it is given and the
		// last call still needs one unread. A '#' marker and an unknown type both yield nothing,
		// yet the next valid frame decodes, so the dropped frames were consumed whole.
		assertNull(feed('#', 0x59, one.copy()));
		assertNull(feed('$', 0x7777, one.copy()));
		JoinTableResult r = feed('$', 0x59, one);
		assertEquals(1, r.getResult());
		assertNull(r.getErrorMsg());
		// Exactly one object came out of the three frames.
		assertNull(dec.poll());
	}
}
