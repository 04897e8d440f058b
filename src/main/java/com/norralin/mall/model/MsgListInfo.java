/*
 * One page of messages plus paging counters and flags, all public; msgs starts empty, so it is
 * non-null until someone reassigns it.
 */
package com.norralin.mall.model;

import java.util.ArrayList;
import java.util.List;

public class MsgListInfo {

    public List<Msg> msgs = new ArrayList<Msg>();

    public boolean hasNextPage;

    public boolean hasPreviousPage;

    public boolean isFirstPage;

    public boolean isLastPage;

    public int total;

    public int pageSize;

    public int pageNum;

    public int pages;

    public int size;

}
