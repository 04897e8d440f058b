/*
 * Declares GoPay, a single callback an implementer provides to start ordering.
 */
package com.norralin.mall.view.adapterview;

public interface Hub {
	/**
	 * 去下单接口
	 */
	public void GoPay();
}
