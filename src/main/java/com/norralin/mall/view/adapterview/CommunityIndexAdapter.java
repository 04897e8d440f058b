/*
 * Builds the community home screen as a RecyclerView with a single row holding a banner carousel
 * of promotion images and a one-row grid of recommended groups that ends in a fixed "all groups"
 * cell. The adapter keeps the CommunityIndex model and the Display it was given. onBindViewHolder
 * passes the model's banner list to initMyViewPager and its recommended-group list to
 * initGroupGridView, and both size their views from the display width. setIndex swaps the model
 * and forces a full rebind, so the same path runs again with the new lists. Clicks in either
 * section go through IndexFragment.jumpPage.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.CommunityIndex;
import com.norralin.mall.model.IndexPromotion;
import com.norralin.mall.view.customview.MyScrollViewPager;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommunityIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private Display mDisplay;
    /**
     * Read on every bind of position 0 without a null check, so it must be set before the first
     * bind.
     */
    private CommunityIndex mCommunityIndex;

    public CommunityIndexAdapter(Activity activity, Display display, CommunityIndex communityIndex) {
        mActivity = activity;
        mDisplay = display;
        mCommunityIndex = communityIndex;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind the single row, so the banner pages and grid
     * cells are rebuilt from the new lists.
     */
    public void setIndex(CommunityIndex index) {
        mCommunityIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is ignored; the inflated view holds both the
        // banner area and the group grid.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.community_index_first, null);
        return new CommunityIndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 1, so position 0 is the only one bound; the casts hold because
        // onCreateViewHolder creates only CommunityIndexViewHolder.
        if (position == 0) {
            initMyViewPager(((CommunityIndexViewHolder)holder).rlCommunityIndexAdv, ((CommunityIndexViewHolder)holder).mViewPager,
                    ((CommunityIndexViewHolder)holder).llAdvPoint, mCommunityIndex.getBanner());
            initGroupGridView(((CommunityIndexViewHolder)holder).rlCommunityIndexGroupTotal,
                    ((CommunityIndexViewHolder)holder).gvCommunityIndexGroup, mCommunityIndex.getRecommendGroup());
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    /**
     * Looks up the banner container, pager, indicator-dot strip, group container and grid once per
     * inflated view, so binds reuse them instead of searching again.
     */
    class CommunityIndexViewHolder extends RecyclerView.ViewHolder {
        private MyScrollViewPager mViewPager = null;
        private RelativeLayout rlCommunityIndexAdv;
        private LinearLayout llAdvPoint;
        private RelativeLayout rlCommunityIndexGroupTotal;
        private GridView gvCommunityIndexGroup;

        public CommunityIndexViewHolder(View view) {
            super(view);
            rlCommunityIndexAdv = (RelativeLayout) view.findViewById(R.id.rlCommunityIndexAdv);
            mViewPager = (MyScrollViewPager) view.findViewById(R.id.mvpCommunityIndex);
            llAdvPoint = (LinearLayout) view.findViewById(R.id.llCommunityIndexAdvPoint);
            rlCommunityIndexGroupTotal = (RelativeLayout) view.findViewById(R.id.rlCommunityIndexGroupTotal);
            gvCommunityIndexGroup = (GridView) view.findViewById(R.id.gvCommunityIndexGroup);
        }
    }

    /**
     * 广告的滚动图
     */
    private void initMyViewPager(RelativeLayout rlCommunityIndexAdv, MyScrollViewPager viewPager, LinearLayout llAdvPoint
            , final List<IndexPromotion> advList) {
        // A null or empty banner list hides the whole ad area instead of starting a pager with no
        // pages.
        if (advList != null && advList.size() > 0) {
            rlCommunityIndexAdv.setVisibility(View.VISIBLE);
            // 设置广告区域高度
            LinearLayout.LayoutParams advParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDisplay.getWidth() * 250 / 720);
            rlCommunityIndexAdv.setLayoutParams(advParams);

            List<View> viewList = new ArrayList<>();
            // One image view per promotion, in list order; the final copy of indexPromotion lets
            // each click listener open its own promotion.
            for (int i = 0; i < advList.size(); i++) {
                final IndexPromotion indexPromotion = advList.get(i);
                final SimpleDraweeView iv = new SimpleDraweeView(mActivity);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(mActivity, indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
                    }
                });
                iv.setImageURI(Uri.parse(indexPromotion.getPicUrl()));
                // Center-crops the loaded image and shows the default icon both while loading and
                // when the load fails.
                GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(mActivity.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImage(mActivity.getResources().getDrawable(R.drawable.default_icon))
                        .setFailureImage(mActivity.getResources().getDrawable(R.drawable.default_icon))
                        .build();
                iv.setHierarchy(genericDraweeHierarchy);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                viewList.add(iv);
            }
            // Starts the pager at page 0 and hands it the dot layout, the dot view id and the
            // selected and unselected drawables, which it uses to build the indicator inside
            // llAdvPoint.
            viewPager.start(mActivity, viewList, 0, llAdvPoint, R.layout.adv_index_point_item, R.id.vAdvPoint,
                    R.drawable.generic_index_advs_nav_point_selected,
                    R.drawable.generic_index_advs_nav_point);
        }else {
            rlCommunityIndexAdv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化推荐的小组
     */
    private void initGroupGridView(RelativeLayout rlCommunityIndexTotal, GridView gv, List<IndexPromotion> groupList) {
        // A null or empty list hides both the container and the grid; a recycled bind could otherwise
        // leave an old grid showing.
        if (groupList != null && groupList.size() > 0) {
            rlCommunityIndexTotal.setVisibility(View.VISIBLE);
            gv.setVisibility(View.VISIBLE);
            final int space = mActivity.getResources().getDimensionPixelOffset(R.dimen.community_index_group_space);
            // Cell width is 173/640 of the width left after four spacings, and height keeps a
            // 125:173 ratio; with a 1080 px display and a 10 px space this gives (1080 - 40) * 173
            // / 640 = 281 and 281 * 125 / 173 = 203.
            final int itemGroupWidth = (mDisplay.getWidth() - space * 4) * 173 / 640;
            final int itemGroupHeight = itemGroupWidth * 125 / 173;
            // 最后一格是"全部小组"入口
            final int groupListSize = groupList.size() + 1;
            // Grid width covers every cell plus the gaps between them, and numColumns equals the
            // cell count, so all cells sit in one row; three groups make 4 cells, so 281 * 4 + 3 *
            // 10 = 1154 px.
            int allWidth = itemGroupWidth * groupListSize + (groupListSize - 1) * space;
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemGroupHeight);
            gridParams.setMargins(space, space, space, space);
            gv.setLayoutParams(gridParams);
            gv.setHorizontalSpacing(space);
            gv.setColumnWidth(itemGroupWidth);
            gv.setNumColumns(groupListSize);

            List<DataHolder> gridGroupHolders = new ArrayList<>();
            for (int i = 0; i < groupListSize; i++) {
                // The last cell gets a holder with null data, and the click listener below
                // recognises it by position, not by its data.
                if (i == groupListSize - 1) {
                    gridGroupHolders.add(new CommunityIndexGroupDataHolder(null, null, itemGroupWidth, itemGroupHeight,
                            groupListSize));
                } else {
                    gridGroupHolders.add(new CommunityIndexGroupDataHolder(groupList.get(i), null, itemGroupWidth, itemGroupHeight,
                            groupListSize));
                }
            }
            final GenericAdapter gvGroupAdapter = new GenericAdapter(mActivity);
            gvGroupAdapter.setDataHolders(gridGroupHolders);
            gv.setAdapter(gvGroupAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position picks the target: the last cell opens the all-groups page with an
                    // empty parameter and title, and any other cell reads its promotion back from
                    // the grid adapter's holder at that position.
                    if (position == groupListSize - 1) {
                        IndexFragment.jumpPage(mActivity, "COMMUNITY_ALL_GROUP", "", "");
                    } else {
                        IndexPromotion indexPromotion = (IndexPromotion)gvGroupAdapter.queryDataHolder(position).getData();
                        IndexFragment.jumpPage(mActivity, indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
                    }
                }
            });
        }else {
            rlCommunityIndexTotal.setVisibility(View.GONE);
            gv.setVisibility(View.GONE);
        }
    }
}
