/*
 * Holds the first discount mapping of a cart store and derives a discount rate from its
 * piece-count tiers, with 1 meaning no discount. Callers set the checked count and the checked
 * flag first, and getJianJiaoPriceText reads them; getDiscount takes the count as an argument
 * instead. Both methods pick a tier by string-matching the count. Without a match they use the
 * highest tier at or below the count, or the largest tier once the count reaches it.
 */
package com.norralin.mall.view.activity.shopping;

import com.norralin.mall.model.ActDiscountCfgLst;
import com.norralin.mall.model.ActDiscountMapLst;
import com.norralin.mall.model.MyShoppingCartStore;

import java.util.List;

public class JianJiaoDiscounBean {
	private ActDiscountMapLst discountList;
	/**
	 * Only the first mapping is used. With a null or empty list, discountList stays null and both
	 * rate methods return 1.
	 */
	public JianJiaoDiscounBean(MyShoppingCartStore data){
		if(data != null && data.getActDiscountMapLst() != null && data.getActDiscountMapLst().size() > 0){
			discountList=data.getActDiscountMapLst().get(0);
		}
	}
	/**
	 * 折扣描述
	 * @param number
	 */
	public String setDiscount(int number){
		// Maps a percentage to its label. Any value outside the ten listed steps, such as 100 or
		// 0, falls back to the 70 label.
		String str="";
		switch(number){
		case 95:
			str="尖叫日商品低至九五折";
			break;
		case 90:
			str="尖叫日商品低至九折";
			break;
		case 85:
			str="尖叫日商品低至八五折";
			break;
		case 80:
			str="尖叫日商品低至八折";
			break;
		case 75:
			str="尖叫日商品低至七五折";
			break;
		case 70:
			str="尖叫日商品低至七折";
			break;
		case 65:
			str="尖叫日商品低至六五折";
			break;
		case 60:
			str="尖叫日商品低至六折";
			break;
		case 55:
			str="尖叫日商品低至五五折";
			break;
		case 50:
			str="尖叫日商品低至五折";
			break;
		default:
			str="尖叫日商品低至七折";
			break;
		}
		return str;
	}
	/**
	 * These hold the number of checked items in the store and whether any spec is checked.
	 * getJianJiaoPriceText reads them, so set them before calling it.
	 */
	private int hasCheckedNumber=0;
	private boolean hasChecked=false;
	/**
	 * 店铺下选中的个数
	 * @return
	 */
	public int getHasCheckedNumber() {
		return hasCheckedNumber;
	}
	/**
	 * 店铺下选中的个数
	 * @param hasCheckedNumber
	 */
	public void setHasCheckedNumber(int hasCheckedNumber) {
		this.hasCheckedNumber = hasCheckedNumber;
	}
	/**
	 * 商品规格是否有选中
	 * @return
	 */
	public boolean isHasChecked() {
		return hasChecked;
	}
	/**
	 * 商品规格是否有选中
	 * @param hasChecked
	 */
	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}
	/**
	 * 尖叫日折扣
	 * @param ischecked（全选标志）
	 * @return
	 */
	public double getJianJiaoPriceText(boolean ischecked){
		// 1 is returned when no spec is checked, when no tiers exist, or when no tier applies.
		double price=1;
		if(discountList != null && discountList.getActDiscountCfgLst() != null){
			List<ActDiscountCfgLst> disList=discountList.getActDiscountCfgLst();
			int maxNumber=0;
			double maxprice=1;
			if(hasChecked){
				// With the select-all flag, the count is matched against the tiers. Otherwise only
				// a tier whose pieces is "1" applies, or 1 if there is none.
				if(ischecked){
					// The loop returns on the first exact match, so maxNumber may cover only the
					// tiers before it. It is read only when no tier matches, and by then every
					// tier has been scanned.
					for(int k=0;k<disList.size();k++){
						if(maxNumber < Integer.parseInt(disList.get(k).getPieces())){
							maxNumber=Integer.parseInt(disList.get(k).getPieces());
							maxprice=Double.valueOf(disList.get(k).getDiscount());
						}
						if(disList.get(k).getPieces().equals(hasCheckedNumber+"")){
							price=Double.valueOf(disList.get(k).getDiscount());
							return price;
						}
					}
					// Example with tiers 2→0.9, 3→0.8 and 5→0.7: count 4 has no match and is below
					// 5, so the 3-piece rate 0.8 applies. Count 6 gets 0.7, and count 1 gets 1.
					if(hasCheckedNumber < maxNumber){
						price=reachedTierPrice(disList, hasCheckedNumber);
						
					}else{
						price=maxprice;
					}
				}else{//其它方式
					for(int m=0;m<disList.size();m++){
						if(disList.get(m).getPieces().equals("1")){
							price=Double.valueOf(disList.get(m).getDiscount());
							break;
						}
					}
				}
			}
		}
		return price;
	}
	/**
	 * 获取折扣
	 * @param number（选中的个数）
	 * @return
	 */
	public double getDiscount(int number){
		// Follows the same tier rules as the select-all branch of getJianJiaoPriceText, but takes
		// the count as an argument and has no checked-flag gate.
		double price=1;
		if(discountList != null && discountList.getActDiscountCfgLst() != null){
			List<ActDiscountCfgLst> disList=discountList.getActDiscountCfgLst();
			int maxNumber=0;
			double maxprice=1;
			for(int k=0;k<disList.size();k++){
				if(maxNumber < Integer.parseInt(disList.get(k).getPieces())){
					maxNumber=Integer.parseInt(disList.get(k).getPieces());
					maxprice=Double.valueOf(disList.get(k).getDiscount());
				}
				if(disList.get(k).getPieces().equals(number+"")){
					price=Double.valueOf(disList.get(k).getDiscount());
					return price;
				}
			}
			if(number < maxNumber){
				price=reachedTierPrice(disList, number);
				
			}else{
				price=maxprice;
			}
		}
		return price;
	}
	/**
	 * Picks the largest tier whose pieces does not exceed number, and returns 1 if none does.
	 * Every pieces value must parse as an integer, or parseInt throws.
	 */
	private double reachedTierPrice(List<ActDiscountCfgLst> disList, int number){
		int reached=0;
		double rate=1;
		for(int i=0;i<disList.size();i++){
			int pieces=Integer.parseInt(disList.get(i).getPieces());
			if(pieces <= number && pieces > reached){
				reached=pieces;
				rate=Double.valueOf(disList.get(i).getDiscount());
			}
		}
		return rate;
	}
}
