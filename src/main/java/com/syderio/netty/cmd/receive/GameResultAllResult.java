/*
 * Incoming result of type 0x69 that decodes a settlement into an ITXSocketManager.GameResult. The
 * payload is a header of player count, show flag and total chips, then one record per player. Each
 * record holds seat, win chips, left chips and a float level, followed by card data only when the
 * show flag equals 1. read also copies chips and level into DataCenter.profile for the record
 * whose seat matches the profile's seat.
 */
package com.syderio.netty.cmd.receive;

import com.syderio.netty.cmd.ResultCommand;
import com.syderio.network.ITXSocketManager;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.buffer.ChannelBuffer;

public class GameResultAllResult extends ResultCommand {
    private ITXSocketManager.GameResult gameResult;

    public GameResultAllResult() {
    }
    public ITXSocketManager.GameResult getGameResult() {
        return gameResult;
    }

    public void setGameResult(ITXSocketManager.GameResult gameResult) {
        this.gameResult = gameResult;
    }

    @Override
    public int getType() {
        return 0x69;
    }

    @Override
    public void read(ChannelBuffer p) {
        // The result is built in a local and stored in gameResult only at the end, so if a read
        // throws partway, the field keeps its earlier value.
        ITXSocketManager.GameResult gr = new ITXSocketManager.GameResult();
        byte playerCount = p.readByte();
        byte isNeedShowPoker = p.readByte();
        int totalChip = p.readInt();
        gr.playerCount = playerCount;
        gr.isNeedShowPoker = isNeedShowPoker;
        gr.totalChip = totalChip;
        // playerCount is a signed byte, so a negative count skips the loop entirely. Each record
        // is 16 bytes without cards.
        for (int i = 0; i < playerCount; ++i) {
            int seatID = p.readInt();
            int winChip = p.readInt();
            int leftChip = p.readInt();
            float level = p.readFloat();

            ITXSocketManager.Winner winner = new ITXSocketManager.Winner();
            winner.seatID = seatID;
            winner.winChip = winChip;
            winner.leftChip = leftChip;
            winner.level = level;

            // The profile update happens before any card bytes are read, using the record's
            // leftChip and level.
            if (winner.seatID == DataCenter.profile.seatID) {
                DataCenter.profile.chips = leftChip;
                DataCenter.profile.level = level;
            }
            // With the flag set, each record adds six bytes: kind, two cards as style then number,
            // and a selection mask. Any flag value other than 1 reads no card bytes.
            if (isNeedShowPoker == 1) {
                winner.kind = p.readByte();
                byte pokeStyle1 = p.readByte();
                byte poke1 = p.readByte();

                byte pokeStyle2 = p.readByte();
                byte poke2 = p.readByte();

                winner.poker1 = new ITXSocketManager.Poker();
                winner.poker2 = new ITXSocketManager.Poker();
                winner.poker1.pokerNum = poke1;
                winner.poker1.pokerStyle = pokeStyle1;
                winner.poker2.pokerNum = poke2;
                winner.poker2.pokerStyle = pokeStyle2;

                // Bits 0 to 6 of the mask mark the chosen card indices: 19 (0b0010011) adds 0, 1
                // and 4. Bit 7 is never tested.
                byte selectPoker = p.readByte();
                for (int t = 0; t < 7; ++t) {
                    if ((selectPoker >> t & 1) == 1) {
                        winner.selectPokerIDs.add(t);
                    }
                }
            }
            gr.winners.add(winner);
        }
        gameResult = gr;
    }
}
