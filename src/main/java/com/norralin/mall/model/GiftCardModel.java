/*
 * Pairs a balance, kept as a string, with a list of GiftCardListModel entries; the balance is
 * stored separately and is never computed from the list here.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

/**
 * 礼品卡model
 */
public class GiftCardModel {


    private String giftCardBalance;

    private ArrayList<GiftCardListModel> giftCardList;


    public String getGiftCardBalance() {
        return giftCardBalance;
    }

    public void setGiftCardBalance(String giftCardBalance) {
        this.giftCardBalance = giftCardBalance;
    }

    public ArrayList<GiftCardListModel> getGiftCardList() {
        return giftCardList;
    }

    public void setGiftCardList(ArrayList<GiftCardListModel> giftCardList) {
        this.giftCardList = giftCardList;
    }


}
