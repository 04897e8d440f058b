/*
 * Reads the phone's contacts, keeps those whose numbers pass a mobile-number check, and shows them
 * in a paged, pull-to-refresh list with a search box that swaps in a filtered second list.
 * onCreateLoader reads the contacts and hands them to the loader. onCreateResult and initView
 * build the screen and wire both adapters and the loading footer. onUpdateResult and
 * onUpdateFailed keep the adapters and the footer in step with later loads. sendSms fetches the
 * message text from the server through GetContentInfo, caches it in content, then opens the
 * messaging app with it. The sent and delivered receivers are registered in onResume and removed
 * in onPause.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.mall.R;
import com.norralin.mall.loader.AddressFriendListLoader;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.FriendInfoModel;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.VerificationCodeCreate;
import com.norralin.mall.view.adapterview.FriendListAdapt;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址通讯录信息
 *
 */
public class AddressFriendListFragment extends BaseLoaderFragment<ArrayList<FriendInfoModel>>{
	/**
	 * Footer for the main list; it holds a progress row (mLlpreLoading) and a retry row
	 * (mLlLoadingFailed), and the update callbacks switch between the two.
	 */
	private LinearLayout mLoading;
	private LinearLayout mLlpreLoading;
	private LinearLayout mLlLoadingFailed;
	private EditText et_input_search;
    private ImageView iv_delete_icon;
	private ListView list;
	private ListView lv_search_list;
	private TextView tv_friend_num;
	private FriendListAdapt adapt;
	private FriendListAdapt adapt_search;
	/**
	 * friendList holds every accepted contact and drives the count label; friendListTemp is the
	 * loader's first result, which both adapters start from.
	 */
	private ArrayList<FriendInfoModel> friendList;
	private ArrayList<FriendInfoModel> friendListTemp;
	/**
	 * Numbers of accepted contacts joined with commas, rebuilt on each contacts read; two accepted
	 * numbers A and B give "A,B".
	 */
	private String phonelist = null;
	PendingIntent deliveredPI;
	PendingIntent sentPI;
	BroadcastReceiver smsSentReceiver;
	BroadcastReceiver smsDeliveredReceiver ;
	IntentFilter intentFilter;
	/**
	 * The PendingIntents and the receiver filters registered in onResume both use these action
	 * strings, so they must stay the same.
	 */
	String SENT = "sms_sent";  
	String DELIVERED = "sms_delivered";  
	/**
	 * Message text from the server; once set, later sendSms calls reuse it without a new request.
	 */
	private String content=null;
	/**
	 * Reads the contacts on the calling thread before the loader is built, so the loader is given
	 * the whole filtered list.
	 */
	@Override
	protected BaseTaskLoader<ArrayList<FriendInfoModel>> onCreateLoader() {
		friendList = new ArrayList<FriendInfoModel>();
		friendList.addAll(getAllPhoneContacts(getActivity()));
		return new AddressFriendListLoader(getActivity(), 20,friendList);
	}
	
	@Override
	protected View onCreateResult(BaseTaskLoader<ArrayList<FriendInfoModel>> loader, ArrayList<FriendInfoModel> data) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_find_friend_list, null);
		friendListTemp = data;
		// Both PendingIntents are broadcasts whose actions match the filters of the receivers
		// registered in onResume.
		sentPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SENT), 0); 
	    deliveredPI = PendingIntent.getBroadcast(getActivity(), 0,  new Intent(DELIVERED), 0);
		initView(view,loader);
		return view;
	}

	/**
	 * Binds views, pull-to-refresh, the paging footer, both adapters and the search box; the
	 * footer is added before setAdapter, which older Android versions require for ListView
	 * footers.
	 */
	private void initView(View view,final BaseTaskLoader<ArrayList<FriendInfoModel>> loader) {
		et_input_search = (EditText) view.findViewById(R.id.et_input_search);
		iv_delete_icon = (ImageView) view.findViewById(R.id.iv_delete_icon);
		tv_friend_num = (TextView) view.findViewById(R.id.tv_friend_num);
		list = (ListView) view.findViewById(R.id.lv_friend_list);
		lv_search_list = (ListView) view.findViewById(R.id.lv_search_list);
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
		ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the real list rather than the content argument, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// After 100 ms the header is closed first and only then is a reload forced, so the
            	// header does not wait for the data.
            	ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger, refresh triggers at
        // 1.2 header heights, and setPullToRefresh(false) fires the refresh on release rather than
        // while pulling.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // The header is set as both the header view and a UI handler, so it gets the pull-state
        // callbacks that drive its display.
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
		
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
		// AbsListView.LayoutParams is needed because the view is used as a list footer; its height
		// comes from a dimension resource.
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The footer is added only while more pages remain; the cast means onCreateLoader must
		// return a paging loader.
		if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
			list.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		// A page is requested only when none is loading, not all are loaded and the loader reports
		// no page exception; in that last state, loading resumes through the retry text set in
		// onUpdateFailed.
		BaseTaskPageLoader.bindPageLoading(list, new BaseTaskPageLoader.OnPageLoading() {
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> parent) {

				AddressFriendListLoader orderLoader = (AddressFriendListLoader) loader;
				if (!orderLoader.isLoading() && !((AddressFriendListLoader) loader).isLoadedAll() && !orderLoader.isPageException())
					orderLoader.forcePageLoad();
			}
		}, 0);
		// The main and search adapters start from the same list; only the search adapter is ever
		// filtered.
		adapt = new FriendListAdapt(getActivity(), true);
		adapt.setList(friendListTemp);
		adapt.setFragment(this);
		list.setAdapter(adapt);
		
		adapt_search = new FriendListAdapt(getActivity(), true);
		adapt_search.setList(friendListTemp);
		adapt_search.setFragment(this);
		adapt_search.setList(friendListTemp);
		lv_search_list.setAdapter(adapt_search);

		// Shows the count of all accepted contacts in friendList, not of loaded rows, and later
		// pages do not change it.
		tv_friend_num.setText(""+friendList.size());
		et_input_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every change, including a change to empty text, so the search
				// adapter's filter is reset when the box is cleared; empty text shows the main
				// list and hides the clear icon.
				adapt_search.getFilter().filter(s);
				if ( null == s|| s.length() == 0) {
					list.setVisibility(View.VISIBLE);
					lv_search_list.setVisibility(View.GONE);
                    iv_delete_icon.setVisibility(View.GONE);
				} else {
					list.setVisibility(View.GONE);
					lv_search_list.setVisibility(View.VISIBLE);
                    iv_delete_icon.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which switches back to the main list and
                // resets the filter.
                et_input_search.setText("");
                iv_delete_icon.setVisibility(View.GONE);
            }
        });
	}
	
	

	

	@Override
	protected String getRefreshType() {
		return "ADDRESSFRIENDLISTFRAGMENT";
	}
	
	
	/**
     * 得到手机通讯录联系人信息
     **/
	public List<FriendInfoModel> getAllPhoneContacts(Context context) { 
        //存放返回的联系人信息  
        List<FriendInfoModel> listContacts = new ArrayList<FriendInfoModel>();  
          
        // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers yields
        // two entries.
        ContentResolver cr = context.getContentResolver(); 
        // Reset so that a second read does not append to numbers from an earlier one.
        phonelist = null;
        //查询的字段  
        String[] mContactsProjection = new String[] {  
            //人的id
            Phone.CONTACT_ID,  
            //电话号码  
            Phone.NUMBER,  
            //名字  
            Phone.DISPLAY_NAME,  
            //联系人头像  
            Phone.PHOTO_ID 
        };  
         
        // Declared outside the try so that the catch can close whichever cursor is open.
        Cursor cursor = null;
        Cursor cursorPhoto = null;
        try{
            //查询的结果也放在cursor了  
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mContactsProjection, null, null, null);  
              
            // An empty result (no contacts, or no permission to read them) shows a toast and
            // finishes the host activity, while the empty list is still returned; a null cursor
            // throws here and reaches the catch, which does the same.
            if(cursor.getCount() > 0){  
                while(cursor.moveToNext()){  
                      //先得到人的id 
                	String contactsId = cursor.getString(0);
                	//获取电话号码
                    String phoneNum = cursor.getString(1);  
                      //获取名字  
                    String name = cursor.getString(2);   
                      long photoId = cursor.getLong(3);  
                      // Only rows with a photo id query RawContactsEntity for this contact's
                      // non-deleted photo row; that cursor is closed inside each pass.
                      if(photoId > 0){  
                          cursorPhoto = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI, new String[]{"data15"}, "contact_id = ? and mimetype = ? and deleted = ?", new String[]{contactsId, "vnd.android.cursor.item/photo", "0"}, null);  
                        
                        if(cursorPhoto.moveToNext()){  
                              cursorPhoto.getBlob(0); 
                        }  
                          
                          cursorPhoto.close();  
                      }  
                      // 去除前缀  
                      phoneNum = phoneNum.replaceAll("^(\\+86)", "");
  				      phoneNum= phoneNum.replaceAll("^(86)", "");
                      // 去除之间的‘-’
  				      phoneNum = phoneNum.replaceAll("-", "");
  				      phoneNum = phoneNum.replaceAll(" ", "").trim();

  				      // Only numbers that pass checkMobli become entries and go into phonelist;
  				      // the rest are dropped without notice.
  				      VerificationCodeCreate code = new VerificationCodeCreate();
  				      if(code.checkMobli(phoneNum)){
                        FriendInfoModel user = new FriendInfoModel();  
                        user.setName(name);
                        user.setPhoneNum(phoneNum);
                        if(phonelist==null){
                        	phonelist = phoneNum;
                        }else{
                        	phonelist = phonelist +","+phoneNum;
                        }
                        listContacts.add(user);  
                      }
                }  
            }else{
            	ToastManager.showShort(getActivity(), "无权限或无联系人");
            	getActivity().finish();
            }  
              cursor.close();  

              
         }catch (Exception e) {
        	// On any exception, the contacts gathered so far are still returned, but the toast and
        	// the finish happen as they do for an empty result.
        	if (cursor != null) cursor.close();
        	if (cursorPhoto != null) cursorPhoto.close();
        	ToastManager.showShort(getActivity(), "无权限或无联系人");
        	getActivity().finish();
         }
          
        return listContacts;  
    }

	/**
	 * Both adapters take the full new data. Refreshes leave the footer alone. For paging, the
	 * footer is removed once all pages are loaded, reset to its progress row if still attached, or
	 * re-added if it had been removed.
	 */
	@Override
	protected void onUpdateResult(BaseTaskLoader<ArrayList<FriendInfoModel>> loader,ArrayList<FriendInfoModel> data, boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		if (isRefresh) {
			adapt.setList(data);
			adapt_search.setList(data);
		} else {
			adapt.setList(data);
			adapt_search.setList(data);
			if (((BaseTaskPageLoader) loader).isLoadedAll()) {
				list.removeFooterView(mLoading);
				mLlLoadingFailed.setVisibility(View.GONE);
			} else if (list.getFooterViewsCount() != 0) {
				mLoading.setVisibility(View.VISIBLE);
				mLlpreLoading.setVisibility(View.VISIBLE);
				mLlLoadingFailed.setVisibility(View.GONE);
			} else {
				list.addFooterView(mLoading, null, false);
			}
		}
	}
	
	/**
	 * A failed refresh only shows a toast. A failed page swaps the footer to its retry row, whose
	 * click forces the next page; each failure replaces that click listener.
	 */
	@Override
    protected void onUpdateFailed(final BaseTaskLoader<ArrayList<FriendInfoModel>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        
        if (isRefresh) {
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        } else {
        	mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   ((AddressFriendListLoader)loader).forcePageLoad();
                }
            });
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// The receivers are recreated on each resume and removed in onPause, so at most one pair
		// is registered at a time; result codes not listed here are ignored.
		smsSentReceiver = new BroadcastReceiver() {
			@Override  
	        public void onReceive(Context arg0, Intent arg1) {  
	      
	            switch (getResultCode()) {  
		            case Activity.RESULT_OK:  
		                Toast.makeText(getActivity(), "短信发送成功", Toast.LENGTH_SHORT)  
		                        .show();  
		                break;  
		            case SmsManager.RESULT_ERROR_RADIO_OFF:  
		                Toast.makeText(getActivity(), "Radio off",  
		                        Toast.LENGTH_SHORT).show();  
		                break;  
		            case SmsManager.RESULT_ERROR_NULL_PDU:  
		                Toast.makeText(getActivity(), "Null PDU", Toast.LENGTH_SHORT)  
		                        .show();  
		                break;  
		            case SmsManager.RESULT_ERROR_NO_SERVICE:  
		                Toast.makeText(getActivity(), "No service", Toast.LENGTH_SHORT)  
		                        .show();  
		                break;  
		            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:  
		                Toast.makeText(getActivity(), "Generic failure", Toast.LENGTH_SHORT)  
		                        .show();  
		                break;  
		                
	            }  

	        }  
	    }; 
	    // Only logs the delivery result; nothing on screen changes.
	    smsDeliveredReceiver = new BroadcastReceiver() {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            switch (getResultCode()) {  
	            case Activity.RESULT_OK:  
	                Log.i("====>", "RESULT_OK");  
	                break;  
	            case Activity.RESULT_CANCELED:  
	                Log.i("=====>", "RESULT_CANCELED");  
	                break;        
	      
	            }  

	        }  
	    };
	      
	    getActivity().registerReceiver(smsSentReceiver, new IntentFilter(SENT));  
	    getActivity().registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));  
	}

	@Override
	public void onPause() {
		super.onPause();
		// These must be the same instances registered in the last onResume; unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		getActivity().unregisterReceiver(smsSentReceiver);
		getActivity().unregisterReceiver(smsDeliveredReceiver);  
	}

	/**
	 * Opens the messaging app through ACTION_VIEW on an smsto: URI with the text prefilled in
	 * sms_body; the user sends the message, this code does not.
	 */
	public void sendSms(String phone,String message){
    	 Uri uri = Uri.parse("smsto:"+phone);
		 Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);  
		 sendIntent.putExtra("sms_body",message);
		 getActivity().startActivity(sendIntent);
    }
    
	/**
	 * Uses the cached text if present, otherwise fetches it first; a second call made while a
	 * fetch is pending starts another fetch.
	 */
	public void sendSms(String phone){
        if(content!=null){
        	 sendSms(phone, content);
        }else{
        	new GetContentInfo(getActivity(),"sms",phone).execute();
        }
    }
	
    /**
     * POSTs type=platform in the background. onPostExecute parses the reply, and when resCode is
     * "1" it caches data in content and opens the messaging app. The progress dialog opened in
     * onPreExecute is closed on both the success and the exception path.
     */
    public class GetContentInfo extends AsyncWeakTask<Object, Object, Object> {
		private CustomProgress customProgress = null;
		private Context mContext;
		private String platform;
		private String phone;


		public GetContentInfo(Context context,String platform,String phone) {
			this.mContext = context;
			this.platform = platform;
			this.phone = phone;
		}

		
		@Override
		protected void onPreExecute(Object[] objs) {
			super.onPreExecute(objs);
			customProgress = new CustomProgress(mContext).show(mContext, "", true,null);
		}
	
		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			// The result is cast to String; malformed JSON or a missing key is only printed,
			// content stays unchanged, and any resCode other than "1" has no visible effect.
			String results = (String) result;
			try {
				JSONObject json = new JSONObject(results);
				String resCode = json.getString("resCode");
				String resMsg = json.getString("resMsg");
				if (resCode.equals("1")) {
					content = json.getString("data");
					if(content!=null){
						sendSms(phone,content);
					}else{
						ToastManager.showShort(getActivity(),"获取短信文本信息失败");
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onCancelled(Object[] objs) {
			super.onCancelled(objs);
		}
	
	
		@Override
		protected void onException(Object[] objs, Exception e) {
			super.onException(objs, e);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			// Only CodeException shows its message; other failures just close the dialog.
			if (e instanceof CodeException) {
				String resMsg = ((CodeException) e).getDetailMessage();
				ToastManager.showShort(mContext, resMsg);
			}
		}
		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			// The request's only parameter is "type", which sendSms sets to "sms".
			Map<String, String> mRequestLoginParams = new HashMap<String, String>();
			mRequestLoginParams.put("type", platform);
			String Url = "https://www.shop.example/user/find/friend/template";
			return BaseNetController.request(Url, "POST", null, mRequestLoginParams);
		}

	
	}


	
}
