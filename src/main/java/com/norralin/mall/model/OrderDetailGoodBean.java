/*
 * Holds one line of an order detail: goods text and attribute, a quantity and a paid amount.
 */
package com.norralin.mall.model;

public class OrderDetailGoodBean {
    private String goodInfo;
    private int goodNumber;
    /**
     * Kept as a float, so amounts carry float rounding; an unset value reads 0.0.
     */
    private float goodPay;
    private String goodAttribute;

    public String getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(String goodInfo) {
        this.goodInfo = goodInfo;
    }

    public int getGoodNumber() {
        return goodNumber;
    }

    public void setGoodNumber(int goodNumber) {
        this.goodNumber = goodNumber;
    }

    public float getGoodPay() {
        return goodPay;
    }

    public void setGoodPay(float goodPay) {
        this.goodPay = goodPay;
    }

    public String getGoodAttribute() {
        return goodAttribute;
    }

    public void setGoodAttribute(String goodAttribute) {
        this.goodAttribute = goodAttribute;
    }

}
