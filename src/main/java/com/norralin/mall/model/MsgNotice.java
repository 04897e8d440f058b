/*
 * One notice held as public serializable fields with no logic. type, userType, isHot and topDays
 * are string codes, while isDelete and isTop are booleans and both times are long values.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class MsgNotice implements Serializable {
    private static final long serialVersionUID = 5325963118381008524L;
    public String id;
    public String userId;
    public String userName;
    public String appType;
    public String appParam;
    public String title;// 主题
    public String content;// 内容
    public boolean isDelete;
    public String type;// 发布类型(1,公告;2新闻)
    public boolean isTop;
    public String topDays;// 置顶调用天数(isTop=true时为必填项)
    public String userType;// 发布人类型(1,平台发布;2,商家发布)
    public String isHot;// 是否热门(1/0)
    public String intro;// 摘要
    public long createTime;
    public long updateTime;
    public String url;

}
