/*
 * Groups wid, a cnt string and a list of FriendInWeiboModel entries. setList stores the given list
 * itself, so later changes to that list show here.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class FriendsInWeiboModel {
	private String wid;
	private String cnt;
	private ArrayList<FriendInWeiboModel> list;
	public void setWid(String wid) {
		this.wid = wid;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public void setList(ArrayList<FriendInWeiboModel> list) {
		this.list = list;
	}
}
