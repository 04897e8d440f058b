/*
 * Serializable holder of order counts per status, with one getter and setter pair for each count
 * and no logic of its own; every value is stored and returned as given.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class OrderNum implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Counts are Integer, not int, so a count that was never set stays null, and unboxing it into
	 * an int throws a NullPointerException; callers need a null check first.
	 */
	private Integer count_npaid;
	private Integer count_paid;
	private Integer count_send;
	private Integer count_uncomment;
	private Integer count_customer_service;
	public Integer getCount_customer_service() {
		return count_customer_service;
	}
	public void setCount_customer_service(Integer count_customer_service) {
		this.count_customer_service = count_customer_service;
	}
	public Integer getCount_send() {
		return count_send;
	}
	public void setCount_send(Integer count_send) {
		this.count_send = count_send;
	}
	public Integer getCount_npaid() {
		return count_npaid;
	}
	public void setCount_npaid(Integer count_npaid) {
		this.count_npaid = count_npaid;
	}
	public Integer getCount_paid() {
		return count_paid;
	}
	public void setCount_paid(Integer count_paid) {
		this.count_paid = count_paid;
	}
	public Integer getCount_uncomment() {
		return count_uncomment;
	}
	public void setCount_uncomment(Integer count_uncomment) {
		this.count_uncomment = count_uncomment;
	}

}
