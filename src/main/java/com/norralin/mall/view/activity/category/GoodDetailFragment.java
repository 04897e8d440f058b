/*
 * Builds the product detail screen and routes every action on it. onCreateLoader reads the goods
 * and product ids from the hosting activity's intent and starts the loader. onCreateResult then
 * inflates the layout and, on a non-negative result code, fills the bottom bar, attaches the two
 * child detail fragments and creates the share dialog. initView sizes the bottom bar from the
 * screen width, picks the visible buttons from the auction type and stock, and registers three
 * broadcast receivers on mContext, which onDestroy unregisters. onClick gates most actions on
 * BaseNetController.USER_LOGIN, while static fields let the static share helper and its callback
 * reach the activity and dialog of the latest share.
 */
package com.norralin.mall.view.activity.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.GoodDetailLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.task.GoodFocusOnTask;
import com.norralin.mall.task.GoodIsFocusTask;
import com.norralin.mall.task.GoodIsFocusTaskTwo;
import com.norralin.mall.util.AnimUtil;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.customview.PopWindowManage;
import com.norralin.mall.view.customview.ShareMethodSelectDialog;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Receives the loaded DetailBean from the base loader fragment and serves as the click listener
 * for its own bottom bar and for the share dialog it creates.
 */
public class GoodDetailFragment extends BaseLoaderFragment<DetailBean> implements
        View.OnClickListener {
    /**
     * shareMethodSelect compares its shareWay argument against these keys with equals, and also
     * passes the same string to MobclickAgent as the social event name.
     */
    public static final String QQ_SPACE = "QQ_SPACE";
    public static final String QQ = "QQ";
    public static final String XINA_WEIBO = "XINA_WEIBO";
    public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    public static final String WEIXIN = "WEIXIN";

    /**
     * Used only for the flying image in the add-to-cart animation, with default_icon as the
     * placeholder drawable.
     */
    private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon,
            true, true);
    private GoodDetailFirstFragment goodDetailFirstFragment;
    private GoodDetailSecondFragment goodDetailSecondFragment;
    /**
     * Assigned only when the result code is non-negative; otherwise it stays null, which is why
     * purchaseNow checks it before delegating.
     */
    private GoodDetailBean bean;
    /**
     * Set in onCreateLoader and used to inflate, toast and register receivers; onDestroy
     * unregisters on this same context, so it must not be replaced in between.
     */
    private Context mContext;
    private BroadcastReceiver startAnimationReceiver;
    private BroadcastReceiver isLoginSuccessRefresh;
    private BroadcastReceiver isLoginSuccessChangeUI;
    private LinearLayout shoppingCarNumLayout;
    private TextView carGoodsNumTextView;
    private Button addToShoppingCarButton;
    private Button purchaseNowButton;
    private ImageView shoppingCarImageView;
    private LinearLayout shoppingcarLayout;
    private TextView shoppingCarTextView;
    private ImageView qqImageView;
    private LinearLayout focusOnLinearLayout;
    private LinearLayout ll_contact_qq;
    private ImageView iv_qq;
    /**
     * Starts empty so onCreateResult can fill it from the loaded bean when the intent's action
     * carries no product id; TextUtils.isEmpty treats null and "" alike there.
     */
    private String productId = "";
    private PopWindowManage manage;
    /**
     * Passed by value into the focus tasks, so each task sees the value current at its creation;
     * setIsColectProduct changes it only for tasks created afterwards.
     */
    private boolean isCollectProduct = false;

    /**
     * Taken from the intent, then replaced by the bean's goodsId when that is non-empty; the share
     * links and the chat item link are built from it.
     */
    private String goodsId;

    private ShareMethodSelectDialog mShareDialog;

    /**
     * Runs before onCreateResult and sets mContext, goodsId and productId, which the result path
     * relies on. The hosting activity's intent must carry an Action under this key, since a
     * missing extra makes getGoodsId throw NullPointerException.
     */
    @Override
    protected GoodDetailLoader onCreateLoader() {
        // 接收intent传过来的对象
        Action action = (Action) getActivity().getIntent().getSerializableExtra(
                "android.intent.extra.ACTION");
        goodsId = action.getGoodsId();
        productId = action.getProductId();
        mContext = getContext();
        // The loader receives the application context, not the activity, along with both ids.
        GoodDetailLoader loader = new GoodDetailLoader(
                getActivity().getApplicationContext(), goodsId, productId);
        return loader;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    /**
     * Root of the inflated layout; buttonGroupShow, the forward-sale click branch and the focus
     * tasks all look up child views through it.
     */
    private View view;

    @Override
    protected View onCreateResult(BaseTaskLoader<DetailBean> loader,
                                  DetailBean data) {
        // Inflated with no parent and attachToRoot false, so the returned view is detached until
        // the base fragment places it.
        view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.activity_good_detail_test, null, false);
        // 如果取不到数据的话就直接跳出此方法
        if (Integer.parseInt(data.getResCode()) < 0) {
            view.findViewById(R.id.rl_good_detail_bottom).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getResMsg()))
                ToastManager.showShort(mContext, data.getResMsg());
            else
                ToastManager.showShort(mContext, mContext.getResources().getString(R.string.network_response_error));
            return view;
        }
        bean = data.getGoodDetailBean();

        // Precedence differs between the ids: a non-empty goodsId from the bean overrides the
        // intent's, while productId from the intent wins and the bean's is used only as a
        // fallback.
        if (!TextUtils.isEmpty(bean.getGoodsId()))
            goodsId = bean.getGoodsId();

        if (TextUtils.isEmpty(productId))
            productId = bean.getProductId();
        // Must run before the listener calls at the end of this method, because it is initView
        // that assigns purchaseNowButton, addToShoppingCarButton and qqImageView.
        initView(view);

        // A non-null USER_LOGIN counts as logged in; only then is the focus state queried for this
        // product.
        if (BaseNetController.USER_LOGIN != null) {
            GoodIsFocusTaskTwo goodIsFocusTask = new GoodIsFocusTaskTwo(mContext,
                    productId, view, (GoodDetailActivity) getActivity(), isCollectProduct);
            goodIsFocusTask.execute();
        }

        // The hosting activity must be a GoodDetailActivity, or this cast throws
        // ClassCastException.
        goodDetailFirstFragment = new GoodDetailFirstFragment((GoodDetailActivity) getActivity(), bean, data);
        goodDetailFirstFragment.setSerializable(data);
        goodDetailSecondFragment = new GoodDetailSecondFragment();
        // The second fragment receives its input packed into an Action: the type field carries the
        // product intro and the url field carries the product id.
        Action action = new Action();
        action.setType(bean.getIntro());
        action.setUrl(bean.getProductId());
        goodDetailSecondFragment.setSerializable(action);
        // 商品第一次加载

        if (!goodDetailFirstFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state; the cost is that the addition is not restored if that state is
            // recreated.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.first, goodDetailFirstFragment)
                    .commitAllowingStateLoss();
        }
        if (!goodDetailSecondFragment.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.second, goodDetailSecondFragment)
                    .commitAllowingStateLoss();
        }
        // 分享对话框
        mShareDialog = new ShareMethodSelectDialog(mContext, this);

        purchaseNowButton.setOnClickListener(this);
        addToShoppingCarButton.setOnClickListener(this);
        qqImageView.setOnClickListener(this);
        return view;
    }

    /**
     * Defaults to "1" and is replaced from the product map in initView and by setButtonVisible. It
     * decides which buttons show, which stock value buttonGroupShow receives, and what purchaseNow
     * passes on.
     */
    private String auctionType = "1";

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        // The title and share button are looked up on the activity, not on the fragment view, so
        // the activity's layout must contain these toolbar ids.
        TextView title = (TextView) getActivity().findViewById(
                R.id.tvGenericSecondTopToolbar);
        title.setText("商品详情");

        TextView rigthBtn = (TextView) getActivity().findViewById(
                R.id.tvGenericSecondTopToolbarRight);
        rigthBtn.setVisibility(View.VISIBLE);
        // mShareDialog is created only after initView returns, which works because this click can
        // happen only later.
        rigthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareDialog.show();
            }
        });
        rigthBtn.setBackgroundResource(R.drawable.good_detail_share);
        carGoodsNumTextView = (TextView) view
                .findViewById(R.id.tv_car_goods_num);
        shoppingCarNumLayout = (LinearLayout) view
                .findViewById(R.id.ll_shopping_car);

        // Cart badge: "7" shows 7, "150" shows "···" because anything from 100 up is abbreviated,
        // and "0" or an empty value hides the badge. A non-numeric count throws
        // NumberFormatException. setCarGoodNum repeats this logic.
        if (!TextUtils.isEmpty(bean.getCartProductNum())) {
            realCarProductNum = Integer.parseInt(bean.getCartProductNum());

            if (realCarProductNum > 0) {

                shoppingCarNumLayout.setVisibility(View.VISIBLE);
                if (realCarProductNum < 100)
                    carGoodsNumTextView.setText(realCarProductNum + "");
                else
                    carGoodsNumTextView.setText("···");
            } else {
                shoppingCarNumLayout.setVisibility(View.GONE);
            }
        } else {
            shoppingCarNumLayout.setVisibility(View.GONE);
        }

        auctionType = bean.getMlProductMap().getAuctionType();
        // Display width in pixels, the base for all the bottom bar sizes below.
        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        LinearLayout ll_left_icon = (LinearLayout) view
                .findViewById(R.id.ll_left_icon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_left_icon.getLayoutParams();
        // The left icon group takes half the width minus its two 20px margins. At a width of 1080
        // that is 540 - 40 = 500, so the group plus its margins fills exactly the left half.
        params.width = width / 2 - 40;
        params.setMargins(20, 0, 20, 0);
        ll_left_icon.setLayoutParams(params);

        LinearLayout ll_button = (LinearLayout) view
                .findViewById(R.id.ll_button);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ll_button.getLayoutParams();
        // The button area takes the other half, 540 at a width of 1080.
        params2.width = width / 2;
        ll_button.setLayoutParams(params2);
        // 关注
        focusOnLinearLayout = (LinearLayout) view.findViewById(R.id.ll_focus_on);
        final TextView focusOnTextView = (TextView) view.findViewById(R.id.tv_focus_on);
        // Returns false so the event still reaches the click listener. Down and move show the
        // pressed colour, and up restores the resting colour.
        focusOnLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        focusOnTextView.setTextColor(Color.parseColor("#8f8f8f"));
                        break;
                    case MotionEvent.ACTION_DOWN: //down和move事件效果一样
                    case MotionEvent.ACTION_MOVE:
                        focusOnTextView.setTextColor(Color.parseColor("#ff4e00"));
                        break;
                }
                return false;
            }
        });
        LinearLayout.LayoutParams focusOnLinearLayoutParams = (LinearLayout.LayoutParams) focusOnLinearLayout
                .getLayoutParams();
        // Each of the three icon cells gets (width / 2 - 60) / 3. At 1080 that is (540 - 60) / 3 =
        // 160, and three cells plus the two 10px left margins on the other cells give 500, the
        // width of the left group.
        focusOnLinearLayoutParams.width = (width / 2 - 60) / 3 + 0;
        focusOnLinearLayout.setLayoutParams(focusOnLinearLayoutParams);
        focusOnLinearLayout.setOnClickListener(this);

        // 联系
        ll_contact_qq = (LinearLayout) view.findViewById(R.id.ll_contact_qq);
        iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
        final TextView contactTextView = (TextView) view.findViewById(R.id.tv_contact);
        // A touch on the icon recolours the label beside it, not the icon itself.
        iv_qq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        contactTextView.setTextColor(Color.parseColor("#8f8f8f"));
                        break;
                    case MotionEvent.ACTION_DOWN: //down和move事件效果一样
                    case MotionEvent.ACTION_MOVE:
                        contactTextView.setTextColor(Color.parseColor("#ff4e00"));
                        break;
                }
                return false;
            }
        });
        LinearLayout.LayoutParams contact_qqParams = (LinearLayout.LayoutParams) ll_contact_qq
                .getLayoutParams();
        contact_qqParams.width = (width / 2 - 60) / 3;
        contact_qqParams.setMargins(10, 0, 0, 0);
        ll_contact_qq.setLayoutParams(contact_qqParams);
        ll_contact_qq.setOnClickListener(this);
        iv_qq.setOnClickListener(this);


        // 购物车
        shoppingcarLayout = (LinearLayout) view
                .findViewById(R.id.ll_shoppingcar);
        shoppingCarTextView = (TextView) view.findViewById(R.id.tv_shopping_car);
        shoppingCarTextView.setOnClickListener(this);
        shoppingCarTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        shoppingCarTextView.setTextColor(Color.parseColor("#8f8f8f"));
                        break;
                    case MotionEvent.ACTION_DOWN: //down和move事件效果一样
                    case MotionEvent.ACTION_MOVE:
                        shoppingCarTextView.setTextColor(Color.parseColor("#ff4e00"));
                        break;
                }
                return false;
            }
        });

        LinearLayout.LayoutParams shoppingcarLayoutParams = (LinearLayout.LayoutParams) shoppingcarLayout
                .getLayoutParams();
        shoppingcarLayoutParams.width = (width / 2 - 60) / 3;
        shoppingcarLayoutParams.setMargins(10, 0, 0, 0);
        shoppingcarLayout.setLayoutParams(shoppingcarLayoutParams);
        ll_contact_qq.setOnClickListener(this);
        shoppingCarImageView = (ImageView) view
                .findViewById(R.id.iv_shopping_car);

        // The cart icon recolours the cart label, so the icon and the label give the same
        // feedback.
        shoppingCarImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        shoppingCarTextView
                                .setTextColor(Color.parseColor("#8f8f8f"));
                        break;
                    case MotionEvent.ACTION_DOWN: //down和move事件效果一样
                    case MotionEvent.ACTION_MOVE:
                        shoppingCarTextView
                                .setTextColor(Color.parseColor("#ff4e00"));
                        break;
                }
                return false;
            }
        });
        shoppingCarImageView.setOnClickListener(this);
        purchaseNowButton = (Button) view.findViewById(R.id.btn_purchase_now);
        purchaseNowButton.setTextColor(Color.WHITE);
        addToShoppingCarButton = (Button) view
                .findViewById(R.id.btn_add_to_shopping_car);
        // Assigned here rather than in the field list, where it is declared after the share
        // callback; the visibility block below needs it.
        forwardSaleButton = (Button) view.findViewById(R.id.btn_forward_sale);

        //设置可见布局
        if (auctionType.equals("3") || auctionType.equals("5")) {
            forwardSaleButton.setVisibility(View.VISIBLE);
            purchaseNowButton.setVisibility(View.GONE);
            addToShoppingCarButton.setVisibility(View.GONE);
        } else {
            forwardSaleButton.setVisibility(View.GONE);
            purchaseNowButton.setVisibility(View.VISIBLE);
            addToShoppingCarButton.setVisibility(View.VISIBLE);
        }

        //根据库存控制购买按钮显示
        if (auctionType.equals("1")) {
            buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
        } else if (auctionType.equals("2")) {
            buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getXsg().getActivityStock()));
        } else if (auctionType.equals("3")) {
            buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
        } else if (auctionType.equals("5")) {
            buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
        }

        forwardSaleButton.setOnClickListener(this);

        LinearLayout.LayoutParams addToShoppingParams = (LinearLayout.LayoutParams) addToShoppingCarButton
                .getLayoutParams();
        // Each of the two buttons gets a quarter of the screen width, 270 at 1080, which together
        // fill the 540 button half.
        addToShoppingParams.width = width / 2 / 2 + 0;
        addToShoppingCarButton.setLayoutParams(addToShoppingParams);

        LinearLayout.LayoutParams purchaseButtonParams = (LinearLayout.LayoutParams) purchaseNowButton
                .getLayoutParams();
        purchaseButtonParams.width = width / 2 / 2 + 0;
        purchaseNowButton.setLayoutParams(purchaseButtonParams);

        qqImageView = (ImageView) view.findViewById(R.id.iv_qq);
        RelativeLayout buttomRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_good_detail_bottom);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) buttomRelativeLayout
                .getLayoutParams();

        RelativeLayout buttonRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // A goods status other than "4" disables both buttons and greys their background. Status
        // "4" enables them and copies the height of rl_bottom onto the bottom container. A null
        // status throws NullPointerException at equals.
        if (!bean.getMlProductMap().getGoodsStatus().equals("4")) {
            addToShoppingCarButton.setEnabled(false);
            purchaseNowButton.setEnabled(false);
            addToShoppingCarButton.setBackgroundColor(Color
                    .parseColor("#dbdbdb"));
            purchaseNowButton.setBackgroundColor(Color.parseColor("#dbdbdb"));
        } else {
            params1.height = buttonRelativeLayout.getLayoutParams().height;
            buttomRelativeLayout.setLayoutParams(params1);
            addToShoppingCarButton.setEnabled(true);
            purchaseNowButton.setEnabled(true);
        }
        shoppingCarNumLayout.setOnClickListener(this);

        // On the refresh broadcast this runs GoodIsFocusTask, which receives the badge views along
        // with the focus arguments.
        isLoginSuccessRefresh = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.norralin.islogin.refresh")) {
                    GoodIsFocusTask goodIsFocusTask = new GoodIsFocusTask(
                            mContext, productId, view, isCollectProduct, carGoodsNumTextView, shoppingCarNumLayout);
                    goodIsFocusTask.execute();
                }
            }
        };

        // Handles the broadcast whose action is this class's name. It builds an ImageView sized by
        // good_detail_width, loads the first image of GoodDetailFirstFragment's static imagesList
        // into it, and has AnimUtil move it from (width / 2, -5) toward the cart icon. imagesList
        // must be non-empty, or get(0) throws.
        startAnimationReceiver = new BroadcastReceiver() {
            private ImageView buyImg;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(GoodDetailFragment.class.getName())) {
                    WindowManager wm = (WindowManager) getActivity()
                            .getSystemService(Context.WINDOW_SERVICE);

                    int width = wm.getDefaultDisplay().getWidth();
                    int[] start_location = new int[]{width / 2, -5};

                    buyImg = new ImageView(context);
                    buyImg.setScaleType(ImageView.ScaleType.CENTER);
                    buyImg.setLayoutParams(new RelativeLayout.LayoutParams(
                            mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.good_detail_width), mContext
                            .getResources().getDimensionPixelOffset(
                                    R.dimen.good_detail_width)));

                    // 外部加载
                    String path = GoodDetailFirstFragment.imagesList.get(0).getPath().toString();
                    ImageLoader.getInstance().displayImage(path, buyImg,
                            mDefalutImageOptions);

                    new AnimUtil(mContext, shoppingCarImageView,
                            getActivity()).setAnim(buyImg, start_location);

                }
            }
        };

        // 主fragment跳转过来的动画
        IntentFilter intentFilterAnimation = new IntentFilter(
                GoodDetailFragment.class.getName());
        // All three receivers are registered only on the success path, which is why onDestroy
        // checks each one for null before unregistering.
        mContext.registerReceiver(startAnimationReceiver, intentFilterAnimation);

        // 主fragment 更新界面
        IntentFilter intentFilterisLoginSuccessRefresh = new IntentFilter(
                "com.norralin.islogin.refresh");
        mContext.registerReceiver(isLoginSuccessRefresh,
                intentFilterisLoginSuccessRefresh);

        // 更新购物车领取优惠券界面
        isLoginSuccessChangeUI = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.norralin.islogin.changeUI")) {
                    if (intent.getStringExtra("goodDetailBean") != null) {

                        Intent intent2 = getActivity().getIntent();
                        GoodDetailBean bean = (GoodDetailBean) intent2
                                .getExtras().getSerializable("goodDetailBean");
                        GoodDetailFragment.this.bean.setCouponList(bean
                                .getCouponList());

                        shoppingCarNumLayout.setVisibility(View.VISIBLE);
                        carGoodsNumTextView.setText(bean.getCartProductNum());
                    }
                }
            }
        };
        IntentFilter intentFilterisLoginSuccessChangeUI = new IntentFilter(
                "com.norralin.islogin.changeUI");
        mContext.registerReceiver(isLoginSuccessChangeUI,
                intentFilterisLoginSuccessChangeUI);
    }

    /**
     * Static, so the last parsed cart count is shared by every instance and outlives this
     * fragment; it stays null until a count is first parsed.
     */
    public static Integer realCarProductNum = null;

    /**
     * Delegates to the first child fragment, which exists only after a successful load.
     */
    public void addShoppingCar() {
        goodDetailFirstFragment.addShoppingCar(getActivity());
    }

    /**
     * The current auctionType is forwarded, so a change made through setButtonVisible affects the
     * purchase path.
     */
    public void purchaseNow() {
        if (bean != null)
            goodDetailFirstFragment.purchaseNow(getActivity(), auctionType);
    }


    /**
     * 注销广播接收者
     */
    @Override
    public void onDestroy() {

        // The receivers are unregistered on the same mContext they were registered on.
        super.onDestroy();
        if (startAnimationReceiver != null)
            mContext.unregisterReceiver(startAnimationReceiver);
        if (isLoginSuccessRefresh != null)
            mContext.unregisterReceiver(isLoginSuccessRefresh);
        if (isLoginSuccessChangeUI != null)
            mContext.unregisterReceiver(isLoginSuccessChangeUI);
        // The static share state is cleared only when it still belongs to this fragment's activity
        // and dialog, so state set by another instance stays intact.
        if (baseActivity == getActivity())
            baseActivity = null;
        if (shareMethodSelectDialog == mShareDialog)
            shareMethodSelectDialog = null;
    }

    /**
     * 判断是否关注
     *
     * @param isCollectProduct
     */
    public void setIsColectProduct(boolean isCollectProduct) {
        this.isCollectProduct = isCollectProduct;
    }

    /**
     * 设置点击事件效果
     */
    public void setButtonIsOnclick() {
        // Restores clickability only on the buttons that match the current auction type: the
        // forward-sale button for "3" and "5", and the pair for every other type.
        if (!(auctionType.equals("3") || auctionType.equals("5"))) {
            purchaseNowButton.setClickable(true);
            addToShoppingCarButton.setClickable(true);
        } else {
            forwardSaleButton.setClickable(true);
        }


    }

    /**
     * Mirrors the visibility block in initView and stores the new type, but it does not rerun the
     * stock check in buttonGroupShow.
     */
    public void setButtonVisible(String auctionType) {
        this.auctionType = auctionType;

        if (auctionType.equals("3")) {
            forwardSaleButton.setVisibility(View.VISIBLE);
            purchaseNowButton.setVisibility(View.GONE);
            addToShoppingCarButton.setVisibility(View.GONE);
        } else if (auctionType.equals("5")) {
            forwardSaleButton.setVisibility(View.VISIBLE);
            purchaseNowButton.setVisibility(View.GONE);
            addToShoppingCarButton.setVisibility(View.GONE);
        } else {
            forwardSaleButton.setVisibility(View.GONE);
            purchaseNowButton.setVisibility(View.VISIBLE);
            addToShoppingCarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the window alpha and adds FLAG_DIM_BEHIND. PoponDismissListener calls it with 1f to
     * return the window to full opacity.
     */
    public static void backgroundAlpha(Activity baseActivity, float bgAlpha) {
        // 设置背景

        WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();

        lp.alpha = bgAlpha;
        baseActivity.getWindow().setAttributes(lp);
        baseActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Same badge rules as in initView: an empty value or a count of zero or less hides it, counts
     * from 100 up show "···", and the count is also stored in the static realCarProductNum.
     */
    public void setCarGoodNum(String number) {
        if (!TextUtils.isEmpty(number)) {
            realCarProductNum = Integer.parseInt(number);

            if (realCarProductNum > 0) {

                shoppingCarNumLayout.setVisibility(View.VISIBLE);
                if (realCarProductNum < 100)
                    carGoodsNumTextView.setText(realCarProductNum + "");
                else
                    carGoodsNumTextView.setText("···");
            } else {
                shoppingCarNumLayout.setVisibility(View.GONE);
            }
        } else {
            shoppingCarNumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Puts the cart label back to its resting colour before the fragment stops. The null check
        // covers a failed load, where initView never ran.
        if (shoppingCarTextView != null)
            shoppingCarTextView.setTextColor(Color.parseColor("#8f8f8f"));
        super.onStop();
    }

    /**
     * Holds no reference to a fragment and acts on the static baseActivity left by the last call
     * to shareMethodSelect.
     */
    static class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(baseActivity, 1f);

        }
    }

    /**
     * 获取第二个fragment
     */
    public GoodDetailSecondFragment getFragment() {
        // Returns null until a successful load has created the second fragment.
        if (goodDetailSecondFragment != null)
            return goodDetailSecondFragment;
        else
            return null;
    }

    /**
     * 友盟分享
     */
    private static Activity baseActivity;
    private static ShareMethodSelectDialog shareMethodSelectDialog;


    /**
     * 分享
     */
    public static void shareMethodSelect(Activity activity, String shareWay, final String shareUrl, final String shareTitle, String imagePath,
                                         String shareContent, ShareMethodSelectDialog shareMethodSelectDialog) {
        // The statistics event is recorded before the platform check, so an unknown shareWay is
        // still counted.
        MobclickAgent.onSocialEvent(activity, shareWay);
        baseActivity = activity;
        GoodDetailFragment.shareMethodSelectDialog = shareMethodSelectDialog;
        UMImage image;
        //判断图片路径
        if (!TextUtils.isEmpty(imagePath)) {
            image = new UMImage(activity, imagePath);
        } else {
            image = new UMImage(activity, R.drawable.ic_launcher);
        }
        // Each key maps to one SHARE_MEDIA platform. The XINA_WEIBO branch sends the title as the
        // text and leaves out shareContent. A key outside the five constants shares nothing.
        if (shareWay.equals(WEIXIN)) {
            new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener).withMedia(image).withTitle(shareTitle).withText(shareContent).withTargetUrl(shareUrl).share();
        } else if (shareWay.equals(WEIXIN_CIRCLE)) {
            new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).withMedia(image).withTitle(shareTitle).withText(shareContent).withTargetUrl(shareUrl).share();
        } else if (shareWay.equals(XINA_WEIBO)) {
            new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                    .withText(shareTitle).withMedia(image).withTargetUrl(shareUrl).share();
        } else if (shareWay.equals(QQ)) {
            new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(umShareListener).withMedia(image).withTitle(shareTitle).withText(shareContent).withTargetUrl(shareUrl).share();
        } else if (shareWay.equals(QQ_SPACE)) {
            new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener).withMedia(image).withTitle(shareTitle).withText(shareContent).withTargetUrl(shareUrl).share();
        }
    }

    /**
     * android 分享的回调监听
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (shareMethodSelectDialog.isShowing()) {
                shareMethodSelectDialog.dismiss();
            }
            Toast.makeText(baseActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(baseActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(baseActivity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
    private Button forwardSaleButton;

    @Override
    public void onClick(View v) {
        // Every branch except cancel and the share items first checks USER_LOGIN and opens
        // LoginActivity when the user is logged out.
        switch (v.getId()) {
            case R.id.ll_focus_on:
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    GoodFocusOnTask focusOnTask = new GoodFocusOnTask(mContext,
                            productId, view, (GoodDetailActivity) getActivity(), isCollectProduct);
                    focusOnTask.execute();
                }

                break;
            case R.id.ll_contact_qq:
            case R.id.iv_qq:
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (RongIM.getInstance() != null) {
                        Uri uri = null;

                        uri = Uri
                                .parse("rong://" + getActivity().getApplicationInfo().packageName)
                                .buildUpon()
                                .appendPath("conversation")
                                .appendPath(
                                        Conversation.ConversationType.PRIVATE.getName()
                                                .toLowerCase())
                                .appendQueryParameter(
                                        "targetId",
                                        bean.getMlProductMap()
                                                .getUserId())
                                .appendQueryParameter(
                                        "title",
                                        bean.getMlProductMap().getSellerNickName() == null ? ""
                                                : bean.getMlProductMap().getSellerNickName())
                                .appendQueryParameter(
                                        "detail_icon",
                                        bean.getImages().get(0).getPath() == null ? ""
                                                : bean.getImages()
                                                .get(0).getPath())
                                .appendQueryParameter(
                                        "detail_desc",
                                        bean.getMlProductMap().getGoodsName() == null ? ""
                                                : bean.getMlProductMap().getGoodsName())
                                .appendQueryParameter(
                                        "detail_price",
                                        bean.getMlProductMap().getPrice() == null ? ""
                                                : bean.getMlProductMap().getPrice())
                                .appendQueryParameter(
                                        "detail_url",
                                        "http://www.shop.example/h5/item/g/" + goodsId + ".html" == null ? "" : "http://www.shop.example/h5/item/g/" + goodsId + ".html").build();

                        getActivity().startActivity(
                                new Intent("android.intent.action.VIEW", uri));
                    }
                }
                break;

            // The cart icon, badge and label all lead to the same cart screen.
            case R.id.iv_shopping_car:
            case R.id.ll_shopping_car:
            case R.id.tv_shopping_car:
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                    AllOrderFragment.jumpMainShoppingActivity(getActivity());
                break;
            case R.id.btn_add_to_shopping_car:

                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                    addShoppingCar();
                break;
            case R.id.btn_purchase_now:

                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                    purchaseNow();
                break;
            case R.id.btn_forward_sale:
                // The branch follows the label that buttonGroupShow last set: the add-to-cart text
                // adds the item to the cart, and any other text, including the arrival notice
                // label, goes to purchaseNow.
                Button arrivalNoticeButton = (Button) view.findViewById(R.id.btn_forward_sale);

                if (arrivalNoticeButton.getText().toString().trim().equals("加入购物车")) {

                    if (BaseNetController.USER_LOGIN == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else
                        addShoppingCar();
                } else {

                    if (BaseNetController.USER_LOGIN == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else
                        purchaseNow();
                }
                break;
            case R.id.btn_cancel:// 取消分享
                if (mShareDialog.isShowing())
                    mShareDialog.dismiss();
                break;
            // Every share item sends a link built from goodsId, the goods name, the first image
            // path, the shared content string and this dialog, and differs only in the share key.
            case R.id.ll_share_weixin:
                shareMethodSelect(getActivity(), WEIXIN,
                        "http://www.shop.example/h5/item/g/" + goodsId,
                        bean.getMlProductMap().getGoodsName(), bean.getImages()
                                .get(0).getPath(), mContext
                                .getApplicationContext().getResources()
                                .getString(R.string.good_share_content),
                        mShareDialog);
                break;
            case R.id.ll_share_weixin_circle:
                shareMethodSelect(getActivity(), WEIXIN_CIRCLE,
                        "http://www.shop.example/h5/item/g/" + goodsId,
                        bean.getMlProductMap().getGoodsName(), bean.getImages()
                                .get(0).getPath(), mContext
                                .getApplicationContext().getResources()
                                .getString(R.string.good_share_content),
                        mShareDialog);
                break;
            case R.id.ll_share_xinlang:
                shareMethodSelect(getActivity(), XINA_WEIBO,
                        "http://www.shop.example/h5/item/g/" + goodsId,
                        bean.getMlProductMap().getGoodsName(),
                        bean.getImages().get(0).getPath(), mContext
                                .getApplicationContext().getResources()
                                .getString(R.string.good_share_content),
                        mShareDialog);
                break;
            case R.id.ll_share_qq:
                shareMethodSelect(getActivity(), QQ, "http://www.shop.example/h5/item/g/"
                                + goodsId,
                        bean.getMlProductMap().getGoodsName(),
                        bean.getImages().get(0).getPath(), mContext
                                .getApplicationContext().getResources()
                                .getString(R.string.good_share_content),
                        mShareDialog);
                break;
            case R.id.ll_share_qq_space:
                shareMethodSelect(getActivity(), QQ_SPACE,
                        "http://www.shop.example/h5/item/g/" + goodsId,
                        bean.getMlProductMap().getGoodsName(), bean.getImages()
                                .get(0).getPath(), mContext
                                .getApplicationContext().getResources()
                                .getString(R.string.good_share_content),
                        mShareDialog);
                break;
            default:
                break;
        }
    }

    /**
     * @param repertoryNumber void
     * @Title: buttonGroupShow
     * @Description: 设置按钮显示隐藏
     */
    public void buttonGroupShow(int repertoryNumber) {
        // Decision table: type "5" with stock 3 hides the group and shows the forward-sale button
        // labelled for adding to cart. Any type with stock 3 outside "5" shows the group. Stock 0
        // shows the arrival notice label, and if the goods status is not "4" that button is also
        // disabled and greyed.
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.ll_button_group);
        Button arrivalNoticeButton = (Button) view
                .findViewById(R.id.btn_forward_sale);
        //预售
        if (auctionType.equals("5") && repertoryNumber > 0) {
            linearLayout.setVisibility(View.GONE);
            arrivalNoticeButton.setVisibility(View.VISIBLE);

            arrivalNoticeButton
                    .setBackgroundResource(R.drawable.add_shoppingcar_btn_style);
            arrivalNoticeButton.setText("加入购物车");
        } else {
            if (repertoryNumber > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                arrivalNoticeButton.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.GONE);
                arrivalNoticeButton.setVisibility(View.VISIBLE);
                arrivalNoticeButton
                        .setBackgroundResource(R.drawable.arrival_notice_btn_style);
                arrivalNoticeButton.setText("到货通知");
                if (!bean.getMlProductMap().getGoodsStatus().equals("4")) {
                    arrivalNoticeButton.setEnabled(false);
                    arrivalNoticeButton.setEnabled(false);
                    arrivalNoticeButton.setBackgroundColor(Color
                            .parseColor("#dbdbdb"));
                }
            }
        }
    }

    /**
     * PopWindowManage is created on the first call and reused after that.
     */
    private void showIsBindPhone() {
        if (manage == null)
            manage = new PopWindowManage(getActivity(), null);
        manage.showIsBindPhone();
    }
}
