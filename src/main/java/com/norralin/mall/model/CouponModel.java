/*
 * A serializable coupon record covering its definition (type, name, price, limits, ranges), who
 * picked it and where it was used, its review and pick states, and a boolean choice flag. Most
 * accessors pass their field through unchanged. Six time getters instead turn the stored
 * epoch-millisecond strings into yyyy.MM.dd dates, so what those getters return differs from what
 * their setters took. Nothing parses the price, limit or count fields.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponModel implements Serializable {
	/**
	 * A fixed UID keeps previously serialized coupons readable after compatible field changes.
	 */
	private static final long serialVersionUID = -3335653462082423L;

	private String id;

	private String buyerId;

	private String buyerName;

	private String buyerNickName;

	private String buyerPhone;

	private String couponId;

	private String source;

	private String sourceName;

	private String sourceGroupId;

	/**
	 * Time fields hold raw millisecond strings as received; formatting happens only on read.
	 */
	private String pickTime;

	private String useGroupId;

	private String useTime;

	private String useOrderIds;

	private String enabled;

	private String couponType ;

	private String couponName ;

	/**
	 * Price, limit price and count values stay strings; no numeric checks are made.
	 */
	private String price ;

	private String userRange ;

	private String description;

	private String conditions ;

	private String conditionsName ;

	private String limitPrice ;

	private String useBeginDate ;

	private String useEndDate ;

	private String merchantId ;

	private String forTypeId ;

	private String num ;

	private String hasPick ;

	private String limitForOne ;

	private String pickBeginTime ;

	private String pickEndTime ;

	private String categoryLevel ;

	private String reviewStatus ;

	private String reviewStatusName ;

	private String pickStatus ;

	/**
	 * Together with isChoose() and setChoose() this forms a bean property named choose; it starts
	 * false.
	 */
	private boolean isChoose;

	private String categoryName;
	
	private String isExpire;
	
	private String couponTypeName;
	
	private String storeName;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerNickName() {
		return buyerNickName;
	}

	public void setBuyerNickName(String buyerNickName) {
		this.buyerNickName = buyerNickName;
	}

	public String getBuyerPhone() {
		return buyerPhone;
	}

	public void setBuyerPhone(String buyerPhone) {
		this.buyerPhone = buyerPhone;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceGroupId() {
		return sourceGroupId;
	}

	public void setSourceGroupId(String sourceGroupId) {
		this.sourceGroupId = sourceGroupId;
	}

	public String getPickTime() {
		// A new SimpleDateFormat is made on each call because that class keeps mutable state, so
		// no formatter is shared between threads. The pattern uses the JVM's default time zone, so
		// the same millis can print a different day on differently configured devices.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		// A null field falls back to "0", the epoch, so an unset time prints as 1970.01.01 in UTC
		// and as 1969.12.31 in zones west of UTC. A non-numeric string makes Long.parseLong throw
		// NumberFormatException out of the getter.
		long time = Long.parseLong(pickTime != null ? pickTime : "0");
		// Example: a stored "86400000" is one day of millis and formats as "1970.01.02" under UTC.
		return mFormat.format(new Date(time));
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public String getUseGroupId() {
		return useGroupId;
	}

	public void setUseGroupId(String useGroupId) {
		this.useGroupId = useGroupId;
	}

	public String getUseTime() {
		// Same parse-and-format path as getPickTime: null reads as the epoch and non-numeric text
		// throws.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		long time = Long.parseLong(useTime != null ? useTime : "0");
		return mFormat.format(new Date(time));
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getUseOrderIds() {
		return useOrderIds;
	}

	public void setUseOrderIds(String useOrderIds) {
		this.useOrderIds = useOrderIds;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUserRange() {
		return userRange;
	}

	public void setUserRange(String userRange) {
		this.userRange = userRange;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getConditionsName() {
		return conditionsName;
	}

	public void setConditionsName(String conditionsName) {
		this.conditionsName = conditionsName;
	}

	public String getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}

	public String getUseBeginDate() {
		// Start of the use window, formatted like the other times; the raw value is never
		// returned.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		long time = Long.parseLong(useBeginDate != null ? useBeginDate : "0");
		return mFormat.format(new Date(time));
	}

	public void setUseBeginDate(String useBeginDate) {
		this.useBeginDate = useBeginDate;
	}

	public String getUseEndDate() {
		// End of the use window; the output keeps only the date, so two end times on the same day
		// print identically.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		long time = Long.parseLong(useEndDate != null ? useEndDate : "0");
		return mFormat.format(new Date(time));
	}

	public void setUseEndDate(String useEndDate) {
		this.useEndDate = useEndDate;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getForTypeId() {
		return forTypeId;
	}

	public void setForTypeId(String forTypeId) {
		this.forTypeId = forTypeId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHasPick() {
		return hasPick;
	}

	public void setHasPick(String hasPick) {
		this.hasPick = hasPick;
	}

	public String getLimitForOne() {
		return limitForOne;
	}

	public void setLimitForOne(String limitForOne) {
		this.limitForOne = limitForOne;
	}

	public String getPickBeginTime() {
		// Pick window start, parsed and formatted the same way as getPickTime.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		long time = Long.parseLong(pickBeginTime != null ? pickBeginTime : "0");
		return mFormat.format(new Date(time));
	}

	public void setPickBeginTime(String pickBeginTime) {
		this.pickBeginTime = pickBeginTime;
	}

	public String getPickEndTime() {
		// Pick window end, with the same null-to-epoch fallback and the same parse exception.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
		long time = Long.parseLong(pickEndTime != null ? pickEndTime : "0");
		return mFormat.format(new Date(time));
	}

	/**
	 * The argument is named pickEndDate but is stored in pickEndTime, which getPickEndTime reads.
	 */
	public void setPickEndTime(String pickEndDate) {
		this.pickEndTime = pickEndDate;
	}

	public String getCategoryLevel() {
		return categoryLevel;
	}

	public void setCategoryLevel(String categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public String getReviewStatusName() {
		return reviewStatusName;
	}

	public void setReviewStatusName(String reviewStatusName) {
		this.reviewStatusName = reviewStatusName;
	}

	public String getPickStatus() {
		return pickStatus;
	}

	public void setPickStatus(String pickStatus) {
		this.pickStatus = pickStatus;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * isExpire is a string flag set from outside; nothing here compares useEndDate with the
	 * current time.
	 */
	public String getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	
}
