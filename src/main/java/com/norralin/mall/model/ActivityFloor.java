/*
 * Holds one display floor's data as a read-only bundle: titles, pictures, colours, a time window,
 * a list of ActivityFloorItem entries and ActivityFloorAdv pictures. Fields are private and have
 * getters only, so values can be set only from inside the class, by reflection or by
 * deserialization.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityFloor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String floorType;
	private String appType;
	private String appParam;
	private String appTitle;
	private String appPic;
	private String appMorePic;
	private String bgColor;
	private String bgPic;
	/**
	 * The three times are Long wrappers and may be null. Unboxing a null one into a long throws
	 * NullPointerException, so check them before arithmetic such as endTime - nowTime.
	 */
	private Long beginTime;
	private Long endTime;
	private Long nowTime;
	private ArrayList<ActivityFloorItem> activityList;
	private ActivityFloorAdv picPromotion;
	private ArrayList<ActivityFloorAdv> picPromotionList;
	public String getName() {
		return name;
	}
	public String getFloorType() {
		return floorType;
	}
	public String getAppType() {
		return appType;
	}
	public String getAppParam() {
		return appParam;
	}
	public String getAppTitle() {
		return appTitle;
	}
	public String getAppPic() {
		return appPic;
	}
	public String getAppMorePic() {
		return appMorePic;
	}
	public String getBgColor() {
		return bgColor;
	}
	public String getBgPic() {
		return bgPic;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public Long getNowTime() {
		return nowTime;
	}
	public ArrayList<ActivityFloorItem> getActivityList() {
		return activityList;
	}
	public ActivityFloorAdv getPicPromotion() {
		return picPromotion;
	}
	public ArrayList<ActivityFloorAdv> getPicPromotionList() {
		return picPromotionList;
	}
}
