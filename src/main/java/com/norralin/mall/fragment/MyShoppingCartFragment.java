/*
 * Shows the user's shopping cart grouped by store, loads it page by page through MyShoppingLoader,
 * and lets the user select items to check out or delete. getMlist flattens loaded
 * MyShoppingCartStore data into one list. In that list, type 0 rows are store headers and type 1
 * rows are products. The same list feeds MyShoppingCartAdapter in the normal view and
 * ShoppingCartAdapter in edit mode. Header positions are kept as strings, and isNum and the
 * header-check handlers use them to find each store's product range. Checkbox callbacks update
 * rows first, then the select-all box, then the total or selected count.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.norralin.mall.loader.MyShoppingLoader;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MyShoppingCart;
import com.norralin.mall.model.MyShoppingCartBean;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.model.MyShoppingCartStore;
import com.norralin.mall.task.MyShoppingCartBatchDelete;
import com.norralin.mall.view.activity.main.MessageActivity;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.adapterview.MyShoppingCartAdapter;
import com.norralin.mall.view.adapterview.ShoppingCartAdapter;
import com.norralin.mall.view.customview.ShoppingCarListView;
import com.wowpower.tools.view.customview.ToastManager;
import com.norralin.mall.view.pulltorefresh.OnPullListener;
import com.norralin.mall.view.pulltorefresh.PullListView;

import java.util.ArrayList;
import java.util.List;

public class MyShoppingCartFragment extends BaseLoaderFragment<MyShoppingCartStore> implements View.OnClickListener {

    /**
     * Normal-mode widgets: ck_all selects every row, tv_money shows the selected total and
     * btn_settlement opens order confirmation.
     */
    private TextView  tv_edit;
    private CheckBox  ck_all;
    private ImageView img_info;
    private Button    btn_settlement;
    private Button    btnAllOrderNo;
    private TextView  tv_money;
    private ShoppingCarListView listView;
    private MyShoppingCartAdapter adapter;
    /**
     * Flat rows built by getMlist: one type 0 header per store, followed by one type 1 row per
     * product.
     */
    private List<MyShoppingCart> myShoppingCart;
    private RelativeLayout re_menubar;

    /**
     * True while the edit list is shown; tapping tv_edit toggles it.
     */
    private boolean mIsFlat = false;
    private LinearLayout mLoading;
    private LinearLayout llAllOrderNo;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;

    /**
     * Edit-mode widgets, shown in place of the normal list while mIsFlat is true.
     */
    private RelativeLayout re_menubar1;
    private CheckBox       ck_select_all;
    private Button         btn_delete;
    private PullListView   list_view;
    private TextView       tv_already_select;
    private MyShoppingCartStore myShoppingCartStore;
    /**
     * Edit-mode adapter, created anew each time edit mode opens. It is null until then, which
     * getCheckBoxSelectNum1 and isAllCheckBox1 check for.
     */
    private ShoppingCartAdapter sca;
    private MyShoppingCartBatchDelete myShoppingCartBatchDelete;
    /**
     * Total text exactly as shown in tv_money, forwarded as the money extra on settlement.
     */
    private String allMoney;
    /**
     * 1-based positions of header rows, as strings; for rows [header, product, product, header] it
     * holds "1" and "4".
     */
    private List<String> mListNum;
    private ProgressBar mProgressBar;
    private ImageView   mArrow;
    private TextView    mDescription;
    /** 当前状态，下拉刷新或释放刷新等 **/
    private int mCurrentStatus = STATUS_REFRESH_FINISHED;
    /** 下拉刷新 **/
    public static final int STATUS_PULL_TO_REFRESH     = 0;
    /** 释放刷新 **/
    public static final int STATUS_RELEASE_TO_REFRESH  = 1;
    /** 正在刷新 **/
    public static final int STATUS_REFRESHING          = 2;
    /**
     * Initial state, and the state set after any refresh result or refresh failure.
     */
    public static final int STATUS_REFRESH_FINISHED    = 3;

    @Override
    protected BaseTaskLoader<MyShoppingCartStore> onCreateLoader() {
        // Cart data comes from this loader; the paging callbacks below cast it to
        // BaseTaskPageLoader and MyShoppingLoader.
        return new MyShoppingLoader(getActivity(), 10);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<MyShoppingCartStore> loader, MyShoppingCartStore data) {

        // The layout must be inflated and its views bound before anything touches listView or the
        // menu bars.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shopping_cart, null);
        setView(view);
        // Builds myShoppingCart and a fresh mListNum, which the adapter and the header loop below
        // both read.
        getMlist(data);
        myShoppingCartStore = data;
        // 下拉刷新
        final LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh, null, true);
        // Pull header parts; the listener switches between arrow and progress bar and updates the
        // text for each pull state.
        mProgressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
        mArrow = (ImageView) header.findViewById(R.id.arrow);
        mDescription = (TextView) header.findViewById(R.id.description);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.pull_list_view_height)));
        listView.addPullView(header);
        listView.setOffsetRadio(1.2f);

        listView.setOnPullListener(new OnPullListener() {

            @Override
            public void onScroll(View pullView, float pullHeight, boolean isPullToBottom) {
            }

            @Override
            public void onRefreshing(View pullView) {

                // The header shows a spinner while the loader reloads. The result comes back
                // through onUpdateResult with isRefresh true, and that call ends the refreshing
                // state.
                mCurrentStatus = STATUS_REFRESHING;
                mDescription.setText(getResources().getString(R.string.refreshing));
                mProgressBar.setVisibility(View.VISIBLE);
                mArrow.clearAnimation();
                mArrow.setVisibility(View.GONE);

                loader.forceRefresh();
                listView.setSrc(adapter.getHeadIndex());
            }

            @Override
            public void onReady(View pullView) {
                // Reached when the pull passes the release point; the arrow turns from 0 to 180
                // degrees.
                mCurrentStatus = STATUS_RELEASE_TO_REFRESH;
                mDescription.setText(getResources().getString(R.string.release_to_refresh));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrow();
            }

            @Override
            public void onCanceled(View pullView) {
            }

            @Override
            public void onBeginPull(View pullView, boolean pullToBottom) {
                // Start of a pull; the arrow turns from 180 to 360 degrees, undoing any flip left
                // by onReady.
                mCurrentStatus = STATUS_PULL_TO_REFRESH;
                mDescription.setText(getResources().getString(R.string.pull_to_refresh));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrow();
            }
        });
        // 临时footer，设置adapter后移除
        View temView = new View(getActivity());
        // On Android versions before KitKat, footers can be added after setAdapter only if a
        // footer was present when the adapter was set. This placeholder makes the later mLoading
        // footer possible.
        listView.addFooterView(temView);
        // Null data means an empty cart: the empty view with its button replaces the settlement
        // bar.
        if (data == null) {
            llAllOrderNo.setVisibility(View.VISIBLE);
            re_menubar.setVisibility(View.GONE);
        } else {
            llAllOrderNo.setVisibility(View.GONE);
            re_menubar.setVisibility(View.VISIBLE);
        }
        // Passes the swipe-menu width from listView; the adapter also receives this fragment and
        // the list view itself.
        adapter = new MyShoppingCartAdapter(this, myShoppingCart, getActivity(), listView.getRightViewWidth(), listView);
        listView.setAdapter(adapter);
        // Registers the row checkbox callbacks; it needs the adapter, so it must come after its
        // creation.
        isHeadCheckBox();

        listView.removeFooterView(temView);

        // footerView
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);

        // Footer height comes from a dimension resource; below, the loading state is shown and the
        // failed state hidden.
        mLoading.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources()
                        .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // A footer is added only when more pages remain; onUpdateResult removes it once
        // isLoadedAll turns true.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            listView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(listView,
                new BaseTaskPageLoader.OnPageLoading() {

                    @Override
                    public void onPageLoading(AdapterView<? extends Adapter> arg0) {

                        MyShoppingLoader shoppingLoader = (MyShoppingLoader) loader;

                        // The next page is triggered only when no load is running, pages remain,
                        // and no page error is recorded. After a failure, the retry tap set in
                        // onUpdateFailed calls forcePageLoad directly.
                        if (!shoppingLoader.isLoading() && !shoppingLoader.isLoadedAll() && !shoppingLoader.isPageException()) {
                            shoppingLoader.forcePageLoad();
                        }
                    }
                }, 500);
        // Records each header's 1-based position; for rows [header, product, header, product,
        // product] it adds "1" and "3".
        for (int i = 0; i < myShoppingCart.size(); i++) {
            if (myShoppingCart.get(i).getType() == 0) {
                mListNum.add(String.valueOf(i + 1));
            }
        }
        listView.setSrc(mListNum);
        return view;

    }

    private void rotateArrow() {
        // Rotation pivots on the arrow's centre; in any other state both angles stay 0 and the
        // arrow does not turn.
        float pivotX = mArrow.getWidth() / 2f;
        float pivotY = mArrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (mCurrentStatus == STATUS_PULL_TO_REFRESH) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH) {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        // Keeps the final angle after the 100 ms animation, so the arrow stays flipped until the
        // next pull state.
        animation.setFillAfter(true);
        mArrow.startAnimation(animation);
    }

    private void setView(View view) {
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        img_info = (ImageView) view.findViewById(R.id.img_info);
        ck_all = (CheckBox) view.findViewById(R.id.ck_all);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        btn_settlement = (Button) view.findViewById(R.id.btn_settlement);
        listView = (ShoppingCarListView) view.findViewById(R.id.list_goods);
        llAllOrderNo = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        btnAllOrderNo = (Button) view.findViewById(R.id.btnAllOrderNo);
        re_menubar = (RelativeLayout) view.findViewById(R.id.re_menubar);

        list_view = (PullListView) view.findViewById(R.id.list_view);
        re_menubar1 = (RelativeLayout) view.findViewById(R.id.re_menubar1);
        ck_select_all = (CheckBox) view.findViewById(R.id.ck_select_all);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);
        tv_already_select = (TextView) view.findViewById(R.id.tv_already_select);

        ck_select_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        tv_edit.setOnClickListener(this);
        img_info.setOnClickListener(this);
        ck_all.setOnClickListener(this);
        btn_settlement.setOnClickListener(this);
        // Settlement starts unclickable; getCheckBoxSelectNum enables it once the selected total
        // is above zero.
        btn_settlement.setClickable(false);
        btnAllOrderNo.setOnClickListener(this);
    }

    @Override
    protected String getRefreshType() {
        return "MyShoppingCartFragment";
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<MyShoppingCartStore> loader, MyShoppingCartStore data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // A refresh result replaces the whole list and clears ck_all. getMlist creates every row
        // with ckStatus false, so earlier selections are dropped.
        if (isRefresh) {
            // With null data, getMlist leaves myShoppingCart empty, so the list clears and the
            // total shows 0.0.
            if (data == null) {
                mCurrentStatus = STATUS_REFRESH_FINISHED;
                listView.setRefreshing(false);
                llAllOrderNo.setVisibility(View.VISIBLE);
                re_menubar.setVisibility(View.GONE);
                getMlist(data);
                adapter.setData(myShoppingCart);
                listView.setSrc(adapter.getHeadIndex());
                adapter.notifyDataSetChanged();
                myShoppingCartStore = data;
                ck_all.setChecked(false);
                getCheckBoxSelectNum();
            } else {
                llAllOrderNo.setVisibility(View.GONE);
                re_menubar.setVisibility(View.VISIBLE);
                mCurrentStatus = STATUS_REFRESH_FINISHED;
                listView.setRefreshing(false);
                getMlist(data);
                adapter.setData(myShoppingCart);
                listView.setSrc(adapter.getHeadIndex());
                adapter.notifyDataSetChanged();
                myShoppingCartStore = data;
                // Clears ck_all because the rebuilt rows all start unchecked.
                if (ck_all.isChecked()) {
                    ck_all.setChecked(false);
                }
                getCheckBoxSelectNum();

            }

        } else {

            // A page result rebuilds the whole list from the store rather than appending, then the
            // footer is updated.
            getMlist(data);
            adapter.setData(myShoppingCart);
            listView.setSrc(adapter.getHeadIndex());
            adapter.notifyDataSetChanged();
            myShoppingCartStore = data;
            isAllCheckBox();
            getCheckBoxSelectNum();
            // Once all pages are in, the loading footer is removed. Otherwise it is reset to its
            // loading state, or added back if it is missing.
            if (((BaseTaskPageLoader) loader).isLoadedAll()) {
                listView.removeFooterView(mLoading);
            } else {
                if (listView.getFooterViewsCount() != 0) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                } else {
                    listView.addFooterView(mLoading, null, false);
                }
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<MyShoppingCartStore> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh only ends the pull state and shows a toast; the list keeps its current
        // rows.
        if (isRefresh) {
            mCurrentStatus = STATUS_REFRESH_FINISHED;
            listView.setRefreshing(false);
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            // A failed page load switches the footer to its failed state; tapping its text retries
            // that page.
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);

            // The retry listener is set again on each failure, replacing the one set before.
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((MyShoppingLoader) loader).forcePageLoad();
                }
            });
        }
    }

    /**
     * Sets every row, headers included, to the given state for ck_all; the caller then recomputes
     * the total.
     */
    private void isHeadCheckBox(boolean bool) {
        int count = adapter.getChildCount();

        if (bool) {
            for (int i = 0; i < count; i++) {
                adapter.getmList().get(i).setCkStatus(true);
                adapter.notifyDataSetChanged();
            }
        } else {

            for (int i = 0; i < count; i++) {
                adapter.getmList().get(i).setCkStatus(false);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Registers the normal-mode checkbox callbacks on the adapter; onCreateResult calls it right
     * after creating the adapter.
     */
    public void isHeadCheckBox() {
        adapter.setCheckBocClick(new MyShoppingCartAdapter.checkBoxClick() {

            @Override
            public void setHeadCheckBox(boolean bool, String tag, int position) {
                int count = adapter.getChildCount();
                int j = 0;
                adapter.getHeadIndex();
                int i;
                // Finds j, the index in the header list whose 1-based value matches the tapped
                // header at position; j stays 0 if none matches.
                for (i = 0; i < adapter.getHeadIndex().size(); i++) {
                    if (adapter.getHeadIndex().get(i).equals(String.valueOf(position + 1))) {
                        j = i;
                    }

                }

                // The store's products run from the row after the header up to the next header, or
                // to the end for the last store. With headers "1" and "4", tapping the header at 0
                // gives j 0 and rows 1 and 2.
                if (bool) {

                    if (j == adapter.getHeadIndex().size() - 1) {
                        for (i = position + 1; i < count; i++) {
                            if (!adapter.getmList().get(i).getCkStatus()) {
                                adapter.getmList().get(i).setCkStatus(true);
                            }

                        }
                    } else {
                        // The next header's 1-based value minus 1 is its 0-based index, used here
                        // as the exclusive end.
                        for (i = position + 1; i < Integer.parseInt(adapter.getHeadIndex().get(j + 1)) - 1; i++) {
                            if (!adapter.getmList().get(i).getCkStatus()) {
                                adapter.getmList().get(i).setCkStatus(true);
                            }

                        }
                    }

                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    adapter.notifyDataSetChanged();

                } else {

                    // Same range as in the checked case, but each product in it is cleared.
                    if (j == adapter.getHeadIndex().size() - 1) {
                        for (i = position + 1; i < count; i++) {
                            if (adapter.getmList().get(i).getCkStatus()) {
                                adapter.getmList().get(i).setCkStatus(false);
                            }

                        }
                    } else {
                        for (i = position + 1; i < Integer.parseInt(adapter.getHeadIndex().get(j + 1)) - 1; i++) {
                            if (adapter.getmList().get(i).getCkStatus()) {
                                adapter.getmList().get(i).setCkStatus(false);
                            }

                        }

                    }

                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void setContentCheckBox(boolean bool, String tag, int position) {
                // Both branches do the same work: the store header is recomputed from its
                // products, then ck_all and the total.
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
                // Recomputes the store header around the position, then removeHead drops that
                // header when its range holds no products.
                isChildCheckBox(tag, position);
                removeHead(position);
            }

        });
    }

    /**
     * ck_all is checked only when there is at least one row and every row, headers included, is
     * checked; an empty list leaves it unchecked.
     */
    private void isAllCheckBox() {
        int num = 0;
        for (int i = 0; i < adapter.getChildCount(); i++) {
            if (adapter.getmList().get(i).getCkStatus()) {
                num++;
            }
        }
        if (num > 0 && num == adapter.getChildCount()) {
            ck_all.setChecked(true);
        } else {
            ck_all.setChecked(false);
        }

    }

    /**
     * Sets the store header's check from its products: checked only if all of them are checked. If
     * isNum returns null, both bounds stay 0, the loop is skipped, and row 0 is marked checked
     * because 0 equals 0.
     */
    public void isChildCheckBox(String tag, int posintion) {
        int num1 = 0;
        int num2 = 0;
        int headPos = 0, lastPos = 0;
        if (isNum(posintion) != null) {
            headPos = isNum(posintion)[0];
            lastPos = isNum(posintion)[1];
        }

        // Example: headers "1" and "4" with position 2 give headPos 0 and lastPos 3, so rows 1 and
        // 2 are counted.
        for (int i = headPos + 1; i < lastPos; i++) {
            Boolean bool = adapter.getmList().get(i).getCkStatus();
            num2++;
            if (bool) {
                num1++;
            }
        }

        if (num1 == num2) {
            adapter.getmList().get(headPos).setCkStatus(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.getmList().get(headPos).setCkStatus(false);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds up checked product rows only; header rows fail the type check and are skipped.
     */
    private void getCheckBoxSelectNum() {
        int count = adapter.getChildCount();
        int money = 0;
        for (int i = 0; i < count; i++) {
            if (adapter.getmList().get(i).getType() == 1) {
                if (adapter.getmList().get(i).getCkStatus()) {

                    MyShoppingCart m = adapter.getmList().get(i);
                    // Sums in whole cents. For example, price 12.5 times quantity 3 gives 3750.
                    // Each line is rounded to the nearest cent before it is added.
                    money += (int) Math.round(m.getMlCartProduct().getProductPrice() * m.getMlCartProduct().getProductNum() * 100.0);

                }
            }
        }
        // A zero total, as with an empty or fully unchecked cart, leaves settlement disabled.
        if (money > 0) {
            btn_settlement.setBackgroundResource(R.drawable.shopping_delete_bg);
            btn_settlement.setTextColor(getResources().getColor(R.color.btn_delete));
            btn_settlement.setClickable(true);
        } else {
            btn_settlement.setBackgroundResource(R.drawable.shopping_delete_default_bg);
            btn_settlement.setTextColor(getResources().getColor(R.color.btn_delete));
            btn_settlement.setClickable(false);
        }
        // Converts cents back to units for display: 3750 becomes 37.5 and is shown as "37.5".
        double my = money / 100.0;
        tv_money.setText(my + "");
        // allMoney is read back from the view, so the settlement extra matches the text the user
        // sees.
        allMoney = tv_money.getText().toString();
    }

    /**
     * Returns the product range around a 0-based position as {header index, exclusive end}. It
     * scans headers from last to first for the nearest header before the position. The end is the
     * next header's index, or getChildCount after the last header. With headers "1" and "4" and
     * six rows, position 2 gives {0, 3}, position 4 gives {3, 6}, and position 0 gives null.
     */
    private int[] isNum(int posistion) {
        int[] j = null;
        for (int i = adapter.getHeadIndex().size() - 1; i >= 0; i--) {
            if (Integer.parseInt(adapter.getHeadIndex().get(i)) < posistion + 1) {
                j = new int[2];
                j[0] = Integer.parseInt(adapter.getHeadIndex().get(i)) - 1;
                // i + 1 is read only when the position is not past the last header, so the index
                // stays inside the list.
                if (posistion + 1 > Integer.parseInt(adapter.getHeadIndex().get(adapter.getHeadIndex().size() - 1))) {
                    j[1] = adapter.getChildCount();
                } else {
                    j[1] = Integer.parseInt(adapter.getHeadIndex().get(i + 1)) - 1;
                }
                break;

            }
        }
        return j;
    }

    /**
     * An end just one past the header index, such as {3, 4}, means the store has no product rows
     * left, so the header row itself is removed.
     */
    private void removeHead(int position) {
        int num1 = 0, num2 = 0;
        int[] num = isNum(position);
        if (num != null) {
            num1 = num[0];
            num2 = num[1];
            if (num2 - num1 == 1) {
                adapter.getmList().remove(num1);
                listView.setSrc(adapter.getHeadIndex());
                adapter.notifyDataSetChanged();
            }
            // The total is refreshed whenever a range is found, even if no header was removed.
            getCheckBoxSelectNum();
        }

    }

    /**
     * Collects product ids of checked product rows for settlement; header rows are skipped even
     * when checked.
     */
    public ArrayList<String> getProductIds() {
        ArrayList<String> arrayList = new ArrayList<String>();
        int count = adapter.getChildCount();
        for (int i = 0; i < count; i++) {
            if (adapter.getmList().get(i).getCkStatus() && adapter.getmList().get(i).getType() != 0) {
                arrayList.add(adapter.getmList().get(i).getMlCartProduct().getProductId());
            }
        }
        return arrayList;
    }

    /**
     * Flattens store, goods and product data into the row list shared by both adapters.
     */
    public void getMlist(MyShoppingCartStore data) {
        // Always starts from an empty list, so null data yields no rows; mListNum is replaced only
        // when data is present.
        myShoppingCart = new ArrayList<MyShoppingCart>();

        if (data != null) {

            List<MyShoppingCartHead> myShoppingCartHeads = data.getMlCartStores();
            myShoppingCart = new ArrayList<MyShoppingCart>();
            mListNum = new ArrayList<String>();
            for (MyShoppingCartHead mList : myShoppingCartHeads) {

                MyShoppingCart mCart = new MyShoppingCart();
                mCart.setType(0);
                mCart.setShopID(mList.getStoreId());
                mCart.setShopName(mList.getStoreName());
                mCart.setServiceQQ(mList.getServiceQQ());
                mCart.setShopNickName(mList.getSalerNickName());
                mCart.setCkStatus(false);
                myShoppingCart.add(mCart);
                List<MyShoppingCartBean> test = mList.getMlCartGoodss();
                for (MyShoppingCartBean mBean : test) {
                    List<MlCartProduct> myTest = mBean.getMlCartProducts();
                    for (MlCartProduct mProduct : myTest) {
                        // An empty, "0" or "100" percentMaxed is stored as null; any other value
                        // gets a percent sign, so "30" becomes "30%". Only the comparisons trim
                        // the text.
                        if (TextUtils.isEmpty(mBean.getPercentMaxed()) || "0".equals(mBean.getPercentMaxed().trim()) || "100".equals(mBean.getPercentMaxed().trim())) {
                            mProduct.percentMaxed = null;
                        } else {
                            // 百分比最大优惠值
                            mProduct.percentMaxed = mBean.getPercentMaxed()+"%";
                        }
                        // Each product gets its own row; the goods-level id, pay way and postage
                        // are copied onto every product row of that goods entry.
                        MyShoppingCart mCart1 = new MyShoppingCart();
                        mCart1.setGoodsId(mBean.getGoodsId());
                        mCart1.setGoodsPayWay(mBean.getGoodsPayWay());
                        mCart1.setGoodsPostage(mBean.getGoodsPostage());
                        mCart1.setMlCartProduct(mProduct);
                        mCart1.setShopID(mList.getStoreId());
                        mCart1.setCkStatus(false);
                        mCart1.setType(1);
                        myShoppingCart.add(mCart1);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        // tv_edit switches between the normal and edit lists; both directions fall back to the
        // empty view when there is no store data.
        switch (v.getId()) {
            case R.id.tv_edit:

                // 开始编辑
                if (!mIsFlat) {
                    if (myShoppingCartStore == null) {
                        listView.setVisibility(View.GONE);
                        re_menubar.setVisibility(View.GONE);
                        list_view.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);
                        llAllOrderNo.setVisibility(View.VISIBLE);
                    } else {

                        listView.setVisibility(View.GONE);
                        re_menubar.setVisibility(View.GONE);
                        list_view.setVisibility(View.VISIBLE);
                        llAllOrderNo.setVisibility(View.GONE);
                        // Builds a new edit adapter from the current rows each time edit mode
                        // opens; the delete bar shows only if that adapter has rows.
                        setListView();
                        if (sca != null && sca.getmListCarts() != null && !sca.getmListCarts().isEmpty()) {
                            re_menubar1.setVisibility(View.VISIBLE);
                        } else {
                            re_menubar1.setVisibility(View.GONE);
                        }
                    }
                    tv_edit.setText(getActivity().getString(R.string.tv_finsh_edit));
                    mIsFlat = true;
                    // Brings the edit-mode select-all box and selected count in line with the new
                    // adapter.
                    isAllCheckBox1();
                    getCheckBoxSelectNum1();

                }
                // 结束编辑
                else {
                    if (myShoppingCartStore == null) {
                        listView.setVisibility(View.GONE);
                        re_menubar.setVisibility(View.GONE);
                        list_view.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);
                        llAllOrderNo.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        // The settlement bar returns only when the edit list still has rows and
                        // the store data has at least one store.
                        if (sca != null && sca.getmListCarts() != null && !sca.getmListCarts().isEmpty() && myShoppingCartStore != null && myShoppingCartStore.getMlCartStores() != null && !myShoppingCartStore.getMlCartStores().isEmpty()) {
                            re_menubar.setVisibility(View.VISIBLE);
                        } else {
                            re_menubar.setVisibility(View.GONE);
                        }
                        list_view.setVisibility(View.GONE);
                        re_menubar1.setVisibility(View.GONE);
                        llAllOrderNo.setVisibility(View.GONE);
                    }
                    tv_edit.setText(getActivity().getString(R.string.tv_edit));
                    // Recomputes ck_all and the total from the normal adapter on leaving edit
                    // mode.
                    isAllCheckBox();
                    getCheckBoxSelectNum();
                    adapter.notifyDataSetChanged();
                    mIsFlat = false;

                }

                break;
            case R.id.img_info:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.ck_all:
                // ck_all's new state is applied to every row, then the total is recomputed.
                if (ck_all.isChecked()) {
                    isHeadCheckBox(true);
                    getCheckBoxSelectNum();
                } else {
                    isHeadCheckBox(false);
                    getCheckBoxSelectNum();
                }
                break;
            case R.id.btn_settlement:
                // Checkout is refused when the selected products span two or more stores.
                if (isMultiShopSelected()) {
                    ToastManager.showLong(getContext(), R.string.cart_cannot_multi_shop);
                } else {
                    Intent intent2 = new Intent(getActivity(), OrderConfirmActivity.class);
                    // Clears the shared address id before opening order confirmation; the extras
                    // carry the cart flag, the selected product ids and the shown total.
                    BaseNetController.addressId = null;
                    intent2.putExtra("ISSHOPCART", true);
                    intent2.putStringArrayListExtra("PRODUCT_LIST", getProductIds());
                    intent2.putExtra("money", allMoney);
                    startActivity(intent2);
                }

                break;
            case R.id.btnAllOrderNo:
                AllOrderFragment.jumpMainActivity(getActivity());
                break;
            // list_view 区子操作
            /** 全选 **/
            case R.id.ck_select_all:
                // Ignored when there is no store data.
                if (myShoppingCartStore != null) {
                    if (ck_select_all.isChecked()) {
                        isAllCheck(true);
                        getCheckBoxSelectNum1();
                    } else {
                        isAllCheck(false);
                        getCheckBoxSelectNum1();
                    }
                }

                break;
            /** 删除 **/
            case R.id.btn_delete:
                // Collects ids of checked product rows in the edit list and starts a batch delete
                // that is handed this fragment.
                List<String> productIds = new ArrayList<String>();
                for (int i = 0; i < sca.getmListCartsCount(); i++) {
                    if (sca.getmListCarts().get(i).getCkStatus() && sca.getmListCarts().get(i).getType() != 0) {
                        productIds.add(sca.getmListCarts().get(i).getMlCartProduct().getProductId());

                    }
                }
                myShoppingCartBatchDelete = new MyShoppingCartBatchDelete(getActivity(), productIds, this);
                myShoppingCartBatchDelete.execute();

                // On success, the empty view replaces both lists when the result code is 2 or the
                // edit list has no rows left.
                myShoppingCartBatchDelete.deleteBatch(new MyShoppingCartBatchDelete.IdeleteBatch() {

                    @Override
                    public void deleteBatch(boolean bool, int resCode) {
                        if (bool) {
                            if (resCode == 2 || sca.getmListCarts().size() == 0) {
                                listView.setVisibility(View.GONE);
                                re_menubar.setVisibility(View.GONE);
                                list_view.setVisibility(View.GONE);
                                re_menubar1.setVisibility(View.GONE);
                                llAllOrderNo.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                });
                // The selected-count label is reset to 0 as soon as the delete starts.
                String sAgeFormat = getResources().getString(R.string.tv_already_select);
                String sFinalAge = String.format(sAgeFormat, 0);
                tv_already_select.setText(sFinalAge);

                break;

            default:
                break;
        }
    }

    /**
     * Drops every checked row, headers included, from the edit adapter's list and redraws it.
     */
    public void deleteShopping() {
        List<MyShoppingCart> mList = new ArrayList<MyShoppingCart>();
        for (int i = 0; i < sca.getmListCartsCount(); i++) {
            if (sca.getmListCarts().get(i).getCkStatus()) {
                mList.add(sca.getmListCarts().get(i));
            }
        }
        sca.getmListCarts().removeAll(mList);
        sca.notifyDataSetChanged();

    }

    public void setListView() {
        sca = new ShoppingCartAdapter(myShoppingCart, getActivity());
        list_view.setAdapter(sca);
        // 子项与显示区域全选
        isHeadCheck();
    }

    /**
     * Clears every check in the edit list and redraws it.
     */
    public void resetCheckBoxStatus() {
        int count = sca.getmListCartsCount();
        for (int i = 0; i < count; i++) {
            if (sca.getmListCarts().get(i).getCkStatus()) {
                sca.getmListCarts().get(i).setCkStatus(false);
            }
        }
        sca.notifyDataSetChanged();
    }

    /**
     * Counts stores that have at least one product whose isChecked is true, reading the loaded
     * store data rather than the row checkboxes. If stores A and B each have one checked product,
     * shopCount reaches 2 and this returns true. With no store data it returns false.
     */
    private boolean isMultiShopSelected() {
        if (myShoppingCartStore != null && myShoppingCartStore.getMlCartStores() != null) {
            int shopCount = 0;
            for (int i = 0; i < myShoppingCartStore.getMlCartStores().size(); i++) {
                List<MyShoppingCartBean> carts = myShoppingCartStore.getMlCartStores().get(i).getMlCartGoodss();
                int childCount = 0;
                if (carts != null) {
                    for (int j = 0; j < carts.size(); j++) {
                        List<MlCartProduct> products = carts.get(j).getMlCartProducts();
                        if (products != null) {
                            for (int k = 0; k < products.size(); k++) {
                                if (products.get(k).isChecked()) {
                                    childCount++;
                                    break;//only once is enough
                                }
                            }
                            if (childCount > 0) {
                                shopCount++;
                                // Stops scanning this store's goods once a checked product is
                                // found, so each store is counted at most once.
                                break;
                            }
                        }
                    }
                }
            }

            return shopCount >= 2;
        }
        return false;
    }

    /* 设置CheckBox是否全选 */
    private void isAllCheck(boolean bool) {
        // Sets every edit-list row, headers included, to the given state.
        int count = sca.getmListCartsCount();
        if (bool) {
            for (int i = 0; i < count; i++) {
                if (!sca.getmListCarts().get(i).getCkStatus()) {
                    sca.getmListCarts().get(i).setCkStatus(true);
                }
            }
            sca.notifyDataSetChanged();

        } else {
            for (int i = 0; i < count; i++) {
                if (sca.getmListCarts().get(i).getCkStatus()) {
                    sca.getmListCarts().get(i).setCkStatus(false);
                }
            }
            sca.notifyDataSetChanged();
        }
    }

    /* 计算已选择 */
    private void getCheckBoxSelectNum1() {
        // Skipped until edit mode has created sca.
        if (sca != null) {
            int count = sca.getmListCartsCount();
            int num = 0;
            for (int i = 0; i < count; i++) {
                // Only checked product rows count toward the delete button and the label; a
                // checked header with two checked products shows 2.
                if (sca.getmListCarts().get(i).getType() == 1) {
                    if (sca.getmListCarts().get(i).getCkStatus()) {
                        num++;
                    }
                }
            }

            if (num > 0) {
                btn_delete.setBackgroundResource(R.drawable.shopping_delete_bg);
                btn_delete.setTextColor(getResources().getColor(R.color.btn_delete));
                btn_delete.setClickable(true);
            } else {
                btn_delete.setBackgroundResource(R.drawable.shopping_delete_default_bg);
                btn_delete.setTextColor(getResources().getColor(R.color.btn_default_delete));
                btn_delete.setClickable(false);
            }
            String sAgeFormat = getResources().getString(R.string.tv_already_select);
            String sFinalAge = String.format(sAgeFormat, num);
            tv_already_select.setText(sFinalAge);
        }

    }

    private void isHeadCheck() {
        // Edit-list callbacks: each one updates header or product checks, then the select-all box
        // and the selected count.
        sca.setCheckBocClick1(new ShoppingCartAdapter.checkBoxClick1() {

            @Override
            public void setHeadCheckBox1(boolean bool, String tag, int position) {
                isHeadCheckBox1(tag, bool, position);
                isAllCheckBox1();
                getCheckBoxSelectNum1();
            }

            @Override
            public void setContentCheckBox1(boolean bool, String tag, int position) {
                isChildCheckBox1(tag, position);
                isAllCheckBox1();
                getCheckBoxSelectNum1();
            }

        });

    }

    /**
     * Unlike the normal-mode handler, this one compares the edit adapter's header entries with
     * position as is and uses the next entry as the exclusive end, so it treats them as 0-based.
     * With entries "0" and "3", tapping the header at 0 sets rows 1 and 2.
     */
    public void isHeadCheckBox1(String tag, Boolean bool, int position) {
        int i, j = 0;
        for (i = 0; i < sca.getHeadIndex().size(); i++) {
            if (sca.getHeadIndex().get(i).equals(String.valueOf(position))) {
                j = i;
            }

        }

        if (bool) {
            if (j == sca.getHeadIndex().size() - 1) {
                for (i = position + 1; i < sca.getmListCartsCount(); i++) {
                    if (!sca.getmListCarts().get(i).getCkStatus()) {
                        sca.getmListCarts().get(i).setCkStatus(true);
                    }

                }
            } else {
                for (i = position + 1; i < Integer.parseInt(sca.getHeadIndex().get(j + 1)); i++) {
                    if (!sca.getmListCarts().get(i).getCkStatus()) {
                        sca.getmListCarts().get(i).setCkStatus(true);
                    }

                }
            }
            // Also refreshes the normal-mode ck_all from the normal adapter's rows.
            isAllCheckBox();
            sca.notifyDataSetChanged();
        } else {
            if (j == sca.getHeadIndex().size() - 1) {
                for (i = position + 1; i < sca.getmListCartsCount(); i++) {
                    if (sca.getmListCarts().get(i).getCkStatus()) {
                        sca.getmListCarts().get(i).setCkStatus(false);
                    }

                }
            } else {
                for (i = position + 1; i < Integer.parseInt(sca.getHeadIndex().get(j + 1)); i++) {
                    if (sca.getmListCarts().get(i).getCkStatus()) {
                        sca.getmListCarts().get(i).setCkStatus(false);
                    }

                }
            }
            isAllCheckBox();
            sca.notifyDataSetChanged();
        }

    }

    /**
     * ck_select_all is checked only when the edit list has at least one row and all rows, headers
     * included, are checked.
     */
    private void isAllCheckBox1() {

        if (sca != null) {
            int num = 0;
            int count = sca.getmListCartsCount();
            for (int i = 0; i < count; i++) {
                if (sca.getmListCarts().get(i).getCkStatus()) {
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

    /**
     * Sets the edit-list header from its products. The bounds come from isNum, which reads the
     * normal adapter's header positions and child count.
     */
    public void isChildCheckBox1(String tag, int posintion) {
        int num1 = 0;
        int num2 = 0;
        int headPos = 0;
        int lastPos = 0;

        if (isNum(posintion) != null) {
            headPos = isNum(posintion)[0];
            lastPos = isNum(posintion)[1];
        }

        for (int i = headPos + 1; i < lastPos; i++) {
            Boolean bool = sca.getmListCarts().get(i).getCkStatus();
            num2++;
            if (bool) {
                num1++;
            }
        }

        // If isNum found no range, both bounds are 0, and row 0 of the edit list is marked
        // checked.
        if (num1 == num2) {
            sca.getmListCarts().get(headPos).setCkStatus(true);
            sca.notifyDataSetChanged();
        } else {
            sca.getmListCarts().get(headPos).setCkStatus(false);
            sca.notifyDataSetChanged();
        }

    }
}
