/*
 * One activity entry held as public fields with no logic. Its end flag, delete flag and status are
 * strings rather than booleans, and its times are long values.
 */
package com.norralin.mall.model;

public class MsgActivity {

    public String id;

    public String key;

    public String name;

    public int limitNum;

    public String pic;

    public String desc;

    public String isEnd;

    public String isDel;

    public long beginTime;

    public long endTime;

    public long nowTime;

    public int orderNum;

    public String appName;

    public String appTitle;

    public String appPic;

    public String appDesc;

    public String appType;

    public String appParam;

    public String appStatus;

    public String url;

    public long createTime;

    public String status;
}
