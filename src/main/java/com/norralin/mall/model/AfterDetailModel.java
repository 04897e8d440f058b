/*
 * Bundles what one after-sales detail view needs: seller info, the service application, its order
 * and order item, the selectable after-sales types, the application log, refund and freight
 * strings, and a result code with a message. Accessors hand the same list and object references in
 * and out, so a change made through one holder is seen by every other holder of that reference.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AfterDetailModel implements Serializable {


	/**
	 * Java serialization also requires each non-transient field type here, such as SalerInfo and
	 * OrderItem, to be Serializable, or writing the object fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	
	private SalerInfo saler;
	private AfterMarket serviceApply;
	private Order order;
	private OrderItem orderItem;
	private ArrayList<AfterMarketType> afterTypeList;
	private ArrayList<ServiceLogItem> serviceApplyLog;
	/**
	 * Money values are kept as strings; nothing here parses or checks them.
	 */
	private String maxRefund;
	private String freight;
	private String freightDes;
	/**
	 * Defaults to 0 when never set.
	 */
	private int resCode;
	private String resMsg;
	public SalerInfo getSaler() {
		return saler;
	}
	public void setSaler(SalerInfo saler) {
		this.saler = saler;
	}
	public AfterMarket getServiceApply() {
		return serviceApply;
	}
	public void setServiceApply(AfterMarket serviceApply) {
		this.serviceApply = serviceApply;
	}
	
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public OrderItem getOrderItem() {
		return orderItem;
	}
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
	public ArrayList<AfterMarketType> getAfterTypeList() {
		return afterTypeList;
	}
	public void setAfterTypeList(ArrayList<AfterMarketType> afterTypeList) {
		this.afterTypeList = afterTypeList;
	}
	public ArrayList<ServiceLogItem> getServiceApplyLog() {
		return serviceApplyLog;
	}
	public void setServiceApplyLog(ArrayList<ServiceLogItem> serviceApplyLog) {
		this.serviceApplyLog = serviceApplyLog;
	}
	public String getMaxRefund() {
		return maxRefund;
	}
	public void setMaxRefund(String maxRefund) {
		this.maxRefund = maxRefund;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getFreightDes() {
		return freightDes;
	}
	public void setFreightDes(String freightDes) {
		this.freightDes = freightDes;
	}
	public int getResCode() {
		return resCode;
	}
	public void setResCode(int resCode) {
		this.resCode = resCode;
	}
	public String getResMsg() {
		return resMsg;
	}
	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	
}
