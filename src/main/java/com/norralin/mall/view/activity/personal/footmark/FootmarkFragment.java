/*
 * Shows one screen that lists products either as browsing history (the footmark page) or as
 * followed items, chosen by pageType, and lets the user sort by time or price, filter by category,
 * pull to refresh, page further, and add a product to the cart. The paged loader hands results to
 * onCreateResult for the first load, and to onUpdateResult for refreshes and later pages; both
 * fill the shared products list that FollowAdapter draws. Edit mode turns on per-row checkboxes
 * and a bottom bar whose delete action sends the checked ids through DeleteTask. isInEdit also
 * stops paging and pull-to-refresh. setPageType must run before the loader is created, and
 * initView must run before any update callback uses the views.
 */
package com.norralin.mall.view.activity.personal.footmark;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.FollowDeleteLoader;
import com.norralin.mall.loader.FollowListLoader;
import com.norralin.mall.loader.FootmarkDeleteLoader;
import com.norralin.mall.loader.FootmarkListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Footmark;
import com.norralin.mall.model.FootmarkCategory;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.customview.OnIntervalClickListener;
import com.norralin.mall.view.customview.TabIndicator;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 足迹&关注
 *
 */
public class FootmarkFragment extends BaseLoaderFragment<Footmark> {

    private TabIndicator tab;

    private TextView titleTV;
    private PtrClassicFrameLayout ptrFrame;

    private LinearLayout timeLL;
    private LinearLayout priceLL;
    private LinearLayout selectLL;
    private TextView timeTV, priceTV, selectTV;
    private ImageView timeArrowIV, priceArrowIV;

    private LinearLayout cancelLL;
    private RelativeLayout bottomLL;
    private TextView cancelTV;
    private ImageView cancelIV;
    private ImageView allCheckIV;

    private TextView editTV;

    private CategoryView categoryView;

    private ListView lv;

    private BaseAdapter adapter;

    /**
     * Sort code sent to the loader: 0 is set by the time tab, and the price tab switches between 2
     * and 3.
     */
    private int csort = 0;
    /**
     * Category filter passed to the loader; null means no category is chosen, which is also the
     * state after the popup reports a null category.
     */
    private String categoryId = null;

    /**
     * Edit mode shows the checkboxes and the bottom bar, and it blocks the paging footer, page
     * loads and pull-to-refresh.
     */
    private boolean isInEdit;

    /**
     * Backing list of the adapter, shared by the load callbacks, the select-all and delete
     * handlers, and getSelectedCount; each item's isChecked flag is the selection state.
     */
    private List<FootmarkProduct> products = new ArrayList<>();
    /**
     * Categories from the latest result that had any; a result with an empty or null category list
     * keeps the previous ones.
     */
    private List<FootmarkCategory> categories = new ArrayList<>();
    /**
     * Server's next-page flag from the latest result; together with the loader's isLoadedAll it
     * decides whether the loading footer and page loads are allowed.
     */
    private boolean hasNextPage;

    /**
     * Captured in onCreateResult so reload, pull-to-refresh and the paging listener can drive the
     * same loader instance.
     */
    private BaseTaskLoader<Footmark> loader;

    /**
     * Kept so that showWaitDialog can dismiss an earlier dialog before it opens a new one, and
     * hideWaitDialog can close it.
     */
    private ProgressDialog waitDialog;

    /**
     * Loading footer and its two states: the in-progress row and the failed row that lets the user
     * retry.
     */
    private LinearLayout mLoading, mLlpreLoading, mLlLoadingFailed;

    public static final int PAGE_FOLLOW = 1;
    public static final int PAGE_FOOTMARK = 2;
    /**
     * Decides the loader type, the title, the delete wording and the delete request; reload casts
     * the loader by this value, so it must match the loader that onCreateLoader built.
     */
    private int pageType = PAGE_FOOTMARK;

    /**
     * Built once and reused for every row image, with default_icon as the placeholder.
     */
    private DisplayImageOptions defaultOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

    /**
     * Must be called before onCreateLoader runs; changing it later would make reload cast the
     * loader to the wrong class.
     */
    public void setPageType(int type) {
        pageType = type;
    }

    /**
     * First result: fills the shared lists, inflates the layout and wires it up through initView.
     * The products are copied before initView so that the footer decision inside it sees the
     * current hasNextPage.
     */
    @Override
    protected View onCreateResult(BaseTaskLoader<Footmark> loader, Footmark data) {
        this.loader = loader;
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.footmark_fragment, null);
        if (data != null) {
            hasNextPage = data.hasNextPage;
            if (products.size() > 0) {
                products.clear();
            }
            if (data.products != null && !data.products.isEmpty()) {
                products.addAll(data.products);
            }
            // Categories are replaced only by a non-empty list, so an earlier set survives a
            // result without categories.
            if (data.categorys != null && !data.categorys.isEmpty()) {
                categories.clear();
                categories.addAll(data.categorys);
            }
        }

        initView(v);

        return v;
    }

    /**
     * Refresh results replace the list and page results append to it. Both paths then decide on
     * the loading footer by the same rule: it is removed when the loader has loaded everything,
     * there is no next page, or edit mode is on; it is re-shown if still attached, and added
     * otherwise.
     */
    @Override
    protected void onUpdateResult(BaseTaskLoader<Footmark> loader, Footmark data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // A refresh replaces the products, so a category or sort with none empties the list and
        // the empty view shows.
        if (isRefresh) {
            if (data != null) {
                hasNextPage = data.hasNextPage;
                products.clear();
                if (data.products != null) {
                    products.addAll(data.products);
                }
                adapter.notifyDataSetChanged();
                if (data.categorys != null && !data.categorys.isEmpty()) {
                    categories.clear();
                    categories.addAll(data.categorys);
                }
            }
            // Runs even when data is null, so a failed-to-parse refresh still settles the footer
            // state.
            if (((BaseTaskPageLoader<?>) loader).isLoadedAll()
                    || !hasNextPage || isInEdit) {
                lv.removeFooterView(mLoading);
            } else if (lv.getFooterViewsCount() != 0) {
                mLoading.setVisibility(View.VISIBLE);
                mLlpreLoading.setVisibility(View.VISIBLE);
                mLlLoadingFailed.setVisibility(View.GONE);
            } else {
                lv.addFooterView(mLoading, null, false);
            }
        } else {
            if (data != null) {
                hasNextPage = data.hasNextPage;
            }

            // A page with no products is not appended, but its hasNextPage was already stored
            // above and can still end paging.
            if (data != null && data.products != null && !data.products.isEmpty()) {
                products.addAll(data.products);
                adapter.notifyDataSetChanged();
            }

            // The footer is dropped once nothing more can load (an empty last page too) or edit
            // mode is on, so paging stops while items are being selected.
            if (((BaseTaskPageLoader<?>) loader).isLoadedAll()
                    || !hasNextPage || isInEdit) {
                lv.removeFooterView(mLoading);
            } else {
                if (lv.getFooterViewsCount() != 0) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                } else {
                    lv.addFooterView(mLoading, null, false);
                }
            }
            if (data != null && data.categorys != null && !data.categorys.isEmpty()) {
                categories.clear();
                categories.addAll(data.categorys);
            }
        }

        // Recomputes the select-all icon and the delete button after the list changed, and shows
        // the edit button only while products exist.
        refreshBottomView();
        refreshEditView();
    }

    /**
     * A failed refresh only shows a toast. A failed page load switches the footer to its failed
     * row, and tapping that row retries the page with forcePageLoad; the click listener is set
     * again on each failure.
     */
    @Override
    protected void onUpdateFailed(BaseTaskLoader<Footmark> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseTaskPageLoader<Footmark>) loader).forcePageLoad();
                }
            });
        }

    }

    /**
     * Binds every view and handler of the inflated layout. It creates the adapter and the loading
     * footer that onUpdateResult and onUpdateFailed later rely on, so it must run first. The
     * initial footer is added only when more pages can load and edit mode is off.
     */
    private void initView(View v) {
        v.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tab = (TabIndicator) v.findViewById(R.id.tab);
        tab.setUnderlineColor(Color.parseColor("#FFF44D06"));
        // A zero underline height keeps the tab indicator from drawing an underline; the indicator
        // is used only to track which of the three header tabs was tapped.
        tab.setUnderlineHeight(0);

        titleTV = (TextView) v.findViewById(R.id.title_tv);
        if (pageType == PAGE_FOLLOW) {
            titleTV.setText(R.string.follow_title);
        } else {
            titleTV.setText(R.string.footmark_title);
        }

        ptrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.ptrFl);

        editTV = (TextView) v.findViewById(R.id.edit_tv);

        timeLL = (LinearLayout) v.findViewById(R.id.time_ll);
        priceLL = (LinearLayout) v.findViewById(R.id.price_ll);
        selectLL = (LinearLayout) v.findViewById(R.id.select_ll);

        timeTV = (TextView) v.findViewById(R.id.time_tv);
        priceTV = (TextView) v.findViewById(R.id.price_tv);
        selectTV = (TextView) v.findViewById(R.id.select_tv);

        bottomLL = (RelativeLayout) v.findViewById(R.id.bottom_ll);

        cancelTV = (TextView) v.findViewById(R.id.cancel_tv);
        cancelIV = (ImageView) v.findViewById(R.id.cancel_iv);
        cancelLL = (LinearLayout) v.findViewById(R.id.cancel_ll);

        allCheckIV = (ImageView) v.findViewById(R.id.all_check_iv);

        timeArrowIV = (ImageView) v.findViewById(R.id.time_arrow_iv);
        priceArrowIV = (ImageView) v.findViewById(R.id.price_arrow_iv);

        lv = (ListView) v.findViewById(R.id.footmark_lv);
        View emptyView = v.findViewById(R.id.empty_view);
        // When products is empty the list shows this view, whose button leaves to the main
        // activity.
        lv.setEmptyView(emptyView);
        ((TextView) emptyView.findViewById(R.id.shout_tv)).setText(R.string.footmark_empty_shout);
        emptyView.findViewById(R.id.walk_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllOrderFragment.jumpMainActivity(getActivity());
            }
        });

        // Select-all toggle: if any product is unchecked, all become checked, otherwise all become
        // unchecked. With 3 products and 2 checked, count 2 < 3, so all are checked; with 3 of 3
        // checked, all are cleared. An empty list does nothing.
        allCheckIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!products.isEmpty()) {
                    int count = getSelectedCount();
                    if (count < products.size()) {
                        for (int i = 0; i < products.size(); i++) {
                            products.get(i).isChecked = true;
                        }
                    } else {
                        for (int i = 0; i < products.size(); i++) {
                            products.get(i).isChecked = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshBottomView();
                }
            }
        });

        categoryView = new CategoryView(getActivity());
        categoryView.setOnCategorySelectedListener(new CategoryView.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(FootmarkCategory category) {
                // A null category clears the filter; either way the list reloads from the first
                // page.
                if (category != null) {
                    categoryId = category.categoryId;
                } else {
                    categoryId = null;
                }
                reload();
            }
        });

        editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode only hides the bar; the loading footer comes back only when a
                // later load result runs the footer check in onUpdateResult.
                if (isInEdit) {
                    isInEdit = false;
                    editTV.setText(R.string.com_edit);
                    bottomLL.setVisibility(View.GONE);
                } else {
                    isInEdit = true;
                    editTV.setText(R.string.com_finish);
                    bottomLL.setVisibility(View.VISIBLE);
                    // Entering edit mode removes the footer so that scrolling to the end cannot
                    // trigger a page load while items are being selected.
                    lv.removeFooterView(mLoading);
                    refreshBottomView();
                }
                adapter.notifyDataSetChanged();
            }
        });

        timeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTV.setTextColor(Color.parseColor("#FFFF4E02"));
                priceTV.setTextColor(Color.parseColor("#FF303030"));
                selectTV.setTextColor(Color.parseColor("#FF303030"));
                timeArrowIV.setColorFilter(Color.parseColor("#FFFF4E02"));
                priceArrowIV.setColorFilter(Color.parseColor("#FF303030"));
                // Sort code 0 is sent to the loader for the time order; every tap reloads from the
                // first page.
                csort = 0;
                reload();

                tab.setCurrentTab(0);
            }
        });
        priceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTV.setTextColor(Color.parseColor("#FF303030"));
                priceTV.setTextColor(Color.parseColor("#FFFF4E02"));
                selectTV.setTextColor(Color.parseColor("#FF303030"));
                timeArrowIV.setColorFilter(Color.parseColor("#FF303030"));
                priceArrowIV.setColorFilter(Color.parseColor("#FFFF4E02"));
                // Price sort alternates: from 2 it goes to 3 with the low-to-high arrow, and from
                // any other code to 2 with the high-to-low arrow. Starting at 0, taps give 2, 3, 2
                // and so on.
                if (csort == 2) {
                    priceArrowIV.setImageResource(R.drawable.third_sorting_arrows_low_to_height);
                    csort = 3;
                    reload();
                } else {
                    priceArrowIV.setImageResource(R.drawable.third_sorting_arrows_height_to_low);
                    csort = 2;
                    reload();
                }

                tab.setCurrentTab(1);
            }
        });
        selectLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTV.setTextColor(Color.parseColor("#FF303030"));
                priceTV.setTextColor(Color.parseColor("#FF303030"));
                selectTV.setTextColor(Color.parseColor("#FFFF4E02"));
                timeArrowIV.setColorFilter(Color.parseColor("#FF303030"));
                priceArrowIV.setColorFilter(Color.parseColor("#FF303030"));

                // The popup gets the current categories each time it opens. It preselects the
                // active categoryId, or else the first category when no filter is set.
                categoryView.setCategories(categories);
                if (!TextUtils.isEmpty(categoryId)) {
                    categoryView.setSelected(categoryId);
                } else if (!categories.isEmpty()) {
                    categoryView.setSelected(categories.get(0));
                }

                categoryView.showAsDropDown(selectLL);

                tab.setCurrentTab(2);
            }
        });

        // Collects the checked products and asks for confirmation; nothing happens when none is
        // checked.
        cancelLL.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                if (!products.isEmpty()) {
                    List<FootmarkProduct> deleteProducts = new ArrayList<>();
                    for (int i = 0; i < products.size(); i++) {
                        FootmarkProduct product = products.get(i);
                        if (product.isChecked) {
                            deleteProducts.add(product);
                        }
                    }
                    if (!deleteProducts.isEmpty()) {
                        showDeleteDialog(deleteProducts);
                    }
                }
            }
        });

        // The adapter reads products directly, so every change to the list must be followed by
        // notifyDataSetChanged.
        adapter = new FollowAdapter();
        // A footer present at setAdapter time lets the loading footer be added later.
        View temView = new View(getActivity());
        lv.addFooterView(temView);
        lv.setAdapter(adapter);
        lv.removeFooterView(temView);

        // The ptr library keys its last-update time on this object.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 100 ms delay the header is closed first and then the loader refresh is
                // forced, so the new data arrives later through onUpdateResult with isRefresh set.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        if (loader != null) {
                            loader.forceRefresh();
                        }
                    }
                }, 100);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list is scrolled to the top and edit
                // mode is off.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header) && !isInEdit;
            }
        });
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off in the ptr library, the refresh starts when the finger is
        // released past the threshold, not during the pull.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // header
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        // The header is added both as the header view and as a UI handler, so that it both shows
        // and follows the pull state.
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        //加载更多
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // Fixed row height from generic_lazyloading_height; AbsListView params are needed because
        // the view is added as a ListView footer.
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // Same condition as in onUpdateResult; the footer starts in its in-progress state.
        if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()
                && hasNextPage && !isInEdit) {
            lv.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        BaseTaskPageLoader.bindPageLoading(lv, new BaseTaskPageLoader.OnPageLoading() {
            @SuppressWarnings("unchecked")
            public void onPageLoading(AdapterView<? extends Adapter> arg0) {
                // A page is requested only when no load is running, not everything is loaded, the
                // last page did not fail, the server reports a next page, and edit mode is off.
                // After a page failure, only the footer retry restarts loading.
                BaseTaskPageLoader<Footmark> daLoader = (BaseTaskPageLoader<Footmark>) loader;
                if (!daLoader.isLoading() && !daLoader.isLoadedAll()
                        && !daLoader.isPageException() && hasNextPage && !isInEdit) {
                    daLoader.forcePageLoad();
                }
            }
        }, 0);

        refreshEditView();
    }

    /**
     * Resets the loader's paging, applies the current sort and category, and forces a refresh; the
     * casts depend on pageType matching the loader class chosen in onCreateLoader. Does nothing
     * before onCreateResult has stored the loader.
     */
    private void reload() {
        if (loader != null) {
            if (pageType == PAGE_FOLLOW) {
                ((FollowListLoader) loader).reset();
                ((FollowListLoader) loader).setCsort(csort);
                ((FollowListLoader) loader).setCategoryId(categoryId);

            } else {
                ((FootmarkListLoader) loader).reset();
                ((FootmarkListLoader) loader).setCsort(csort);
                ((FootmarkListLoader) loader).setCategoryId(categoryId);
            }
            loader.forceRefresh();
        }
    }

    /**
     * Tag that identifies this fragment's refreshes to the base loader fragment.
     */
    @Override
    protected String getRefreshType() {
        return "FootmarkFragment";
    }

    /**
     * The dialog message depends on the page type; confirming starts DeleteTask with the given
     * products.
     */
    private void showDeleteDialog(final List<FootmarkProduct> deleteProducts) {
        String hint = getString(R.string.footmark_delete_hint);
        if (pageType == PAGE_FOLLOW) {
            hint = getString(R.string.footmark_unfollow_hint);
        }
        makeConfirmDialog(getActivity(), getString(R.string.com_delete), hint, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteTask(deleteProducts).execute();
            }
        }).show();
    }

    /**
     * Follow pages use FollowListLoader and footmark pages use FootmarkListLoader, both built with
     * the argument 20; reload casts back to these same classes.
     */
    @Override
    protected BaseTaskLoader<Footmark> onCreateLoader() {
        return pageType == PAGE_FOLLOW ? new FollowListLoader(getActivity(), 20) : new FootmarkListLoader(getActivity(), 20);
    }

    /**
     * Puts marker tokens in front of the name for each flag equal to "1", in the order bizType,
     * bonded, zy, then covers every token match with an ImageSpan icon. With bizType and zy both
     * "1" the text is "@@ %%% name", giving icon spans over 0..2 and 3..6. With no flag set the
     * plain name is shown, and an empty name leaves the TextView unchanged.
     */
    private void setSelf(TextView tv, String name, String bizType, String zy, String bonded) {
        if (!TextUtils.isEmpty(name)) {
            if ("1".equals(bizType) || "1".equals(zy) || "1".equals(bonded)) {
                String rexgString = "@@";
                String rexgString2 = "%%%";
                String rexgStringThree = "&&&&";
                StringBuffer sb = new StringBuffer();
                if ("1".equals(bizType)) {
                    sb.append(rexgString).append(" ");
                }
                if ("1".equals(bonded)) {
                    sb.append(rexgStringThree).append(" ");
                }
                if ("1".equals(zy)) {
                    sb.append(rexgString2).append(" ");
                }

                // The space after each token keeps the icons apart from each other and from the
                // name.
                CharSequence text = sb.toString() + name;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                // Each matcher scans the whole combined text, and every match found gets its own
                // span.
                Pattern pattern = Pattern.compile(rexgString);
                Matcher matcher = pattern.matcher(text);

                Pattern pattern2 = Pattern.compile(rexgString2);
                Matcher matcher2 = pattern2.matcher(text);

                Pattern patternThree = Pattern.compile(rexgStringThree);
                Matcher matcherThree = patternThree.matcher(text);

                // 自营
                while (matcher.find()) {
                    builder.setSpan(new ImageSpan(getActivity(), R.drawable.self_employed_icon), matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 保税
                while (matcherThree.find()) {
                    builder.setSpan(new ImageSpan(getActivity(), R.drawable.good_detail_free_trade_zone_icon), matcherThree.start(),
                            matcherThree.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                while (matcher2.find()) {
                    builder.setSpan(new ImageSpan(getActivity(), R.drawable.direct_mail_icon), matcher2.start(),
                            matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                tv.setText(builder);

            } else {
                tv.setText(name);
            }
        }
    }


    /**
     * Any earlier wait dialog is dismissed first, so only one is open; the new one is
     * indeterminate and can be cancelled.
     */
    private void showWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = ProgressDialog.show(getActivity(), getString(R.string.message_delete), getString(R.string.message_delete_hint), true, true);
        waitDialog.show();
    }

    private void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * 创建确认框
     */
    public static AlertDialog makeConfirmDialog(Context context,
                                                String title, String message,
                                                final DialogInterface.OnClickListener confirmlistener) {
        // The positive button dismisses the dialog before calling confirmlistener, which may be
        // null; the negative button only dismisses. The dialog is returned unshown, so callers
        // must call show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.message_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (confirmlistener != null) {
                            confirmlistener.onClick(dialog, which);
                        }
                    }

                });
        builder.setNegativeButton(R.string.message_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Opens the product detail page by building an Action that carries the goods and product ids
     * and passing it to startFragment.
     */
    private void jumpToDetail(String goodsId, String productId) {
        Action action = new Action();
        action.setType("GoodDetailFragmentNew");
        action.setGoodsId(goodsId);
        action.setProductId(productId);
        startFragment(action, null);
    }

    /**
     * Counts the products whose isChecked flag is set; it scans the whole list each call.
     */
    private int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < products.size(); i++) {
            FootmarkProduct product = products.get(i);
            if (product.isChecked) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Used after a delete: redraws the list, shows the edit button and the bottom bar only while
     * products remain, then updates the bar's state.
     */
    private void refreshView() {
        adapter.notifyDataSetChanged();

        // When the last product is deleted, the bar is hidden, but isInEdit stays as it was.
        if (products != null && !products.isEmpty()) {
            editTV.setVisibility(View.VISIBLE);

            if (isInEdit) {
                bottomLL.setVisibility(View.VISIBLE);
            } else {
                bottomLL.setVisibility(View.GONE);
            }
        } else {
            editTV.setVisibility(View.GONE);
            bottomLL.setVisibility(View.GONE);
        }

        refreshBottomView();
    }

    /**
     * Sets the select-all icon and the delete or unfollow button. The icon shows checked only when
     * every product is checked; with an empty list count 0 is not less than 0, so it shows
     * checked. The button is highlighted when at least one item is checked.
     */
    private void refreshBottomView() {
        int count = getSelectedCount();
        if (count < products.size()) {
            allCheckIV.setImageResource(R.drawable.shoppingcart__default_ck);
        } else {
            allCheckIV.setImageResource(R.drawable.shoppingcart_ck);
        }

        if (pageType == PAGE_FOLLOW) {
            cancelTV.setText(R.string.follow_cancel);
            if (count > 0) {
                cancelLL.setBackgroundResource(R.drawable.footmark_bottom_bg_orhange);
                cancelTV.setTextColor(Color.WHITE);
                cancelIV.setImageResource(R.drawable.icon_follow_white);
            } else {
                cancelLL.setBackgroundResource(R.drawable.footmark_bottom_bg_white);
                cancelTV.setTextColor(Color.GRAY);
                cancelIV.setImageResource(R.drawable.ic_follow_gray);
            }
        } else {
            cancelTV.setText(R.string.com_delete);
            if (count > 0) {
                cancelLL.setBackgroundResource(R.drawable.footmark_bottom_bg_orhange);
                cancelTV.setTextColor(Color.WHITE);
                cancelIV.setImageResource(R.drawable.ic_delete_white);
            } else {
                cancelLL.setBackgroundResource(R.drawable.footmark_bottom_bg_white);
                cancelTV.setTextColor(Color.GRAY);
                cancelIV.setImageResource(R.drawable.ic_delete_gray);
            }
        }
    }

    /**
     * Shows the edit button only while there are products to edit.
     */
    private void refreshEditView() {
        if (products != null && !products.isEmpty()) {
            editTV.setVisibility(View.VISIBLE);
        } else {
            editTV.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the chosen products on the server in the background, then removes them from the
     * local list only if the request reports success. The wait dialog is shown before the request
     * and closed after it in both outcomes.
     */
    private final class DeleteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false when the list is empty or the loader returns false, which leads to the
         * failure toast.
         */
        private boolean ret = false;

        private List<FootmarkProduct> deleteProducts;

        public DeleteTask(List<FootmarkProduct> deleteProducts) {
            this.deleteProducts = deleteProducts;
        }

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (deleteProducts != null && !deleteProducts.isEmpty()) {
                // Joins product ids with commas and no trailing comma; ids 11, 12 and 13 give
                // "11,12,13".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < deleteProducts.size(); i++) {
                    if (pageType == PAGE_FOLLOW) {
                    	ids.append(deleteProducts.get(i).productId);
                    } else {
                        ids.append(deleteProducts.get(i).productId);
                    }
                    if (i < deleteProducts.size() - 1) {
                        ids.append(",");
                    }
                }
                // The follow page sends the ids to the unfollow request and the footmark page
                // sends them to the footmark delete request.
                if (pageType == PAGE_FOLLOW) {
                    ret = new FollowDeleteLoader(ids.toString()).loadInBackgroundImpl();
                } else {
                    ret = new FootmarkDeleteLoader(ids.toString()).loadInBackgroundImpl();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (ret) {
                if (deleteProducts != null && !deleteProducts.isEmpty()) {
                    // deleteProducts holds entries taken from products, so removeAll drops exactly
                    // the rows that were checked.
                    products.removeAll(deleteProducts);
                    refreshView();
                }
            } else if (getActivity() != null) { // the screen may be left while the request ran
                ToastManager.showShort(getActivity(), getString(R.string.com_delete_failed));
            }

            hideWaitDialog();
        }
    }

    /**
     * Adds one product to the cart in the background. The parameters go into a POST request, the
     * JSON reply's resCode decides success, and the outcome is reported as a toast. On success a
     * "MyShoppingCartFragment" broadcast is sent.
     */
    private class AddCartTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = null;
        private String storeId;
        private String goodsId;
        private String productId;
        private String addNumber;

        private boolean success;
        /**
         * Kept from a failed request so that its message can be shown as the error toast.
         */
        private Exception e;

        public AddCartTask(String storeId, String goodId, String productId, String addNumber) {
            this.storeId = storeId;
            this.goodsId = goodId;
            this.productId = productId;
            this.addNumber = addNumber;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(getActivity(), getString(R.string.personal_info_dialog_head_upload_title),
                    getString(R.string.footmark_add_carting),
                    true, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only non-null values are sent; each null field is omitted from the request.
            Map<String, String> requestParams = new HashMap<String, String>();
            if (storeId != null) {
                requestParams.put("storeId", storeId);
            }
            if (goodsId != null) {
                requestParams.put("goodsId", goodsId);
            }
            if (productId != null) {
                requestParams.put("productId", productId);
            }
            if (addNumber != null) {
                requestParams.put("addNumber", addNumber);
            }

            try {
                String result = BaseNetController.request(
                        "https://www.shop.example/user/cart/modify", "POST", null, requestParams);

                JSONObject jsonObject = new JSONObject(result);
                String resCode = jsonObject.getString("resCode");
                // A resCode above zero counts as success: "1" succeeds while "0" or "-1" fails. A
                // missing key, a non-numeric code or a network error is caught below.
                if (Integer.parseInt(resCode) > 0) {
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the activity check, so it closes even when the screen
            // is gone.
            if (dialog != null) {
                dialog.dismiss();
            }
            // The screen was left while the request ran.
            if (getActivity() == null) {
                return;
            }

            if (success) {
                ToastManager.showLong(getActivity(), R.string.footmark_add_cart_success);
                Intent i = new Intent("MyShoppingCartFragment");
                getActivity().sendBroadcast(i);
            } else {
                // The exception message is preferred; a non-positive resCode leaves e null, so the
                // generic failure string is shown.
                String errorHint = null;
                if (e != null) {
                    errorHint = e.getMessage();
                }
                if (!TextUtils.isEmpty(errorHint)) {
                    ToastManager.showShort(getActivity(), errorHint);
                } else {
                    ToastManager.showShort(getActivity(), R.string.footmark_add_cart_failed);
                }
            }
        }
    }

    /**
     * Draws the rows of products, reusing convertView when one is given. Row taps open the detail
     * page, checkbox taps toggle the item's selection, and the cart button either starts login or
     * starts AddCartTask.
     */
    private final class FollowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because rows shift after deletes and reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.footmark_list_item, null);
            }

            // Only the first row gets top padding; every row gets 8 dp at the bottom so the cards
            // stay spaced.
            if (position == 0) {
                v.setPadding(0, DensityUtil.dip2px(getActivity(), 8), 0, DensityUtil.dip2px(getActivity(), 8));
            } else {
                v.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 8));
            }

            final FootmarkProduct product = products.get(position);

            final ImageView checkIV = (ImageView) v.findViewById(R.id.check_iv);
            ImageView imageIV = (ImageView) v.findViewById(R.id.image_iv);
            TextView nameTV = (TextView) v.findViewById(R.id.name_tv);
            TextView amountTV = (TextView) v.findViewById(R.id.amount_tv);
            TextView addCartBtn = (TextView) v.findViewById(R.id.add_cart_tv);
            TextView diffTV = (TextView) v.findViewById(R.id.diff_tv);
            LinearLayout diffLL = (LinearLayout) v.findViewById(R.id.diff_ll);
            ImageView sellOutIV = (ImageView) v.findViewById(R.id.iv_sell_out);
            // The sold-out mark shows for zero or negative stock.
            if (product.stock <= 0) {
                sellOutIV.setVisibility(View.VISIBLE);
            } else {
                sellOutIV.setVisibility(View.GONE);
            }

            TextView invalidTV = (TextView) v.findViewById(R.id.invalid_tv);

            if (product.isChecked) {
                checkIV.setImageResource(R.drawable.shoppingcart_ck);
            } else {
                checkIV.setImageResource(R.drawable.shoppingcart__default_ck);
            }

            if (isInEdit) {
                checkIV.setVisibility(View.VISIBLE);
            } else {
                checkIV.setVisibility(View.GONE);
            }


            // Toggles the flag and updates this icon directly without notifyDataSetChanged, then
            // refreshes the bottom bar counts.
            checkIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.isChecked = !product.isChecked;
                    if (product.isChecked) {
                        checkIV.setImageResource(R.drawable.shoppingcart_ck);
                    } else {
                        checkIV.setImageResource(R.drawable.shoppingcart__default_ck);
                    }
                    refreshBottomView();
                }
            });

            addCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null USER_LOGIN sends the user to log in instead of adding, and the cart
                    // task always adds a quantity of "1".
                    if (BaseNetController.USER_LOGIN == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        new AddCartTask(product.storeId, product.goodsId, product.productId, "1").execute();
                    }
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail(product.goodsId, product.productId);
                }
            });

            // Status "2" hides the add-to-cart button and shows the invalid label instead.
            if ("2".equals(product.status)) {
                addCartBtn.setVisibility(View.GONE);
                invalidTV.setVisibility(View.VISIBLE);
            } else {
                addCartBtn.setVisibility(View.VISIBLE);
                invalidTV.setVisibility(View.GONE);
            }

            // The price-difference row appears only for a positive priceDiff; its text is set
            // either way, formatted to two decimals.
            if (product.priceDiff <= 0) {
                diffLL.setVisibility(View.GONE);
            } else {
                diffLL.setVisibility(View.VISIBLE);
            }
            diffTV.setText(getResources().getString(R.string.follow_diff_hint, FormatUtils.formatNumber(product.priceDiff, 2)));
            // setting image view
            ImageLoader.getInstance().displayImage(product.imagePath, imageIV, defaultOptions);

            setSelf(nameTV, product.title, product.bizType, product.zy, product.bonded);
            // The price is shown after the unit string, as the raw value from the product.
            amountTV.setText(getString(R.string.tv_good_unit) + product.price);
            return v;
        }

    }

}
