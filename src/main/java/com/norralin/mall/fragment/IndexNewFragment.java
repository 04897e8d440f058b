package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.IndexLoader;
import com.norralin.mall.model.Index;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.IndexAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 用于显示首页的Fragment
 */
public class IndexNewFragment extends BaseLoaderFragment<Index> {

    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    private RelativeLayout mRlTitle;
    private ImageView mIvLeftLogo;
    private TextView mTvLeftLogo;
    private TextView mTvCenterLogo;
    private ImageView mIvMessage,  mIvMessagePoint;//消息
    private ImageView mIvSearch;
    private EditText mEdtSearch;
    private ImageView mIvTop;

    private String mPageName = "AnalyticsHome";

    private IndexAdapter mRecycleAdapter;
    private Display mDisplay;

    @Override
    protected BaseTaskLoader<Index> onCreateLoader() {
        return new IndexLoader(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM");
        this.mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.MESSAGE_STATE_NUM".equals(intent.getAction())) {
                    if(BaseNetController.USER_LOGIN != null && BaseNetController.MSG_UNREAD_NUM != null
                            && Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0 ){
                        if(mIvMessagePoint != null){
                            mIvMessagePoint.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(mIvMessagePoint != null){
                            mIvMessagePoint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        this.mLocalBroadcastManager.registerReceiver(this.mBroadcastReceiver,localIntentFilter);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<Index> loader, final Index data) {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_index, null);
        mDisplay = getActivity().getWindowManager().getDefaultDisplay();

        mIvLeftLogo = (ImageView)view.findViewById(R.id.iv_logo_left);
        mTvLeftLogo = (TextView) view.findViewById(R.id.tv_logo_left);
        mTvCenterLogo = (TextView) view.findViewById(R.id.tv_logo_center);

        mEdtSearch = (EditText) view.findViewById(R.id.et_input_search);
        if(!TextUtils.isEmpty(BaseNetController.SEARCH_KEYWORD)){
            mEdtSearch.setHint(BaseNetController.SEARCH_KEYWORD);
        }
        mEdtSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });

        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });

        //信息
        mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
        mIvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseNetController.USER_LOGIN != null) {
                    Intent localIntent = new Intent(getActivity(), MessageNewActivity.class);
                    startActivity(localIntent);
                } else {
                    Intent localIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(localIntent);
                }
            }
        });
        mIvMessagePoint = (ImageView)view.findViewById(R.id.iv_message_point);
        if(BaseNetController.USER_LOGIN != null && BaseNetController.MSG_UNREAD_NUM != null
                && Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
            mIvMessagePoint.setVisibility(View.VISIBLE);
        } else {
            mIvMessagePoint.setVisibility(View.GONE);
        }

        mRlTitle = (RelativeLayout) view.findViewById(R.id.rl_head);

        mTvLeftLogo.setVisibility(View.VISIBLE);
        mRlTitle.setBackgroundColor(Color.parseColor("#10ffffff"));
        mIvMessagePoint.setBackgroundResource(R.drawable.message_point_white);
        mTvCenterLogo.setVisibility(View.GONE);
        mTvCenterLogo.setTextColor(Color.BLACK);
        mEdtSearch.setVisibility(View.VISIBLE);
        mEdtSearch.setHintTextColor(Color.parseColor("#FFFFFF"));


        PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvMainIndex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//这里用线性显示 类似于listview
        mRecycleAdapter = new IndexAdapter(getActivity(), getActivity(), data, mDisplay);
        recyclerView.setAdapter(mRecycleAdapter);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        ptrFrame.setResistance(2.4f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(2.4f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        ptrFrame.disableWhenHorizontalMove(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy -= dy;
                if (Math.abs(totalDy) > mRlTitle.getMeasuredHeight()) {
                    changeTitle(true);
                } else {
                    changeTitle(false);
                }
            }
        });


        mIvTop = (ImageView) view.findViewById(R.id.ivMainIndexTop);
        if(data.getIndexSuspensionButtonList() != null &&
                data.getIndexSuspensionButtonList().size() > 0) {
            mIvTop.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getIndexSuspensionButtonList().get(0).getIconUrl(), mIvTop);
        } else {
            mIvTop.setVisibility(View.GONE);
        }
        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.getIndexSuspensionButtonList() != null &&
                        data.getIndexSuspensionButtonList().size() > 0) {
                    IndexFragment.jumpPage(getActivity(), data.getIndexSuspensionButtonList().get(0).getAppType(), data.getIndexSuspensionButtonList().get(0).getAppParam(), data.getIndexSuspensionButtonList().get(0).getAppTitle());
                }
            }
        });
        //底部的浮标处理
        final RelativeLayout rlBottomSuspension = (RelativeLayout) view.findViewById(R.id.rlMainIndexBottom);
        RelativeLayout.LayoutParams rlSuspensionParams = new RelativeLayout.LayoutParams(mDisplay.getWidth(), mDisplay.getHeight() * 490/1280);
        rlSuspensionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBottomSuspension.setLayoutParams(rlSuspensionParams);

        ImageView ivBottomSuspension = (ImageView) view.findViewById(R.id.ivMainIndexBottomSuspension);
        if(BaseNetController.MAIN_FLOAT_PIC != null) {
            rlBottomSuspension.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(BaseNetController.MAIN_FLOAT_PIC.getAppPicUrl(), ivBottomSuspension);
            ivBottomSuspension.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlBottomSuspension.setVisibility(View.GONE);
                    String appType = BaseNetController.MAIN_FLOAT_PIC.getAppType();
                    String appParam = BaseNetController.MAIN_FLOAT_PIC.getAppParam();
                    String appTitle = BaseNetController.MAIN_FLOAT_PIC.getAppTitle();
                    IndexFragment.jumpPage(getActivity(), appType, appParam, appTitle);
                    BaseNetController.MAIN_FLOAT_PIC = null;
                }
            });
        } else {
            rlBottomSuspension.setVisibility(View.GONE);
        }
        ImageView ivBottomSuspensionClose = (ImageView) view.findViewById(R.id.ivMainIndexBottomSuspensionClose);
        ivBottomSuspensionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlBottomSuspension.setVisibility(View.GONE);
                BaseNetController.MAIN_FLOAT_PIC = null;
            }
        });

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<Index> loader, Index data,
                                  boolean byUser) {
        super.onUpdateResult(loader, data, byUser);

        if (byUser) {
            // 数据加载成功
            this.mRecycleAdapter.setIndex(data);
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<Index> loader, Exception e,
                                  boolean byUser) {
        super.onUpdateFailed(loader, e, byUser);
        if (byUser) {
            // 数据加载失败
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mLocalBroadcastManager != null && this.mBroadcastReceiver != null) {
            this.mLocalBroadcastManager.unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }


    private void changeTitle(boolean flat) {
        if(flat) {
            mRlTitle.setBackgroundColor(Color.parseColor("#95ffffff"));

            mEdtSearch.setBackgroundColor(Color.parseColor("#95ffffff"));

            mIvMessage.setBackgroundResource(R.drawable.message_black_icon);
            mEdtSearch.setBackgroundResource(R.drawable.main_index_input_bg);
            mIvSearch.setBackgroundResource(R.drawable.search_black_icon);


            mTvLeftLogo.setTextColor(Color.BLACK);
            mEdtSearch.setHintTextColor(Color.parseColor("#313131"));
            mIvLeftLogo.setBackgroundResource(R.drawable.main_index_logo_black);
            mIvMessagePoint.setBackgroundResource(R.drawable.message_point_orange);
        } else {
            mRlTitle.setBackgroundColor(Color.parseColor("#10ffffff"));

            mIvMessage.setBackgroundResource(R.drawable.message_white);
            mEdtSearch.setBackgroundResource(R.drawable.main_index_input_bg);
            mIvSearch.setBackgroundResource(R.drawable.search_white_icon);


            mTvLeftLogo.setTextColor(Color.WHITE);
            mEdtSearch.setHintTextColor(Color.parseColor("#FFFFFF"));
            mIvLeftLogo.setBackgroundResource(R.drawable.main_index_logo_white);
            mIvMessagePoint.setBackgroundResource(R.drawable.message_point_white);
        }
    }
}
