/*
 * Outgoing request of type 0x26 to join a table. Its whole payload is the table id as one
 * four-byte big-endian int, and an unset id goes out as 0.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class JoinTableCommand extends AbstractCommand {
    public static final int TYPE = 0x26;
    private int tableId;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void writeToData(DataOutputStream oos) throws Exception {
        oos.writeInt(tableId);
    }
}
