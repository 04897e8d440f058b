/*
 * Bounds for payment amounts: a minimum and a maximum for each of three payment channels. All six
 * are strings, so callers must parse them before comparing amounts. Nothing here checks that a
 * minimum is below its maximum or that any value is set.
 */
package com.norralin.mall.model;

public class MinMaxAvaliablePay {
	/** 工行最大金额 */
	private String maxAm;
	/** 工行最小金额 */
	private String minAm;
	/** 富友最小金额 */
	private String minAp;
	/** 富友最大金额 */
	private String maxAp;
	/** 易保支付最小金额 */
	private String minAc;
	/** 易保支付最大金额 */
	private String maxAc;
	
	public String getMaxAm() {
		return maxAm;
	}
	public void setMaxAm(String maxAm) {
		this.maxAm = maxAm;
	}
	public String getMinAm() {
		return minAm;
	}
	public void setMinAm(String minAm) {
		this.minAm = minAm;
	}
	public String getMinAp() {
		return minAp;
	}
	public void setMinAp(String minAp) {
		this.minAp = minAp;
	}
	public String getMaxAp() {
		return maxAp;
	}
	public void setMaxAp(String maxAp) {
		this.maxAp = maxAp;
	}
	public String getMinAc() {
		return minAc;
	}
	public void setMinAc(String minAc) {
		this.minAc = minAc;
	}
	public String getMaxAc() {
		return maxAc;
	}
	public void setMaxAc(String maxAc) {
		this.maxAc = maxAc;
	}

}
