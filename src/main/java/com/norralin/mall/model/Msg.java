/*
 * One message held as public fields with no logic. Its serialVersionUID is fixed, so adding fields
 * keeps earlier serialized forms readable.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class Msg implements Serializable {

    private static final long serialVersionUID = -948491609683818947L;

    public String id;

    public String userId;

    public String title;

    public String content;

    public String appType;

    public String appParam;

    public long createTime;

    /**
     * 0 未读 1 已读
     */
    public String status;

    /**
     * 分类id
     */
    public int categoryId;

}
