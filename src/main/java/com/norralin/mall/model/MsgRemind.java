/*
 * Per-category message counts plus a total, all public ints; nothing here keeps total equal to the
 * sum of the categories, and toString prints every field for logging.
 */
package com.norralin.mall.model;

public class MsgRemind {

    public String userId;

    public int total;

    public int logistics; // 物流

    public int trading; // 交易

    public int assets; // 资产

    public int notice; // 公告

    public int activity; // 活动

    @Override
    public String toString() {
        return "MsgRemind [userId=" + userId + ", total=" + total + ", logistics=" + logistics + ", trading=" + trading
                + ", assets=" + assets + ", notice=" + notice + ", activity=" + activity + "]";
    }
}
