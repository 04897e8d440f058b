/*
 * Serializable wrapper around a list of ActDiscountCfgLst entries. The getter returns the stored
 * list itself, not a copy.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActDiscountMapLst implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ActDiscountCfgLst> actDiscountCfgLst;
	public ArrayList<ActDiscountCfgLst> getActDiscountCfgLst() {
		return actDiscountCfgLst;
	}
}
