/*
 * Pages through a copy of the phone contacts, posting each page's numbers to the server and
 * marking those that belong to members. Each page is built in getFriendInfoList from mCurrentPage
 * and pageSize, and merge appends it to the earlier pages.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.norralin.mall.model.FriendInfoModel;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:  AddressFriendListLoader 
 * @Description: 通讯录好友加载器
 */
public class AddressFriendListLoader extends BaseTaskPageLoader<ArrayList<FriendInfoModel>>{
	private Activity mActivity;
	private int pageSize;
	/**
	 * One-based page number, set by loadPageInBackground before getFriendInfoList reads it.
	 */
	private int mCurrentPage=1;
	private List<FriendInfoModel> friendList=new ArrayList<FriendInfoModel>();

	/**
	 * @param context
	 * @param pageSize 每页显示的数量
	 * @param friendList 通讯录
	 */ 
	public AddressFriendListLoader(Context context,int pageSize,ArrayList<FriendInfoModel> friendList) {
		super(context, pageSize);
		this.mActivity=(Activity) context;
		this.pageSize=pageSize;
		// The contacts are copied into this loader's own list; all paging windows index into this
		// copy.
		this.friendList.addAll(friendList);
	}
	
	@Override
	protected void onReleaseData(ArrayList<FriendInfoModel> arg0) {
		
	}

	@Override
	protected int getCount(ArrayList<FriendInfoModel> arg0) {
		return arg0.size();
	}

	@Override
	protected ArrayList<FriendInfoModel> loadPageInBackground(boolean flag, int start,int page) throws Exception {
        ArrayList<FriendInfoModel> friendListone=new ArrayList<FriendInfoModel>();
        // A full reload restarts at page 1; otherwise the page argument is taken as the page
        // number and start is not used.
        if (flag) {
			mCurrentPage=1;
		}else {
			mCurrentPage=page;
		}
        
		// When the window holds no numbers, getFriendInfoList returns null and this page comes
		// back empty.
		ArrayList<FriendInfoModel> list=getFriendInfoList();
		 if (list!=null&&list.size()>0) {
			 friendListone.addAll(list);
		}
		
		 
		return friendListone;
	}

	/**
	 * /user/find/friend/mobile (友+列表)
	 */
	private ArrayList<FriendInfoModel> getFriendInfoList() throws Exception {
		//这是个手机号码集合来到后台后会自动识别，是否有woome用户，然后给予是好友，还是邀请好友的机会，
		Map<String, String> map = new HashMap<String, String>();
		String phonelist=null;
		// Window bounds, for example pageSize 10 and page 2 give start 10. With 15 contacts, 15 <
		// 21, so end is 15. With 25 contacts, end is start + pageSize = 20.
		int start=pageSize*(mCurrentPage-1);
		int end;
		if (friendList.size()<(start+pageSize+1)) {//这样说明通讯录中的手机号码不够pageSize
			end=friendList.size();
		}else {
			end=start+pageSize;
		}
		// The window's numbers are joined with commas into one "mobile" parameter.
		for(int i=start;i<end;i++){
			if (i==start) {
				phonelist=friendList.get(i).getPhoneNum();	
			}else {
				phonelist=phonelist+","+friendList.get(i).getPhoneNum();
			}
		}
		ArrayList<FriendInfoModel> friendListone;
		if (phonelist==null) {
			friendListone=null;
		}else {
		  map.put("mobile", phonelist);
		  String data = BaseNetController.request("https://www.mall.example/user/find/friend/mobile", "POST", null,
		 	        map);
		   JSONObject json=new JSONObject(data);
		   int resCode=json.getInt("resCode");
		   friendListone=new ArrayList<FriendInfoModel>();
		   // Only result code 1 is parsed; any other code yields an empty page.
		   if (resCode==1) {
			  JSONArray array=json.getJSONObject("data").getJSONArray("list");
				// Output follows the contact order. A contact whose number appears in the returned
				// list is updated in place with nickname, avatar url and member flag 1, and all
				// other contacts are added unchanged.
				for(int i=start;i<end;i++){
					boolean IsFriend=false;//假定不是好友
					FriendInfoModel friendTemp=friendList.get(i);
					//找出是好友的手机号码，集合
					for (int j = 0; j < array.length(); j++) {
					   JSONObject one=array.getJSONObject(j);
					   String nickName=one.getString("nickName");
					   String mobile=one.getString("mobile");
					   String url=one.getString("url");
					   if (mobile.equals(friendTemp.getPhoneNum())) {
						   IsFriend=true;
						 //说明是好友
						 //那就把它的昵称和头像赋值
						friendTemp.setNickName(nickName);
						friendTemp.setUrl(url);
						friendTemp.setIsMember(1);
					    friendListone.add(friendTemp);
					   }
					}
					 if (IsFriend==false) {
						//说明不是友+列表中的人就是好友
						friendListone.add(friendTemp);
					}
				}
			}
		}
		return friendListone;
	}

	@Override
	protected ArrayList<FriendInfoModel> merge(ArrayList<FriendInfoModel> old, ArrayList<FriendInfoModel> add) {
		  // A new list holds the old pages followed by the new one; neither input is modified.
		  ArrayList<FriendInfoModel> list = new ArrayList<FriendInfoModel>(old.size() + add.size());
		  list.addAll(old);
		  list.addAll(add);
		return list;
	}

}
