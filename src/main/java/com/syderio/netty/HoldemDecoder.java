/*
 * Turns the inbound byte stream into typed result commands. The superclass cuts frames using a
 * 4-byte length prefix. This class then checks a marker byte, reads a 4-byte command type, creates
 * the matching ResultCommand subclass and lets it read the rest of the frame. A frame with the
 * wrong marker or an unlisted command type yields null, so nothing is passed on to
 * HoldemPokerHandler. The handler's switch must use these same type codes.
 */
package com.syderio.netty;

import com.syderio.netty.cmd.ChatInTableAllResult;
import com.syderio.netty.cmd.Command;
import com.syderio.netty.cmd.ResultCommand;
import com.syderio.netty.cmd.receive.BuyCreditResult;
import com.syderio.netty.cmd.receive.BuyGiftAllResult;
import com.syderio.netty.cmd.receive.BuyInAllResult;
import com.syderio.netty.cmd.receive.ForwardACmdAllResult;
import com.syderio.netty.cmd.receive.GameBeginAllResult;
import com.syderio.netty.cmd.receive.GameResultAllResult;
import com.syderio.netty.cmd.receive.JoinSeatAllResult;
import com.syderio.netty.cmd.receive.JoinSeatResult;
import com.syderio.netty.cmd.receive.JoinSitAndGoResult;
import com.syderio.netty.cmd.receive.JoinTableResult;
import com.syderio.netty.cmd.receive.LoginInAnotherDeviceResult;
import com.syderio.netty.cmd.receive.MessageInfoResult;
import com.syderio.netty.cmd.receive.MessageResult;
import com.syderio.netty.cmd.receive.NewPokeAllResult;
import com.syderio.netty.cmd.receive.QuickJoinSeatResult;
import com.syderio.netty.cmd.receive.ReconnectResult;
import com.syderio.netty.cmd.receive.RequestACmdResult;
import com.syderio.netty.cmd.receive.RequestBuyInResult;
import com.syderio.netty.cmd.receive.ServerStopResult;
import com.syderio.netty.cmd.receive.SitAndGoResult;
import com.syderio.netty.cmd.receive.TableInfoResult;
import com.syderio.netty.cmd.receive.UserLeaveSeatAllResult;
import com.syderio.netty.cmd.receive.UserLeaveTableResult;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class HoldemDecoder extends LengthFieldBasedFrameDecoder {
	public HoldemDecoder () {
		// Arguments: at most 4192 bytes per frame, a length field at offset 0 spanning 4 bytes, no
		// adjustment and nothing stripped. The length counts only the bytes after the field, so a
		// value of 10 yields a 14-byte frame that still begins with the length.
		super(4192, 0, 4, 0, 0);
	}
	
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {
		// Returns null until a whole frame has arrived; the partial bytes stay buffered, and
		// decoding is tried again when more data comes.
		ChannelBuffer frame = (ChannelBuffer) super.decode(ctx, channel, buffer);
		if (frame == null) {
            return null;
        }
		// Skips the prefix, which the superclass left in place because no bytes are stripped.
		frame.readInt();	// total length
		// Any frame whose fifth byte is not 36 is consumed and ignored.
		if (frame.readByte() != 36) {
			return null;
		}
		// In the 14-byte example, 4 + 1 + 4 bytes have now been read, leaving 5 for
		// command.read().
		int cmdType = frame.readInt();
		
		ResultCommand command = null;

		switch (cmdType) {
		
		case 0x0059:
			// Join Table Submit
			command = new JoinTableResult();
			break;
		case 0x0060:
			// Join Seat
			command = new JoinSeatResult();
			break;
		case 0x0061:
			// Join Seat Result
			command = new JoinSeatAllResult();
			break;
		case 0x0062:
			// Receive Table Info
			command = new TableInfoResult();
			break;
		case 0x0064:
			// Start Game
			command = new GameBeginAllResult();
			break;
		case 0x0065:
			// User Leave Table
			command = new UserLeaveTableResult();
			break;
		case 0x0066:
			// Recv follow cards
			command = new NewPokeAllResult();
			break;
		case 0x0067:
			// Recv Client Command Submit
			command = new RequestACmdResult();
			break;
		case 0x0068:
			// User Bet Result
			command = new ForwardACmdAllResult();
			break;
		case 0x0069:
			// GameOver
			command = new GameResultAllResult();
			break;
		case 0x0070:
			// Buy In Result
			command = new RequestBuyInResult();
			break;
		case 0x0071:
			// Quick Join Seat
			command = new QuickJoinSeatResult();
			break;
		case 0x0072:
			// Buy In All success
			command = new BuyInAllResult();
			break;
		case 0x0075:
			// Chat
			command = new ChatInTableAllResult();
			break;
		case 0x0083:
			// Receive login in another deivce
			command = new LoginInAnotherDeviceResult();
			break;
		case 0x0084:
			// Reconnect Result
			command = new ReconnectResult();
			break;
		case 0x0085:
			// User Leave Seat
			command = new UserLeaveSeatAllResult();
			break;
		case 0x0086:
			// Show Buy Credit
			command = new BuyCreditResult();
			break;
		case 0x0095:
			// Join sit
			command = new JoinSitAndGoResult();
			break;
		case 0x0096:
			// Buy gift
			command = new BuyGiftAllResult();
			break;
		case 0x0098:
			command = new SitAndGoResult();
			break;
		case 0x0099:
			// game server stop
			command = new ServerStopResult();
			break;
		case 0x0101 :
			command = new MessageResult();
			break;
		case Command.RESULT_MESSAGE_INFO :
			command = new MessageInfoResult();
			break;
		}
		
		if (command != null) {
			// Each result class parses its own payload from the frame's current position. Reading
			// past the frame's end makes the buffer throw IndexOutOfBoundsException, which ends up
			// in HoldemPokerHandler.exceptionCaught.
			command.read(frame);
		}
		
		return command;
	}
}
