/*
 * Shows shipment tracking for one order. The base loader class runs a LogisticsMessageLoader with
 * the ORDERID intent extra. When data arrives, onCreateResult stores it, inflates the layout and
 * fills in the carrier, tracking number, status, item count, product image and the list of
 * tracking steps. Pulling the header down calls refresh after 500 ms; refresh shows a progress
 * dialog and posts a message to the handler, which closes the dialog, ends the pull refresh and
 * scrolls to the top. The back button finishes the activity.
 */
package com.norralin.mall.view.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.LogisticsMessageLoader;
import com.norralin.mall.model.LogisticsMessageBean;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.adapterview.LogisticsAdapter;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.MyScrollView;
import com.norralin.mall.view.pulltorefresh.PullScrollView;
import com.norralin.mall.view.pulltorefresh.PullScrollViewElasticImp;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.List;

/**
 * 物流信息
 */
public class LogisticsDetailActivity extends BaseLoadActivity<LogisticsMessageBean> implements View.OnClickListener, MyScrollView.OnScrollListener{

    private ImageView backImageView;
    private ImageView goodImageView;
    private TextView logisticsCompanyTextView;
    private TextView logisticsCompanyOrderTextView;
    private TextView goodStatus;
    private TextView goodNumber;

    private MyScrollView mScrollView;
    private ListViewForScrollView mListView;
    private LogisticsAdapter mLogisticsAdapter;
    private PullScrollView psvRefreshHead;

    //初始化矩形显示
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
    //显示进程对话框
    private ProgressDialog progressDialog = null;
    /**
     * The what code of the only message the handler acts on.
     */
    private static final int DISMISS_PROGRESS_DIALOG = 1;
    private Message message = null;

    private LogisticsMessageBean logisticsMessageBean = null;
    private Context mContext;
    /**
     * Created on the thread that constructs the activity, so messages are handled there. It uses
     * the dialog, the refresh header and the scroll view, which refresh and initView must already
     * have set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_PROGRESS_DIALOG:
                    progressDialog.dismiss();
                    psvRefreshHead.finishRefresh();
                    mScrollView.fullScroll(View.FOCUS_UP);
                    break;
            }
        }
    };

    private void initView(View view) {
        backImageView = (ImageView) view.findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);

        mScrollView = (MyScrollView) view.findViewById(R.id.sv_content);
        mScrollView.smoothScrollBy(0, 0);

        // getLogistics must return a non-null list. When the list is empty no adapter is created,
        // so the list view is given a null adapter and shows no rows.
        List<LogisticsMessageBean.Logistics> logisticsList = logisticsMessageBean.getLogistics();
        if (logisticsList.size() > 0) {
            mLogisticsAdapter = new LogisticsAdapter(mContext, logisticsMessageBean);
        }
        mListView = (ListViewForScrollView) view.findViewById(R.id.listview_logistics);
        mListView.setAdapter(mLogisticsAdapter);
        goodImageView = (ImageView) view.findViewById(R.id.iv_good);
        // Both branches pass the view to the shared ImageLoader with the same options; the second
        // branch passes null as the path.
        if(logisticsMessageBean.getImagePath() != null) {
            ImageLoader.getInstance().displayImage(logisticsMessageBean.getImagePath(), goodImageView, mDefalutNoRoundAdvImageOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, goodImageView, mDefalutNoRoundAdvImageOptions);
        }

        psvRefreshHead = (PullScrollView) view.findViewById(R.id.psvRefreshHead_view);
        psvRefreshHead.setPullScrollViewElastic(new PullScrollViewElasticImp(mContext));
        psvRefreshHead.setOffsetRadio(1.2f);
        psvRefreshHead.setRefreshListener(new PullScrollView.RefreshListener() {
            @Override
            public void onRefresh(PullScrollView view) {
                // Delays refresh by 500 ms using a new Handler bound to the thread that delivers
                // this pull callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                        mScrollView.smoothScrollBy(0, 0);
                    }
                }, 500);
            }
        });

        logisticsCompanyTextView = (TextView) view.findViewById(R.id.tv_logistics_company_now);
        // Each text field is set only for a non-null, non-empty value; otherwise the layout's own
        // text stays.
        if (logisticsMessageBean.getLogisticsType() != null && !logisticsMessageBean.getLogisticsType().equals("")) {
            logisticsCompanyTextView.setText(logisticsMessageBean.getLogisticsType());
        }
        logisticsCompanyOrderTextView = (TextView) view.findViewById(R.id.tv_logistics_company_order);
        if (logisticsMessageBean.getLogisticsNo() != null && !logisticsMessageBean.getLogisticsNo().equals("")) {
            logisticsCompanyOrderTextView.setText(logisticsMessageBean.getLogisticsNo());
        }
        goodStatus = (TextView) view.findViewById(R.id.tv_good_status_now);
        if (logisticsMessageBean.getState() != null && !logisticsMessageBean.getState().equals("")) {
            // The state is a numeric index into these seven labels. For example, "3" passes the 0
            // to 6 check and shows the fourth label, "9" clears the text, and non-numeric text
            // makes parseInt throw NumberFormatException.
            String[] state = new String[]{"在途中", "已揽件", "疑难件", "已签收", "退签或者异常签收", "派件中", "退回中"};
            if ((Integer.parseInt(logisticsMessageBean.getState()) < 7) && (Integer.parseInt(logisticsMessageBean.getState()) >= 0)) {
                goodStatus.setText(state[Integer.parseInt(logisticsMessageBean.getState())]);
            } else {
                goodStatus.setText("");
            }
        }
        goodNumber = (TextView) view.findViewById(R.id.tv_good_number);
        // Every occurrence of the placeholder character in the resource string is replaced with
        // the item count; getItemCnt must not return null, because toString is called on it.
        String number = getResources().getString(R.string.tv_good_number).replace("四", logisticsMessageBean.getItemCnt().toString());
        goodNumber.setText(number);
    }

    private void refresh() {
        // Indeterminate dialog, kept in a field so the handler can dismiss it.
        progressDialog = ProgressDialog.show(LogisticsDetailActivity.this, "请稍等...", "加载中...", true);
        // This background thread only sleeps for two seconds, and the dismiss message below is
        // sent from the calling thread without waiting for it.
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The handler takes this message from its queue on its own thread, then dismisses the
        // dialog, finishes the pull refresh and scrolls to the top.
        message = handler.obtainMessage(DISMISS_PROGRESS_DIALOG);
        handler.sendMessage(message);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    protected BaseTaskLoader<LogisticsMessageBean> onCreateLoader() {
        // The ORDERID extra selects the order; it is null if the starting intent lacks it, and it
        // is passed to the loader unchanged.
        String orderId = getIntent().getStringExtra("ORDERID");
        return new LogisticsMessageLoader(getApplicationContext(), orderId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<LogisticsMessageBean> loader, LogisticsMessageBean data) {
        // Stored before initView, which reads every displayed value from this bean; mContext is
        // set before initView because the adapter and the elastic header are built with it.
        logisticsMessageBean = data;
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_message_detail, null, false);
        mContext = this;
        initView(view);
        return view;
    }
}
