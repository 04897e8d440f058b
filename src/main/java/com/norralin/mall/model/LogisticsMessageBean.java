/*
 * Groups a shipment's state, type, number, image path and item count with an ordered list of
 * Logistics entries. All values are read-only here, and the item count is a String, so callers
 * parse it before doing arithmetic.
 */
package com.norralin.mall.model;

import java.util.ArrayList;
import java.util.List;

public class LogisticsMessageBean {
	private String state;
	private String logisticsType;
	private String logisticsNo;
	private String imagePath;
	private String itemCnt;
	private ArrayList<Logistics> logistics;
	public String getState() {
		return state;
	}
	public String getLogisticsType() {
		return logisticsType;
	}
	public String getLogisticsNo() {
		return logisticsNo;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getItemCnt() {
		return itemCnt;
	}
	public ArrayList<Logistics> getLogistics() {
		return logistics;
	}
	/**
	 * One entry of the logistics list: a context string plus a list of time strings, which may
	 * hold any number of parts or be null.
	 */
	public static class Logistics {
		private List<String> time;
		private String context;
		public List<String> getTime() {
			return time;
		}
		public String getContext() {
			return context;
		}
	}
}
