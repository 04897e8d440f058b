/*
 * Lets the user find friends from the phone's address book or from their SINA account through the
 * Umeng share SDK. The loader's string list decides whether the Weibo row starts in the bound
 * state. Clicking that row either asks the server about known friends with GetIsWbAuthor, or
 * starts an authorization chain driven by messages on handle. In that chain, 1003 or 1004 puts the
 * account id into wid, 1002 fetches the friends, and 1005 uploads them with UpdateFriendInfo,
 * whose failure posts 1001 to drop the authorization. On success both tasks open the friend list
 * through startFragment.
 */
package com.norralin.mall.view.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.UserBindListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.FriendInWeiboModel;
import com.norralin.mall.model.FriendsInWeiboModel;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.GenericActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现好友
 */
public class FindFriendActivity extends BaseLoadActivity<ArrayList<String>> implements View.OnClickListener {
    /**
     * Weibo row icon and text are kept as fields so UpdateFriendInfo can switch them to the bound
     * look after a successful upload.
     */
    private ImageView iv_wb_icon;
    private TextView tv_wb_find;
    /**
     * True once the loader result contains "weibo" or an upload succeeds; onClick uses it to
     * choose the GetIsWbAuthor path over the authorization chain.
     */
    private boolean isBindWB;
    /**
     * Assigned in initView, so it exists only after the loader has delivered its result; clicks,
     * handle and onActivityResult all use it.
     */
    private UMShareAPI mShareAPI;
    private String wbNum;
    /**
     * SINA account id, written by the 1003 and 1004 callbacks before they post 1002, and read when
     * message 1005 starts UpdateFriendInfo.
     */
    private String wid;

    /**
     * Called from onCreateResult after isBindWB has been decided, so the bound check here sees the
     * loader's answer.
     */
    private void initView(View view) {
        RelativeLayout rl_wb_friend = (RelativeLayout) view.findViewById(R.id.rl_wb_friend);
        RelativeLayout rl_addressbook_friend = (RelativeLayout) view.findViewById(R.id.rl_addressbook_friend);
        View iv_back = view.findViewById(R.id.iv_back);
        TextView tv_wb_title = (TextView) view.findViewById(R.id.tv_wb_title);
        tv_wb_find = (TextView) view.findViewById(R.id.tv_wb_find);
        TextView tv_addressbook_title = (TextView) view.findViewById(R.id.tv_add_title);
        TextView tv_addressbook_find = (TextView) view.findViewById(R.id.tv_add_find);
        iv_wb_icon = (ImageView) view.findViewById(R.id.iv_wb_icon);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mShareAPI = UMShareAPI.get(this);
        // The bound state only changes how the row looks; the row gets the same click listener
        // either way, and onClick picks the path.
        if (isBindWB) {
            tv_wb_find.setTextColor(getResources().getColor(R.color.balance_black));
            iv_wb_icon.setBackgroundResource(R.drawable.wb_icon_pre);
            rl_wb_friend.setOnClickListener(this);
        } else {
            rl_wb_friend.setOnClickListener(this);
        }

        // The address book row bypasses all Weibo logic and opens AddressFriendListFragment
        // directly.
        rl_addressbook_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.setType("AddressFriendListFragment");
                startFragment(action, "通讯录好友");
            }
        });
    }

    /**
     * Shared by the address book row and both tasks: it puts the title and Action into the intent
     * extras and starts GenericActivity, so callers vary only the Action type and the title.
     */
    public void startFragment(Action action, String title) {
        Intent intent = new Intent();
        intent.putExtra("android.intent.extra.TITLE_NAME", title);
        intent.putExtra("android.intent.extra.ACTION", action);
        intent.setClass(FindFriendActivity.this, GenericActivity.class);
        this.startActivity(intent);
    }

    /**
     * Every result is relayed to the share SDK so it can finish an authorization it started and
     * reach the listeners registered in handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    /*回调到分享sdk中 ！*/
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loader's string list is searched for "weibo" in onCreateResult.
     */
    @Override
    protected BaseTaskLoader<ArrayList<String>> onCreateLoader() {
        return new UserBindListLoader(this);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<ArrayList<String>> loader, ArrayList<String> result) {
        // The page is built only once the list arrives. For example, ["weibo", "qq"] marks Weibo
        // as bound, while an empty list leaves isBindWB false.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_find_friend, null);
        if (result.contains("weibo")) {
            isBindWB = true;
        }
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the Weibo row is registered with this listener; any other id falls through to
        // default.
        int tag = v.getId();
        switch (tag) {
            case R.id.rl_wb_friend:
                // When bound, the server is asked first. When unbound, the code goes straight to
                // SINA, reusing an existing authorization with 1003 or starting a new one with
                // 1004.
                if (isBindWB) {
                    GetIsWbAuthor getIsWbAuthor = new GetIsWbAuthor(FindFriendActivity.this);
                    getIsWbAuthor.execute();
                } else {
                    Message message = new Message();
                    if (mShareAPI.isAuthorize(FindFriendActivity.this, SHARE_MEDIA.SINA)) {
                        message.what = 1003;
                        handle.sendMessage(message);
                    } else {
                        message.what = 1004;
                        handle.sendMessage(message);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether Weibo friends are already available, then either opens the list or
     * falls back to the SINA authorization chain.
     */
    public class GetIsWbAuthor extends AsyncWeakTask<Object, Object, Object> {

        private Activity registerActivity;
        private CustomProgress customProgress = null;

        public GetIsWbAuthor(Activity registerActivity) {
            this.registerActivity = registerActivity;
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            // The progress dialog stays up for the request and is closed in onPostExecute or
            // onException.
            customProgress = new CustomProgress(registerActivity).show(registerActivity, "", true, null);
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            String url = "http://www.mall.example/user/find/friend/weibo";
            Map<String, String> map = new HashMap<>();
            // Requests a single entry from the first page; only resCode is acted on in the reply.
            map.put("pageSize", "1");
            map.put("currentPage", "1");

            return BaseNetController.request(url, "POST", null, map);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            // A null result skips all handling. resCode "1" opens the Weibo friend list, "2" makes
            // the same 1003/1004 choice as an unbound click, and any other code does nothing.
            if (result != null) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
                String results = (String) result;
                // A reply without resCode or resMsg throws JSONException, which is only printed,
                // so nothing further happens.
                try {
                    JSONObject json = new JSONObject(results);
                    String resCode = json.getString("resCode");
                    String resMsg = json.getString("resMsg");
                    if (resCode.equals("1")) {
                        Action action = new Action();
                        action.setType("WbFriendListFragment");
                        startFragment(action, "微博好友");
                    } else if (resCode.equals("2")) {
                        Message message = new Message();
                        if (mShareAPI.isAuthorize(FindFriendActivity.this, SHARE_MEDIA.SINA)) {
                            message.what = 1003;
                            handle.sendMessage(message);
                        } else {
                            message.what = 1004;
                            handle.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {
            super.onException(objs, e);
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }
            // Only a CodeException with a non-empty detail message is shown to the user; other
            // errors just close the dialog.
            if (e instanceof CodeException) {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(registerActivity, resMsg);
                }
            }
        }
    }

    // 根据返回的userinfo更新界面显示
    public class UpdateFriendInfo extends AsyncWeakTask<Object, Object, Object> {

        private Activity registerActivity;
        /**
         * Copy of the outer wid taken when message 1005 is handled, so later changes to that field
         * do not alter this request.
         */
        private String wid;
        private String friendJson;
        private CustomProgress customProgress = null;

        public UpdateFriendInfo(Activity registerActivity, String wid, String friendJson) {
            super();
            this.registerActivity = registerActivity;
            this.wid = wid;
            this.friendJson = friendJson;
        }


        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            customProgress = new CustomProgress(registerActivity).show(registerActivity, "", true, null);
        }

        @Override
        protected Object doInBackgroundImpl(Object... arg0) throws Exception {

            Map<String, String> map = new HashMap<String, String>();
            String rule = "http://www.mall.example/user/find/friend/inweibo";
            FriendsInWeiboModel model = new FriendsInWeiboModel();

            // The account id is sent only in the form DesEncryptPwd returns.
            model.setWid(BaseNetController.DesEncryptPwd(wid));

            ArrayList<FriendInWeiboModel> friendList = new ArrayList<>();
            try {
                // friendJson must be an object whose "json" entry is a string holding another
                // object keyed by friend id. For example, an inner
                // {"42":{"link_name":"a","profile_image_url":"u"}} yields one entry with wid 42,
                // name a and url u.
                JSONObject json = new JSONObject(new JSONObject(friendJson).getString("json"));
                Iterator<String> itss = json.keys();
                while (itss.hasNext()) {
                    String key = itss.next();
                    JSONObject info = new JSONObject(json.get(key).toString());
                    FriendInWeiboModel one = new FriendInWeiboModel();
                    one.setWid(key);
                    one.setName(info.getString("link_name"));
                    one.setUrl(info.getString("profile_image_url"));
                    friendList.add(one);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Rethrown so the task ends in onException, which closes the dialog, instead of
                // posting a partial list.
                throw e;
            }
            model.setList(friendList);
            // The count is sent as a string; with no friends the list is empty and cnt is "0".
            model.setCnt(String.valueOf(friendList.size()));
            // 实例化Gson
            Gson gson = new GsonBuilder().create();
            // 将Java集合对象转换成Json字符串
            String jsonString = gson.toJson(model);

            map.put("data", jsonString);
            // 请求
            return BaseNetController.request(rule, "POST", null, map);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            // Success opens the list, switches the row to the bound look and sets isBindWB, so the
            // next click takes the GetIsWbAuthor path. Any other resCode shows resMsg and posts
            // 1001 to delete the SINA authorization.
            if (result != null) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
                String results = (String) result;
                try {
                    JSONObject json = new JSONObject(results);
                    String resCode = json.getString("resCode");
                    String resMsg = json.getString("resMsg");
                    if (resCode.equals("1")) {
                        Action action = new Action();
                        action.setType("WbFriendListFragment");

                        startFragment(action, "微博好友");
                        tv_wb_find.setTextColor(getResources().getColor(R.color.balance_black));
                        iv_wb_icon.setBackgroundResource(R.drawable.wb_icon_pre);
                        isBindWB = true;
                    } else {
                        ToastManager.showShort(FindFriendActivity.this, resMsg);
                        Message message = new Message();
                        message.what = 1001;
                        handle.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {
            super.onException(objs, e);
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }
            if (e instanceof CodeException) {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(registerActivity, resMsg);
                }
            }
        }
    }

    /**
     * Plain holder of an openid and a type, with getters and setters only.
     */
    class TempJson {
        private String openid;
        private String type;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Runs the SINA steps one after another. Each SDK callback posts the next code, so every step
     * starts on the thread that created the activity, whose Looper this Handler uses.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 1001 removes the SINA authorization; all three callbacks are empty, so the
                // outcome is not reported.
                case 1001:
                    mShareAPI.deleteOauth(FindFriendActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {

                        }
                    });
                    break;
                // 1002 fetches the friend map. A non-null map is turned into a JSON string and
                // passed on as 1005, while a null map ends the chain without a message.
                case 1002:
                    mShareAPI.getFriend(FindFriendActivity.this, SHARE_MEDIA.SINA, new UMFriendListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, Object> data) {
                            if (data != null) {
                                Message message = new Message();
                                message.obj = new JSONObject(data).toString();
                                message.what = 1005;
                                handle.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            ToastManager.showShort(FindFriendActivity.this, "获取微博好友失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            ToastManager.showShort(FindFriendActivity.this, "操作取消");
                        }
                    });
                    break;
                // 1003 runs when the account is already authorized, so the id is read from the
                // JSON string under "result" as its "id".
                case 1003:
                    mShareAPI.getPlatformInfo(FindFriendActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action,
                                               Map<String, String> data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                wid = new JSONObject(json.getString("result")).getString("id");
                                Message message = new Message();
                                message.what = 1002;
                                handle.sendMessage(message);

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int err,
                                            Throwable t) {
                            ToastManager.showLong(FindFriendActivity.this, "授权失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                        }
                    });
                    break;
                // 1004 runs a fresh authorization; only a non-empty "uid" is taken as wid and
                // moves the chain on to 1002.
                case 1004:
                    mShareAPI.doOauthVerify(FindFriendActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action,
                                               Map<String, String> data) {
                            if (data != null && data.containsKey("uid") && data.get("uid").length() > 0) {
                                wid = data.get("uid");
                                Message message = new Message();
                                message.what = 1002;
                                handle.sendMessage(message);
                            }

                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int err,
                                            Throwable t) {

                            ToastManager.showLong(FindFriendActivity.this, "授权失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {

                        }
                    });
                    break;
                case 1005:
                    // msg.obj holds the friend JSON built in 1002, and the current wid is passed
                    // along with it.
                    String info = msg.obj.toString();
                    UpdateFriendInfo updateFriendInfo = new UpdateFriendInfo(FindFriendActivity.this, wid, info);
                    updateFriendInfo.execute();
                    break;
                default:
                    break;
            }

        }
    };
}
