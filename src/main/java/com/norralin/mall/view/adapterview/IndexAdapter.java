/*
 * Feeds a RecyclerView with a home page built from one Index model: position 0 is a single large
 * header and each later position shows one promotion floor. The header bind fills a banner pager,
 * a category strip, a "SCREAM" area, a "XSG" countdown section with its own list of picture ads,
 * and a "SPECIAL" two-column grid, hiding each block whose data is missing. Every grid and list
 * gets a GenericAdapter of DataHolders whose click handler reads the model back out and hands its
 * type, parameter and title to IndexFragment.jumpPage. The countdown's Timer and Handler are kept
 * in fields so a rebind of position 0, or detaching from the RecyclerView, can stop the previous
 * one first. Grid sizes are worked out in pixels from the display width, so each grid is one row
 * with one column per item, except the two-column special-offer grid.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.ActivityFloor;
import com.norralin.mall.model.ActivityFloorAdv;
import com.norralin.mall.model.ActivityFloorItem;
import com.norralin.mall.model.Index;
import com.norralin.mall.model.IndexPromotion;
import com.norralin.mall.model.MainIndexTopic;
import com.norralin.mall.model.Promotion;
import com.norralin.mall.model.PromotionFloor;
import com.norralin.mall.model.TopicIndex;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.MyScrollViewPager;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one Index at a time; callers swap it through setIndex, and all sizing reads mDisplay's
 * width at bind time.
 */
public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for both row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Passed to the banner pager's start call and not used for anything else here.
     */
    private Activity mActivity;
    /**
     * Source of every row; null gives a single empty header row (see getItemCount and the early
     * return in onBindViewHolder).
     */
    private Index mIndex;
    private Context mContext;
    /**
     * Its width is the base for every computed column width, e.g. a 720 px width gives 144 px
     * category cells and 240 px floor cells.
     */
    private Display mDisplay;

    /**
     * Only position 0 uses this type, so exactly one FirstViewHolder is bound at a time.
     */
    private static final int ITEM_TYPE_FIRST = 0;
    private static final int ITEM_TYPE_SECOND = 1;
    /**
     * Set from inside the FirstViewHolder constructor, so it points at the header's banner pager
     * once the header has been created; setIndex uses it to stop that pager's timer.
     */
    private MyScrollViewPager mViewPagerTotal;
    /**
     * The countdown Timer made by the most recent header bind; cancelLimitBuyTimer cancels and
     * clears it.
     */
    private Timer mLimitBuyTimer;
    /**
     * The Handler paired with mLimitBuyTimer; clearing its queue drops ticks already posted but
     * not yet shown.
     */
    private Handler mLimitBuyHandler;

    /**
     * Stores its arguments and builds the inflater; it does not bind anything, so the first bind
     * happens when the RecyclerView asks for rows.
     */
    public IndexAdapter(Context context, Activity activity, Index index, Display display) {
        mContext = context;
        mActivity = activity;
        mIndex = index;
        inflater = LayoutInflater.from(context);
        mDisplay = display;
    }

    /**
     * Replaces the model and redraws everything; the header's banner timer is stopped first
     * because the header bind starts the pager again with the new banners.
     */
    public void setIndex(Index index) {
        this.mIndex = index;

        // Null until a header view holder has been created, so an early setIndex just notifies.
        if (mViewPagerTotal != null) {
            mViewPagerTotal.stopTimer();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row uses the header layout; all other rows use the floor layout.
        return position == 0 ? ITEM_TYPE_FIRST : ITEM_TYPE_SECOND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_FIRST) {
            View view = inflater.inflate(R.layout.main_index_first, null);
            holder = new FirstViewHolder(view);
        } else if (viewType == ITEM_TYPE_SECOND) {
            View view = inflater.inflate(R.layout.main_index_adv_special, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Stops the countdown from a previous bind before anything else, so at most one Timer
            // keeps posting to the header's text views.
            cancelLimitBuyTimer();
            // With no model the header keeps whatever it showed before; getItemCount returns 1 in
            // this case, so no floor positions are bound.
            if (mIndex == null) {
                return;
            }
            initMyViewPager(((FirstViewHolder) holder).mViewPager, ((FirstViewHolder) holder).llAdvPoint, mIndex.getActivities());

            // Passed straight to initCategoryGridView, which calls size() on it, so the model must
            // supply a non-null list here.
            final List<IndexPromotion> categoryList = mIndex.getHotSpotPromotion();
            initCategoryGridView(((FirstViewHolder) holder).gvCategoryTop, ((FirstViewHolder) holder).rlMainIndexCategoryTopTotal, ((FirstViewHolder) holder).ivMainIndexCategoryTopBg, categoryList);

            // Sorts the floors by type; if a type appears more than once, the later floor in the
            // list wins because each match overwrites the variable.
            ArrayList<ActivityFloor> activityFloors = mIndex.getActivityFloors();
            ActivityFloor activityFloorLimitBuy = null;
            ActivityFloor activityFloorScream = null;
            ActivityFloor activityFloorTheme = null;
            // Any floor type other than the three checked here is ignored by the header.
            if (activityFloors != null) {
                for (ActivityFloor activityFloor : activityFloors) {
                    if ("XSG".equals(activityFloor.getFloorType())) {
                        activityFloorLimitBuy = activityFloor;
                    } else if ("SCREAM".equals(activityFloor.getFloorType())) {
                        activityFloorScream = activityFloor;
                    } else if ("SPECIAL".equals(activityFloor.getFloorType())) {
                        activityFloorTheme = activityFloor;
                    }
                }
            }

            // Passing a null scream floor is allowed; initScreamingArea hides its block in that
            // case.
            initScreamingArea(((FirstViewHolder) holder).llMainIndexScreamingAreaTotal, ((FirstViewHolder) holder).ivMainIndexScreamingArea, ((FirstViewHolder) holder).rlMainIndexScreamingAreaTotal, ((FirstViewHolder) holder).ivMainIndexScreamingAreaBg, ((FirstViewHolder) holder).gvMainIndexScreamingArea, activityFloorScream);

            //limit
            if (activityFloorLimitBuy == null) {
                ((FirstViewHolder) holder).llLimtBuyTotal.setVisibility(View.GONE);
            } else {
                // The pattern puts the two hour digits at characters 8 and 9, which the substring
                // below reads; the begin time is taken as epoch milliseconds by the Date
                // constructor.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                if (activityFloorLimitBuy.getBeginTime() != null) {
                    // Shows only the start hour followed by a string resource, for example "10"
                    // plus that resource when the activity begins at 10 o'clock local time.
                    String beginTime = format.format(new Date(activityFloorLimitBuy.getBeginTime()));
                    ((FirstViewHolder) holder).tvLimitBuyStart.setText(beginTime.substring(8, 10) + mContext.getString(R.string.main_index_limit_event));
                }
                // All three times are needed to work out a remaining duration; if any is missing
                // the whole section is hidden in the else branch below.
                if (activityFloorLimitBuy.getBeginTime() != null && activityFloorLimitBuy.getEndTime() != null && activityFloorLimitBuy.getNowTime() != null) {
                    ((FirstViewHolder) holder).llLimtBuyTotal.setVisibility(View.VISIBLE);

                    // Milliseconds left either until the start (if the server time is before it)
                    // or until the end; the label resource changes to match.
                    int timeTem;
                    if (activityFloorLimitBuy.getNowTime() < activityFloorLimitBuy.getBeginTime()) {
                        timeTem = (int) (activityFloorLimitBuy.getBeginTime() - activityFloorLimitBuy.getNowTime());
                        ((FirstViewHolder) holder).tvLimitBuyTimeInfo.setText(R.string.main_index_limit_time_begin);
                    } else {
                        timeTem = (int) (activityFloorLimitBuy.getEndTime() - activityFloorLimitBuy.getNowTime());
                        ((FirstViewHolder) holder).tvLimitBuyTimeInfo.setText(R.string.main_index_limit_time_end);
                    }
                    // Copied into a final local so the TimerTask below can capture it as its
                    // starting value.
                    final int temTime = timeTem;
                    int hour = 0;
                    int minute = 0;
                    // Splits milliseconds into h/m/s, e.g. 3,725,000 ms gives 3725 s, then 62 min
                    // and 5 s, then 1 h and 2 min, shown as 01:02:05; hours are not capped at 24.
                    int second = temTime / 1000;
                    if (second >= 60) {
                        minute = second / 60;
                        second = second % 60;
                    }
                    if (minute >= 60) {
                        hour = minute / 60;
                        minute = minute % 60;
                    }

                    ((FirstViewHolder) holder).mTvHour.setText(getTwoLength(hour));
                    ((FirstViewHolder) holder).mTvMinute.setText(getTwoLength(minute));
                    ((FirstViewHolder) holder).mTvSecond.setText(getTwoLength(second));

                    // shows the remaining milliseconds passed in msg.what as hh:mm:ss
                    final Handler mHandler = new Handler() {
                        // Created during a bind, which runs on the main thread, so it is tied to
                        // the main looper and may touch the header's views from handleMessage.
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // The remaining milliseconds arrive in msg.what and are split exactly
                            // like the first display above.
                            int i = msg.what;
                            int hour = 0;
                            int minute = 0;
                            int second = i / 1000;
                            if (second >= 60) {
                                minute = second / 60;
                                second = second % 60;
                            }
                            if (minute >= 60) {
                                hour = minute / 60;
                                minute = minute % 60;
                            }

                            ((FirstViewHolder) holder).mTvHour.setText(getTwoLength(hour));
                            ((FirstViewHolder) holder).mTvMinute.setText(getTwoLength(minute));
                            ((FirstViewHolder) holder).mTvSecond.setText(getTwoLength(second));
                        }
                    };

                    // counts down once per second
                    final Timer mTimer = new Timer();
                    // Keeps its own copy of the remaining time and lowers it by 1000 ms per run on
                    // the Timer's background thread.
                    TimerTask mTimerTask = new TimerTask() {
                        int i = temTime;

                        @Override
                        public void run() {
                            // A new Message per tick, since a Message is consumed once it is sent.
                            Message message = new Message();
                            i -= 1000;
                            message.what = i;
                            // At zero the last message shows 00:00:00; the next run goes negative
                            // and cancels the Timer instead of sending.
                            if (message.what >= 0) {
                                mHandler.sendMessage(message);
                            } else {
                                mTimer.cancel();
                            }
                        }
                    };
                    // The first run has no delay, so it already subtracts one second: starting
                    // from 5000 ms the display goes 00:00:05, then 00:00:04 almost at once, then
                    // one step per second.
                    mTimer.schedule(mTimerTask, 0, 1000);
                    // Kept so cancelLimitBuyTimer can stop this countdown on the next header bind
                    // or on detach.
                    mLimitBuyTimer = mTimer;
                    mLimitBuyHandler = mHandler;

                    if (!TextUtils.isEmpty(activityFloorLimitBuy.getBgPic())) {
                        ImageLoader.getInstance().displayImage(activityFloorLimitBuy.getBgPic(), ((FirstViewHolder) holder).ivMainIndexLimitBuyTotalBg);
                    }
                    ((FirstViewHolder) holder).llLimtBuyTotal.post(new Runnable() {
                        @Override
                        public void run() {
                            ((FirstViewHolder) holder).ivMainIndexLimitBuyTotalBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ((FirstViewHolder) holder).llLimtBuyTotal.getHeight()));
                        }
                    });

                    // A final alias so the click listener below can read the floor after this bind
                    // returns.
                    final ActivityFloor activityFloorLimitBuySecond = activityFloorLimitBuy;
                    if (!TextUtils.isEmpty(activityFloorLimitBuy.getAppPic())) {
                        ImageLoader.getInstance().displayImage(activityFloorLimitBuy.getAppPic(), ((FirstViewHolder) holder).ivLitmitBuyLeftTop);
                    }
                    // May hide the whole section again if the floor has no activity list, even
                    // though it was just made visible above.
                    initLimitBuy(((FirstViewHolder) holder).llLimtBuyTotal, ((FirstViewHolder) holder).gvLimit, ((FirstViewHolder) holder).llLimitMore, activityFloorLimitBuy);

                    if (!TextUtils.isEmpty(activityFloorLimitBuy.getAppMorePic())) {
                        ImageLoader.getInstance().displayImage(activityFloorLimitBuy.getAppMorePic(), ((FirstViewHolder) holder).ivMainIndexLimitBuyNext);
                    }

                    ((FirstViewHolder) holder).ivMainIndexLimitBuyNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The "next" image opens the same target as the floor itself, using
                            // its type, parameter and title.
                            IndexFragment.jumpPage(mContext, activityFloorLimitBuySecond.getAppType(), activityFloorLimitBuySecond.getAppParam(), activityFloorLimitBuySecond.getAppTitle());
                        }
                    });

                    // Picture ads shown under the countdown grid; the list view is hidden when
                    // there are none.
                    final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorLimitBuy.getPicPromotionList();
                    if (activityFloorAdvList != null && activityFloorAdvList.size() > 0) {
                        ((FirstViewHolder) holder).lvAdvList.setVisibility(View.VISIBLE);
                        List<DataHolder> advFloorHolders = new ArrayList<>();
                        for (ActivityFloorAdv floorAdv : activityFloorAdvList) {
                            advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv, null));
                        }
                        final GenericAdapter advFloorAdapter = new GenericAdapter(mContext);
                        advFloorAdapter.setDataHolders(advFloorHolders);
                        ((FirstViewHolder) holder).lvAdvList.setAdapter(advFloorAdapter);
                        ((FirstViewHolder) holder).lvAdvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                                // Reads the clicked row's model back from the adapter by position
                                // and casts it to the type it was built from.
                                ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(i).getData();
                                IndexFragment.jumpPage(mContext, floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                            }
                        });
                    } else {
                        ((FirstViewHolder) holder).lvAdvList.setVisibility(View.GONE);
                    }
                } else {
                    ((FirstViewHolder) holder).llLimtBuyTotal.setVisibility(View.GONE);
                }
            }

            // The "SPECIAL" floor is shown as a two-column grid by initSpecialOffer; without it
            // the block is hidden.
            if (activityFloorTheme == null) {
                ((FirstViewHolder) holder).llMainIndexSpecialOfferTotal.setVisibility(View.GONE);
            } else {
                ((FirstViewHolder) holder).llMainIndexSpecialOfferTotal.setVisibility(View.VISIBLE);
                initSpecialOffer(((FirstViewHolder) holder).ivMainIndexSpecialOfferTitle,
                        ((FirstViewHolder) holder).ivMainIndexSpecialOfferFloor,
                        ((FirstViewHolder) holder).gvMainIndexSpecialOffer, activityFloorTheme);
            }
        } else {
            // Position p reads floor p - 1; getItemCount only exposes these positions when the
            // floor list is non-empty.
            PromotionFloor promotionFloor = mIndex.getPromotionFloors().get(position - 1);
            String specialBg = promotionFloor.getBgColor();
            // Splits the floor's promotions into big-picture ads ("1") and grid cells ("0"); any
            // other value is left out of both.
            final ArrayList<Promotion> advFloorList = new ArrayList<>();
            final ArrayList<Promotion> floorList = new ArrayList<>();
            final List<Promotion> promotionFloorList = promotionFloor.getProductPromotionList();
            for (Promotion promotionFloorItem : promotionFloorList) {
                if ("1".equals(promotionFloorItem.getIsAppBigPic())) {
                    advFloorList.add(promotionFloorItem);
                } else if ("0".equals(promotionFloorItem.getIsAppBigPic())) {
                    floorList.add(promotionFloorItem);
                }
            }
            // Set on every bind because the row was inflated without a parent; the dimension
            // resource gives the gap above each floor.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_index_adv_special_space);
            ((MyViewHolder) holder).llItem.setLayoutParams(llParams);

            // Big-picture promotions go into a vertical list; the list is hidden when the floor
            // has none.
            if (advFloorList.size() > 0) {
                ((MyViewHolder) holder).lvAdv.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<>();
                for (Promotion promotion : advFloorList) {
                    advFloorHolders.add(new MainIndexAdvDataHolder(promotion, null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(mContext);
                advFloorAdapter.setDataHolders(advFloorHolders);
                ((MyViewHolder) holder).lvAdv.setAdapter(advFloorAdapter);
                ((MyViewHolder) holder).lvAdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        Promotion promotion = (Promotion) advFloorAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, promotion.getAppType(), promotion.getAppParam(), promotion.getAppTitle());
                    }
                });
            } else {
                ((MyViewHolder) holder).lvAdv.setVisibility(View.GONE);
            }
            if (floorList.size() > 0) {
                ((MyViewHolder) holder).gv.setVisibility(View.VISIBLE);
                // Each cell is a third of the display width and the grid is one row with a column
                // per item, e.g. 720 px gives 240 px cells, 336 px tall, and 4 items give a 960 px
                // wide grid.
                int itemSpecialWidth = mDisplay.getWidth() / 3;
                int categorySize = floorList.size();
                int allWidth = itemSpecialWidth * categorySize;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemSpecialWidth * 336 / 240);
                ((MyViewHolder) holder).gv.setLayoutParams(param);
                ((MyViewHolder) holder).gv.setColumnWidth(itemSpecialWidth);
                ((MyViewHolder) holder).gv.setNumColumns(categorySize);
                List<DataHolder> gvHolders = new ArrayList<>();
                for (int j = 0; j < categorySize; j++) {
                    // Each cell also gets the floor's background colour string and the computed
                    // width.
                    gvHolders.add(new MainAdvSpecialDataHolder(floorList.get(j), null, itemSpecialWidth, specialBg));
                }
                final GenericAdapter gvAdapter = new GenericAdapter(mContext);
                gvAdapter.setDataHolders(gvHolders);
                ((MyViewHolder) holder).gv.setAdapter(gvAdapter);
                ((MyViewHolder) holder).gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        Promotion promotion = (Promotion) gvAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, promotion.getAppType(), promotion.getAppParam(), promotion.getAppTitle());
                    }
                });
            } else {
                ((MyViewHolder) holder).gv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per promotion floor, so 3 floors give 4 rows; with no model
        // or no floors only the header is counted.
        return mIndex == null || mIndex.getPromotionFloors() == null || mIndex.getPromotionFloors().size() <= 0 ? 1 :
                mIndex.getPromotionFloors().size() + 1;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        cancelLimitBuyTimer();
    }

    /**
     * Safe to call repeatedly: each field is nulled after cleanup, so a second call does nothing.
     */
    private void cancelLimitBuyTimer() {
        if (mLimitBuyTimer != null) {
            mLimitBuyTimer.cancel();
            mLimitBuyTimer = null;
        }
        if (mLimitBuyHandler != null) {
            // A null token removes every pending message and callback on this handler, including
            // ticks the Timer already queued.
            mLimitBuyHandler.removeCallbacksAndMessages(null);
            mLimitBuyHandler = null;
        }
    }

    /**
     * Floor row: the root is itself the LinearLayout whose margins are set in onBindViewHolder,
     * with one ad list and one grid inside it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private ListViewForScrollView lvAdv;
        private GridView gv;

        public MyViewHolder(View view) {
            super(view);
            // The cast relies on the floor layout's root being a LinearLayout.
            llItem = (LinearLayout) view;
            lvAdv = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexAdvSpecial);
            gv = (GridView) view.findViewById(R.id.gvMainIndexAdvSpecial);
        }
    }

    /**
     * Looks up every header view once; the bind code and the init helpers reach these fields
     * directly.
     */
    class FirstViewHolder extends RecyclerView.ViewHolder {
        private MyScrollViewPager mViewPager = null;
        private LinearLayout llAdvPoint;
        private GridView gvCategoryTop;
        private RelativeLayout rlMainIndexCategoryTopTotal;
        private ImageView ivMainIndexCategoryTopBg;
        private RelativeLayout rlHeadLinesTotal;
        private LinearLayout llHeadLinesTotal;
        private ImageView ivHeadLinesTotal;
        private ImageView ivHeadLinesLogo;
        private ViewFlipper vfHeadLines;
        private LinearLayout llMainIndexScreamingAreaTotal;
        private SimpleDraweeView ivMainIndexScreamingArea;
        private RelativeLayout rlMainIndexScreamingAreaTotal;
        private ImageView ivMainIndexScreamingAreaBg;
        private GridView gvMainIndexScreamingArea;
        private LinearLayout llLimtBuyTotal;
        private ImageView ivMainIndexLimitBuyTotalBg;
        private TextView tvLimitBuyStart;
        private TextView mTvHour;
        private TextView mTvMinute;
        private TextView mTvSecond;
        private TextView tvLimitBuyTimeInfo;
        private ImageView ivMainIndexLimitBuyNext;
        private ImageView ivLitmitBuyRightTop;
        private ImageView ivLitmitBuyLeftTop;
        private GridView gvLimit;
        private LinearLayout llLimitMore;
        private ListViewForScrollView lvAdvList;
        private LinearLayout llMainIndexSpecialOfferTotal;
        private SimpleDraweeView ivMainIndexSpecialOfferTitle;
        private SimpleDraweeView ivMainIndexSpecialOfferFloor;
        private GridView gvMainIndexSpecialOffer;
        private LinearLayout llNewDayTotal;
        private GridView gvNewDay;
        private ImageView ivNewDayLeftTop;
        private ListViewForScrollView lvNewDayLastestList;
        private LinearLayout llThemePavilionTotal;
        private SimpleDraweeView ivThemePavilionGroup;
        private GridView gvThemePavilion;
        private ListViewForScrollView lvThemePavilion;
        private ImageView ivThemePavilionBg;
        private LinearLayout llValueTotal;
        private RelativeLayout rlMainIndexValueArea;
        private MyScrollViewPager vpValueArea;
        private LinearLayout llValueAreaPoint;
        private GridView gvValue;

        public FirstViewHolder(View view) {
            super(view);
            mViewPager = (MyScrollViewPager) view.findViewById(R.id.mvpIndex);
            // Publishing the pager to the adapter lets setIndex stop its timer; only the latest
            // created header holder is tracked.
            mViewPagerTotal = mViewPager;
            llAdvPoint = (LinearLayout) view.findViewById(R.id.llIndexAdvPoint);
            gvCategoryTop = (GridView) view.findViewById(R.id.gvMainIndexCategoryTop);
            rlMainIndexCategoryTopTotal = (RelativeLayout) view.findViewById(R.id.rlMainIndexCategoryTopTotal);
            ivMainIndexCategoryTopBg = (ImageView) view.findViewById(R.id.ivMainIndexCategoryTopBg);
            rlHeadLinesTotal = (RelativeLayout) view.findViewById(R.id.rlMainIndexHeadLines);
            llHeadLinesTotal = (LinearLayout) view.findViewById(R.id.llMainIndexHeadLines);
            ivHeadLinesTotal = (ImageView) view.findViewById(R.id.ivMainIndexHeadLinesBg);
            ivHeadLinesLogo = (ImageView) view.findViewById(R.id.ivMainIndexHeadLinesLogo);
            vfHeadLines = (ViewFlipper) view.findViewById(R.id.vfMainIndexHeadLinesContent);
            llMainIndexScreamingAreaTotal = (LinearLayout) view.findViewById(R.id.llMainIndexScreamingAreaTotal);
            ivMainIndexScreamingArea = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexScreamingArea);
            rlMainIndexScreamingAreaTotal = (RelativeLayout) view.findViewById(R.id.rlMainIndexScreamingAreaTotal);
            ivMainIndexScreamingAreaBg = (ImageView) view.findViewById(R.id.ivMainIndexScreamingAreaBg);
            gvMainIndexScreamingArea = (GridView) view.findViewById(R.id.gvMainIndexScreamingArea);
            llLimtBuyTotal = (LinearLayout) view.findViewById(R.id.llMainIndexLimitBuyTotal);
            ivMainIndexLimitBuyTotalBg = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyTotalBg);
            tvLimitBuyStart = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeInfoCount);
            mTvHour = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeHour);
            mTvMinute = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeMinute);
            mTvSecond = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeSecond);
            tvLimitBuyTimeInfo = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeInfo);
            ivMainIndexLimitBuyNext = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyNext);
            ivLitmitBuyRightTop = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyRightLogo);
            ivLitmitBuyLeftTop = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyLeftLogo);
            gvLimit = (GridView) view.findViewById(R.id.gvMainIndexLimitBuy);
            llLimitMore = (LinearLayout) view.findViewById(R.id.llMainIndexLimitBuyMore);
            lvAdvList = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexLimitBuyAdv);
            llMainIndexSpecialOfferTotal = (LinearLayout) view.findViewById(R.id.llMainIndexSpecialOfferTotal);
            ivMainIndexSpecialOfferTitle = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexSpecialOfferTitle);
            ivMainIndexSpecialOfferFloor = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexSpecialOfferFloor);
            gvMainIndexSpecialOffer = (GridView) view.findViewById(R.id.gvMainIndexSpecialOffer);
            llNewDayTotal = (LinearLayout) view.findViewById(R.id.llMainIndexNewDayLastest);
            gvNewDay = (GridView) view.findViewById(R.id.gvMainIndexNewDayLastest);
            ivNewDayLeftTop = (ImageView) view.findViewById(R.id.ivMainIndexNewDayLastestLeftLogo);
            lvNewDayLastestList = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexNewDayLastestAdv);
            llThemePavilionTotal = (LinearLayout) view.findViewById(R.id.llMainIndexThemePavilion);
            ivThemePavilionGroup = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexThemePavilionAdvGroup);
            gvThemePavilion = (GridView) view.findViewById(R.id.gvMainIndexThemePavilion);
            lvThemePavilion = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexThemePavilionAdv);
            ivThemePavilionBg = (ImageView) view.findViewById(R.id.ivMainIndexThemePavilionBg);
            llValueTotal = (LinearLayout) view.findViewById(R.id.llMainIndexValue);
            rlMainIndexValueArea = (RelativeLayout) view.findViewById(R.id.rlMainIndexValueArea);
            vpValueArea = (MyScrollViewPager) view.findViewById(R.id.mvpIndexValueArea);
            llValueAreaPoint = (LinearLayout) view.findViewById(R.id.llIndexValueAreaPoint);
            gvValue = (GridView) view.findViewById(R.id.gvMainIndexAdvValue);
        }
    }

    /**
     * Builds one clickable image per banner and hands the views to the pager; with a null or empty
     * list the pager is left as it was.
     */
    private void initMyViewPager(MyScrollViewPager mViewPager, LinearLayout llAdvPoint, List<IndexPromotion> advList) {
        if (advList != null && advList.size() > 0) {
            List<View> viewList = new ArrayList<>();
            for (int i = 0; i < advList.size(); i++) {
                // Final so each click listener keeps its own banner, not the loop's last value.
                final IndexPromotion indexPromotion = advList.get(i);
                SimpleDraweeView iv = new SimpleDraweeView(mContext);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IndexFragment.jumpPage(mContext, indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
                    }
                });
                iv.setImageURI(Uri.parse(indexPromotion.getAppPic()));
                // A fresh hierarchy per image: the picture is stretched to fill, and the default
                // icon shows while loading and when loading fails.
                GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.default_icon))
                        .setFailureImage(mContext.getResources().getDrawable(R.drawable.default_icon))
                        .build();
                iv.setHierarchy(genericDraweeHierarchy);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                viewList.add(iv);
            }
            // Besides the views, the pager gets the activity, the value 4000, the dot container
            // and the layout and drawables for the selected and normal dots.
            mViewPager.start(mActivity, viewList, 4 * 1000, llAdvPoint, R.layout.adv_index_point_item, R.id.vAdvPoint, R.drawable.generic_index_advs_nav_point_selected, R.drawable.generic_index_advs_nav_point);
        }
    }

    /**
     * Lays out the category strip as one row of fifth-width cells and wires its clicks; an empty
     * list hides the strip.
     */
    private void initCategoryGridView(GridView gv, RelativeLayout rlMainIndexCategoryTopTotal,
                                      ImageView ivMainIndexCategoryTopBg, List<IndexPromotion> categoryList) {
        if (categoryList.size() > 0) {
            gv.setVisibility(View.VISIBLE);
            rlMainIndexCategoryTopTotal.setVisibility(View.VISIBLE);
            // The background comes from the first category only; without it the background is
            // plain white.
            if (categoryList.get(0).getBgPic() != null) {
                ImageLoader.getInstance().displayImage(categoryList.get(0).getBgPic(), ivMainIndexCategoryTopBg);
            } else {
                ivMainIndexCategoryTopBg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // With a 720 px display each cell is 144 px wide and 165 px tall; 7 categories give a
            // 1008 px wide grid.
            int itemCategoryWidth = mDisplay.getWidth() / 5;
            int itemCategoryHeight = itemCategoryWidth * 165 / 144;
            int categoryListSize = categoryList.size();
            int allWidth = itemCategoryWidth * categoryListSize;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                    itemCategoryWidth * 165 / 144);
            gv.setLayoutParams(param);
            gv.setColumnWidth(itemCategoryWidth);
            gv.setNumColumns(categoryListSize);
            List<DataHolder> gridCategoryHolders = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                gridCategoryHolders.add(new MainIndexCategoryDataHolder(categoryList.get(i), null, itemCategoryWidth));
            }
            final GenericAdapter mGvCategoryAdapter = new GenericAdapter(mContext);
            mGvCategoryAdapter.setDataHolders(gridCategoryHolders);
            gv.setAdapter(mGvCategoryAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IndexPromotion indexPromotion = (IndexPromotion) mGvCategoryAdapter.queryDataHolder(position).getData();
                    IndexFragment.jumpPage(mContext, indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
                }
            });
            // The background is given the same height as one cell row so it sits exactly behind
            // the strip.
            ivMainIndexCategoryTopBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, itemCategoryHeight));
        } else {
            gv.setVisibility(View.GONE);
            rlMainIndexCategoryTopTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a ViewFlipper with one two-headline view per topic entry and opens the shown entry on
     * click; the topic's logo getter is read before the null check, so a non-null topic is
     * expected.
     */
    private void initHeadLines(RelativeLayout rlHeadLinesTotal, LinearLayout llHeadLinesTotal,
                               ImageView ivHeadLinesTotal, ImageView ivHeadLinesLogo, final ViewFlipper vfHeadLines, final MainIndexTopic topic) {
        if (TextUtils.isEmpty(topic.getLogoUrl())) {
            ivHeadLinesLogo.setImageResource(R.drawable.main_index_headline_logo_new);
        } else {
            ImageLoader.getInstance().displayImage(topic.getLogoUrl(), ivHeadLinesLogo);
        }
        final String bgUrl = topic.getBackgroundUrl();
        // No headline entries hides both the outer and inner containers.
        if (topic == null || topic.getTopTitleList() == null || topic.getTopTitleList().size() <= 0) {
            rlHeadLinesTotal.setVisibility(View.GONE);
            llHeadLinesTotal.setVisibility(View.GONE);
        } else {
            rlHeadLinesTotal.setVisibility(View.VISIBLE);
            llHeadLinesTotal.setVisibility(View.VISIBLE);
            for (int i = 0; i < topic.getTopTitleList().size(); i++) {
                TopicIndex topTitle = topic.getTopTitleList().get(i);
                // Each entry has two optional headlines; an empty name hides that text and its
                // marker image.
                LinearLayout llRight = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_index_headline_tv, null);
                TextView tvFirst = (TextView) llRight.findViewById(R.id.tvMainIndexHeadLineRightFirstText);
                ImageView ivFirst = (ImageView) llRight.findViewById(R.id.ivMainIndexHeadLineRightFirstLogo);
                if (TextUtils.isEmpty(topTitle.getTitle1Name())) {
                    tvFirst.setVisibility(View.GONE);
                    ivFirst.setVisibility(View.GONE);
                } else {
                    tvFirst.setVisibility(View.VISIBLE);
                    ivFirst.setVisibility(View.VISIBLE);
                    tvFirst.setText(topTitle.getTitle1Name());
                    // Only "NEW" gets the new marker; every other type, including null, gets the
                    // hot marker.
                    if ("NEW".equals(topTitle.getTitle1Type())) {
                        ivFirst.setImageResource(R.drawable.main_index_headline_right_new);
                    } else {
                        ivFirst.setImageResource(R.drawable.main_index_headline_right_hot);
                    }
                }
                TextView tvSecond = (TextView) llRight.findViewById(R.id.tvMainIndexHeadLineRightSecondText);
                ImageView ivSecond = (ImageView) llRight.findViewById(R.id.ivMainIndexHeadLineRightSecondLogo);
                if (TextUtils.isEmpty(topTitle.getTitle2Name())) {
                    tvSecond.setVisibility(View.GONE);
                    ivSecond.setVisibility(View.GONE);
                } else {
                    tvSecond.setVisibility(View.VISIBLE);
                    ivSecond.setVisibility(View.VISIBLE);
                    tvSecond.setText(topTitle.getTitle2Name());
                    if ("NEW".equals(topTitle.getTitle2Type())) {
                        ivSecond.setImageResource(R.drawable.main_index_headline_right_new);
                    } else {
                        ivSecond.setImageResource(R.drawable.main_index_headline_right_hot);
                    }
                }
                // Children are appended in list order, which the click handler relies on to map
                // the displayed child index back to its list entry.
                vfHeadLines.addView(llRight);
            }
            llHeadLinesTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the flipper's current child index to find which entry the user is
                    // looking at.
                    TopicIndex topTitle = topic.getTopTitleList().get(vfHeadLines.getDisplayedChild());
                    // Joins the two ids with a comma: both present gives "a,b", only one gives
                    // just that id, none gives an empty string.
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(topTitle.getTitle1Id())) {
                        sb.append(topTitle.getTitle1Id());
                    }
                    if (!TextUtils.isEmpty(topTitle.getTitle2Id())) {
                        if (TextUtils.isEmpty(sb.toString())) {
                            sb.append(topTitle.getTitle2Id());
                        } else {
                            sb.append(",").append(topTitle.getTitle2Id());
                        }
                    }
                    IndexFragment.jumpPage(mContext, topTitle.getAppType(), sb.toString(), topTitle.getAppTitle());
                }
            });
            // An empty URL clears the background image instead of leaving an earlier one.
            if (TextUtils.isEmpty(bgUrl)) {
                ivHeadLinesTotal.setImageDrawable(null);
            } else {
                ImageLoader.getInstance().displayImage(bgUrl, ivHeadLinesTotal);
            }
        }

    }

    /**
     * Shows the scream block: a header image that opens the floor, and a one-row grid of
     * two-visible-wide cells over a background.
     */
    private void initScreamingArea(LinearLayout llMainIndexScreamingAreaTotal, SimpleDraweeView ivMainIndexScreamingArea, RelativeLayout rlMainIndexScreamingAreaTotal, ImageView ivMainIndexScreamingAreaBg, GridView gvMainIndexScreamingArea, ActivityFloor activityFloorScream) {
        if (activityFloorScream == null) {
            llMainIndexScreamingAreaTotal.setVisibility(View.GONE);
        } else {
            llMainIndexScreamingAreaTotal.setVisibility(View.VISIBLE);
            // An empty picture hides the header image, but its click listener is still attached
            // below.
            if (TextUtils.isEmpty(activityFloorScream.getAppPic())) {
                ivMainIndexScreamingArea.setVisibility(View.GONE);
            } else {
                ivMainIndexScreamingArea.setVisibility(View.VISIBLE);
                ivMainIndexScreamingArea.setImageURI(Uri.parse(activityFloorScream.getAppPic()));
            }

            // Final copy for the click listener below.
            final ActivityFloor finalActivityFloorScream = activityFloorScream;
            ivMainIndexScreamingArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IndexFragment.jumpPage(mContext, finalActivityFloorScream.getAppType(), finalActivityFloorScream.getAppParam(), finalActivityFloorScream.getAppTitle());
                }
            });

            List<ActivityFloorItem> advList = activityFloorScream.getActivityList();
            if (advList == null || advList.size() <= 0) {
                rlMainIndexScreamingAreaTotal.setVisibility(View.GONE);
            } else {
                rlMainIndexScreamingAreaTotal.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activityFloorScream.getBgPic())) {
                    ImageLoader.getInstance().displayImage(activityFloorScream.getBgPic(), ivMainIndexScreamingAreaBg);
                }
                // Item width leaves room for three gaps across the screen, e.g. 720 px and 10 px
                // spacing give (720 - 30) / 2 = 345 px cells, 204 px tall.
                int space = mContext.getResources().getDimensionPixelOffset(R.dimen.main_index_grid_scream_space);
                int itemThemeWidth = (mDisplay.getWidth() - 3 * space) / 2;
                int screamSize = advList.size();
                // Width covers every cell plus the gaps between them: 3 cells give 3 * 345 + 2 *
                // 10 = 1055 px.
                int allWidth = itemThemeWidth * screamSize + (screamSize - 1) * space;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemThemeWidth * 204 / 345);
                param.setMargins(space, space, space, space);
                gvMainIndexScreamingArea.setLayoutParams(param);
                gvMainIndexScreamingArea.setHorizontalSpacing(space);
                gvMainIndexScreamingArea.setColumnWidth(itemThemeWidth);
                gvMainIndexScreamingArea.setNumColumns(screamSize);
                List<DataHolder> screamingAreaHolders = new ArrayList<>();
                for (ActivityFloorItem floorItem : advList) {
                    screamingAreaHolders.add(new MainIndexScreamingAreaDataHolder(floorItem, null, itemThemeWidth));
                }
                final GenericAdapter themeAdapter = new GenericAdapter(mContext);
                themeAdapter.setDataHolders(screamingAreaHolders);
                gvMainIndexScreamingArea.setAdapter(themeAdapter);
                gvMainIndexScreamingArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) themeAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
                // Background height is one cell plus the top and bottom margins, e.g. 204 + 20 =
                // 224 px.
                ivMainIndexScreamingAreaBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, itemThemeWidth * 204 / 345 + 2 * space));
            }
        }
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12"; values of 100 or more keep all their
     * digits.
     */
    private String getTwoLength(final int data) {
        return data < 10 ? "0" + data : "" + data;
    }

    /**
     * Shows the countdown floor's items as one row of wide cards; no list or an empty list hides
     * the whole countdown section.
     */
    private void initLimitBuy(LinearLayout llLimtBuyTotal, GridView gvLimit, LinearLayout llLimitMore, final ActivityFloor activityFloorLimitBuy) {
        if (activityFloorLimitBuy == null || activityFloorLimitBuy.getActivityList() == null || activityFloorLimitBuy.getActivityList().size() <= 0) {
            llLimtBuyTotal.setVisibility(View.GONE);
        } else {
            llLimtBuyTotal.setVisibility(View.VISIBLE);
            // The "more" area opens the floor itself, though both branches below leave it hidden.
            llLimitMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexFragment.jumpPage(mContext, activityFloorLimitBuy.getAppType(), activityFloorLimitBuy.getAppParam(), activityFloorLimitBuy.getAppTitle());
                }
            });
            final ArrayList<ActivityFloorItem> limitList = activityFloorLimitBuy.getActivityList();
            if (limitList != null && limitList.size() > 0) {
                gvLimit.setVisibility(View.VISIBLE);
                llLimitMore.setVisibility(View.GONE);
                int space = mContext.getResources().getDimensionPixelSize(R.dimen.main_index_grid_limit_space_new);
                // Each card is 503/720 of the display width, e.g. 720 px gives 503 px wide and 273
                // px tall cards.
                int itemLimitWidth = mDisplay.getWidth() * 503 / 720;
                int categorySize = limitList.size();
                // Total width is every card plus the gaps between them: 2 cards with 16 px spacing
                // give 2 * 503 + 16 = 1022 px.
                int allWidth = itemLimitWidth * categorySize + (categorySize - 1) * space;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemLimitWidth * 273 / 503);
                // The bottom margin is half the spacing; left and right use the full spacing.
                param.setMargins(space, 0, space, space / 2);
                gvLimit.setLayoutParams(param);
                gvLimit.setHorizontalSpacing(space);
                gvLimit.setColumnWidth(itemLimitWidth);
                gvLimit.setNumColumns(categorySize);
                List<DataHolder> specialHolders = new ArrayList<>();
                for (ActivityFloorItem floorItem : limitList) {
                    specialHolders.add(new MainIndexLimitBuyNewDataHolder(floorItem, null, itemLimitWidth));
                }
                final GenericAdapter specialAdapter = new GenericAdapter(mContext);
                specialAdapter.setDataHolders(specialHolders);
                gvLimit.setAdapter(specialAdapter);
                gvLimit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
            } else {
                gvLimit.setVisibility(View.GONE);
                llLimitMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a floor as a row of quarter-width cells with a corner picture and a list of picture
     * ads; a null floor or empty activity list hides it.
     */
    private void initNewDayLastest(LinearLayout llNewDayTotal, GridView gvNewDay, ImageView ivNewDayLeftTop, ListViewForScrollView lvAdvList, ActivityFloor activityFloorNewDayLastest) {
        if (activityFloorNewDayLastest == null || activityFloorNewDayLastest.getActivityList() == null || activityFloorNewDayLastest.getActivityList().size() <= 0) {
            llNewDayTotal.setVisibility(View.GONE);
        } else {
            llNewDayTotal.setVisibility(View.VISIBLE);
            final ArrayList<ActivityFloorItem> limitList = activityFloorNewDayLastest.getActivityList();
            if (limitList != null && limitList.size() > 0) {
                gvNewDay.setVisibility(View.VISIBLE);
                // A 720 px display gives 180 px cells whose height is 180 * 300 * 4 / 720 = 300
                // px.
                int itemNewDayWidth = mDisplay.getWidth() / 4;
                int categorySize = limitList.size();
                int allWidth = itemNewDayWidth * categorySize;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemNewDayWidth * 300 * 4 / 720);
                gvNewDay.setLayoutParams(param);
                gvNewDay.setColumnWidth(itemNewDayWidth);
                gvNewDay.setNumColumns(categorySize);
                List<DataHolder> newDayHolders = new ArrayList<>();
                for (ActivityFloorItem floorItem : limitList) {
                    newDayHolders.add(new MainIndexNewDayDataLatestHolder(floorItem, null, itemNewDayWidth));
                }
                final GenericAdapter newDayAdapter = new GenericAdapter(mContext);
                newDayAdapter.setDataHolders(newDayHolders);
                gvNewDay.setAdapter(newDayAdapter);
                gvNewDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) newDayAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
            } else {
                gvNewDay.setVisibility(View.GONE);
            }
            // The corner picture is loaded only when a URL is present; otherwise the view keeps
            // what it showed before.
            if (!TextUtils.isEmpty(activityFloorNewDayLastest.getAppPic())) {
                ImageLoader.getInstance().displayImage(activityFloorNewDayLastest.getAppPic(), ivNewDayLeftTop);
            }

            // The picture ads list is hidden when the floor has none.
            final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorNewDayLastest.getPicPromotionList();
            if (activityFloorAdvList != null && activityFloorAdvList.size() > 0) {
                lvAdvList.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<>();
                for (ActivityFloorAdv floorAdv : activityFloorAdvList) {
                    advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv, null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(mContext);
                advFloorAdapter.setDataHolders(advFloorHolders);
                lvAdvList.setAdapter(advFloorAdapter);
                lvAdvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                    }
                });
            } else {
                lvAdvList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a floor with a background colour, a header image, a row of third-width cells and a
     * list of picture ads; a null floor hides the block.
     */
    private void initThemePavilion(LinearLayout llThemePavilionTotal, SimpleDraweeView ivThemePavilionGroup, GridView gvThemePavilion, ListViewForScrollView lvThemePavilion, ImageView ivThemePavilionBg, final ActivityFloor activityFloorTheme) {
        if (activityFloorTheme == null) {
            llThemePavilionTotal.setVisibility(View.GONE);
        } else {
            llThemePavilionTotal.setVisibility(View.VISIBLE);

            // The colour string goes through Color.parseColor, which throws
            // IllegalArgumentException for text it cannot parse; an empty value falls back to
            // white.
            if (!TextUtils.isEmpty(activityFloorTheme.getBgColor())) {
                llThemePavilionTotal.setBackgroundColor(Color.parseColor(activityFloorTheme.getBgColor()));
            } else {
                llThemePavilionTotal.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // The header image and its click listener are only set when a picture URL exists.
            if (TextUtils.isEmpty(activityFloorTheme.getAppPic())) {
                ivThemePavilionGroup.setVisibility(View.GONE);
            } else {
                ivThemePavilionGroup.setVisibility(View.VISIBLE);
                ivThemePavilionGroup.setImageURI(Uri.parse(activityFloorTheme.getAppPic()));
                ivThemePavilionGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(mContext, activityFloorTheme.getAppType(), activityFloorTheme.getAppParam(), activityFloorTheme.getAppTitle());
                    }
                });
            }

            if (!TextUtils.isEmpty(activityFloorTheme.getAppMorePic())) {
                ImageLoader.getInstance().displayImage(activityFloorTheme.getAppMorePic(), ivThemePavilionBg);
            }
            final ArrayList<ActivityFloorItem> totalList = activityFloorTheme.getActivityList();
            if (totalList != null && totalList.size() > 0) {
                gvThemePavilion.setVisibility(View.VISIBLE);
                int space = mContext.getResources().getDimensionPixelOffset(R.dimen.main_index_grid_theme_pavilion_space);
                // Cells leave room for four gaps, e.g. 720 px and 12 px spacing give (720 - 48) /
                // 3 = 224 px cells, 224 * 255 / 220 = 259 px tall.
                int itemThemeWidth = (mDisplay.getWidth() - 4 * space) / 3;
                int categorySize = totalList.size();
                int allWidth = itemThemeWidth * categorySize + (categorySize - 1) * space;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemThemeWidth * 255 / 220);
                param.setMargins(space, 0, space, space);
                gvThemePavilion.setLayoutParams(param);
                gvThemePavilion.setHorizontalSpacing(space);
                gvThemePavilion.setColumnWidth(itemThemeWidth);
                gvThemePavilion.setNumColumns(categorySize);
                List<DataHolder> themeHolders = new ArrayList<>();
                for (ActivityFloorItem floorItem : totalList) {
                    themeHolders.add(new MainIndexThemePavilionDataHolder(floorItem, null, itemThemeWidth));
                }
                final GenericAdapter themeAdapter = new GenericAdapter(mContext);
                themeAdapter.setDataHolders(themeHolders);
                gvThemePavilion.setAdapter(themeAdapter);
                gvThemePavilion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) themeAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
                // The background is one cell row plus the bottom margin, so 259 + 12 = 271 px for
                // the example above.
                ivThemePavilionBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, itemThemeWidth * 255 / 220 + space));
            } else {
                gvThemePavilion.setVisibility(View.GONE);
            }
            // Picture ads below the grid; hidden when the floor has none.
            final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorTheme.getPicPromotionList();
            if (activityFloorAdvList != null && activityFloorAdvList.size() > 0) {
                lvThemePavilion.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<>();
                for (ActivityFloorAdv floorAdv : activityFloorAdvList) {
                    advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv, null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(mContext);
                advFloorAdapter.setDataHolders(advFloorHolders);
                lvThemePavilion.setAdapter(advFloorAdapter);
                lvThemePavilion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                    }
                });
            } else {
                lvThemePavilion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a floor as a picture pager on top and a row of third-width cells below; a null floor
     * hides the block.
     */
    private void initValueArea(LinearLayout llValueTotal, RelativeLayout rlMainIndexValueArea, final MyScrollViewPager vpValueArea, LinearLayout llValueAreaPoint, final GridView gvValue, final ActivityFloor activityFloorPop) {
        if (activityFloorPop == null) {
            llValueTotal.setVisibility(View.GONE);
        } else {
            llValueTotal.setVisibility(View.VISIBLE);

            // The pager area is hidden when the floor has no picture ads, but the grid below is
            // still handled.
            if (activityFloorPop.getPicPromotionList() == null || activityFloorPop.getPicPromotionList().size() <= 0) {
                rlMainIndexValueArea.setVisibility(View.GONE);
            } else {
                rlMainIndexValueArea.setVisibility(View.VISIBLE);
                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < activityFloorPop.getPicPromotionList().size(); i++) {
                    // Final so each image's click listener keeps its own ad.
                    final ActivityFloorAdv floorAdv = activityFloorPop.getPicPromotionList().get(i);
                    SimpleDraweeView iv = new SimpleDraweeView(mContext);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IndexFragment.jumpPage(mContext, floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                        }
                    });
                    iv.setImageURI(Uri.parse(floorAdv.getAppPic()));
                    GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                            .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.default_icon))
                            .setFailureImage(mContext.getResources().getDrawable(R.drawable.default_icon))
                            .build();
                    iv.setHierarchy(genericDraweeHierarchy);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewList.add(iv);
                }
                // Passes 0 as the third argument where the banner pager gets 4000, and uses a
                // different dot layout and drawables.
                vpValueArea.start(mActivity, viewList, 0, llValueAreaPoint, R.layout.adv_point_item, R.id.vAdvPoint, R.drawable.generic_advs_nav_point_selected, R.drawable.generic_advs_nav_point);
            }
            final ArrayList<ActivityFloorItem> specialOldList = activityFloorPop.getActivityList();
            if (specialOldList != null && specialOldList.size() > 0) {
                gvValue.setVisibility(View.VISIBLE);
                int space = mContext.getResources().getDimensionPixelSize(R.dimen.main_index_grid_theme_pavilion_space);
                // Same three-across sizing as the theme grid, with a 242/217 aspect: 224 px cells
                // come out 249 px tall.
                int itemSpecialWidth = (mDisplay.getWidth() - 4 * space) / 3;
                int categorySize = specialOldList.size();
                int allWidth = itemSpecialWidth * categorySize + (categorySize - 1) * space;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(allWidth,
                        itemSpecialWidth * 242 / 217);
                // Margins on the top and sides only; the bottom margin is zero.
                param.setMargins(space, space, space, 0);
                gvValue.setLayoutParams(param);
                gvValue.setHorizontalSpacing(space);
                gvValue.setColumnWidth(itemSpecialWidth);
                gvValue.setNumColumns(categorySize);
                List<DataHolder> specialHolders = new ArrayList<>();
                for (ActivityFloorItem floorItem : specialOldList) {
                    specialHolders.add(new MainIndexValueNewDataHolder(floorItem, null, itemSpecialWidth));
                }
                final GenericAdapter specialAdapter = new GenericAdapter(mContext);
                specialAdapter.setDataHolders(specialHolders);
                gvValue.setAdapter(specialAdapter);
                gvValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(i).getData();
                        IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
            } else {
                gvValue.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the special-offer block: an optional title image, an optional clickable floor image,
     * and a two-column grid whose height is sized to fit every row.
     */
    private void initSpecialOffer(SimpleDraweeView ivMainIndexSpecialOfferTitle, SimpleDraweeView ivMainIndexSpecialOfferFloor, GridView gvMainIndexSpecialOffer, final ActivityFloor activityFloorTheme) {
        // The title image shows the floor's "more" picture and has no click action.
        if (TextUtils.isEmpty(activityFloorTheme.getAppMorePic())) {
            ivMainIndexSpecialOfferTitle.setVisibility(View.GONE);
        } else {
            ivMainIndexSpecialOfferTitle.setVisibility(View.VISIBLE);

            ivMainIndexSpecialOfferTitle.setImageURI(Uri.parse(activityFloorTheme.getAppMorePic()));
        }
        // An empty floor picture hides the image, and no click listener is attached in that case.
        if (TextUtils.isEmpty(activityFloorTheme.getAppPic())) {
            ivMainIndexSpecialOfferFloor.setVisibility(View.GONE);
        } else {
            ivMainIndexSpecialOfferFloor.setVisibility(View.VISIBLE);

            ivMainIndexSpecialOfferFloor.setImageURI(Uri.parse(activityFloorTheme.getAppPic()));
            ivMainIndexSpecialOfferFloor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IndexFragment.jumpPage(mContext, activityFloorTheme.getAppType(), activityFloorTheme.getAppParam(), activityFloorTheme.getAppTitle());
                }
            });
        }
        final ArrayList<ActivityFloorItem> specialOfferList = activityFloorTheme.getActivityList();
        if (specialOfferList != null && specialOfferList.size() > 0) {
            gvMainIndexSpecialOffer.setVisibility(View.VISIBLE);
            int space = mContext.getResources().getDimensionPixelSize(R.dimen.main_index_grid_special_offer_space);
            // Two columns with three gaps, e.g. 720 px and 10 px spacing give 345 px wide cells
            // whose rows are 345 * 200 / 338 = 204 px tall.
            int itemSpecialOfferWidth = (mDisplay.getWidth() - 3 * space) / 2;
            int specialOfferSize = specialOfferList.size();
            LinearLayout.LayoutParams param;
            // Row count is n / 2 for even n and n / 2 + 1 for odd n, with one spacing between
            // rows: 4 items give 2 * 204 + 10 = 418 px and 5 items give 3 * 204 + 20 = 632 px.
            if (specialOfferSize % 2 == 0) {
                param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        itemSpecialOfferWidth * 200 / 338 * (specialOfferSize / 2) + (specialOfferSize / 2 - 1) * space);
            } else {
                param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        itemSpecialOfferWidth * 200 / 338 * (specialOfferSize / 2 + 1) + specialOfferSize / 2 * space);
            }
            // The bottom margin is half the spacing so the block sits closer to what follows.
            param.setMargins(space, space, space, space / 2);
            gvMainIndexSpecialOffer.setLayoutParams(param);
            gvMainIndexSpecialOffer.setHorizontalSpacing(space);
            gvMainIndexSpecialOffer.setVerticalSpacing(space);
            gvMainIndexSpecialOffer.setColumnWidth(itemSpecialOfferWidth);
            // Fixed at two columns, unlike the other grids here, which put every item in one row.
            gvMainIndexSpecialOffer.setNumColumns(2);
            List<DataHolder> specialHolders = new ArrayList<>();
            for (ActivityFloorItem floorItem : specialOfferList) {
                specialHolders.add(new MainIndexSpecialOfferDataHolder(floorItem, null, itemSpecialOfferWidth));
            }
            final GenericAdapter specialAdapter = new GenericAdapter(mContext);
            specialAdapter.setDataHolders(specialHolders);
            gvMainIndexSpecialOffer.setAdapter(specialAdapter);
            gvMainIndexSpecialOffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                    ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(i).getData();
                    IndexFragment.jumpPage(mContext, floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                }
            });
        } else {
            // With no items only the grid is hidden; the title and floor images keep the state set
            // above.
            gvMainIndexSpecialOffer.setVisibility(View.GONE);
        }
    }
}
