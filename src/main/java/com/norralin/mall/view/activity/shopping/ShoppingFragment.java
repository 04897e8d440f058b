/*
 * Shows the user's shopping cart as one flat list in which each store header row (type 0) is
 * followed by its product rows (type 1), and each product is followed by any add-on rows attached
 * to it. makeWrapperData flattens the cart data from the loader into wrapperData, which
 * ShoppingListAdapter shows in normal mode and EditShoppingListAdapter shows in edit mode; both
 * modes keep selection in each row's check status. Checkbox callbacks from the adapters re-derive
 * the store-header and select-all states, then getCheckBoxSelectNum or getCheckBoxSelectNum1
 * recomputes the totals and turns the settle or delete button on or off. Checkout splits
 * bonded-area products from the others, may ask the user to pick one group, checks the bonded
 * limit and opens order confirmation. A background task fills a recommendation grid in the list
 * footer, and a local broadcast shows or hides the unread-message dot.
 */
package com.norralin.mall.view.activity.shopping;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.MyShoppingLoader;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MlCartProductWrapper;
import com.norralin.mall.model.MyShoppingCartBean;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.model.MyShoppingCartStore;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.PromotionType;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.adapterview.HotRecommendedAdapter;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.view.customview.SettlementDialog;
import com.norralin.mall.view.customview.ShoppingCarListView;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends BaseLoaderFragment<MyShoppingCartStore>
        implements View.OnClickListener {

    /**
     * Returns the discount model built from the cart data in onCreateResult, the only place it is
     * assigned. The two total methods keep its checked flag and its count of checked JIANJIAO2
     * items current.
     */
    public JianJiaoDiscounBean getJianJiaoModel() {
        return jianJiaoModel;
    }

    /**
     * Last cart data delivered by the loader, or null after an empty refresh. Edit mode and
     * deleteShopping read it, and refreshTitleView takes the item count from it.
     */
    private MyShoppingCartStore rawData;
    private TextView titleTV;
    private ImageView msgIV;
    private ImageView img_info;
    private TextView editTV;
    /**
     * True while the edit list is on screen; it blocks pull-to-refresh and picks which branch the
     * edit button takes.
     */
    private boolean isEdit = false;
    private CheckBox checkAllCB;
    private TextView moneyTV, allTaxTV;
    private RelativeLayout re_menubar, re_menubar1;
    private Button settleBtn, deleteBtn;
    /**
     * Holds the most recently started batch delete so its result listener can be attached after
     * the task starts.
     */
    private BatchDeleteProductTask myShoppingCartBatchDelete;

    private View emptyView;

    private ShoppingCarListView shoppingCarListView;
    private ListView editListView;

    private ShoppingListAdapter shoppingListAdapter;
    private EditShoppingListAdapter editAdapter;
    /**
     * Flat row list built by makeWrapperData and handed to both adapters; the row order defines
     * every index range used by the selection methods.
     */
    private List<MlCartProductWrapper> wrapperData;
    /**
     * One-based positions of the store header rows in wrapperData, kept as strings, e.g. headers
     * at indexes 0 and 3 give ["1", "4"]. It is recreated only when makeWrapperData gets non-null
     * data.
     */
    private List<String> mListNum;

    /**
     * Formatted total copied from moneyTV at the end of getCheckBoxSelectNum and sent to order
     * confirmation as the "money" extra.
     */
    private String allMoney;
    /**
     * Sum of bonded-area price times quantity for the selected valid products. Each
     * getCheckBoxSelectNum call rebuilds it, and goSettlement compares it with the store limit.
     */
    private double allBondedMoney;
    private CheckBox ck_select_all;
    private TextView tv_already_select;
    private JianJiaoDiscounBean jianJiaoModel;
    /**
     * Set while the bonded/other choice dialog is open and cleared to null once either of its
     * buttons is handled in onClick.
     */
    private SettlementDialog settlementDialog;
    private boolean isCheckBonded;

    /**
     * List footer holding the recommendation grid; it stays hidden until GetShoppingRecTask
     * delivers a non-empty list.
     */
    private View footer;
    /**
     * Paging footer with a spinner part and a failure part; the code shows only one of the two at
     * a time.
     */
    private LinearLayout mLoading, mLlpreLoading, mLlLoadingFailed;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected BaseTaskLoader<MyShoppingCartStore> onCreateLoader() {
        return new MyShoppingLoader(getActivity(), 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so it spans the whole
        // fragment lifetime, including any recreation of the view.
        super.onCreate(savedInstanceState);
        // 创建接受广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM");
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.MESSAGE_STATE_NUM".equals(intent
                        .getAction())) {
                    // The dot appears only when a user is logged in and the unread count, read as
                    // text, is above zero; every other case hides it. The count must parse as an
                    // integer, or parseInt throws NumberFormatException.
                    if (BaseNetController.USER_LOGIN != null
                            && BaseNetController.MSG_UNREAD_NUM != null) {
                        if (Integer.parseInt(String
                                .valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
                            // The null checks cover broadcasts that arrive before initView has
                            // looked up the dot view.
                            if (msgIV != null) {
                                msgIV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (msgIV != null) {
                                msgIV.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (msgIV != null) {
                            msgIV.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
                intentFilter);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<MyShoppingCartStore> loader,
                                  MyShoppingCartStore data) {
        // Builds the whole screen when the loader delivers its first result; data may be null for
        // an empty cart.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.shopping_fragment, null);
        // 初始化view
        initView(view);
        // initView must run first because everything below touches the views it looks up. rawData
        // is set before refreshTitleView so the title can include the item count.
        jianJiaoModel = new JianJiaoDiscounBean(data);
        makeWrapperData(data);
        rawData = data;
        // Recommendations are fetched once per view creation; the footer grid is filled when the
        // task finishes.
        new GetShoppingRecTask().execute();

        refreshTitleView();

        // 下拉刷新
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);

        ptrFrame.setLastUpdateTimeRelateObject(this);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only outside edit mode and only when the cart list is
                // scrolled to its top.
                return !isEdit && PtrDefaultHandler.checkContentCanBePulledDown(frame, shoppingCarListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // After 100 ms the header closes and a full reload is forced; the new data arrives
                // through onUpdateResult with isRefresh true.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);

            }
        });


        // These values only tune how the pull feels: drag resistance, how far past the header
        // height a pull must go to refresh, and close animation times in milliseconds.
        // setPullToRefresh(false) starts the refresh on release rather than during the pull.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());

        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);


        // 判断无数据时显示界面的切换

        if (null == data) {
            showEmptyView();
            re_menubar.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            re_menubar.setVisibility(View.VISIBLE);
        }
        // The adapter gets this fragment and the swipe width from the list view. isHeadCheckBox
        // must run after the adapter exists because it registers the selection callbacks on it.
        shoppingListAdapter = new ShoppingListAdapter(this, wrapperData,
                getActivity(), shoppingCarListView.getRightViewWidth(),
                shoppingCarListView);
        shoppingCarListView.setAdapter(shoppingListAdapter);
        isHeadCheckBox();


        // The paging footer gets AbsListView layout params so the list can host it at the fixed
        // lazy-loading height.
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading
                .findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity())
                .getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // The loader must be a BaseTaskPageLoader for this cast. The footer is added, not
        // selectable, only when more pages remain.
        if (!((BaseTaskPageLoader<MyShoppingCartStore>) loader).isLoadedAll()) {
            shoppingCarListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        // When the list nears its end, the callback asks for another page only if no load is
        // running, pages remain and the last page did not fail. A failed page is retried through
        // the footer link set in onUpdateFailed.
        BaseTaskPageLoader.bindPageLoading(shoppingCarListView,
                new BaseTaskPageLoader.OnPageLoading() {
                    @Override
                    public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
                        MyShoppingLoader shoppingLoader = (MyShoppingLoader) loader;
                        if (!shoppingLoader.isLoading()
                                && !shoppingLoader.isLoadedAll()
                                && !shoppingLoader.isPageException()) {
                            shoppingLoader.forcePageLoad();
                        }
                    }
                }, 500);

        // 记录店铺头部所在位置（从1开始）
        for (int i = 0; i < wrapperData.size(); i++) {
            // Header rows are type 0, and each one's index plus one is recorded; for rows H, P, P,
            // H, P the list becomes ["1", "4"].
            boolean bool = wrapperData.get(i).getType() == 0;
            if (bool == true) {
                mListNum.add(String.valueOf(i + 1));
            }
        }
        shoppingCarListView.setSrc(mListNum);
        return view;
    }

    public void refreshTitleView() {
        // The count stays 0 when rawData is null, which gives the plain title; e.g. 3 goods gives
        // the title text followed by " (3)".
        int count = 0;
        if (rawData != null) {
            count = rawData.getGoodsTotalCount();
        }
        if (count > 0) {
            titleTV.setText(getString(R.string.tv_my_shopping_cart) + " (" + count + ")");

        } else {
            titleTV.setText(getString(R.string.tv_my_shopping_cart));
        }
    }

    private void initView(View view) {
        // Tapping the empty-cart view leaves the cart through AllOrderFragment.jumpMainActivity.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.shopping_empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllOrderFragment.jumpMainActivity(getActivity());
            }
        });
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        editTV = (TextView) view.findViewById(R.id.tv_edit);
        img_info = (ImageView) view.findViewById(R.id.img_info);
        msgIV = (ImageView) view.findViewById(R.id.iv_message_point);
        // Uses the same unread-dot rule as the broadcast receiver, applied once when the views are
        // created.
        if (BaseNetController.USER_LOGIN != null
                && BaseNetController.MSG_UNREAD_NUM != null) {
            if (Integer.parseInt(String
                    .valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
                msgIV.setVisibility(View.VISIBLE);
            } else {
                msgIV.setVisibility(View.GONE);
            }
        } else {
            msgIV.setVisibility(View.GONE);
        }
        checkAllCB = (CheckBox) view.findViewById(R.id.ck_all);
        moneyTV = (TextView) view.findViewById(R.id.tv_money);
        settleBtn = (Button) view.findViewById(R.id.btn_settlement);

        shoppingCarListView = (ShoppingCarListView) view.findViewById(R.id.list_goods);
        footer = LayoutInflater.from(getContext()).inflate(R.layout.shopping_rec, null);
        // Added here, before any adapter is set, so it comes first among the list footers, ahead
        // of the paging footer.
        shoppingCarListView.addFooterView(footer);
        editListView = (ListView) view.findViewById(R.id.list_view);
        editListView.setDividerHeight(DensityUtil.dip2px(getContext(),0.5f));
        editListView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
        re_menubar1 = (RelativeLayout) view.findViewById(R.id.re_menubar1);
        re_menubar = (RelativeLayout) view.findViewById(R.id.re_menubar);
        ck_select_all = (CheckBox) view.findViewById(R.id.ck_select_all);
        deleteBtn = (Button) view.findViewById(R.id.btn_delete);
        tv_already_select = (TextView) view
                .findViewById(R.id.tv_already_select);
        ck_select_all.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        editTV.setOnClickListener(this);
        img_info.setOnClickListener(this);
        checkAllCB.setOnClickListener(this);
        settleBtn.setOnClickListener(this);
        // Settling stays disabled until getCheckBoxSelectNum finds a positive total.
        settleBtn.setClickable(false);
        allTaxTV = (TextView) view.findViewById(R.id.tv_tax);
        // The tax line starts hidden with a zero amount; getCheckBoxSelectNum shows it only when
        // the computed tax is not zero.
        allTaxTV.setVisibility(View.GONE);
        allTaxTV.setText(getString(R.string.shopping_cart_product_extra, 0.0d));

    }

    private void refreshRecView() {
        // Shows the footer only when recommendations exist, and builds a new grid adapter on each
        // call; otherwise the whole footer is hidden.
        MyGridView recGV = (MyGridView) footer.findViewById(R.id.rec_gv);
        if (null != recProducts && !recProducts.isEmpty()) {
            footer.setVisibility(View.VISIBLE);
            recGV.setAdapter(new HotRecommendedAdapter(getContext(), getActivity(), recProducts).setFinishOnClick(false));
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getRefreshType() {
        // Returns the same name this fragment uses for page analytics in onResume and onPause.
        return "MyShoppingCartFragment";
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<MyShoppingCartStore> loader,
                                  MyShoppingCartStore data, boolean isRefresh) {
        // Both branches rebuild every row from data and reassign rawData, so previous selections
        // are dropped, because makeWrapperData creates all rows unchecked.
        super.onUpdateResult(loader, data, isRefresh);
        if (isRefresh) {
            // An empty refresh clears the rows and shows the empty view; rawData becomes null, so
            // the title loses its count.
            if (null == data) {
                showEmptyView();
                re_menubar.setVisibility(View.GONE);
                makeWrapperData(null);
                shoppingListAdapter.setData(wrapperData);
                shoppingListAdapter.notifyDataSetChanged();
                rawData = data;
            } else {
                hideEmptyView();
                re_menubar.setVisibility(View.VISIBLE);
                makeWrapperData(data);
                shoppingListAdapter.setData(wrapperData);
                // Here the header positions come from the adapter, whereas onCreateResult used
                // mListNum.
                shoppingCarListView.setSrc(shoppingListAdapter.getHeadIndex());
                shoppingListAdapter.notifyDataSetChanged();
                rawData = data;
                // After a refresh nothing is selected, so the select-all box is cleared and the
                // totals are recomputed back to zero.
                if (checkAllCB.isChecked()) {
                    checkAllCB.setChecked(false);
                }
                getCheckBoxSelectNum();
            }

        } else {
            // A page load rebuilds the rows from the loaded data, and the loading footer goes once
            // everything is loaded.
            makeWrapperData(data);
            shoppingListAdapter.setData(wrapperData);
            shoppingCarListView.setSrc(shoppingListAdapter.getHeadIndex());
            shoppingListAdapter.notifyDataSetChanged();
            rawData = data;
            // The select-all box and the totals are re-derived because the rebuilt rows arrive
            // unchecked.
            isAllCheckBox();
            getCheckBoxSelectNum();
            // Once all pages are loaded the paging footer is removed. Otherwise it is reset to the
            // spinner, or added again if the list has no footers.
            if (((BaseTaskPageLoader<MyShoppingCartStore>) loader).isLoadedAll()) {
                shoppingCarListView.removeFooterView(mLoading);
            } else {
                if (shoppingCarListView.getFooterViewsCount() != 0) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                } else {
                    shoppingCarListView.addFooterView(mLoading, null, false);
                }
            }
        }

        refreshTitleView();
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<MyShoppingCartStore> loader,
                                  Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh only shows a toast and keeps the current rows. A failed page load
        // switches the paging footer to its failure part, and tapping that text asks for the page
        // again.
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed
                    .findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyShoppingLoader) loader).forcePageLoad();
                }
            });
        }

        refreshTitleView();
    }

    /**
     * Sets every row to the given state, headers included; the footer select-all box uses this.
     */
    private void isHeadCheckBox(boolean bool) {
        int count = shoppingListAdapter.getChildCount();
        if (bool) {
            for (int i = 0; i < count; i++) {
                shoppingListAdapter.getmList().get(i).setCkStatus(true);
                shoppingListAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < count; i++) {
                shoppingListAdapter.getmList().get(i).setCkStatus(false);
                shoppingListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers the normal-mode selection callbacks. It must be called after shoppingListAdapter
     * is created, and each callback ends by refreshing the select-all box and the totals.
     */
    public void isHeadCheckBox() {
        shoppingListAdapter.setCheckBocClick(new ShoppingListAdapter.checkBoxClick() {
            @Override
            public void setHeadCheckBox(boolean bool, String tag, int position) {

                // position is the header's zero-based row, so j becomes the header's slot in the
                // one-based index list by matching position + 1. If no entry matches, j stays 0.
                int count = shoppingListAdapter.getChildCount();
                int j = 0;
                for (int i = 0; i < shoppingListAdapter.getHeadIndex().size(); i++) {
                    if (shoppingListAdapter.getHeadIndex().get(i)
                            .equals(String.valueOf(position + 1))) {
                        j = i;
                    }
                }
                // The range runs from the row after the header up to, but not including, the next
                // header, whose row is its one-based index minus one; for the last store it runs
                // to the end of the list. Example: with indexes ["1", "4"], tapping the header at
                // row 0 changes rows 1 and 2.
                if (bool) {
                    if (j == shoppingListAdapter.getHeadIndex().size() - 1) {
                        for (int i = position + 1; i < count; i++) {
                            if (!shoppingListAdapter.getmList().get(i).getCkStatus()) {
                                shoppingListAdapter.getmList().get(i).setCkStatus(bool);
                            }
                        }
                    } else {
                        for (int i = position + 1; i < Integer
                                .parseInt(shoppingListAdapter.getHeadIndex()
                                        .get(j + 1)) - 1; i++) {
                            if (!shoppingListAdapter.getmList().get(i).getCkStatus()) {
                                shoppingListAdapter.getmList().get(i).setCkStatus(bool);
                            }
                        }
                    }
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    shoppingListAdapter.notifyDataSetChanged();

                } else {
                    // Uses the same range rule as the checked branch, clearing rows instead of
                    // setting them.
                    if (j == shoppingListAdapter.getHeadIndex().size() - 1) {
                        for (int i = position + 1; i < count; i++) {
                            if (shoppingListAdapter.getmList().get(i).getCkStatus()) {
                                shoppingListAdapter.getmList().get(i).setCkStatus(bool);
                            }
                        }
                    } else {
                        for (int i = position + 1; i < Integer
                                .parseInt(shoppingListAdapter.getHeadIndex()
                                        .get(j + 1)) - 1; i++) {
                            if (shoppingListAdapter.getmList().get(i).getCkStatus()) {
                                shoppingListAdapter.getmList().get(i).setCkStatus(bool);
                            }
                        }
                    }
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    shoppingListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void setContentCheckBox(boolean bool, String tag, int position) {
                // Both branches do the same work: re-derive the store header from its products,
                // then the select-all box and the totals.
                if (bool) {
                    isChildCheckBox(tag, position);
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                } else {
                    isChildCheckBox(tag, position);
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                }
            }

            @Override
            public void setDelete(String tag, int position) {
                isChildCheckBox(tag, position);
                removeHead(position);
            }
        });
    }

    /*
     * 判断全选按钮状态
     */
    private void isAllCheckBox() {
        // The select-all box is checked only when the list is not empty and every row is checked,
        // headers included.
        int num = 0;
        for (int i = 0; i < shoppingListAdapter.getChildCount(); i++) {
            if (shoppingListAdapter.getmList().get(i).getCkStatus()) {
                num++;
            }
        }
        if (num > 0 && num == shoppingListAdapter.getChildCount()) {
            checkAllCB.setChecked(true);
        } else {
            checkAllCB.setChecked(false);
        }
    }

    /*
     * 判断当List内Item的子项完全选中时头部选项框才会显示选中
     */
    public void isChildCheckBox(String tag, int posintion) {
        // headPos and lastPos bound the store that contains posintion, as found by isNum; the
        // products are the rows strictly between them.
        int num1 = 0, num2 = 0, headPos = 0, lastPos = 0;
        if (isNum(posintion) != null) {
            headPos = isNum(posintion)[0];
            lastPos = isNum(posintion)[1];
        }
        for (int i = headPos + 1; i < lastPos; i++) {
            Boolean bool = shoppingListAdapter.getmList().get(i).getCkStatus();
            num2++;
            if (bool) {
                num1++;
            }
        }
        // The header is checked when all its products are, and also when the range is empty (0 ==
        // 0). If isNum finds no enclosing store, both bounds stay 0 and row 0 is marked checked.
        if (num1 == num2) {
            shoppingListAdapter.getmList().get(headPos).setCkStatus(true);
            shoppingListAdapter.notifyDataSetChanged();
        } else {
            shoppingListAdapter.getmList().get(headPos).setCkStatus(false);
            shoppingListAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 统计选中的项的总价
     */
    public void getCheckBoxSelectNum() {
        // Totals come from two passes over checked, valid ("1") product rows. The first pass sums
        // price times quantity and counts JIANJIAO2 quantities. The second pass runs only when
        // that count is above zero: it starts again and multiplies each JIANJIAO2 line by the
        // discount for the total JIANJIAO2 count.
        int count = shoppingListAdapter.getChildCount();
        double money = 0.0d;
        double taxMoney = 0.0d;
        allBondedMoney = 0.0d;
        int jianjiaoProductNum = 0;
        for (int i = 0; i < count; i++) {
            if (shoppingListAdapter.getmList().get(i).getType() == 1 && shoppingListAdapter.getmList().get(i).getCkStatus()) {
                MlCartProductWrapper temp = shoppingListAdapter.getmList().get(i);
                MlCartProduct ci = temp.getMlCartProduct();
                if ("1".equals(ci.getValidState())) {
                    money = money + ci.getProductPrice() * ci.getProductNum();
                    // Tax applies only to products stored in the bonded area named by
                    // shopping_cart_area, as bonded price × quantity × combined tax rate × (1 −
                    // subsidy rate). Example: 100 × 2 × 0.091 × (1 − 0.5) = 9.1.
                    if (getString(R.string.shopping_cart_area).equals(ci.getStorageArea())) {
                        taxMoney = taxMoney + ci.getProductPrice4BondedArea() * ci.getProductNum() * ci.getCombinedTaxRate() * (1-ci.getSubsidyRate());
                        allBondedMoney = allBondedMoney + ci.getProductPrice4BondedArea() * ci.getProductNum();
                    }
                    if (ci.isPromotion()) {
                        // PromotionType.valueOf throws IllegalArgumentException when the promotion
                        // type string matches no constant.
                        PromotionType type = PromotionType.valueOf(ci.getPromotion().type);
                        switch (type) {
                            case JIANJIAO2:
                                jianjiaoProductNum += ci.getProductNum();
                                break;

                            default:
                                break;
                        }
                    }
                }

            }
        }
        // Example: two JIANJIAO2 lines priced 50 with quantity 1, plus a normal line of 30, give
        // jianjiaoProductNum 2. If getDiscount(2) returns 0.8, money is 50 × 0.8 + 50 × 0.8 + 30 =
        // 110. The tax and bonded totals are not discounted.
        if (jianjiaoProductNum > 0) {
            money = 0.0d;
            taxMoney = 0.0d;
            allBondedMoney = 0.0d;
            for (int i = 0; i < count; i++) {
                if (shoppingListAdapter.getmList().get(i).getType() == 1 && shoppingListAdapter.getmList().get(i).getCkStatus()) {
                    MlCartProductWrapper temp = shoppingListAdapter.getmList().get(i);
                    MlCartProduct ci = temp.getMlCartProduct();
                    if ("1".equals(ci.getValidState())) {
                        if (ci.isPromotion()) {
                            PromotionType type = PromotionType
                                    .valueOf(ci.getPromotion().type);
                            switch (type) {
                                case JIANJIAO2:
                                    money = money
                                            + ci.getProductPrice()
                                            * ci.getProductNum()
                                            * jianJiaoModel
                                            .getDiscount(jianjiaoProductNum);
                                    if (getString(R.string.shopping_cart_area).equals(ci.getStorageArea())) {
                                        taxMoney = taxMoney + temp.getMlCartProduct().getProductPrice4BondedArea() * ci.getProductNum() * ci.getCombinedTaxRate() * (1-ci.getSubsidyRate());
                                        allBondedMoney = allBondedMoney + ci.getProductPrice4BondedArea() * ci.getProductNum();
                                    }
                                    break;

                                default:
                                    money = money + ci.getProductPrice()
                                            * ci.getProductNum();
                                    if (getString(R.string.shopping_cart_area).equals(ci.getStorageArea())) {
                                        taxMoney = taxMoney + ci.getProductPrice4BondedArea() * ci.getProductNum() * ci.getCombinedTaxRate() * (1-ci.getSubsidyRate());
                                        allBondedMoney = allBondedMoney + ci.getProductPrice4BondedArea() * ci.getProductNum();
                                    }
                                    break;
                            }
                        } else {
                            money = money + ci.getProductPrice()
                                    * ci.getProductNum();
                            if (getString(R.string.shopping_cart_area).equals(ci.getStorageArea())) {
                                taxMoney = taxMoney + ci.getProductPrice4BondedArea() * ci.getProductNum() * ci.getCombinedTaxRate() * (1-ci.getSubsidyRate());
                                allBondedMoney = allBondedMoney + ci.getProductPrice4BondedArea() * ci.getProductNum();
                            }
                        }
                    }

                }
            }
        }

        // Settling is enabled only for a positive total. The discount model is told whether
        // anything is selected and how many JIANJIAO2 items are checked, even when that count is
        // zero.
        if (money > 0.0) {
            settleBtn.setBackgroundResource(R.drawable.shopping_delete_bg);
            settleBtn.setTextColor(getResources().getColor(R.color.head_title_color_white));
            settleBtn.setClickable(true);
            jianJiaoModel.setHasChecked(true);
            jianJiaoModel.setHasCheckedNumber(jianjiaoProductNum);
        } else {
            settleBtn.setBackgroundResource(R.drawable.shopping_delete_default_bg);
            settleBtn.setTextColor(getResources().getColor(R.color.head_title_color_white));
            settleBtn.setClickable(false);
            jianJiaoModel.setHasChecked(false);
            jianJiaoModel.setHasCheckedNumber(jianjiaoProductNum);
        }
        // allMoney takes its text from the view after formatting, so order confirmation receives
        // exactly the total that is displayed.
        moneyTV.setText("" + FormatUtils.formatNumber(money, 2));
        allTaxTV.setText(getString(R.string.shopping_cart_product_extra, taxMoney));
        allMoney = moneyTV.getText().toString();
        // The tax line is hidden whenever the tax total is exactly zero, for example when no
        // bonded product is selected.
        if (0.0d != taxMoney) {
            allTaxTV.setVisibility(View.VISIBLE);
        } else {
            allTaxTV.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when both lists have the same size and every element of list1 is found in list2
     * by equals. Element counts are not compared: [a, a] against [a, b] returns true.
     */
    public boolean equalList(List list1, List list2) {
        boolean flag = false;
        if (list1.size() == list2.size()) {
            for (Object object : list1) {
                if (!list2.contains(object)) {
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    // 获取首尾位置
    private int[] isNum(int position) {
        // The loop walks the header indexes from the last one; the first header whose row comes
        // before position marks the enclosing store. The result is [header row, end row], where
        // end is the next header's row, or the row count for the last store. Example: indexes
        // ["1", "4"] and 6 rows give [0, 3] for position 2 and [3, 6] for position 4. A position
        // at or before the first header returns null.
        int[] j = null;
        for (int i = shoppingListAdapter.getHeadIndex().size() - 1; i >= 0; i--) {
            if (Integer.parseInt(shoppingListAdapter.getHeadIndex().get(i)) < (position + 1)) {
                j = new int[2];
                j[0] = Integer.parseInt(shoppingListAdapter.getHeadIndex()
                        .get(i)) - 1;

                // Once position is past the last header, that header is the first match in the
                // loop, so the else branch always has a next index to read.
                if ((position + 1) > Integer.parseInt(shoppingListAdapter
                        .getHeadIndex().get(
                                shoppingListAdapter.getHeadIndex().size() - 1))) {
                    j[1] = shoppingListAdapter.getChildCount();
                } else {
                    j[1] = Integer.parseInt(shoppingListAdapter.getHeadIndex()
                            .get(i + 1)) - 1;
                }
                break;
            }
        }
        return j;
    }

    private void removeHead(int position) {
        // If the store range now spans a single row, only its header is left, so that header row
        // is removed and the header positions are passed to the list view again. Totals are
        // recomputed whenever a range is found.
        int[] num = isNum(position);
        if (num != null) {
            if (num[1] - num[0] == 1) {
                shoppingListAdapter.getmList().remove(num[0]);
                shoppingCarListView.setSrc(shoppingListAdapter.getHeadIndex());
                shoppingListAdapter.notifyDataSetChanged();
            }
            getCheckBoxSelectNum();
        }
    }

    /**
     * Collects checkout ids from checked, valid product rows, keeping either only bonded-area rows
     * or only the others. Add-on rows give their jjg id and other rows give their product id,
     * which makeWrapperData may already have replaced with pId or actId.
     */
    public ArrayList<String> getProductIds(boolean isOnlyBonded) {
        ArrayList<String> arrayList = new ArrayList<String>();
        int count = shoppingListAdapter.getChildCount();
        for (int i = 0; i < count; i++) {
            if (shoppingListAdapter.getmList().get(i).getCkStatus() && shoppingListAdapter.getmList().get(i).getType() != 0 && "1".equals(shoppingListAdapter.getmList().get(i).getMlCartProduct().getValidState())) {
                if (isOnlyBonded) {
                    if (getString(R.string.shopping_cart_area).equals(shoppingListAdapter.getmList().get(i).getMlCartProduct().getStorageArea())) {
                        MlCartProductWrapper wrap = shoppingListAdapter.getmList().get(i);
                        if (wrap.isAddbuy()) {
                            arrayList.add(wrap.getMlCartProduct().getJjgId());
                        } else {
                            arrayList.add(wrap.getMlCartProduct().getProductId());
                        }
                    }
                } else {
                    if (!getString(R.string.shopping_cart_area).equals(shoppingListAdapter.getmList().get(i).getMlCartProduct().getStorageArea())) {
                        MlCartProductWrapper wrap = shoppingListAdapter.getmList().get(i);
                        if (wrap.isAddbuy()) {
                            arrayList.add(wrap.getMlCartProduct().getJjgId());
                        } else {
                            arrayList.add(wrap.getMlCartProduct().getProductId());
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Notes whether the selection holds bonded products, other products or both, and remembers the
     * last bonded row, whose store limit is used; with no bonded row, position stays 0, the first
     * row. hasCkecked true means the user already chose in SettlementDialog, so isCheckBonded
     * decides. Otherwise a mixed selection opens the dialog and a single-kind selection goes
     * straight on.
     */
    public void checkToGoSettlement(boolean hasCkecked, boolean isCheckBonded) {
        boolean bonded = false;
        boolean notBonded = false;
        int count = shoppingListAdapter.getChildCount();
        int position = 0;
        for (int i = 0; i < count; i++) {
            if (shoppingListAdapter.getmList().get(i).getCkStatus() && shoppingListAdapter.getmList().get(i).getType() != 0 && "1".equals(shoppingListAdapter.getmList().get(i).getMlCartProduct().getValidState())) {
                if (getString(R.string.shopping_cart_area).equals(shoppingListAdapter.getmList().get(i).getMlCartProduct().getStorageArea())) {
                    bonded = true;
                    position = i;
                } else {
                    notBonded = true;
                }
            }
        }
        if (hasCkecked) {
            goSettlement(isCheckBonded, shoppingListAdapter.getmList().get(position).getBondedZoneLimitedAmount());
        } else if (bonded && notBonded) {
            settlementDialog = new SettlementDialog(getContext(), this);
            settlementDialog.show();
        } else {
            goSettlement(bonded, shoppingListAdapter.getmList().get(position).getBondedZoneLimitedAmount());
        }

    }

    /**
     * Flattens the cart into rows. Each store gets one unchecked header row (type 0). Each product
     * in each goods group gets one product row (type 1), followed by its add-on rows (type 1,
     * marked add-buy, linked to their host both ways). The product objects are modified in place.
     */
    public void makeWrapperData(MyShoppingCartStore data) {
        wrapperData = new ArrayList<MlCartProductWrapper>();

        if (null != data) {
            List<MyShoppingCartHead> heads = data.getMlCartStores();
            wrapperData = new ArrayList<MlCartProductWrapper>();
            mListNum = new ArrayList<String>();
            for (MyShoppingCartHead mList : heads) {
                MlCartProductWrapper mCart = new MlCartProductWrapper();
                mCart.setType(0);
                mCart.setShopID(mList.getStoreId());
                mCart.setShopName(mList.getStoreName());
                mCart.setServiceQQ(mList.getServiceQQ());
                // 客服昵称
                mCart.setShopNickName(mList.getSalerNickName());
                mCart.setShopSellerId(mList.getSellerId());
                mCart.setCkStatus(false);
                wrapperData.add(mCart);
                for (MyShoppingCartBean mBean : mList.getMlCartGoodss()) {
                    for (int i = 0; i < mBean.getMlCartProducts().size(); i++) {
                        MlCartProduct product = mBean.getMlCartProducts().get(i);
                        // A goods group's percentMaxed becomes a percent label only when it is not
                        // empty, "0" or "100"; e.g. "30" becomes "30%", and the other cases set it
                        // to null.
                        if (!TextUtils.isEmpty(mBean.getPercentMaxed()) && !"0".equals(mBean.getPercentMaxed().trim()) && !"100".equals(mBean.getPercentMaxed().trim())) {
                            product.percentMaxed = mBean.getPercentMaxed() + "%";
                        } else {
                            product.percentMaxed = null;
                        }
                        // The original id is kept in productIdCopy before the rewrites below. An
                        // actId is copied to jjgId, a pId replaces the product id, and for any
                        // action type other than "NORMAL" the actId replaces it last and wins.
                        product.productIdCopy = product.getProductId();
                        if (!TextUtils.isEmpty(product.getActId())) {
                            product.setJjgId(product.getActId());
                        }
                        if (!TextUtils.isEmpty(product.getpId())) {
                            product.setProductId(product.getpId());
                        }
                        if (!"NORMAL".equals(product.getActType())) {
                            product.setProductId(product.getActId());
                        }
                        product.setBizType(mList.bizType);
                        MlCartProductWrapper mCart1 = new MlCartProductWrapper();
                        mCart1.setGoodsId(mBean.getGoodsId());
                        mCart1.setBondedZoneLimitedAmount(mList.getBondedZoneLimitedAmount());
                        mCart1.setGoodsPayWay(mBean.getGoodsPayWay());
                        mCart1.setGoodsPostage(mBean.getGoodsPostage());
                        mCart1.setMlCartProduct(product);
                        mCart1.setShopID(mList.getStoreId());
                        mCart1.setCkStatus(false);
                        mCart1.setType(1);
                        mCart1.setAddbuy(false);
                        mCart1.setAddbuyHost(null);

                        // A quantity of zero or less is stored as 1, so every row counts at least
                        // one item in the totals.
                        if (product.getProductNum() <= 0) {
                            product.setProductNum(1);
                        }

                        wrapperData.add(mCart1);
                        // Add-on rows copy the host's goods and store fields and end with their
                        // product id set to their jjg id, so checkout and batch delete both use
                        // that id for them.
                        if (null != product.getJjgProducts() && !product.getJjgProducts().isEmpty()) {
                            for (int j = 0; j < product.getJjgProducts().size(); j++) {
                                MlCartProduct jjgProduct = product.getJjgProducts().get(j);
                                jjgProduct.productIdCopy = jjgProduct.getProductId();
                                if (!TextUtils.isEmpty(jjgProduct.getActId())) {
                                    jjgProduct.setJjgId(jjgProduct.getActId());
                                }
                                if (!TextUtils.isEmpty(jjgProduct.getpId())) {
                                    jjgProduct.setProductId(jjgProduct.getpId());
                                }
                                if (!"NORMAL".equals(product.getActType())) {
                                    product.setProductId(product.getActId());
                                }
                                jjgProduct.setBizType(mList.bizType);
                                jjgProduct.setProductId(jjgProduct.getJjgId());
                                MlCartProductWrapper jjgwrapper = new MlCartProductWrapper();
                                jjgwrapper.setGoodsId(mBean.getGoodsId());
                                jjgwrapper.setGoodsPayWay(mBean.getGoodsPayWay());
                                jjgwrapper.setGoodsPostage(mBean.getGoodsPostage());
                                jjgwrapper.setMlCartProduct(jjgProduct);
                                jjgwrapper.setBondedZoneLimitedAmount(mList.getBondedZoneLimitedAmount());
                                jjgwrapper.setShopID(mList.getStoreId());
                                jjgwrapper.setCkStatus(false);
                                jjgwrapper.setType(1);
                                jjgwrapper.setAddbuy(true);
                                jjgwrapper.setAddbuyHost(mCart1);

                                if (jjgProduct.getProductNum() <= 0) {
                                    jjgProduct.setProductNum(1);
                                }

                                // Each add-on row follows its host in the flat list and is also
                                // kept in the host's child list, which deleteShopping uses to drop
                                // add-ons together with their host.
                                mCart1.addChild(jjgwrapper);
                                wrapperData.add(jjgwrapper);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The empty view is shown as a list header; the header-count check stops it from being added
     * twice.
     */
    private void showEmptyView() {
        if (shoppingCarListView.getHeaderViewsCount() <= 0) {
            shoppingCarListView.addHeaderView(emptyView);
        }
    }

    private void hideEmptyView() {
        if (shoppingCarListView.getHeaderViewsCount() > 0) {
            shoppingCarListView.removeHeaderView(emptyView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletes the checked, non-header edit-mode rows by product id, and the task is also
            // given this fragment. On success, if the result code is 2 or the edit list is now
            // empty, the screen leaves edit mode and shows the empty cart.
            case R.id.btn_delete:
                List<String> productIds = new ArrayList<String>();
                for (int i = 0; i < editAdapter.getmListCartsCount(); i++) {
                    if (editAdapter.getmListCarts().get(i).getCkStatus() && editAdapter.getmListCarts().get(i).getType() != 0) {
                        productIds.add(editAdapter.getmListCarts().get(i).getMlCartProduct().getProductId());
                    }
                }
                myShoppingCartBatchDelete = new BatchDeleteProductTask(getActivity(), productIds, this);
                myShoppingCartBatchDelete.execute();
                myShoppingCartBatchDelete.setOnBatchDeleteListener(new BatchDeleteProductTask.OnBatchDeleteListener() {
                    @Override
                    public void onBatchDelete(boolean bool, int resCode) {
                        if (bool && (resCode == 2 || editAdapter.getmListCarts().size() == 0)) {
                            shoppingCarListView.setVisibility(View.VISIBLE);
                            re_menubar.setVisibility(View.GONE);
                            editListView.setVisibility(View.GONE);
                            re_menubar1.setVisibility(View.GONE);
                            showEmptyView();
                            editTV.setText(getActivity().getString(R.string.tv_edit));
                            isEdit = false;
                        }
                    }
                });
                // The "already selected" label is reset to zero right after the task starts.
                String sAgeFormat = getResources().getString(
                        R.string.tv_already_select);
                String sFinalAge = String.format(sAgeFormat, 0);
                tv_already_select.setText(sFinalAge);
                break;
            // These ids are handled here for SettlementDialog, which is created with this fragment
            // passed in. Going on calls checkToGoSettlement with the dialog's bonded choice, and
            // both buttons close the dialog.
            case R.id.tv_back:
                settlementDialog.dismiss();
                settlementDialog = null;
                break;
            case R.id.tv_go_settlement:
                checkToGoSettlement(true, settlementDialog.isBonded());
                settlementDialog.dismiss();
                settlementDialog = null;
                break;
            case R.id.tv_edit:
                // 开始编辑点击显示编辑模式界面
                if (!isEdit) {
                    if (null == rawData) {
                        re_menubar.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);
                        editListView.setVisibility(View.GONE);
                        shoppingCarListView.setVisibility(View.VISIBLE);
                        showEmptyView();
                        return;
                    }
                    setListView();
                    if (editAdapter != null
                            && editAdapter.getmListCarts() != null
                            && !editAdapter.getmListCarts().isEmpty()) {
                        re_menubar1.setVisibility(View.VISIBLE);
                        editListView.setVisibility(View.VISIBLE);
                        shoppingCarListView.setVisibility(View.GONE);
                        hideEmptyView();
                        re_menubar.setVisibility(View.GONE);
                        editTV.setText(getActivity().getString(R.string.com_finish));
                        isEdit = true;
                        isAllCheckBox1();
                        getCheckBoxSelectNum1();
                    }
                } else {
                    // 进入编辑模式后点击完成 回到普通模式
                    if (wrapperData == null) {
                        shoppingCarListView.setVisibility(View.VISIBLE);
                        re_menubar.setVisibility(View.GONE);
                        editListView.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);

                        showEmptyView();
                    } else {
                        shoppingCarListView.setVisibility(View.VISIBLE);
                        if (editAdapter != null
                                && editAdapter.getmListCarts() != null
                                && !editAdapter.getmListCarts().isEmpty()
                                && rawData != null && rawData.getMlCartStores() != null && !rawData.getMlCartStores().isEmpty()) {
                            re_menubar.setVisibility(View.VISIBLE);
                        } else {
                            re_menubar.setVisibility(View.GONE);
                        }
                        editListView.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);
                        hideEmptyView();
                    }
                    if (editAdapter == null
                            || editAdapter.getmListCarts() == null
                            || editAdapter.getmListCarts().isEmpty() || rawData == null || rawData.getMlCartStores() == null || rawData.getMlCartStores().isEmpty()) {
                        refresh();
                    }
                    editTV.setText(getActivity().getString(R.string.tv_edit));
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    shoppingListAdapter.notifyDataSetChanged();
                    isEdit = false;
                }
                break;
            case R.id.img_info:
                startActivity(new Intent(getActivity(), MessageNewActivity.class));
                break;
            case R.id.ck_all:
                // The footer select-all box sets or clears every row, then the totals are
                // recomputed.
                if (checkAllCB.isChecked()) {
                    isHeadCheckBox(true);
                    getCheckBoxSelectNum();
                } else {
                    isHeadCheckBox(false);
                    getCheckBoxSelectNum();
                }
                break;
            case R.id.btn_settlement:
                // Starts checkout with no prior dialog choice, so a mixed selection opens
                // SettlementDialog.
                checkToGoSettlement(false, false);

                break;
            case R.id.ck_select_all:
                // Edit-mode select-all does nothing while there is no cart data.
                if (rawData != null) {
                    if (ck_select_all.isChecked()) {
                        isAllCheck(true);
                        getCheckBoxSelectNum1();
                    } else {
                        isAllCheck(false);
                        getCheckBoxSelectNum1();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blocks checkout with a message when bonded products are chosen and their bonded total is
     * above the store limit, e.g. 2500 against a limit of "2000". Otherwise it opens order
     * confirmation with a fresh OrderExtraModel, the shop-cart flag, the product ids of the chosen
     * group and the displayed total. When isBonded is true and limitCount is not null, limitCount
     * must parse as a double.
     */
    private void goSettlement(boolean isBonded, String limitCount) {
        if (isBonded && limitCount != null && allBondedMoney > Double.parseDouble(limitCount)) {
            showDialog(getString(R.string.message_ok),
                    getString(R.string.shopping_cart_exceeding_2000, Double.parseDouble(limitCount)));
        } else {
            Intent intent2 = new Intent(getActivity(), OrderConfirmActivity.class);
            BaseNetController.extraModel = new OrderExtraModel();
            intent2.putExtra("ISSHOPCART", true);
            intent2.putStringArrayListExtra("PRODUCT_LIST", getProductIds(isBonded));
            intent2.putExtra("money", allMoney);
            startActivity(intent2);
        }
    }

    /**
     * Shows a one-button dialog: title becomes the button text, content the centered message, and
     * the heading is always the message_hint string.
     */
    public void showDialog(String title, String content) {
        final AlertDialog roleDia = new AlertDialog.Builder(getActivity()).create();
        // The layout is set on the window after show(), and the focus flags are cleared so the
        // dialog window can take input focus and show the soft keyboard.
        roleDia.show();
        roleDia.setCanceledOnTouchOutside(false);
        roleDia.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        roleDia.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
        TextView cancelBtn = (TextView) roleDia.getWindow().findViewById(
                R.id.tv_cancel);
        cancelBtn.setVisibility(View.GONE);
        TextView sureBtn = (TextView) roleDia.getWindow().findViewById(
                R.id.tv_sure);
        sureBtn.setText(title);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roleDia.dismiss();
            }
        });
        TextView tv_title = (TextView) roleDia.getWindow().findViewById(
                R.id.tv_title);
        tv_title.setText(R.string.message_hint);
        TextView tv_content = (TextView) roleDia.getWindow().findViewById(
                R.id.tv_content);
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setText(content);
    }

    /**
     * Removes the checked edit-mode rows and their add-on rows from the edit list, and removes
     * each checked row's product from rawData. Store headers left without products are then
     * dropped: a header directly followed by another header, and a header at the end. Example: H1,
     * P, H2, Q with P deleted leaves H1, H2, Q, and the loop drops H1 to give H2, Q.
     */
    public void deleteShopping() {
        MlCartProductWrapper pre;
        MlCartProductWrapper current;
        List<MlCartProductWrapper> mList = new ArrayList<MlCartProductWrapper>();
        for (int i = 0; i < editAdapter.getmListCartsCount(); i++) {
            if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                MlCartProductWrapper cart = editAdapter.getmListCarts().get(i);
                mList.add(cart);
                if (cart.getAddBuyChilds() != null && !cart.getAddBuyChilds().isEmpty()) {
                    mList.addAll(cart.getAddBuyChilds());
                }
                if (rawData != null && cart != null && cart.getMlCartProduct() != null) {
                    rawData.removeMlCartProduct(cart.getMlCartProduct());
                }
            }
        }
        editAdapter.getmListCarts().removeAll(mList);
        for (int i = 0; i < editAdapter.getmListCarts().size(); i++) {
            current = editAdapter.getmListCarts().get(i);
            if (i - 1 >= 0) {
                pre = editAdapter.getmListCarts().get(i - 1);
            } else {
                pre = null;
            }

            // After the earlier header is removed, i is stepped back so the next pass compares the
            // following row with the header that moved down.
            if (current.getType() == 0 && pre != null && pre.getType() == 0) {
                editAdapter.getmListCarts().remove(i - 1);
                i--;
            } else if (i == editAdapter.getmListCarts().size() - 1 && current.getType() == 0) {
                editAdapter.getmListCarts().remove(i);
                break;
            }

        }
        editAdapter.notifyDataSetChanged();
        // The title count comes from rawData, which has just been reduced.
        refreshTitleView();
    }

    /**
     * Builds a new edit adapter over wrapperData each time edit mode is entered and registers its
     * selection callbacks.
     */
    public void setListView() {
        editAdapter = new EditShoppingListAdapter(wrapperData, getActivity(),
                this);
        editListView.setAdapter(editAdapter);
        isHeadCheck();
    }

    /**
     * Clears every edit-mode selection and redraws the edit list once.
     */
    public void resetCheckBoxStatus() {
        int count = editAdapter.getmListCartsCount();
        for (int i = 0; i < count; i++) {
            if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                editAdapter.getmListCarts().get(i).setCkStatus(false);
            }
        }
        editAdapter.notifyDataSetChanged();
    }

    /**
     * Sets or clears every edit-mode row, headers included.
     */
    private void isAllCheck(boolean bool) {
        int count = editAdapter.getmListCartsCount();
        if (bool) {
            for (int i = 0; i < count; i++) {
                if (!editAdapter.getmListCarts().get(i).getCkStatus()) {
                    editAdapter.getmListCarts().get(i).setCkStatus(true);
                }
            }
            editAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < count; i++) {
                if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                    editAdapter.getmListCarts().get(i).setCkStatus(false);
                }
            }
            editAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the checked product rows in edit mode and the JIANJIAO2 quantity among them. The
     * delete button is enabled only when at least one product is checked, and the label shows the
     * count.
     */
    private void getCheckBoxSelectNum1() {
        if (editAdapter != null) {
            int num = 0;
            int jianjiaoProductNum = 0;
            int count = editAdapter.getmListCartsCount();
            for (int i = 0; i < count; i++) {
                if (editAdapter.getmListCarts().get(i).getType() == 1 && editAdapter.getmListCarts().get(i).getCkStatus()) {
                    num++;
                    if (editAdapter.getmListCarts().get(i).isPromotion()) {
                        PromotionType type = PromotionType.valueOf(editAdapter
                                .getmListCarts().get(i).getPromotion().type);
                        switch (type) {
                            case JIANJIAO2:
                                jianjiaoProductNum += editAdapter
                                        .getmListCarts().get(i)
                                        .getMlCartProduct().getProductNum();
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
            if (num > 0) {
                deleteBtn
                        .setBackgroundResource(R.drawable.shopping_delete_bg);
                deleteBtn.setTextColor(getResources().getColor(R.color.head_title_color_white));
                deleteBtn.setClickable(true);
                jianJiaoModel.setHasChecked(true);
                jianJiaoModel.setHasCheckedNumber(jianjiaoProductNum);
            } else {
                deleteBtn
                        .setBackgroundResource(R.drawable.shopping_delete_default_bg);
                deleteBtn.setTextColor(getResources().getColor(R.color.btn_default_delete));
                deleteBtn.setClickable(false);
                jianJiaoModel.setHasChecked(false);
                jianJiaoModel.setHasCheckedNumber(jianjiaoProductNum);
            }
            String sAgeFormat = getResources().getString(R.string.tv_already_select);
            String sFinalAge = String.format(sAgeFormat, num);
            tv_already_select.setText(sFinalAge);
        }

    }

    /**
     * Registers the edit-mode callbacks: a header tap spreads to its store's products, a product
     * tap re-derives its header, and both end by refreshing the select-all box and the count.
     */
    private void isHeadCheck() {
        editAdapter
                .setCheckBocClick1(new EditShoppingListAdapter.checkBoxClick1() {

                    @Override
                    public void setHeadCheckBox1(boolean bool, String tag,
                                                 int position) {
                        isHeadCheckBox1(tag, bool, position);
                        isAllCheckBox1();
                        getCheckBoxSelectNum1();
                    }

                    @Override
                    public void setContentCheckBox1(boolean bool, String tag,
                                                    int position) {
                        isChildCheckBox1(tag, position);
                        isAllCheckBox1();
                        getCheckBoxSelectNum1();
                    }
                });

    }

    /**
     * Finds the header's slot by matching position itself against the edit adapter's header
     * indexes, and uses the next index directly as the exclusive end, unlike the normal-mode
     * method, which works with position + 1 and subtracts one. With no match j stays 0, and the
     * last store runs to the end of the list.
     */
    public void isHeadCheckBox1(String tag, Boolean bool, int position) {

        int j = 0;
        for (int i = 0; i < editAdapter.getHeadIndex().size(); i++) {
            if (editAdapter.getHeadIndex().get(i).equals("" + position)) {
                j = i;
            }
        }

        if (bool) {
            if (j == editAdapter.getHeadIndex().size() - 1) {
                for (int i = position + 1; i < editAdapter
                        .getmListCartsCount(); i++) {
                    if (!editAdapter.getmListCarts().get(i).getCkStatus()) {
                        editAdapter.getmListCarts().get(i).setCkStatus(bool);
                    }
                }
            } else {
                for (int i = position + 1; i < Integer.parseInt(editAdapter
                        .getHeadIndex().get(j + 1)); i++) {
                    if (!editAdapter.getmListCarts().get(i).getCkStatus()) {
                        editAdapter.getmListCarts().get(i).setCkStatus(bool);
                    }
                }
            }
            // This also re-derives the normal-mode select-all box; the caller then updates the
            // edit-mode one.
            isAllCheckBox();
            editAdapter.notifyDataSetChanged();
        } else {
            if (j == editAdapter.getHeadIndex().size() - 1) {
                for (int i = position + 1; i < editAdapter
                        .getmListCartsCount(); i++) {
                    if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                        editAdapter.getmListCarts().get(i).setCkStatus(bool);
                    }
                }
            } else {
                for (int i = position + 1; i < Integer.parseInt(editAdapter
                        .getHeadIndex().get(j + 1)); i++) {
                    if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                        editAdapter.getmListCarts().get(i).setCkStatus(bool);
                    }
                }
            }
            isAllCheckBox();
            editAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 判断全选按钮状态
     */
    private void isAllCheckBox1() {
        // Applies the same rule as isAllCheckBox to the edit list and its select-all box, and does
        // nothing before the edit adapter exists.
        if (editAdapter != null) {
            int num = 0;
            int count = editAdapter.getmListCartsCount();
            for (int i = 0; i < count; i++) {
                if (editAdapter.getmListCarts().get(i).getCkStatus()) {
                    num++;
                }
            }
            if (num > 0 && num == count) {
                ck_select_all.setChecked(true);
            } else {
                ck_select_all.setChecked(false);
            }
        }
    }

    /*
     * 判断当List内Item的子项完全选中时头部选项框才会显示选中
     */
    public void isChildCheckBox1(String tag, int posintion) {
        // The store bounds come from isNum, which reads the normal-mode adapter's header indexes,
        // and are applied to the edit list's rows; the header rule is the same as in
        // isChildCheckBox.
        int num1 = 0, num2 = 0, headPos = 0, lastPos = 0;
        if (isNum(posintion) != null) {
            headPos = isNum(posintion)[0];
            lastPos = isNum(posintion)[1];
        }
        for (int i = headPos + 1; i < lastPos; i++) {
            Boolean bool = editAdapter.getmListCarts().get(i).getCkStatus();
            num2++;
            if (bool) {
                num1++;
            }
        }
        if (num1 == num2) {
            editAdapter.getmListCarts().get(headPos).setCkStatus(true);
            editAdapter.notifyDataSetChanged();
        } else {
            editAdapter.getmListCarts().get(headPos).setCkStatus(false);
            editAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recommendations shown in the list footer; GetShoppingRecTask replaces the whole list.
     */
    private ArrayList<Product>recProducts=new ArrayList<Product>();

    /**
     * Fetches recommended products with a POST that carries an empty parameter map, then fills the
     * footer grid once the result is back on the main thread.
     */
    public class GetShoppingRecTask extends AsyncTask<Void, Void, Void> {

        private final static String ACTION = "/user/footprint/getRecommendByFootprint";

        private String result;

        private Exception error;

        public GetShoppingRecTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                // The request runs in doInBackground; a CodeException is kept in error so
                // onPostExecute, on the main thread, can show its detail message.
                result = BaseNetController.request(
                        "http://www.shop.example" + ACTION, "POST", null, map);
            } catch (CodeException e) {
                error = e;
                e.printStackTrace();

            }

            return null;
        }// end doInBackground

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            if (error != null) {
                if (error instanceof CodeException) {
                    String resMsg = ((CodeException) error).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showLong(getContext(), resMsg);
                    }
                }

            } else {
                try {
                    // The "data" array is read before resCode is checked, so a reply without it
                    // ends in the JSONException catch and shows no message. With resCode "1" the
                    // array is parsed by Gson into Product objects and shown.
                    JSONObject json = new JSONObject(result);
                    String data = json.getJSONArray("data").toString();
                    if (json.getString("resCode").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<Product>>() {
                        }.getType();
                        recProducts = gson.fromJson(data, type);
                        refreshRecView();

                    } else {
                        String resMsg = json.getString("resMsg");
                        if (!TextUtils.isEmpty(resMsg)) {
                            ToastManager.showShort(getContext(), resMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }// end onPostExecute

    }// end GetShoppingRecTask


    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("MyShoppingCartFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShoppingCartFragment");
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the base class tears down.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
