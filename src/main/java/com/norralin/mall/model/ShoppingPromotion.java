/*
 * Plain data holder for a promotion record, with public fields for ids, dates, display text, app
 * navigation values, type and status.
 */
package com.norralin.mall.model;

public class ShoppingPromotion {
    public String gId;
    public String id;
    public String pId;
    public int lnum;
    public String createTime;
    public String sdate;
    public String edate;
    public String content;
    public String updateTime;
    public String appTitle;
    public String appType;
    public String appParam;
    public String pIds;
    public String text;
    public int type;
    public int status;
}
