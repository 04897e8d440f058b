/*
 * Lists friends from WbFriendListLoader with pull-to-refresh, end-of-list paging and the same
 * loading footer handling as other paged fragments. A search box filters a second view of the same
 * data. Two FriendListAdapt instances hold the loaded list: adapt backs the full list and
 * adapt_search the filtered one, and typing switches which ListView is visible. Both adapters are
 * given this fragment through setFragment1. The public sendSms methods invite a friend: invite
 * text is fetched once by GetContentInfo, cached in content, then posted with the friend's name
 * through a share to the SINA platform. onActivityResult forwards results to the share SDK so the
 * share callback can run.
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.WbFriendListLoader;
import com.norralin.mall.model.FriendInfoModel;
import com.norralin.mall.util.CustomProgress;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WbFriendListFragment extends BaseLoaderFragment<ArrayList<FriendInfoModel>> {
    private ListView list;
    private FriendListAdapt adapt;
    /**
     * Holds the first result only until initView hands it to both adapters. Later updates go
     * straight to the adapters and leave this field unchanged.
     */
    private ArrayList<FriendInfoModel> friendListTemp;

    private TextView tv_friend_num;

    private EditText et_input_search;
    private ImageView iv_delete_icon;
    private FriendListAdapt adapt_search;
    private ListView lv_search_list;

    private TextView tv_type_friend;

    // 翻页加载
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;
    /**
     * Invite text from the server, cached after the first successful GetContentInfo so later
     * invites skip the request. It stays null until then.
     */
    private String content;
    private UMShareAPI mShareAPI;
    /**
     * Shown in tv_friend_num but read only once, in initView. setWbNum must therefore be called
     * before the first result is created, and later calls don't update the label.
     */
    private int wbNum;

    @Override
    protected BaseTaskLoader<ArrayList<FriendInfoModel>> onCreateLoader() {

        return new WbFriendListLoader(getActivity(), 20, this);
    }

    public void setWbNum(int num){
        wbNum = num;
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<ArrayList<FriendInfoModel>> loader, ArrayList<FriendInfoModel> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_find_friend_list, null);
        // Stored before initView runs, because initView reads this field when it creates both
        // adapters.
        friendListTemp = data;
        mShareAPI = UMShareAPI.get(getActivity());
        initView(view,loader);
        return view;
    }

    /**
     * Finds the views and wires pull-to-refresh and end-of-list paging to loader, then sets up
     * both adapters and the search box. Each call creates fresh adapters and a fresh footer, so it
     * is meant to run once per created view.
     */
    private void initView(View view, final BaseTaskLoader<ArrayList<FriendInfoModel>> loader) {
        et_input_search = (EditText) view.findViewById(R.id.et_input_search);
        iv_delete_icon = (ImageView) view.findViewById(R.id.iv_delete_icon);
        tv_friend_num = (TextView) view.findViewById(R.id.tv_friend_num);
        list = (ListView) view.findViewById(R.id.lv_friend_list);
        lv_search_list = (ListView) view.findViewById(R.id.lv_search_list);
        tv_type_friend = (TextView)view.findViewById(R.id.tv_type_friend);
        tv_type_friend.setText("位微博好友");

        // Whether a pull can start is judged from the full list only, never from lv_search_list.
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The header closes after a 100 ms delay before the reload starts. The new data
                // comes back through onUpdateResult with isRefresh set.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // A resistance of 1.7 slows the header relative to the finger, and a ratio of 1.2 sets how
        // far past the header height the pull must go. With pull-to-refresh off, the refresh fires
        // on release.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The loading footer and the paging listener are attached only to the full list. The
        // search list never shows a footer and never triggers a page load.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            list.addFooterView(mLoading, null, false);

            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        // A page is requested at the end of the list only if none is loading, more remain and the
        // last page did not fail. A failed page is retried only through the footer's failure text.
        BaseTaskPageLoader.bindPageLoading(list, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
                WbFriendListLoader orderLoader = (WbFriendListLoader) loader;
                if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() && !orderLoader.isPageException()) {
                    orderLoader.forcePageLoad();
                }
            }
        }, 0);


        adapt = new FriendListAdapt(getActivity(),false);
        adapt.setList(friendListTemp);
        adapt.setFragment1(this);
        list.setAdapter(adapt);

        // A second adapter over the same data lets the search filter work separately from the full
        // list's adapter. It is also given this fragment.
        adapt_search = new FriendListAdapt(getActivity(),false);
        adapt_search.setList(friendListTemp);
        adapt_search.setFragment1(this);
        lv_search_list.setAdapter(adapt_search);
        // Concatenating with an empty string passes text. setText(int) would instead treat wbNum
        // as a string resource id.
        tv_friend_num.setText(""+wbNum);
        et_input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter is applied on every change, empty text included, before the views are
                // swapped. Empty text shows the full list and hides the clear icon; any other text
                // shows the search results and the icon.
                adapt_search.getFilter().filter(charSequence);
                if(charSequence==null||charSequence.length()==0){
                    list.setVisibility(View.VISIBLE);
                    lv_search_list.setVisibility(View.GONE);
                    iv_delete_icon.setVisibility(View.GONE);
                }else {
                    list.setVisibility(View.GONE);
                    lv_search_list.setVisibility(View.VISIBLE);
                    iv_delete_icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which already switches back to the full
                // list and hides the icon.
                et_input_search.setText("");
                iv_delete_icon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getRefreshType() {
        return "ADDRESSFRIENDLISTFRAGMENT";
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<ArrayList<FriendInfoModel>> loader, ArrayList<FriendInfoModel> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // Both branches give the new data to both adapters, so the search list stays in step with
        // the full list. Only the page branch updates the footer; after a refresh the footer keeps
        // its previous state.
        if (isRefresh) {
            adapt.setList(data);
            adapt_search.setList(data);
        } else {
            adapt.setList(data);
            adapt_search.setList(data);
            if (((BaseTaskPageLoader) loader).isLoadedAll()) {
                list.removeFooterView(mLoading);
            } else {
                // If the footer is still attached, it is reset to the progress row. If an earlier
                // "all loaded" update removed it, it is attached again.
                if (list.getFooterViewsCount() != 0) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                } else {
                    list.addFooterView(mLoading, null, false);
                }
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<ArrayList<FriendInfoModel>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh shows a toast and keeps the rows. A failed page switches the footer to
        // its failure row, and tapping the text there calls forcePageLoad directly, without the
        // checks the scroll listener makes.
        if (isRefresh) {
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((WbFriendListLoader) loader).forcePageLoad();
                }
            });
        }
    }


    /**
     * Uses the cached text when there is some. Otherwise it starts GetContentInfo for the "weibo"
     * type, whose success path calls the two-argument overload, so the first invite waits for a
     * network round trip.
     */
    public  void sendSms(String name){
        if(content!=null){
            sendSms(name,content);
        }else {
            new GetContentInfo(getActivity(),"weibo",name).execute();

        }

    }

    /**
     * Posts contents, then "@", then name to the SINA platform; for example, contents "Join" and
     * name "x" give "Join@x". Only a successful result shows a toast. The error and cancel
     * callbacks do nothing.
     */
    public  void sendSms(String name,String contents){

        new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(contents+"@"+name)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastManager.showShort(getActivity(), "邀请成功");
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }

    /**
     * 获得参与者短信内容
     */
    public class GetContentInfo extends AsyncWeakTask<Object, Object, Object> {
        /**
         * Shown in onPreExecute and dismissed on both the success path and the exception path;
         * each checks that it exists and is still showing.
         */
        private CustomProgress customProgress = null;
        private Context mContext;
        private String platform,name;
        /**
         * platform becomes the request's type field. name is kept only so the share can be
         * addressed once the text arrives.
         */
        public GetContentInfo(Context context,String platform,String name) {
            super();
            this.mContext = context;
            this.platform = platform;
            this.name = name;
        }

        @Override
        protected void onPreExecute(Object[] params) {
            super.onPreExecute(params);
            customProgress =  new CustomProgress(mContext).show(mContext, "", true, null);
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            // Sends a POST with one form field, type, set to the platform. The return value goes
            // to onPostExecute, which casts it to a String and parses it as JSON.
            String url = "http://www.mall.example/user/find/friend/template";
            Map<String, String> mRequestLoginParams = new HashMap<String, String>();
            mRequestLoginParams.put("type", platform);
            return BaseNetController.request(url, "POST", null, mRequestLoginParams);
        }


        @Override
        protected void onPostExecute(Object[] params, Object result) {
            super.onPostExecute(params, result);
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }
            // The response must be a JSON object that has both resCode and resMsg. Only resCode
            // "1" goes on: the invite text is read from data, cached in content and shared. Other
            // codes give no visible result, and malformed JSON or a missing key only prints a
            // stack trace.
            String results = (String) result;
            JSONObject json = null;
            try {
                json = new JSONObject(results);

                String resCode = json.getString("resCode");
                json.getString("resMsg");
                if (resCode.equals("1")) {
                    content = json.getString("data");
                    if(content !=null){
                        sendSms(name,content);
                    }else {
                        ToastManager.showShort(getActivity(), "获取短信文本信息失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled(Object[] params) {
            super.onCancelled(params);
        }

        @Override
        protected void onException(Object[] params, Exception e) {
            // Request failures arrive here instead of onPostExecute. The dialog is closed first,
            // and only a CodeException shows its detail message; any other exception just closes
            // the dialog.
            super.onException(params, e);
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }

            if (e instanceof CodeException) {
                CodeException codeExcept = (CodeException) e;
                String resMsg = codeExcept.getDetailMessage();
                ToastManager.showShort(mContext, resMsg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK. This is how it learns the outcome of a
        // share it started, which it then reports to the listener set in sendSms.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
