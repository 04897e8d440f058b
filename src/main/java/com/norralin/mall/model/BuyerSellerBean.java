/*
 * Declares a class with no fields or methods of its own.
 */
package com.norralin.mall.model;

public class BuyerSellerBean {
}
