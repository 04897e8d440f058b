/*
 * Holds the data for an order confirmation: address choices, receiver details, coin, score and
 * gift cart values kept as strings, and a cart snapshot. The cart can be set under two fields.
 * getMlCart prefers mlCart and falls back to mlCartStores, so readers get whichever one was
 * filled.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class OrderConfirmBean {
    private String addressDetail;
    private String addressId;
    private ArrayList<AddressList> addressList;
    /**
     * Fallback cart returned by getMlCart when mlCart is null; its own getter returns it
     * unchanged.
     */
    private MyShoppingCartStore mlCartStores;
    private String BALANCE;
    private String receiver;
    private String userCoins;
    private String scoreRatio;
    private String userScores;
    private String receiverPhone;
    private String giftCartAvailableAmount;
    private String giftCartBalance;
    private MyShoppingCartStore mlCart;
    /**
     * Flag kept as text with "0" as its default until setYsGood is called; its accessor isYsGood
     * returns this String, not a boolean.
     */
    private String isYsGood = "0";
    private String myqId;
    
    /**
     * Plain selection flag, false until setChecked is called.
     */
    private boolean checked;
    
    public String getGiftCartBalance() {
		return giftCartBalance;
	}

	public void setGiftCartBalance(String giftCartBalance) {
		this.giftCartBalance = giftCartBalance;
	}

	public String getGiftCartAvailableAmount() {
		return giftCartAvailableAmount;
	}

	public void setGiftCartAvailableAmount(String giftCartAvailableAmount) {
		this.giftCartAvailableAmount = giftCartAvailableAmount;
	}

	public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getUserCoins() {
        return userCoins;
    }

    public void setUserCoins(String userCoins) {
        this.userCoins = userCoins;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getScoreRatio() {
        return scoreRatio;
    }

    public void setScoreRatio(String scoreRatio) {
        this.scoreRatio = scoreRatio;
    }

    public String getUserScores() {
        return userScores;
    }

    public void setUserScores(String userScores) {
        this.userScores = userScores;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public MyShoppingCartStore getMlCart() {
        // Returns mlCart when set and mlCartStores otherwise, so the result is null only when both
        // are null; once mlCart is set, this getter no longer returns mlCartStores.
        return mlCart == null ?mlCartStores: mlCart;
    }

    public void setMlCart(MyShoppingCartStore mlCart) {
        this.mlCart = mlCart;
    }

    public ArrayList<AddressList> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<AddressList> addressList) {
        this.addressList = addressList;
    }

    public MyShoppingCartStore getMlCartStores() {
        return mlCartStores;
    }

    public void setMlCartStores(MyShoppingCartStore mlCartStores) {
        this.mlCartStores = mlCartStores;
    }

    public String getBALANCE() {
        return BALANCE;
    }

    public void setBALANCE(String bALANCE) {
        // Assigns the field directly; the parameter name differs only in case, so no this prefix
        // is needed.
        BALANCE = bALANCE;
    }

    public String isYsGood() {
        return isYsGood;
    }

    public void setYsGood(String isYsGood) {
        this.isYsGood = isYsGood;
    }

	public String getMyqId() {
		return myqId;
	}

	public void setMyqId(String myqId) {
		this.myqId = myqId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}


}
