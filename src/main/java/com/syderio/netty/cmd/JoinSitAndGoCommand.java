/*
 * Outgoing command of type 64 whose body is the fee type as a single four-byte int after
 * AbstractCommand's header.
 */
package com.syderio.netty.cmd;

import java.io.DataOutputStream;

public class JoinSitAndGoCommand extends AbstractCommand {

	private int feeType;

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	@Override
	public int getType() {		
		return 64;
	}

	@Override
	public void writeToData(DataOutputStream oos) throws Exception {
		oos.writeInt(feeType);
	}

}
