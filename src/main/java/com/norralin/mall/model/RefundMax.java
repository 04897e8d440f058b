/*
 * Serializable holder of refund amounts and freight, all kept as Strings with plain accessors.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class RefundMax implements Serializable {
	private static final long serialVersionUID = 1L;
	private String amountRefund;
	/**
	 * Both refund amounts are stored separately; nothing here derives one from the other or from
	 * freight, so they hold whatever values were set.
	 */
	private String amountRefundWithoutFreight;
	// 折扣运费
	private String freight;
	//运费描述
	private String freightDes;
	public String getAmountRefund() {
		return amountRefund;
	}
	public void setAmountRefund(String amountRefund) {
		this.amountRefund = amountRefund;
	}

	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getAmountRefundWithoutFreight() {
		return amountRefundWithoutFreight;
	}
	public void setAmountRefundWithoutFreight(String amountRefundWithoutFreight) {
		this.amountRefundWithoutFreight = amountRefundWithoutFreight;
	}
	public String getFreightDes() {
		return freightDes;
	}
	public void setFreightDes(String freightDes) {
		this.freightDes = freightDes;
	}


}
