/*
 * Builds a product detail page from a loaded DetailBean: an image carousel, a name with badges,
 * price and stock chosen by the sale type code, coupons, services, promotions, comments, related
 * articles, and bottom buttons whose text and visibility follow stock and goods status.
 * onCreateLoader starts the load with the goods and product ids. onCreateResult inflates the
 * layout, calls initView to bind views and listeners, then calls initViewData to fill them. Spec
 * choice runs in a popup whose AdapterAttribute edits the shared maps groupAttribute,
 * attributeIsSelected and hasSelectedAttributeId; each change builds a colon-joined key of chosen
 * value ids in group order and matches it against the SKU trees in speValTreeList to pick
 * productId, refetch details, add to the cart or start payment. goodStore, auctionType and
 * purchaseNumber are fields read by the buttons, popups and quantity controls, so initViewData or
 * refreshPopwindowView must set them before those handlers run.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.GoodDetailLoader;
import com.norralin.mall.model.ADInfo;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.GoodDetailBean.ProductMap.AddPricePurchase;
import com.norralin.mall.model.GoodDetailBean.ProductMap.ForwardSale;
import com.norralin.mall.model.GoodDetailBean.ProductMap.Merchants;
import com.norralin.mall.model.GoodDetailBean.ProductMap.ServiceSlogan;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SerializableMap;
import com.norralin.mall.model.ServiceOnline;
import com.norralin.mall.model.StandardBean;
import com.norralin.mall.task.GetGoodDetailTaskNew;
import com.norralin.mall.task.GoodDetailFocusOnTask;
import com.norralin.mall.task.GoodDetailTask;
import com.norralin.mall.task.GoodIsFocusTask;
import com.norralin.mall.task.ModifyCartTask;
import com.norralin.mall.task.ProductArrivalNoticeTask;
import com.norralin.mall.util.AnimUtil;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.DateTimeUtil;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.view.activity.category.ImagePagerActivity;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.ForwardSalesAdapter;
import com.norralin.mall.view.adapterview.GoodDetailDiscountCouponAdapter;
import com.norralin.mall.view.adapterview.GoodDetailHeightCommentsAdapter;
import com.norralin.mall.view.adapterview.GoodDetailHotRecommendedAdapter;
import com.norralin.mall.view.adapterview.MydefinelistAdapter;
import com.norralin.mall.view.customview.ImageCycleView;
import com.norralin.mall.view.customview.ImageCycleView.ImageCycleViewListener;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.MyViewGroup;
import com.norralin.mall.view.customview.OnScrollChangedCallback;
import com.norralin.mall.view.customview.PopWindowManage;
import com.norralin.mall.view.customview.TimeTextView;
import com.norralin.mall.view.pulltorefresh.CustScrollView;
import com.norralin.mall.view.pulltorefresh.CustWebView;
import com.norralin.mall.yunwang.ChattingOperationCustomSample;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that gets its DetailBean from the base loader class. It is its own click listener, so
 * page buttons and several popup views all dispatch through onClick by view id. It is also its own
 * scroll callback, so scrolling the content fades the header.
 */
public class GoodDetailFragmentNew extends BaseLoaderFragment<DetailBean> implements OnClickListener,
        OnScrollChangedCallback {
    private Context mContext;
    private RelativeLayout headLayout;                                             // 顶部Layout
    private ImageView backImageView;                                                //退出图标
    private ImageView backHomeImageView;                                                //返回首页图标
    private ImageView shareImageView;                                                //分享图标
    private ImageCycleView imageCycleView;                                            //图片轮播控件
    private RelativeLayout timeToBuyRelativeLayout;                                            //距离开始抢购布局
    private TimeTextView limitTimeBuyGoodTimeTextView;                                            //限时购商品倒计时
    private TextView limitTimeCotentTextView;                                                    //限时购商品倒计时文字说明
    private TextView goodNameTextView;                                                    //商品名
    private View topLineView;

    private LinearLayout emotionalDescLinearLayout;                                                    //商品情感表达布局
    private TextView emotionalDescTextView;                                                //商品情感表达

    private TextView goodPriceTextView;                                            //商品价格
    private LinearLayout goodDetailPriceLinearLayout;                                            //商品显示价格布局

    private LinearLayout originalPriceLinearLayout;                                            //商品原价布局
    private TextView originalPriceTextView;                                                //商品原价
    private LinearLayout galleryCouponLinearLayout;                                                    //优惠券
    private LinearLayout custwebviewGoodDetailIntroductionLinearLayout;                //商品介绍布局
    private CustWebView custWebView;                                            //商品介绍

    private TextView selectAttributeTextView;                                                    //选择的属性
    private GridView myGridView;                                                    //推荐商品
    private GridView relatedArticlesGridView;                                        // 相关文章

    private LinearLayout goodDetailServiceLinearLayout;                                    //商品服务
    private LinearLayout goodDetailServiceLinearLayoutTwo;                                //商品服务二
    private ListViewForScrollView listViewForScrollView;                                    //促销活动列表
    private ListViewForScrollView highQualityGoodsCommentsListViewForScrollView;            //优质评论
    private RelativeLayout highQualityGoodsCommentsRelativeLayout;                        //优质评论布局
    private TextView commentsTotalCountTextView;                                            //评论总数
    private LinearLayout ratingLinearLayout;                                            //评分布局
    private TextView ratingNumberTextView;                                                //评分值

    private LinearLayout focusOnGoodLinearLayout;                                        //收藏布局
    private ImageView focusOnGoodImageView;                                            //收藏图标
    private ImageView goodDetailSellOutAllImageView;                                    //售罄图标

    private ImageView shoppingCarImageView;
    private Button forwardSaleButton;                                                    //预售按钮
    private LinearLayout addToShoppingCarLinearLayout;                                            //加入购物车布局
    private Button addToShoppingCarButton;                                                //加入购物车按钮
    private LinearLayout purchaseNowLinearLayout;                                                    //购买布局
    private Button purchaseNowButton;                                                    //购买按钮
    private LinearLayout forwardSaleTitleLinearLayout;                                                //预售标题布局
    private PopupWindow forwardalesPopupWindow;                                                    //预售规则选择弹出框
    private PopupWindow selectDiscountCouponPopupWindow;                                    //优惠券选择弹出框
    private LinearLayout feesLinearLayout;                                                    //关税费用
    private RelativeLayout rl_appraise_bg;
    /**
     * Sale type code copied from the product map in initViewData. selectGoodsAttributePopWindow
     * may overwrite it with a matched SKU's type. refreshPopwindowView, initChangeNumber and the
     * forward-sale paths branch on it.
     */
    private String auctionType;                                                            //购买类型
    /**
     * Image loader options built around the default_icon drawable, used for article previews, the
     * chat header icon and the flying cart image.
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);
    /**
     * detailBean keeps the whole load result for its response code and favourite flag.
     * goodDetailBean is the product part and is replaced each time initViewData or
     * refreshPopwindowView is given a bean.
     */
    private DetailBean detailBean = null;                                    //商品详情
    private GoodDetailBean goodDetailBean = null;                            //商品详情
    /**
     * Value name to value id for each spec value currently chosen. Its size is compared with
     * attributeGroupNum and the group count to tell whether every group has a choice, and its
     * keys, joined with "、", form the summary in selectAttributeTextView.
     */
    private Map<String, String> attributeIsSelected = null;                    //属性是否被点击过
    /**
     * Group name to an ordered map of value name to state string: "sizeS selected" is chosen,
     * "sizeNo" is greyed out and "sizeS" is selectable. AdapterAttribute draws the chips from
     * these states, and the chip handlers rewrite them.
     */
    private Map<String, Map<String, String>> groupAttribute = null;    //属性分组及选中状态
    /**
     * Group name to value name to value id, built once in onCreateResult from the first load. The
     * adapter uses it to turn a tapped name into an id and back.
     */
    private Map<String, Map<String, String>> mapGroup = null;            //属性分组的名称与id
    /**
     * Number of spec groups, set only when the product has at least one group; purchase() compares
     * the chosen count with it.
     */
    private int attributeGroupNum = 0;                                                //属性的组数

    private EditText goodNumEditText;                                                    //商品数量
    private TextView reduceTextView;                                                    //减
    private TextView increaseTextView;                                                    //增
    private TextView limitPurchaseTextView;                                                //限购
    private TextView goodDetailCarNumberTextView;                                    //商品详情购物车数量
    private RelativeLayout shoppingCarNumRelativeLayout;                                //购物车数量布局

    /**
     * Quantity shown in the spec popup. The reduce button keeps it at 1 or more, and it returns to
     * 1 when the popup is closed by the back key or after an order or cart call.
     */
    private int purchaseNumber = 1;                                                // 购买数量

    /**
     * Root of the spec popup, null until the popup is first built. initViewData and
     * setPopwindowButtonStatus read views from it.
     */
    private View dialogView = null;                                                //商品规格对话框
    /**
     * Root of the inflated page layout; every page view lookup after onCreateResult goes through
     * it.
     */
    private View view;

    /**
     * Spec group names in the order the server lists them. The id key for SKU matching is built by
     * walking this array, so this order fixes the order of ids in the key.
     */
    private String[] str_group_items_ = null;                                    //组名
    /**
     * SKUs from the server, each with a colon-joined tree of value ids, a product id, a stock
     * count and a sale type. hasSelectedAttributes sets it, and initViewData sets it again.
     */
    private List<GoodDetailBean.SpeValTreeList> speValTreeList = new ArrayList<GoodDetailBean.SpeValTreeList>();                                    //单独的树结构

    /**
     * Group name to chosen value id, kept in group order because it is a LinkedHashMap.
     * clickButton treats a size equal to the group count as a complete choice.
     */
    private Map<String, String> hasSelectedAttributeId = null;                    //被选中的属性

    /**
     * Spec groups from the current bean, each with its values. The chip handler reads it to find a
     * value's id within one group.
     */
    private List<GoodDetailBean.MpsjList> mpsjLists;                                //商品属性

    private RelativeLayout couponGalleryRelativeLayout;
    private BroadcastReceiver isLoginSuccessRefresh;
    /**
     * Group name to all value ids of that group, in group order. findCanSelectedAttr walks it to
     * see which values of the other groups still share a SKU with the tapped one. Each call of
     * hasSelectedAttributes replaces the list for a group name already present.
     */
    private Map<String, ArrayList<String>> productIdMap = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Whether the product is a favourite, as last reported. It is passed to GoodIsFocusTask and
     * GoodDetailFocusOnTask and updated through setFocusStatus.
     */
    private boolean isCollectProduct = false;            //是否已收藏商品
    /**
     * Lines of the presale rules list shown by the iv_forward_sale popup, one list row per string.
     */
    public static final String[] forwardSaleContent = new String[]{
            "1.预售商品提交订单后，请在30分钟内支付定金。若超时，该订单将自动被取消。",
            "2.支付定金后，若非商家责任，定金恕不退还。",
            "3.预售结束后，请至WowMall“我的订单”-“待付款”完成预售订单尾款支付。",
            "4.请在尾款支付时间段内支付尾款。超时未支付，订单自动取消，定金将不予退还。请留意支付尾款时间，对此我们会有短信、WowMall消息等方式提醒。",
            "5.发货时间可参考商品详情页中预计发货时间。",
            "6.预售商品不可使用优惠券。", "7.若非商品质量问题，预售商品不支持售后。"};

    /**
     * Limit quantity text, set by initChangeNumber for sale types "2" and "3" when a limit is
     * given.
     */
    private String limitPurchaseNum = "";

    // 购物车商品数量
    public static Integer realCarProductNum = null;
    private String productId;
    private String goodsId;
    /**
     * Stock count as text for the current sale type. setButtonStatus, clickButton and the increase
     * button parse it with Integer.parseInt, so it must hold digits when they run. A value below 1
     * switches the page to the arrival notice button.
     */
    private String goodStore;
    private Animation anim;
    public static List<GoodDetailBean.Image> imagesList = new ArrayList<GoodDetailBean.Image>();
    private List<GoodDetailBean.Image> pageImagesList = new ArrayList<GoodDetailBean.Image>();
    /**
     * Spec popup while it is shown. The page button handlers dismiss and clear any earlier popup
     * before opening another, and purchase() tests this field for null to decide whether to open
     * one.
     */
    private PopupWindow selectGoodsAttributePopupWindow;
    /**
     * Created on the first showIsBindPhone call and reused afterwards.
     */
    private PopWindowManage manage;
    private String storeId;
    /**
     * Given in dp and turned into pixels with DensityUtil.dip2px when the title margins are set.
     */
    private static final int MARGIN = 7; // 弹出框标题左右边距
    /**
     * Prints at least one integer digit and exactly two decimals with no grouping, so "12.5"
     * becomes "12.50" and ".5" becomes "0.50".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
            "#0.00");

    /**
     * Reads the goods and product ids from the Action passed to the fragment, keeps the context
     * and hands both ids to GoodDetailLoader. mContext is set here, so the later methods that use
     * it depend on this having run.
     */
    @Override
    protected BaseTaskLoader<DetailBean> onCreateLoader() {
        Action action = (Action) getSerializable();
        goodsId = action.getGoodsId();
        productId = action.getProductId();
        mContext = this.getContext();
        return new GoodDetailLoader(mContext, goodsId, productId);
    }

    /**
     * Builds the page for a finished load. A negative response code gives a bare page with an
     * error toast; otherwise views are bound, the name-to-id map for each spec group is built, and
     * initViewData fills everything.
     */
    @Override
    protected View onCreateResult(BaseTaskLoader<DetailBean> loader, DetailBean data) {

        detailBean = data;
        goodDetailBean = data.getGoodDetailBean();
        view = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_good_detail_new, null, false);
        // The response code is parsed as an int, so a code that is not a whole number throws here
        // before anything is shown.
        int code = Integer.parseInt(data.getResCode());
        if (code < 0) { //出错
            // On error, the content, header bar, its three icons, the line and the footer are all
            // hidden. initView is not called, so isLoginSuccessRefresh stays null and onDestroy
            // skips unregistering it.
            view.findViewById(R.id.custScrollView_content).setVisibility(View.GONE);
            view.findViewById(R.id.nav_bar).setVisibility(View.GONE);
            view.findViewById(R.id.iv_back_up).setVisibility(View.GONE);
            view.findViewById(R.id.iv_back_home).setVisibility(View.GONE);
            view.findViewById(R.id.iv_share).setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
            view.findViewById(R.id.ll_footer).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getResMsg()))
                ToastManager.showShort(mContext, data.getResMsg());
            else
                ToastManager.showShort(mContext, mContext.getResources().getString(
                        R.string.network_response_error));
            return view;
        } else {
            // initView must run before initViewData, which writes into the views it binds.
            initView();
            // The inner maps are HashMaps keyed by value name, so two values with the same name in
            // one group keep only the later id.
            mapGroup = new HashMap<String, Map<String, String>>();
            for (int i = 0; i < data.getGoodDetailBean().getMpsjList().size(); i++) {
                GoodDetailBean.MpsjList mpsjList = data.getGoodDetailBean().getMpsjList().get(i);
                Map<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < mpsjList.getMpsvjList().size(); j++) {
                    GoodDetailBean.MpsjList.MpsvjList mpsvjList = mpsjList.getMpsvjList().get(j);
                    map.put(mpsvjList.getSpeValName(), mpsvjList.getSpeValId());
                }
                mapGroup.put(mpsjList.getSpeName(), map);
            }
            initViewData(data.getGoodDetailBean());
            return view;
        }
    }

    /**
     * Identifier the base loader fragment uses as this page's refresh type.
     */
    @Override
    protected String getRefreshType() {
        return "GoodDetailFragmentNew";
    }

    /**
     * Looks up every page view from the inflated root, routes their clicks to this fragment and
     * registers the login refresh receiver.
     */
    private void initView() {
        imageCycleView = (ImageCycleView) view.findViewById(R.id.imageCycleView_image);
        goodNameTextView = (TextView) view.findViewById(R.id.tv_good_name);
        emotionalDescLinearLayout = (LinearLayout) view.findViewById(R.id.ll_emotional_desc);
        emotionalDescTextView = (TextView) view.findViewById(R.id.tv_emotional_desc);
        goodPriceTextView = (TextView) view.findViewById(R.id.tv_good_price);
        goodDetailPriceLinearLayout = (LinearLayout) view.findViewById(R.id.ll_good_detail_price);
        originalPriceLinearLayout = (LinearLayout) view.findViewById(R.id.ll_original_price);
        originalPriceTextView = (TextView) view.findViewById(R.id.tv_original_price);
        galleryCouponLinearLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_gallery);
        custwebviewGoodDetailIntroductionLinearLayout = (LinearLayout) view.findViewById(R.id.ll_custwebview_good_detail_introduction);
        custWebView = (CustWebView) view.findViewById(R.id.custwebview_good_detail_introduction);
        couponGalleryRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_gallery);
        couponGalleryRelativeLayout.setOnClickListener(this);
        selectAttributeTextView = (TextView) view.findViewById(R.id.tv_select_attribute);
        myGridView = (GridView) view.findViewById(R.id.grid_view_good_hot);
        relatedArticlesGridView = (GridView) view.findViewById(R.id.grid_view_related_articles);
        goodDetailServiceLinearLayout = (LinearLayout) view.findViewById(R.id.ll_good_detail_service);
        goodDetailServiceLinearLayoutTwo = (LinearLayout) view.findViewById(R.id.ll_good_detail_service_two);
        CustScrollView custScrollView = (CustScrollView) view.findViewById(R.id.custScrollView_content);
        custScrollView.setOnScrollChangedCallback(this);
        headLayout = (RelativeLayout) view.findViewById(R.id.nav_bar);
        // Setting a null listener still marks the bar clickable, so taps on the bar are consumed
        // instead of reaching the scrolling content under it. The button group below is handled
        // the same way.
        headLayout.setOnClickListener(null);
        backImageView = (ImageView) view.findViewById(R.id.iv_back_up);
        backImageView.setOnClickListener(this);
        backHomeImageView = (ImageView) view.findViewById(R.id.iv_back_home);
        shareImageView = (ImageView) view.findViewById(R.id.iv_share);
        shareImageView.setOnClickListener(this);
        topLineView = view.findViewById(R.id.line);
        // The line stays hidden; onScroll also sets it to GONE on both of its branches.
        topLineView.setVisibility(View.GONE);
        listViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.mydefinelist);
        view.findViewById(R.id.ll_contact_merchant).setOnClickListener(this);
        focusOnGoodLinearLayout = (LinearLayout) view.findViewById(R.id.ll_focus_on_good);
        focusOnGoodLinearLayout.setOnClickListener(this);
        focusOnGoodImageView = (ImageView) view.findViewById(R.id.iv_focus_on_good);
        focusOnGoodImageView.setOnClickListener(this);

        view.findViewById(R.id.rl_select_attribute).setOnClickListener(this);
        view.findViewById(R.id.iv_back_home).setOnClickListener(this);
        view.findViewById(R.id.rl_service).setOnClickListener(this);
        view.findViewById(R.id.ll_button_group).setOnClickListener(null);
        highQualityGoodsCommentsRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_high_quality_goods_comments);
        highQualityGoodsCommentsListViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.listview_high_quality_goods_comments);
        commentsTotalCountTextView = (TextView) view.findViewById(R.id.tv_comments_total_count);
        ratingLinearLayout = (LinearLayout) view.findViewById(R.id.ll_rating);
        ratingNumberTextView = (TextView) view.findViewById(R.id.tv_rating_number);
        goodDetailSellOutAllImageView = (ImageView) view.findViewById(R.id.iv_good_detail_sell_out_all);
        goodDetailCarNumberTextView = (TextView) view.findViewById(R.id.tv_good_detail_car_number);
        shoppingCarNumRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_good_detail_car_number);

        // After a login broadcast, re-queries the favourite state and cart count through
        // GoodIsFocusTask, using productId and isCollectProduct as they are when the broadcast
        // arrives.
        isLoginSuccessRefresh = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.norralin.islogin.refresh")) {
                    GoodIsFocusTask goodIsFocusTask = new GoodIsFocusTask(mContext, productId, view, isCollectProduct,
                            goodDetailCarNumberTextView, shoppingCarNumRelativeLayout);
                    goodIsFocusTask.execute();
                }
            }
        };
        IntentFilter intentFilterisLoginSuccessRefresh = new IntentFilter("com.norralin.islogin.refresh");
        // Registered on the fragment's context and removed in onDestroy. onDestroy checks for null
        // because the error path of onCreateResult never creates the receiver.
        mContext.registerReceiver(isLoginSuccessRefresh, intentFilterisLoginSuccessRefresh);
        shoppingCarImageView = (ImageView) view.findViewById(R.id.iv_shopping_car);
        forwardSaleButton = (Button) view.findViewById(R.id.btn_forward_sale);
        forwardSaleButton.setOnClickListener(this);
        addToShoppingCarLinearLayout = (LinearLayout) view.findViewById(R.id.ll_add_to_shopping_car);
        addToShoppingCarButton = (Button) view.findViewById(R.id.btn_add_to_shopping_car);
        addToShoppingCarButton.setOnClickListener(this);
        purchaseNowLinearLayout = (LinearLayout) view.findViewById(R.id.ll_purchase_now);
        purchaseNowButton = (Button) view.findViewById(R.id.btn_purchase_now);
        purchaseNowButton.setOnClickListener(this);
        view.findViewById(R.id.ll_add_shopping_car).setOnClickListener(this);
        feesLinearLayout = (LinearLayout) view.findViewById(R.id.ll_fees);
        rl_appraise_bg = (RelativeLayout) view.findViewById(R.id.rl_appraise_bg);
        rl_appraise_bg.setOnClickListener(this);
    }

    /**
     * Fills the whole page from one product bean. Spec state comes first, since later steps read
     * it; then come images, introduction, name, recommendations, articles, coupons, price and
     * stock by sale type, services, promotions, favourite state, comments, cart badge, buttons and
     * bonded fees. The coupon and service containers are emptied before refilling, so a second
     * call does not stack their rows.
     */
    public void initViewData(final GoodDetailBean goodDetailBean) {
        this.goodDetailBean = goodDetailBean;
        attributeIsSelected = new HashMap<String, String>();                        //属性是否被选中集合
        // Rebuilds the spec maps from the bean. If the product has groups, this replaces the empty
        // attributeIsSelected created just above.
        hasSelectedAttributes();

        auctionType = goodDetailBean.getMlProductMap().getAuctionType();
        initSwitchImage(imageCycleView, goodDetailBean);
        if (!TextUtils.isEmpty(goodDetailBean.getIntro())) {
            custwebviewGoodDetailIntroductionLinearLayout.setVisibility(View.VISIBLE);
            setWebView(goodDetailBean.getIntro());
        }
        // 商品名称

        // 自营图标
        String auctionType = goodDetailBean.getMlProductMap().getAuctionType();
        GoodDetailBean.ProductMap mlProductMap = goodDetailBean.getMlProductMap();
        // Badges apply only when the goods name is not empty. When neither biz type nor zy is "1",
        // the plain name is shown.
        if (!TextUtils.isEmpty(mlProductMap.getGoodsName())) {
            String isSelf = mlProductMap.getBizType();
            String isMail = mlProductMap.getZy();
            // 自营
            if ("1".equals(isSelf) || "1".equals(isMail)) {
                // 图片正则表达式
                String rexgString = "@@";
                String rexgString2 = "%%%";
                String rexgStringThree = "&&&&";
                // Placeholders are written in front of the name, each followed by a space, and
                // later replaced by icons: "@@" for biz type "1", "&&&&" when bondedZoneView
                // exists, and "%%%" for zy "1". With biz type "1", a bonded view and zy "0", the
                // text is "@@ &&&& Name", so the icons cover characters 0 to 2 and 3 to 7.
                StringBuffer sb = new StringBuffer();
                if ("1".equals(isSelf)) {
                    sb.append(rexgString).append(" ");
                }
                // 是否显示保税区logo
                if (goodDetailBean.getMlProductMap().getBondedZoneView() != null) {
                    sb.append(rexgStringThree).append(" ");
                }

                if ("1".equals(isMail)) {
                    sb.append(rexgString2).append(" ");
                }
                CharSequence text = sb.toString() + mlProductMap.getGoodsName();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Each placeholder run found in the text gets an ImageSpan that draws the matching
                // icon over exactly those characters. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge outside the span.
                Pattern pattern = Pattern.compile(rexgString);
                Matcher matcher = pattern.matcher(text);
                Pattern pattern2 = Pattern.compile(rexgString2);
                Matcher matcher2 = pattern2.matcher(text);
                Pattern pattern3 = Pattern.compile(rexgStringThree);
                Matcher matcher3 = pattern3.matcher(text);
                while (matcher.find()) {
                    builder.setSpan(new ImageSpan(mContext, R.drawable.self_employed_icon), matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                while (matcher3.find()) {
                    builder.setSpan(new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon),
                            matcher3.start(), matcher3.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                while (matcher2.find()) {
                    builder.setSpan(new ImageSpan(mContext, R.drawable.direct_mail_icon), matcher2.start(),
                            matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                goodNameTextView.setText(builder);
            } else {
                goodNameTextView.setText(mlProductMap.getGoodsName());
            }
        }
        // 热销商品
        if (goodDetailBean.getProductList() != null && goodDetailBean.getProductList().size() > 0) {
            setHotProductGoods(goodDetailBean.getProductList());
        } else {
            view.findViewById(R.id.ll_recommand).setVisibility(View.GONE);
        }

        // 相关文章
        if (goodDetailBean.getMlProductMap().getArticleLst() != null
                && goodDetailBean.getMlProductMap().getArticleLst().size() > 0) {
            // Three or more articles go into the horizontal grid; one or two are laid out directly
            // in ll_article by setRelatedarticles.
            if (goodDetailBean.getMlProductMap().getArticleLst().size() > 2) {
                view.findViewById(R.id.horizontalscrollview).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_article).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.horizontalscrollview).setVisibility(View.GONE);
                view.findViewById(R.id.ll_article).setVisibility(View.VISIBLE);
            }
            setRelatedarticles(goodDetailBean.getMlProductMap().getArticleLst());
        } else {
            view.findViewById(R.id.ll_related_articles).setVisibility(View.GONE);
        }
        // Coupons are listed in two passes, so those with a pick status other than "1" come first
        // and those with status "1" follow, each pass keeping server order. Statuses [1, 0, 1, 0]
        // give the order of items 2, 4, 1 and 3.
        final List<GoodDetailBean.CouponBean> couponsList = goodDetailBean.getCouponList();
        List<GoodDetailBean.CouponBean> receiveCouponList = new ArrayList<GoodDetailBean.CouponBean>();
        if (couponsList != null && couponsList.size() > 0) {
            for (int i = 0; i < couponsList.size(); i++) {
                if (!couponsList.get(i).getPickStatus().equals("1")) {
                    receiveCouponList.add(couponsList.get(i));
                }
            }
        }

        if (couponsList != null && couponsList.size() > 0) {
            for (int i = 0; i < couponsList.size(); i++) {
                if (couponsList.get(i).getPickStatus().equals("1")) {
                    receiveCouponList.add(couponsList.get(i));
                }
            }
        }
        // 优惠券
        if (receiveCouponList.size() > 0) {
            // One inflated row per coupon, added after galleryCouponLinearLayout is emptied, so
            // rows from a previous fill do not remain.
            couponGalleryRelativeLayout.setVisibility(View.VISIBLE);
            galleryCouponLinearLayout.removeAllViews();
            for (int i = 0; i < receiveCouponList.size(); i++) {
                View adapterCouponView = LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_list_item,
                        galleryCouponLinearLayout, false);
                TextView txt = (TextView) adapterCouponView.findViewById(R.id.privilege_coupon);
                // Tapping any coupon row opens the login screen when no user is logged in or the
                // bean has no coupons; otherwise it opens a new coupon popup.
                txt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (BaseNetController.USER_LOGIN == null || goodDetailBean.getCouponList().size() <= 0) {
                            Intent loginActivityIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginActivityIntent);
                        } else {
                            // 优惠券
                            selectDiscountCouponPopupWindow = null;
                            if (selectDiscountCouponPopupWindow == null) {
                                selectDiscountCouponPopWindow(getActivity());
                            }
                        }
                    }
                });
                // Coupons with pick status "1" show the full/reduce text with limit price and
                // amount when their condition is "1", and the amount alone otherwise, in black on
                // the taken background. The others choose between the two texts by whether a limit
                // price exists, and are drawn in grey on the untaken background.
                if (receiveCouponList.get(i).getPickStatus().equals("1")) {
                    if (receiveCouponList.get(i).getConditions().equals("1")) {
                        txt.setText("- " + getResources().getString(R.string.full)
                                + receiveCouponList.get(i).getLimitPrice() + getResources().getString(R.string.reduce)
                                + receiveCouponList.get(i).getPrice() + " -");
                    } else {
                        txt.setText("- " + receiveCouponList.get(i).getPrice() + " -");
                    }
                    txt.setBackgroundResource(R.drawable.good_detail_has_get_coupon);
                    txt.setTextColor(Color.parseColor("#000000"));
                } else {
                    if (!TextUtils.isEmpty(receiveCouponList.get(i).getLimitPrice())) {
                        txt.setText("- " + getResources().getString(R.string.full)
                                + receiveCouponList.get(i).getLimitPrice() + getResources().getString(R.string.reduce)
                                + receiveCouponList.get(i).getPrice() + " -");
                    } else {
                        txt.setText("- " + receiveCouponList.get(i).getPrice() + " -");
                    }
                    txt.setBackgroundResource(R.drawable.good_detail_no_get_coupon);
                    txt.setTextColor(Color.parseColor("#8f8f8f"));
                }
                galleryCouponLinearLayout.addView(adapterCouponView);
            }
        }
        // 分类标题数据
        String selectedAttributes = "";
        // Joins the names of the preselected values, each followed by "、", then drops the last
        // character, so {Red, XL} gives "Red、XL" in the HashMap's iteration order. With nothing
        // preselected, the text is left as it was.
        Iterator<Entry<String, String>> hasSelectedAttributeIterator = attributeIsSelected.entrySet().iterator();
        while (hasSelectedAttributeIterator.hasNext()) {
            Entry<String, String> entry = hasSelectedAttributeIterator.next();
            selectedAttributes += entry.getKey() + "、";
        }
        if (!TextUtils.isEmpty(selectedAttributes)) {
            selectAttributeTextView.setText(selectedAttributes.substring(0, selectedAttributes.length() - 1));
        }

        // 限时抢购,包含数字底图图层
        if ("2".equals(auctionType)) {
            // Sale type "2" shows the countdown block. The view fields must be assigned before
            // limitTimeBuyCountDown runs, because its posted message animates
            // timeToBuyRelativeLayout.
            timeToBuyRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_time_to_buy);
            timeToBuyRelativeLayout.setVisibility(View.VISIBLE);
            limitTimeBuyGoodTimeTextView = (TimeTextView) view.findViewById(R.id.tv_limit_time_buy_good);
            limitTimeBuyGoodTimeTextView.setGoodDetailFragmentNew(this);
            limitTimeCotentTextView = (TextView) view.findViewById(R.id.tv_limit_time_cotent);
            GoodDetailBean.ProductMap.Merchants xsg = goodDetailBean.getMlProductMap().getXsg();
            limitTimeBuyCountDown(xsg.getStartTime(), xsg.getEndTime(), mlProductMap.getCurrentTime(), xsg, limitTimeCotentTextView, limitTimeBuyGoodTimeTextView);

            // 限时购、商品价格
            if (xsg != null && !TextUtils.isEmpty(xsg.getActivityStock())) {
                // Stock and price prefer the activity values and fall back to the product's own.
                // The struck-through original price uses the product price, or oldPrice when that
                // is empty.
                goodStore = xsg.getActivityStock();
            } else {
                goodStore = mlProductMap.getStock();
            }
            if (xsg != null && !TextUtils.isEmpty(xsg.getActivityPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(xsg.getActivityPrice())));
            } else {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(mlProductMap.getPrice())));
            }

            if (!TextUtils.isEmpty(mlProductMap.getPrice())) {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getPrice());
            } else {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getOldPrice());
            }
        } else if ("3".equals(auctionType)) {
            // Sale type "3" takes the presale price when one is present, then swaps the normal
            // price block for the presale block in initForwardSalesInit.
            GoodDetailBean.ProductMap.ForwardSale forwardSale = goodDetailBean.getMlProductMap().getYs();
            // 预售

            // 预售、商品商品价格
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getStock())) {
                goodStore = goodDetailBean.getMlProductMap().getStock();
            }
            if (forwardSale != null && !TextUtils.isEmpty(forwardSale.getPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(forwardSale.getPrice())));
            } else {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap().getPrice())));
            }

            if (!TextUtils.isEmpty(mlProductMap.getPrice())) {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getPrice());
            } else {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getOldPrice());
            }

            // 预售标题布局
            initForwardSalesInit(view, forwardSale);

        } else if ("5".equals(auctionType)) {
            // Sale type "5" prefers the add-on stock over the product stock. Its price comes only
            // from the product price, and no original price is written.
            GoodDetailBean.ProductMap.AddPricePurchase addPricePurchase = goodDetailBean.getMlProductMap().getJjg();
            // 加价购

            // 加价购、商品库存
            if (addPricePurchase != null && !TextUtils.isEmpty(addPricePurchase.getStock())) {
                goodStore = addPricePurchase.getStock();
            } else {
                goodStore = mlProductMap.getStock();
            }

            if (!TextUtils.isEmpty(mlProductMap.getPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(mlProductMap.getPrice())));
            }
        } else if ("6".equals(auctionType)) {
            // 常规 商品商品价格
            if (!TextUtils.isEmpty(mlProductMap.getStock())) {
                // Sale type "6", and any other type below, use the product's own stock, price and
                // old price. When the stock is empty, goodStore keeps its earlier value.
                goodStore = mlProductMap.getStock();
            }
            if (!TextUtils.isEmpty(mlProductMap.getPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(mlProductMap.getPrice())));
            }
            if (!TextUtils.isEmpty(mlProductMap.getOldPrice())) {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getOldPrice());
            }
        } else {
            if (!TextUtils.isEmpty(mlProductMap.getStock())) {
                goodStore = mlProductMap.getStock();
            }
            if (!TextUtils.isEmpty(mlProductMap.getPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(mlProductMap.getPrice())));
            }
            if (!TextUtils.isEmpty(mlProductMap.getOldPrice())) {
                setGoodDetailPriceFormat(originalPriceTextView, mlProductMap.getOldPrice());
            }
        }

        // 情感表达
        if (!TextUtils.isEmpty(goodDetailBean.getDes())) {
            // The extra description row appears only when the bean has description text.
            emotionalDescLinearLayout.setVisibility(View.VISIBLE);
            emotionalDescTextView.setText(goodDetailBean.getDes());
        }
        // 库存展示

        if (dialogView != null) {

            // Once the spec popup has been built, the stock text inside it is updated for the SKU
            // matching the preselected ids. The loop has no break, so when several trees match,
            // the last match's stock is shown.
            TextView repertoryNumTextView = (TextView) dialogView.findViewById(R.id.tv_repertory_num);

            if (speValTreeList != null && speValTreeList.size() > 0) {
                String idGroup = "";
                for (int i = 0; i < str_group_items_.length; i++) {
                    if (hasSelectedAttributeId.containsKey(str_group_items_[i])) {
                        idGroup += hasSelectedAttributeId.get(str_group_items_[i]) + ":";
                    }
                }
                for (int i = 0; i < speValTreeList.size(); i++) {
                    String speValTree = speValTreeList.get(i).getSpeValTree().toString();
                    if (speValTreeMatches(idGroup, speValTree)) {
                        GoodDetailBean.SpeValTreeList sValTreeBean = speValTreeList.get(i);
                        repertoryNumTextView.setText(sValTreeBean.getStock());
                    }
                }
            }
        }

        // Set again from the same bean, as hasSelectedAttributes already did.
        speValTreeList = goodDetailBean.getSpeValTreeList();

        // 商品详情服务
        if (goodDetailBean.getMlProductMap().getServiceSloganLst() != null) {
            // Both service rows are emptied before refilling, so repeated calls do not stack rows.
            goodDetailServiceLinearLayout.removeAllViews();
            goodDetailServiceLinearLayoutTwo.removeAllViews();
            if (goodDetailBean.getMlProductMap().getServiceSloganLst() != null
                    && goodDetailBean.getMlProductMap().getServiceSloganLst().size() > 0) {
                // The first row takes up to three slogans and the second row takes the rest. For
                // example, five slogans give three in row one and two in row two. Row two is made
                // visible only when there are more than three.
                int lstSize = goodDetailBean.getMlProductMap().getServiceSloganLst().size();
                int temLstSize = lstSize;
                if (lstSize > 3) {
                    temLstSize = 3;
                }
                for (int i = 0; i < temLstSize; i++) {
                    View compontView = LayoutInflater.from(mContext).inflate(R.layout.good_detail_service_component,
                            null);
                    TextView itemTextView = (TextView) compontView.findViewById(R.id.tv_good_detail_service);
                    itemTextView.setText(goodDetailBean.getMlProductMap().getServiceSloganLst().get(i).getTitle()
                            .toString());
                    goodDetailServiceLinearLayout.addView(compontView);
                }
                if (lstSize < 4) {
                    // With three or fewer slogans, the first row's layout height is replaced by
                    // DensityUtil.dip2px(mContext, -2).
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodDetailServiceLinearLayout.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(mContext, -2);
                    goodDetailServiceLinearLayout.setLayoutParams(layoutParams);
                } else if (lstSize > 3) {
                    goodDetailServiceLinearLayoutTwo.setVisibility(View.VISIBLE);
                    for (int j = 3; j < goodDetailBean.getMlProductMap().getServiceSloganLst().size(); j++) {
                        View compontView = LayoutInflater.from(mContext).inflate(R.layout.good_detail_service_component,
                                null);
                        TextView itemTextView = (TextView) compontView.findViewById(R.id.tv_good_detail_service);
                        itemTextView.setText(goodDetailBean.getMlProductMap().getServiceSloganLst().get(j).getTitle()
                                .toString());
                        goodDetailServiceLinearLayoutTwo.addView(compontView);
                    }
                }
            }
        }

        // Promotions get a list adapter when there are any; otherwise the section and the list are
        // hidden.
        if (goodDetailBean.getMlProductMap().getPromotionInfos() != null
                && goodDetailBean.getMlProductMap().getPromotionInfos().size() > 0) {
            view.findViewById(R.id.rl_activity).setVisibility(View.VISIBLE);
            listViewForScrollView.setVisibility(View.VISIBLE);
            MydefinelistAdapter mydefinelistAdapter = new MydefinelistAdapter(mContext, goodDetailBean
                    .getMlProductMap().getPromotionInfos(), auctionType);
            listViewForScrollView.setAdapter(mydefinelistAdapter);
        } else {
            view.findViewById(R.id.rl_activity).setVisibility(View.GONE);
            listViewForScrollView.setVisibility(View.GONE);
        }

        // A tapped promotion is opened through IndexFragment.jumpPage with that entry's app type,
        // parameter and title, read from the bean at tap time.
        listViewForScrollView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                IndexFragment.jumpPage(mContext, goodDetailBean.getMlProductMap().getPromotionInfos().get(position)
                        .getAppType(), goodDetailBean.getMlProductMap().getPromotionInfos().get(position).getAppParam(),
                        goodDetailBean.getMlProductMap().getPromotionInfos().get(position).getAppTitle());
            }
        });

        // The favourite state is taken from the load result only for a logged-in user; otherwise
        // isCollectProduct and the icon keep their defaults.
        if (BaseNetController.USER_LOGIN != null) {
            isCollectProduct = detailBean.getFoucsOn();
            if (detailBean.getFoucsOn()) {
                focusOnGoodImageView.setBackgroundResource(R.drawable.focus_on);
            } else {
                focusOnGoodImageView.setBackgroundResource(R.drawable.focus_on_default);
            }
        }

        // The comment total falls back to "0" when empty. The rating row appears only when the
        // bean asks for it, and the comment list is filled only when there is a total and at least
        // one comment.
        if (goodDetailBean.getMlProductMap().getSelectedComments() != null) {

            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getSelectedComments().getTotal())) {
                commentsTotalCountTextView.setText(goodDetailBean.getMlProductMap().getSelectedComments().getTotal());
            } else {
                commentsTotalCountTextView.setText("0");
            }

            if (goodDetailBean.getMlProductMap().getSelectedComments().isGoodRateShow()) {
                ratingLinearLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getSelectedComments().getGoodRate())) {
                    ratingNumberTextView.setText(goodDetailBean.getMlProductMap().getSelectedComments().getGoodRate());
                } else {
                    ratingNumberTextView.setText("0");
                }
            }

            // 精选评论
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getSelectedComments().getTotal())
                    && goodDetailBean.getMlProductMap().getSelectedComments().getCommentsList() != null
                    && goodDetailBean.getMlProductMap().getSelectedComments().getCommentsList().size() > 0) {
                highQualityGoodsCommentsRelativeLayout.setVisibility(View.VISIBLE);

                GoodDetailHeightCommentsAdapter goodDetailHeightCommentsAdapter = new GoodDetailHeightCommentsAdapter(
                        mContext, goodDetailBean.getMlProductMap().getSelectedComments().getCommentsList(),
                        getActivity().getWindowManager().getDefaultDisplay());
                highQualityGoodsCommentsListViewForScrollView.setAdapter(goodDetailHeightCommentsAdapter);
            }
        }

        // An empty goodStore hides the sold-out mark; "0" or a negative count shows it.
        if (!TextUtils.isEmpty(goodStore) && Integer.parseInt(goodStore) < 1) {
            goodDetailSellOutAllImageView.setVisibility(View.VISIBLE);
        } else {
            goodDetailSellOutAllImageView.setVisibility(View.GONE);
        }

        // 获取购物车数量
        if (!TextUtils.isEmpty(goodDetailBean.getCartProductNum())) {
            // The cart count is parsed as an int and also stored in the static realCarProductNum.
            // Counts from 1 to 99 show the number, 100 or more show "···", and zero, a negative
            // count or an empty value hide the badge.
            Integer cartProductNum = Integer.parseInt(goodDetailBean.getCartProductNum());
            realCarProductNum = cartProductNum;
            if (cartProductNum > 0) {
                shoppingCarNumRelativeLayout.setVisibility(View.VISIBLE);
                if (cartProductNum < 100) {
                    goodDetailCarNumberTextView.setText(cartProductNum + "");
                } else {
                    goodDetailCarNumberTextView.setText("···");
                }
            } else {
                shoppingCarNumRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            shoppingCarNumRelativeLayout.setVisibility(View.GONE);
        }
        /** 按钮状态 */
        setButtonStatus(auctionType, goodStore);
        // storeId and productId are refreshed here, after the buttons are set, for the cart and
        // favourite calls that read these fields.
        storeId = mlProductMap.getStoreId();
        productId = goodDetailBean.getProductId();

        // Repeats the badge update above, with the same value, through the public method.
        setCarGoodNum(goodDetailBean.getCartProductNum());

        // When bonded zone data is present, the fee section is shown and filled by bondedGoods.
        if (goodDetailBean.getMlProductMap().getBondedZoneView() != null) {
            feesLinearLayout.setVisibility(View.VISIBLE);
            bondedGoods(view);
        } else {
            feesLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the carousel to a square of screen width, records the image list for sharing, chat and
     * the cart animation, and gives the carousel every image that has a path.
     */
    private void initSwitchImage(ImageCycleView imageCycleView, GoodDetailBean goodDetailBean) {

        RelativeLayout.LayoutParams imageCycleViewLayoutParams = (RelativeLayout.LayoutParams) imageCycleView
                .getLayoutParams();
        // The height is set to the screen width, so with the carousel spanning the width, each
        // slide is square.
        imageCycleViewLayoutParams.height = BaseNetController.screenWidth;
        imageCycleView.setLayoutParams(imageCycleViewLayoutParams);

        // 图片轮播
        if (goodDetailBean.getImages() != null) {
            // The static list is shared by every instance of this fragment. The share, chat and
            // fly-to-cart actions read the first item of this page's own list.
            imagesList = goodDetailBean.getImages();
            pageImagesList = imagesList;
            ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
            // Images with an empty path are skipped, so the carousel can hold fewer slides than
            // the bean has images, while pageImagesList still holds all of them.
            for (int i = 0; i < goodDetailBean.getImages().size(); i++) {
                ADInfo info = new ADInfo();
                if (!TextUtils.isEmpty(goodDetailBean.getImages().get(i).getPath())) {
                    info.setUrl(goodDetailBean.getImages().get(i).getPath());
                    info.setContent(goodDetailBean.getImages().get(i).getName());
                    infos.add(info);
                }
            }
            // The listener opens the zoom pager on tap and loads each slide through Fresco.
            imageCycleView.setImageResources(infos, mAdCycleViewListener, true);
        }

    }

    /**
     * Writes the unit string plus a two-decimal price into textView with a strike-through. It
     * always shows originalPriceTextView and its layout, whichever view is passed.
     */
    private void setGoodDetailPriceFormat(TextView textView, String price) {
        originalPriceTextView.setVisibility(View.VISIBLE);
        originalPriceLinearLayout.setVisibility(View.VISIBLE);

        // A price of "59.9" is shown as the unit string followed by "59.90"; a text that is not a
        // number makes Double.valueOf throw.
        textView.setText(getString(R.string.tv_good_unit) + DECIMAL_FORMAT.format(Double.valueOf(price)));
        textView.getPaint().setAntiAlias(true);// 抗锯齿
        // setFlags replaces the whole flag set, leaving only strike-through and anti-aliasing, so
        // this call also covers the anti-alias call above.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
    }

    /**
     * Shows the product introduction HTML in custWebView, keeps link navigation inside it,
     * replaces failed pages with a grey message and picks a layout algorithm by platform level.
     */
    private void setWebView(final String goodDetail) {
        custWebView.getSettings().setDomStorageEnabled(true);
        custWebView.getSettings().setBlockNetworkImage(false);
        // Removes the object named searchBoxJavaBridge_ from the JavaScript scope of pages loaded
        // here.
        custWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        // A null base URL means relative links in the HTML have no site to resolve against.
        custWebView.loadDataWithBaseURL(null, goodDetail, "text/html", "utf-8", null);
        custWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every followed link inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with a grey line of text saying the page failed
                // to load.
                view.loadDataWithBaseURL(null, "<span style=\"color:#8f8f8f\" >网页加载失败</span>", "text/html", "utf-8",
                        null);
            }
        });

        // TEXT_AUTOSIZING exists from KitKat on; older versions get NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            custWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            custWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        WebSettings settings = custWebView.getSettings();
        // JavaScript is enabled for the introduction page and for any link it opens in this view.
        settings.setJavaScriptEnabled(true);

    }

    /**
     * Lays the recommended products out as a single-row grid with one fixed-width column per
     * product, so the row can grow wider than the screen.
     */
    private void setHotProductGoods(ArrayList<Product> productList) {
        myGridView.setAdapter(new GoodDetailHotRecommendedAdapter(getContext(), getActivity(), productList, null, true));
        int size = goodDetailBean.getProductList().size();
        int length = 110;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Widths are dp values times the display density, with 110 dp per column plus 20 dp of
        // room. For example, 4 products at density 2.0 give a 1040 px grid with 220 px columns,
        // leaving 40 px per product for spacing.
        int gridviewWidth = (int) (size * (length + 20) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        myGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        myGridView.setColumnWidth(itemWidth); // 设置列表项宽
        myGridView.setStretchMode(GridView.NO_STRETCH);
        // Setting the column count to the product count keeps all items on one row.
        myGridView.setNumColumns(size); // 设置列数量=列表集合数

    }

    /**
     * Shows related articles: three or more in a single-row grid built like the hot products, one
     * as a full-width card, and two as half-width cards side by side. Each card opens its article
     * through IndexFragment.jumpPage.
     */
    private void setRelatedarticles(final ArrayList<GoodDetailBean.Article> articles) {
        if (articles.size() > 2) {
            //给 相关文章 赋值
            relatedArticlesGridView.setAdapter(new GoodDetailHotRecommendedAdapter(getContext(), getActivity(), null, articles, false));
            int size = articles.size();
            int length = 110;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int gridviewWidth = (int) (size * (length + 20) * density);
            int itemWidth = (int) (length * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
            relatedArticlesGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
            relatedArticlesGridView.setColumnWidth(itemWidth); // 设置列表项宽
            relatedArticlesGridView.setStretchMode(GridView.NO_STRETCH);

            relatedArticlesGridView.setNumColumns(size); // 设置列数量=列表集合数
        } else {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_article);
            // The caller passes only non-empty lists, so this branch has one or two articles.
            if (articles.size() == 1) {
                //一条
                View articleView = LayoutInflater.from(mContext).inflate(R.layout.good_detail_article_one, null);

                ImageView imageView = (ImageView) articleView.findViewById(R.id.iv_article_image);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The single card's image is the screen width less 20 px.
                layoutParams.width = BaseNetController.screenWidth - 20;
                imageView.setLayoutParams(layoutParams);

                ImageLoader.getInstance().displayImage(articles.get(0).getPreviewPic(), imageView, mDefalutNoRoundAdvImageOptions);
                TextView textView = (TextView) articleView.findViewById(R.id.tv_article_image);
                textView.setText(articles.get(0).getTitle());
                linearLayout.addView(articleView);
                articleView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IndexFragment.jumpPage(mContext, articles
                                                .get(0).getAppType(),
                                        articles
                                                .get(0)
                                                .getAppParam(),
                                        articles
                                                .get(0).getTitle());
                            }
                        }
                );


            } else {
                //两条
                for (int i = 0; i < articles.size(); i++) {
                    //第一条
                    if (i == 0) {
                        View articleViewOne = LayoutInflater.from(mContext).inflate(R.layout.good_detail_article_one, null);
                        ImageView imageView = (ImageView) articleViewOne.findViewById(R.id.iv_article_image);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                        // Each of the two cards gets half of the screen width less 30 px. At 1080
                        // px each image is 525 px, and the 10 px left margin on the second card
                        // leaves 20 px for the outer edges.
                        layoutParams.width = (BaseNetController.screenWidth - 30) / 2;

                        imageView.setLayoutParams(layoutParams);
                        ImageLoader.getInstance().displayImage(articles.get(0).getPreviewPic(), imageView, mDefalutNoRoundAdvImageOptions);
                        TextView textView = (TextView) articleViewOne.findViewById(R.id.tv_article_image);
                        textView.setText(articles.get(0).getTitle());
                        linearLayout.addView(articleViewOne);
                        articleViewOne.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IndexFragment.jumpPage(mContext, articles
                                                        .get(0).getAppType(),
                                                articles
                                                        .get(0)
                                                        .getAppParam(),
                                                articles
                                                        .get(0).getTitle());
                                    }
                                }
                        );
                    } else {
                        //第二条
                        View articleViewTwo = LayoutInflater.from(mContext).inflate(R.layout.good_detail_article_one, null);
                        ImageView imageView = (ImageView) articleViewTwo.findViewById(R.id.iv_article_image);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = (BaseNetController.screenWidth - 30) / 2;

                        layoutParams.width = (BaseNetController.screenWidth - 30) / 2;
                        // The gap between the two cards comes only from this left margin on the
                        // second image.
                        layoutParams.setMargins(10, 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);


                        ImageLoader.getInstance().displayImage(articles.get(1).getPreviewPic(), imageView, mDefalutNoRoundAdvImageOptions);
                        TextView textView = (TextView) articleViewTwo.findViewById(R.id.tv_article_image);
                        textView.setText(articles.get(1).getTitle());
                        linearLayout.addView(articleViewTwo);
                        articleViewTwo.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IndexFragment.jumpPage(mContext, articles
                                                        .get(1).getAppType(),
                                                articles
                                                        .get(1)
                                                        .getAppParam(),
                                                articles
                                                        .get(1).getTitle());
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * 弹出商品规格选择popwindow
     */
    private void selectGoodsAttributePopWindow(String operateType, final Context context) {
        // Builds and shows the spec popup. refreshPopwindowView sets the quantity controls, price
        // and stock; AdapterAttribute gives one row per spec group; the add-to-cart and buy
        // buttons require a login. The popup also shows the product image and dims the page behind
        // it.
        dialogView = LayoutInflater.from(context).inflate(R.layout.popwindow_select_good_attribute, null, false);
        TextView moneyTextView = (TextView) dialogView.findViewById(R.id.tv_money);
        // This first call binds the quantity controls and sets goodStore and the button states.
        // dialogView must already be assigned, since setPopwindowButtonStatus reads the field.
        refreshPopwindowView(goodDetailBean, dialogView);
        // 商品属性
        ListView definedExpandableListView = (ListView) dialogView.findViewById(R.id.id_expandablelist);
        // The list shows one row per entry of str_group_items_, so a product without spec groups
        // shows an empty list.
        definedExpandableListView.setAdapter(new AdapterAttribute(mContext));

        // 弹出框中的加入购物车、购买按钮
        WindowManager wm = getActivity().getWindowManager();
        // 加入购物车按钮
        Button addShopButton = (Button) dialogView.findViewById(R.id.btn_add_shop);
        Button arrivalNoticeButton = (Button) dialogView.findViewById(R.id.btn_arrival_notice);
        // The arrival notice button is routed through onClick, which chooses its action from the
        // button's current text.
        arrivalNoticeButton.setOnClickListener(this);

        // Both action buttons are enabled only for goods status "4"; the white text is the same
        // either way.
        if (!goodDetailBean.getMlProductMap().getGoodsStatus().equals("4")) {
            addShopButton.setEnabled(false);
            addShopButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            addShopButton.setEnabled(true);
            addShopButton.setTextColor(Color.parseColor("#ffffff"));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addShopButton.getLayoutParams();
        // Each button gets half of the screen width after two 30 dp margins and a 20 dp gap. If 30
        // dp is 90 px and 20 dp is 60 px, a 1080 px screen gives (1080 - 180 - 60) / 2 = 420 px.
        params.width = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(mContext, 30) * 2 - DensityUtil.dip2px(
                mContext, 20)) / 2;
        addShopButton.setLayoutParams(params);

        // Without a login, opens the login screen and closes the popup. Otherwise it passes the
        // add-to-cart action to clickButton, which checks stock and the chosen specs.
        addShopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
                        selectGoodsAttributePopupWindow.dismiss();
                    }
                } else {
                    clickButton("ADD_TO_SHOPPING", getActivity());
                }
            }
        });

        // 立刻购买按钮
        final Button purchaseButton = (Button) dialogView.findViewById(R.id.btn_purchase);

        if (!goodDetailBean.getMlProductMap().getGoodsStatus().equals("4")) {
            purchaseButton.setEnabled(false);
            purchaseButton.setTextColor(Color.parseColor("#000000"));
        } else {
            purchaseButton.setEnabled(true);
            purchaseButton.setTextColor(Color.parseColor("#000000"));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) purchaseButton.getLayoutParams();
        layoutParams.width = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(mContext, 30) * 2 - DensityUtil
                .dip2px(mContext, 20)) / 2;
        purchaseButton.setLayoutParams(layoutParams);
        // Same login rule as the add button, passing the buy action to clickButton.
        purchaseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
                        selectGoodsAttributePopupWindow.dismiss();
                    }
                } else {
                    clickButton("PURCHASE_NOW", getActivity());
                }
            }
        });
        // 加载数据
        refreshPopwindowView(goodDetailBean, dialogView);

        // When specs are preselected, the key of chosen ids is matched against the SKU trees. Each
        // matching SKU's sale type replaces auctionType and the popup is refreshed for it, so with
        // several matches the last one decides.
        if (attributeIsSelected != null && attributeIsSelected.size() > 0) {

            String idGroup = "";
            for (int i = 0; i < str_group_items_.length; i++) {
                if (hasSelectedAttributeId.containsKey(str_group_items_[i])) {
                    idGroup += hasSelectedAttributeId.get(str_group_items_[i]) + ":";
                }
            }
            for (int i = 0; i < speValTreeList.size(); i++) {
                String speValTree = speValTreeList.get(i).getSpeValTree().toString();

                if (speValTreeMatches(idGroup, speValTree)) {
                    GoodDetailBean.SpeValTreeList speValTreeBean = speValTreeList.get(i);
                    auctionType = speValTreeBean.getAuctionType();
                    refreshPopwindowView(goodDetailBean, dialogView);
                }
            }
        }

        // 商品图片
        SimpleDraweeView sampleImageView = (SimpleDraweeView) dialogView.findViewById(R.id.iv_sample);
        // The sample image shows the bean's default image, and its path is also kept as the view's
        // tag.
        if (!TextUtils.isEmpty(goodDetailBean.getDefimg().getPath())) {
            sampleImageView.setTag(goodDetailBean.getDefimg().getPath());
            sampleImageView.setImageURI(Uri.parse(goodDetailBean.getDefimg().getPath()));
        }

        dialogView.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.popwindow_corners_view);
        // The popup spans the width and is the screen height less 150 dp tall. The true argument
        // makes it focusable, so it receives key events such as the back key.
        selectGoodsAttributePopupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.FILL_PARENT,
                BaseNetController.screenHeight - DensityUtil.dip2px(mContext, 150), true);
        selectGoodsAttributePopupWindow.setFocusable(true);
        dialogView.setFocusable(false);
        // Setting a background drawable lets touches outside the popup dismiss it.
        selectGoodsAttributePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogView.setFocusableInTouchMode(true);
        // Dims the page to alpha 0.2; PoponDismissListener restores alpha 1 whenever the popup is
        // dismissed.
        backgroundAlpha(0.2f);
        selectGoodsAttributePopupWindow.setOnDismissListener(new PoponDismissListener());
        selectGoodsAttributePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Back dismisses the popup, resets the quantity to 1 and clears the field, so the next
        // open starts fresh. Returning false lets other handlers also see the key.
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK && selectGoodsAttributePopupWindow != null) {
                    selectGoodsAttributePopupWindow.dismiss();
                    purchaseNumber = 1;
                    selectGoodsAttributePopupWindow = null;
                }
                return false;
            }
        });

        ImageView closeImageView = (ImageView) dialogView.findViewById(R.id.iv_close);
        // Closing writes the spec summary to the page: the chosen names joined with "、", or "请"
        // followed by the group names, or the default select text when there are no groups.
        closeImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (attributeIsSelected != null && attributeIsSelected.size() > 0) {
                    selectAttributeTextView.setText(selectedAttribute().substring(0, selectedAttribute().length() - 1));
                } else if (str_group_items_ != null && str_group_items_.length > 0) {
                    // Arrays.toString gives "[Color, Size]"; dropping its first and last
                    // characters leaves "Color, Size", so the text reads "请Color, Size".
                    selectAttributeTextView.setText("请"
                            + Arrays.toString(str_group_items_).substring(1,
                            Arrays.toString(str_group_items_).length() - 1));
                } else {
                    selectAttributeTextView.setText(mContext.getResources().getString(R.string.tv_select_color_size));
                }

                if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
                    selectGoodsAttributePopupWindow.dismiss();
                    selectGoodsAttributePopupWindow = null;
                }
            }
        });

        selectGoodsAttributePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Anchored to the page's buy button with bottom gravity, which places the popup at the
        // bottom of the window.
        selectGoodsAttributePopupWindow.showAtLocation((View) view.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND: 0.2 dims it for a
     * popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        // 使弹出框背后的窗口变暗
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Fades the header bar in as the content scrolls down, and swaps the back, home and share
     * icons between their default and scrolled drawables.
     */
    @Override
    public void onScroll(int l, int t) {

        // Alpha is the scroll offset divided by 1000, so t = 250 gives 0.25 and t = 0 gives a
        // clear bar with the default icons. Any positive offset selects the scrolled icons.
        float newAlpha = (float) (t) / 1000;
        headLayout.setAlpha(newAlpha);
        if (newAlpha > 0) {
            backImageView.setBackgroundResource(R.drawable.good_detail_back);
            backHomeImageView.setBackgroundResource(R.drawable.good_detail_back_home);
            shareImageView.setBackgroundResource(R.drawable.good_detail_share);
            topLineView.setVisibility(View.GONE);
        } else {
            backImageView.setBackgroundResource(R.drawable.good_detail_back_default);
            backHomeImageView.setBackgroundResource(R.drawable.good_detail_back_home_default);
            shareImageView.setBackgroundResource(R.drawable.good_detail_share_default);
            topLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes the introduction WebView along with the fragment; the two methods below pause and
     * destroy it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (custWebView != null) {
            custWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (custWebView != null) {
            custWebView.onPause();
        }
    }

    /**
     * Destroys the WebView and unregisters the login receiver registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (custWebView != null) {
            custWebView.destroy();
        }

        // Null only when the error path of onCreateResult skipped initView.
        if (isLoginSuccessRefresh != null) {
            mContext.unregisterReceiver(isLoginSuccessRefresh); // 注销登录刷新广播
        }
    }

    /**
     * Handles every click routed to this fragment, whether on the page, in the spec popup or in
     * the quantity controls, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_to_shopping_car:                //加入购物车
                // Any open spec popup is dismissed and cleared before a new one is built, so only
                // one is showing.
                if (selectGoodsAttributePopupWindow != null) {
                    selectGoodsAttributePopupWindow.dismiss();
                    selectGoodsAttributePopupWindow = null;
                }
                selectGoodsAttributePopWindow("ADD_TO_SHOPPING", mContext);
                break;

            case R.id.btn_purchase_now:                 //购买
                if (selectGoodsAttributePopupWindow != null) {
                    selectGoodsAttributePopupWindow.dismiss();
                    selectGoodsAttributePopupWindow = null;
                }
                selectGoodsAttributePopWindow("PURCHASE_NOW", mContext);
                break;

            case R.id.btn_forward_sale:
                // The forward-sale button acts on its current text, which setButtonStatus sets.
                // "加入购物车" (add to cart) opens the spec popup for the cart. "立即支付定金" (pay deposit
                // now) goes to purchase() after a login check. Any other text, such as "到货通知"
                // (arrival notice), requests an arrival notice for productId.
                if (!TextUtils.isEmpty(forwardSaleButton.getText().toString().trim())
                        && forwardSaleButton.getText().toString().trim().equals("加入购物车")) {

                    if (selectGoodsAttributePopupWindow != null) {
                        selectGoodsAttributePopupWindow.dismiss();
                        selectGoodsAttributePopupWindow = null;
                    }
                    selectGoodsAttributePopWindow("ADD_TO_SHOPPING", mContext);

                } else if (!TextUtils.isEmpty(forwardSaleButton.getText().toString().trim()) && forwardSaleButton.getText().toString().trim().equals("立即支付定金")) {

                    if (BaseNetController.USER_LOGIN == null) {
                        Intent intentLogin = new Intent(mContext, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        purchase(getActivity(), auctionType);
                    }
                } else {

                    if (BaseNetController.USER_LOGIN == null) {
                        Intent intentLogin = new Intent(mContext, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        // The notice task receives productId and this fragment.
                        ProductArrivalNoticeTask productArrivalNoticeTask = new ProductArrivalNoticeTask(mContext,
                                productId, this);
                        productArrivalNoticeTask.execute();
                    }
                }
                break;

            case R.id.iv_back_up:                     //返回按钮
                getActivity().finish();
                break;

            // Opens ShareActivity with the first image of this page, the goods name, a fixed share
            // text, a link built from the goods id, the biz type and the SHARE_LUCKY marker.
            case R.id.iv_share: {
                // 分享
                Intent intent = new Intent(mContext, ShareActivity.class);
                // Needs at least one image in pageImagesList, or get(0) throws.
                intent.putExtra("imagePath", pageImagesList.get(0).getPath());
                intent.putExtra("shareTitle", goodDetailBean.getMlProductMap().getGoodsName());
                intent.putExtra("shareContent", mContext.getApplicationContext().getResources()
                        .getString(R.string.good_share_content));
                // The share link is the goods page address with the goods id appended.
                intent.putExtra("shareUrl", "http://www.mall.example/h5/item/g/" + goodDetailBean.getGoodsId());
                intent.putExtra("bizType", goodDetailBean.getMlProductMap().getBizType());
                intent.putExtra("canShareLucky", "SHARE_LUCKY");
                startActivity(intent);
                break;
            }

            case R.id.iv_forward_sale:           //预售规则弹出框
                // The rule strings are copied into a list because selectForwardSalePopWindow takes
                // an ArrayList.
                ArrayList<String> arrayList = new ArrayList<String>();
                for (String item : forwardSaleContent) {
                    arrayList.add(item);
                }
                selectForwardSalePopWindow(getActivity(), null, arrayList, null, "预售规则");
                break;

            case R.id.rl_coupon_gallery:
                // Same rule as the coupon rows: no login or no coupons opens the login screen,
                // otherwise a new coupon popup opens.
                if (BaseNetController.USER_LOGIN == null || goodDetailBean.getCouponList().size() <= 0) {
                    Intent loginActivityIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginActivityIntent);
                } else {
                    // 优惠券

                    selectDiscountCouponPopupWindow = null;
                    if (selectDiscountCouponPopupWindow == null) {
                        selectDiscountCouponPopWindow(getActivity());
                    }
                }

                break;

            case R.id.rl_select_attribute:
                // The summary row opens the spec popup after closing any open one.
                if (selectGoodsAttributePopupWindow != null) {
                    selectGoodsAttributePopupWindow.dismiss();
                    selectGoodsAttributePopupWindow = null;
                }
                selectGoodsAttributePopWindow("SELECT_SIZE_COLOR", mContext);
                break;

            case R.id.rl_service:
                // Builds the service explanation: each title that is not empty maps to its image,
                // and every slogan adds a "title@content" line, so an empty title still gives a
                // line starting with "@".
                HashMap<String, String> freeZoneServiceHashMap = new HashMap<String, String>();
                ArrayList<String> freeZoneServiceList = new ArrayList<>();

                if (goodDetailBean.getMlProductMap().getServiceSloganLst() != null)
                for (ServiceSlogan serviceSlogan : goodDetailBean.getMlProductMap().getServiceSloganLst()) {
                    if (!TextUtils.isEmpty(serviceSlogan.getTitle())) {
                        freeZoneServiceHashMap.put(serviceSlogan.getTitle(), serviceSlogan.getImage());
                    }
                    freeZoneServiceList.add(serviceSlogan.getTitle() + "@" + serviceSlogan.getContent());
                }
                selectForwardSalePopWindow(getActivity(), freeZoneServiceHashMap, freeZoneServiceList, null, "服务说明");
                break;

            case R.id.rl_appraise_bg:
                // The comment list opens only when the total is neither empty nor "0". It carries
                // both the product and goods ids.
                if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getSelectedComments().getTotal())
                        && !"0".equals(goodDetailBean.getMlProductMap().getSelectedComments().getTotal())) {
                    // 评论跳转到评论列表页面
                    Action action = new Action();
                    action.setType("GoodDetailAppraiseListFragment");
                    action.setProductId(productId);
                    action.setGoodsId(goodsId);
                    startFragment(action, "Wow蜜评论");
                }
                break;
            case R.id.iv_back_home:
                // The home icon jumps to the index page through IndexFragment.jumpPage.
                IndexFragment.jumpPage(mContext, "INDEX", null, null);
                break;
            case R.id.ll_contact_merchant:
                contactMerchant();
                break;
            case R.id.ll_focus_on_good: // 收藏
            case R.id.iv_focus_on_good:
                // Both the favourite row and its icon toggle the favourite state through
                // GoodDetailFocusOnTask; without a login the login screen opens instead.
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The task receives isCollectProduct as it is at tap time, so the flag must
                    // match the icon; setFocusStatus is the public way to update it.
                    GoodDetailFocusOnTask focusOnTask = new GoodDetailFocusOnTask(mContext, productId, view,
                            isCollectProduct, this);
                    focusOnTask.execute();
                }
                break;

            case R.id.ll_add_shopping_car:
                // 购物车
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intentShopCar = new Intent(mContext, LoginActivity.class);
                    startActivity(intentShopCar);
                } else {
                    AllOrderFragment.jumpMainShoppingActivity(getActivity());
                }
                break;
            case R.id.tv_reduce:                    //减少数量
                // Decrementing from 1 gives 0, which is caught here: the range toast shows and the
                // quantity goes back to 1.
                purchaseNumber--;
                if (purchaseNumber < 1) {
                    ToastManager.showShort(mContext, getResources().getString(R.string.good_number_out_of_range));
                    purchaseNumber = 1;
                }
                goodNumEditText.setText("" + purchaseNumber);
                break;

            case R.id.tv_increase:
                // The quantity can grow only while it is below the stock count. At the limit, the
                // toast shows and the field is rewritten with the same number.
                if (purchaseNumber >= Integer.parseInt(goodStore)) {
                    ToastManager.showShort(mContext, getResources().getString(R.string.low_stocks));
                    goodNumEditText.setText("" + purchaseNumber);
                } else {
                    // The unit price is read back from the page's price text, which initViewData
                    // wrote in "#0.00" form, so it parses as a double.
                    Double goodsPrice = Double.parseDouble(goodPriceTextView.getText().toString().trim());
                    // For bonded goods with a limit amount, a step is refused when the new total
                    // would exceed the limit. At price 199.00 and limit 2000, going from 9 to 10
                    // (1990) is allowed, but going from 10 to 11 (2189) shows the limit toast.
                    if (goodDetailBean.getMlProductMap().getBondedZoneView() != null && !TextUtils.isEmpty(goodDetailBean.getMlProductMap()
                            .getBondedZoneView().getBondedZoneLimitedAmount())) {
                        // 保税商品
                        if ((purchaseNumber + 1) * goodsPrice > Double.parseDouble(goodDetailBean.getMlProductMap()
                                .getBondedZoneView().getBondedZoneLimitedAmount())) {
                            ToastManager.showShort(mContext, getResources().getString(R.string.limit_price_desc)
                                    + goodDetailBean.getMlProductMap().getBondedZoneView().getBondedZoneLimitedAmount()
                                    + getResources().getString(R.string.limit_price_desc_end));
                            goodNumEditText.setText("" + purchaseNumber);
                        } else {
                            purchaseNumber++;
                            goodNumEditText.setText("" + purchaseNumber);
                        }
                    } else {
                        purchaseNumber++;
                        goodNumEditText.setText("" + purchaseNumber);
                    }
                }
                break;

            case R.id.btn_add_shop:
                // 添加购物车接口
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    startActivity(intentLogin);
                    if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
                        selectGoodsAttributePopupWindow.dismiss();
                    }
                } else {
                    clickButton("ADD_TO_SHOPPING", getActivity());
                }
                break;
            case R.id.btn_arrival_notice:
                // 到货、加入购物车接口
                final Button arrivalNoticeButton = (Button) dialogView.findViewById(R.id.btn_arrival_notice);
                Intent intentActivity = new Intent(getActivity(), LoginActivity.class);
                // The popup's single button also acts on its text: the buy-now string adds to the
                // cart, "立即支付定金" goes to payment through clickButton, and any other text requests
                // an arrival notice. All three need a login.
                if (arrivalNoticeButton.getText().toString().trim()
                        .equals(getActivity().getResources().getString(R.string.btn_purchase_now))) {
                    if (BaseNetController.USER_LOGIN != null) {
                        clickButton("ADD_TO_SHOPPING", getActivity());
                    } else {
                        startActivity(intentActivity);
                    }
                } else if (arrivalNoticeButton.getText().toString().trim().equals("立即支付定金")) {
                    if (BaseNetController.USER_LOGIN != null) {
                        clickButton("PURCHASE_NOW", getActivity());
                    } else {
                        startActivity(intentActivity);
                    }
                } else {
                    // 到货接口
                    if (BaseNetController.USER_LOGIN != null) {
                        // An arrival notice needs a bound mobile number; without one, the
                        // bind-phone prompt opens instead.
                        if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                            ProductArrivalNoticeTask productArrivalNoticeTask = new ProductArrivalNoticeTask(mContext,
                                    productId, this, selectGoodsAttributePopupWindow);
                            productArrivalNoticeTask.execute();
                        } else {
                            showIsBindPhone();
                        }
                    } else {
                        startActivity(intentActivity);
                    }
                }
                break;


            default:
                break;

        }
    }

    /**
     * Opens customer chat for the product's seller after a login check. A background request asks
     * the chat service for the seller's contact. Then a header card with the product's image, name
     * and price and a send button is installed, and the chat screen opens.
     */
    private void contactMerchant() {
        // 在线客服
        if (BaseNetController.USER_LOGIN == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            new AsyncWeakTask<Object, Integer, Object>() {
                // The progress dialog, and a flag set when the user dismisses it, so a late result
                // is ignored.
                private CustomProgress customProgress = null;
                private boolean isCancelled = false;

                protected void onPreExecute(Object objs[]) {
                    super.onPreExecute(objs);
                    // Shows a progress dialog while the request runs; dismissing it by hand sets
                    // isCancelled.
                    customProgress = new CustomProgress(mContext).show(mContext,
                            mContext.getString(R.string.personal_my_get_service), true, null);
                    customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isCancelled = true;
                        }
                    });
                }

                // Posts the seller's user id with group name "beforeSale" and returns the raw
                // response to onPostExecute.
                protected Object doInBackgroundImpl(Object... params) throws Exception {
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("salerId", goodDetailBean.getMlProductMap().getUserId());
                    requestParams.put("groupName", "beforeSale");
                    String urlAPIPatronWow = "http://www.mall.example/wowChat/appChatInit";
                    return BaseNetController.request(urlAPIPatronWow, "POST", null, requestParams);
                }

                protected void onPostExecute(Object[] objs, Object result) {
                    super.onPostExecute(objs, result);
                    // A result that arrives after the user closed the dialog is dropped entirely.
                    if (!isCancelled) {
                        if (customProgress != null && customProgress.isShowing()) {
                            // The dismiss listener is removed before the dialog is closed in code,
                            // so closing it here does not mark the task cancelled.
                            customProgress.setOnDismissListener(null);
                            customProgress.dismiss();
                        }

                        if (result != null) {
                            String rsp = String.valueOf(result);
                            try {
                                // Only the "data" object of the response is read. When it is
                                // missing, nothing opens; a response that is not JSON is printed
                                // and dropped.
                                JSONObject json = new JSONObject(rsp);
                                JSONObject jsonResult = json.optJSONObject("data");
                                Gson gson = new Gson();

                                if (jsonResult != null) {
                                    ServiceOnline service = gson.fromJson(jsonResult.toString(),
                                            new TypeToken<ServiceOnline>() {
                                            }.getType());
                                    // Header card for the chat screen, inflated on its own and
                                    // separate from the page root held in the field of the same
                                    // name.
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_conversation_top_title, null);

                                    // Needs at least one image in pageImagesList. A null path becomes
                                    // an empty URL.
                                    String iconUrl = pageImagesList.get(0).getPath() == null ? "" : pageImagesList.get(0).getPath();

                                    String desc = goodDetailBean.getMlProductMap().getGoodsName() == null ? "" : goodDetailBean.getMlProductMap().getGoodsName();

                                    String price = goodDetailBean.getMlProductMap().getPrice() == null ? "" : goodDetailBean.getMlProductMap().getPrice();

                                    // The send button sends the product's page link as a text
                                    // message in the chat.
                                    final String sendUrl = "http://www.mall.example/h5/item/g/"
                                            + goodDetailBean.getGoodsId() + ".html";

                                    ImageView ivIcon = (ImageView) view.findViewById(R.id.ivConversationGoodsDetailIcon);
                                    ImageLoader.getInstance().displayImage(iconUrl, ivIcon, mDefalutNoRoundAdvImageOptions);

                                    TextView tvDesc = (TextView) view.findViewById(R.id.tvConversationGoodsDesc);
                                    tvDesc.setText(desc);

                                    TextView tvPrice = (TextView) view.findViewById(R.id.tvConversationGoodsPrice);
                                    tvPrice.setText(getString(R.string.tv_money) + price);

                                    Button btnSend = (Button) view.findViewById(R.id.btnConversationGoodsSend);
                                    btnSend.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            YWMessage message = YWMessageChannel.createTextMessage(sendUrl);
                                            ChattingOperationCustomSample.sendCustomMsg(message);
                                        }
                                    });

                                    // The custom view is cleared with null first and then set to
                                    // the new card, replacing any card left from an earlier chat.
                                    LoginSampleHelper.getInstance().getIMKit().showCustomView(null);
                                    LoginSampleHelper.getInstance().getIMKit().showCustomView(view);

                                    // Seller type "2" opens a chat with the seller id, and type
                                    // "3" opens a service contact for the server account with
                                    // bypass enabled; other types open nothing.
                                    if ("2".equals(service.getSalerType())) {
                                        String target = service.getSalerId();
                                        Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(target, "YOUR_APP_KEY");
                                        startActivity(intent);
                                    } else if ("3".equals(service.getSalerType())) {
                                        EServiceContact contact = new EServiceContact(service.getServerAccount(), 0);
                                        contact.setNeedByPass(true);
                                        Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(contact);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Errors close the dialog unless the user already did. A CodeException shows its
                // message when it has one; any other error shows the generic error text.
                protected void onException(Object[] objs, Exception e) {
                    super.onException(objs, e);
                    if (!isCancelled) {
                        if (customProgress != null && customProgress.isShowing()) {
                            customProgress.setOnDismissListener(null);
                            customProgress.dismiss();
                        }
                        // An empty CodeException message shows no toast at all.
                        if (e instanceof CodeException) {
                            String resMsg = ((CodeException) e).getDetailMessage();
                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastManager.showShort(mContext, resMsg);
                            }
                        } else {
                            ToastManager.showShort(mContext, mContext.getString(R.string.error));
                        }
                    }
                }
            }.execute("");
        }
    }

    /**
     * The Handler is created with the fragment, so it runs on the looper of the thread that builds
     * the fragment. Message 1 animates the countdown block and message 2 animates the presale
     * title.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startAnimation(timeToBuyRelativeLayout);
                    break;
                case 2:
                    startAnimation(forwardSaleTitleLinearLayout);
            }
        }
    };

    // 线程
    private void newThread() {
        // The thread only posts message 1, so the animation runs on the handler's thread after
        // that thread finishes its current work.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 线程
    private void newThreadForwardSale() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Plays slide_down_in for one second and keeps the final frame; anim holds the last animation
     * started.
     */
    private void startAnimation(View view) {
        anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_in);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    // 商品缩放
    @SuppressWarnings("unused")
    private void scaleAnimationImage() {
        // Scales from 1x to 1.4x on both axes about the view's centre, since RELATIVE_TO_SELF 0.5
        // is the middle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
    }

    // 商品规格后台返回是否被选中属性
    private void hasSelectedAttributes() {
        // Rebuilds the spec state from the bean's groups. With Color [Red 11 selected, Blue 12]
        // and Size [M 21, L 22 selected], it yields attributeIsSelected {Red: 11, L: 22},
        // str_group_items_ [Color, Size], productIdMap {Color: [11, 12], Size: [21, 22]} and
        // hasSelectedAttributeId {Color: 11, Size: 22}.
        mpsjLists = goodDetailBean.getMpsjList();

        groupAttribute = new HashMap<String, Map<String, String>>();
        // With no groups, attributeGroupNum keeps its earlier value, attributeIsSelected stays as
        // the caller left it, and groupAttribute, str_group_items_ and hasSelectedAttributeId come
        // out empty.
        if (mpsjLists.size() > 0) {
            attributeGroupNum = mpsjLists.size();
            attributeIsSelected = new HashMap<String, String>();
            for (int i = 0; i < mpsjLists.size(); i++) {
                List<GoodDetailBean.MpsjList.MpsvjList> mpsvjList = mpsjLists.get(i).getMpsvjList();
                Map<String, String> attributeMap = new LinkedHashMap<String, String>();
                for (int j = 0; j < mpsvjList.size(); j++) {
                    GoodDetailBean.MpsjList.MpsvjList mpsvjBean = mpsvjList.get(j);
                    attributeMap.put(mpsvjBean.getSpeValName(), mpsvjBean.getIS_SELECTED());
                    // A value counts as preselected only when its state is exactly "sizeS
                    // selected".
                    if (mpsvjBean.getIS_SELECTED().equals("sizeS selected")) {
                        attributeIsSelected.put(mpsvjBean.getSpeValName(), mpsvjBean.getSpeValId());
                    }
                }
                groupAttribute.put(mpsjLists.get(i).getSpeName(), attributeMap);
            }
        }

        // 后台返回树结构
        speValTreeList = goodDetailBean.getSpeValTreeList();

        // Group names are copied in list order; this array drives key building and the adapter
        // rows.
        str_group_items_ = new String[mpsjLists.size()];

        for (int i = 0; i < mpsjLists.size(); i++) {
            str_group_items_[i] = mpsjLists.get(i).getSpeName();
        }

        for (int i = 0; i < mpsjLists.size(); i++) {
            ArrayList<String> idList = new ArrayList<String>();
            for (int j = 0; j < mpsjLists.get(i).getMpsvjList().size(); j++) {
                idList.add(mpsjLists.get(i).getMpsvjList().get(j).getSpeValId());
            }
            productIdMap.put(mpsjLists.get(i).getSpeName(), idList);
        }

        hasSelectedAttributeId = new LinkedHashMap<String, String>();

        // For each group, the preselected value name is looked up in attributeIsSelected to get
        // its id. Because that map is keyed by name, equal names in two groups resolve to one
        // shared id.
        for (int i = 0; i < str_group_items_.length; i++) {
            Map<String, String> temMap = groupAttribute.get(str_group_items_[i]);
            Iterator<Entry<String, String>> temMapIterator = temMap.entrySet().iterator();
            while (temMapIterator.hasNext()) {
                Entry<String, String> temBean = temMapIterator.next();
                if (temBean.getValue().equals("sizeS selected")) {
                    Iterator<Entry<String, String>> attributeIsSelectedIterator = attributeIsSelected.entrySet().iterator();
                    while (attributeIsSelectedIterator.hasNext()) {
                        Entry<String, String> entry = attributeIsSelectedIterator.next();
                        if (temBean.getKey().equals(entry.getKey())) {
                            hasSelectedAttributeId.put(str_group_items_[i], entry.getValue());
                        }
                    }
                }
            }
        }

    }

    // 选中的属性拼接在一起
    private String selectedAttribute() {
        // Each chosen name is followed by "、", and callers drop the last character, so {Red, XL}
        // becomes "Red、XL".
        String selectedAttributes = "";
        Iterator<Entry<String, String>> hasSelectedAttributeIterator = attributeIsSelected.entrySet().iterator();
        while (hasSelectedAttributeIterator.hasNext()) {
            Entry<String, String> entry = hasSelectedAttributeIterator.next();
            selectedAttributes += entry.getKey() + "、";
        }
        return selectedAttributes;
    }

    /**
     * Shared dismiss listener for all three popups; it only restores full window alpha.
     */
    class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Binds the quantity controls inside the given popup view, shows the current quantity, and
     * writes the purchase limit text for sale types "2" and "3"; type "1" clears it.
     */
    private void initChangeNumber(View view) {
        reduceTextView = (TextView) view.findViewById(R.id.tv_reduce);
        reduceTextView.setOnClickListener(this);

        increaseTextView = (TextView) view.findViewById(R.id.tv_increase);
        increaseTextView.setOnClickListener(this);

        goodNumEditText = (EditText) view.findViewById(R.id.et_good_num);
        goodNumEditText.setText("" + purchaseNumber);

        limitPurchaseTextView = (TextView) view.findViewById(R.id.tv_limit_purchase);
        // auctionType must be set before this runs, since equals is called on it.
        if (auctionType.equals("1")) {

            limitPurchaseTextView.setText("");   //  限购

        } else if (auctionType.equals("2")) {
            // 限时购
            if (goodDetailBean.getMlProductMap().getXsg() != null) {
                GoodDetailBean.ProductMap.Merchants xsg = goodDetailBean.getMlProductMap().getXsg();
                if (xsg != null && !TextUtils.isEmpty(xsg.getLimitNum())) {
                    limitPurchaseNum = xsg.getLimitNum();
                    limitPurchaseTextView.setText("(" + getResources().getString(R.string.restriction)// 限购
                            + xsg.getLimitNum() + getResources().getString(R.string.tv_month_sales_unit) + ")"); // 每月限购
                }
            }
        } else if (auctionType.equals("3")) {
            // 预售
            ForwardSale ys = goodDetailBean.getMlProductMap().getYs();
            if (ys != null && !TextUtils.isEmpty(ys.getLimitNum())) {
                limitPurchaseNum = ys.getLimitNum();
                limitPurchaseTextView.setText("(" + getResources().getString(R.string.restriction)// 限购
                        + ys.getLimitNum() + getResources().getString(R.string.tv_month_sales_unit) + ")"); // 每月限购
            }
        }
    }

    /**
     * 预售规则弹出框,通用框
     */
    private void selectForwardSalePopWindow(Activity baseActivity, HashMap<String, String> hashMap,
                                            ArrayList<String> arrayList, String leftTitle, String centerTitle) {
        // Shows a titled list popup, used for the presale rules, the service explanation and the
        // tax description. Each string in arrayList becomes a row. hashMap, which callers fill
        // with titles mapped to images, goes to ForwardSalesAdapter along with the rows. leftTitle
        // and centerTitle are shown only when they are not empty.
        View forwardSalesview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_forward_sales, null,
                false);

        RelativeLayout titleRelativeLayout = (RelativeLayout) forwardSalesview.findViewById(R.id.rl_title);
        titleRelativeLayout.setClickable(false);
        titleRelativeLayout.setEnabled(false);
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleRelativeLayout.getLayoutParams();
        // The title sits MARGIN dp in from each side and a quarter of the screen height from the
        // top, so a 1920 px screen gives a 480 px top margin.
        titleLayoutParams.setMargins(DensityUtil.dip2px(mContext, MARGIN), BaseNetController.screenHeight / 4,
                DensityUtil.dip2px(mContext, MARGIN), 0);

        Button cancelButton = (Button) forwardSalesview.findViewById(R.id.btn_cancel);
        cancelButton.setText("关闭");

        if (!TextUtils.isEmpty(leftTitle)) {
            TextView leftTitleTextView = (TextView) forwardSalesview.findViewById(R.id.tv_left_title);
            leftTitleTextView.setVisibility(View.VISIBLE);
            leftTitleTextView.setText(leftTitle);
        }

        if (!TextUtils.isEmpty(centerTitle)) {
            TextView centerTitleTextView = (TextView) forwardSalesview.findViewById(R.id.tv_center_title);
            centerTitleTextView.setVisibility(View.VISIBLE);
            centerTitleTextView.setText(centerTitle);
        }

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭 popWindow
                if (forwardalesPopupWindow != null) {
                    forwardalesPopupWindow.dismiss();
                    forwardalesPopupWindow = null;
                }
            }
        });

        ListView forwardSalesListView = (ListView) forwardSalesview.findViewById(R.id.lv_forward_sales);
        // hashMap may be null, as it is for the presale rules.
        ForwardSalesAdapter forwardSalesAdapter = new ForwardSalesAdapter(mContext, hashMap, arrayList, goodDetailBean);
        forwardSalesListView.setAdapter(forwardSalesAdapter);

        backgroundAlpha(0.2f);
        // The height is the screen height less 30 dp. Like the other popups, this one dims the
        // page and restores it on dismissal.
        forwardalesPopupWindow = new PopupWindow(forwardSalesview, ViewGroup.LayoutParams.FILL_PARENT, BaseNetController.screenHeight
                - DensityUtil.dip2px(mContext, 30), true);
        forwardalesPopupWindow.setFocusable(true);
        forwardSalesview.setFocusable(true);
        forwardalesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        forwardSalesview.setFocusableInTouchMode(true);
        forwardalesPopupWindow.setOnDismissListener(new PoponDismissListener());
        forwardalesPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Anchored to the buy button found in the given activity, which must contain that view.
        forwardalesPopupWindow.showAtLocation((View) baseActivity.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);

        forwardSalesview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    if (forwardalesPopupWindow != null) {
                        forwardalesPopupWindow.dismiss();
                        forwardalesPopupWindow = null;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the coupon popup; its list gets an adapter over the bean's coupons when there are any,
     * and the adapter receives the popup and this fragment.
     */
    private void selectDiscountCouponPopWindow(Activity baseActivity) {
        View selectDiscountCouponView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popwindow_select_discount_coupon, null, false);

        selectDiscountCouponPopupWindow = new PopupWindow(selectDiscountCouponView, ViewGroup.LayoutParams.FILL_PARENT,
                BaseNetController.screenHeight - DensityUtil.dip2px(mContext, 150), true);
        selectDiscountCouponPopupWindow.setFocusable(true);
        selectDiscountCouponView.setFocusable(true);
        selectDiscountCouponPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectDiscountCouponView.setFocusableInTouchMode(true);
        backgroundAlpha(0.2f);
        selectDiscountCouponPopupWindow.setOnDismissListener(new PoponDismissListener());
        ListView discountCouponListView = (ListView) selectDiscountCouponView.findViewById(R.id.lv_discount_coupon);

        if (goodDetailBean.getCouponList() != null && goodDetailBean.getCouponList().size() > 0) {
            List<GoodDetailBean.CouponBean> couponList = goodDetailBean.getCouponList();
            GoodDetailDiscountCouponAdapter goodDetailDiscountCouponAdapter = new GoodDetailDiscountCouponAdapter(
                    getActivity(), couponList, selectDiscountCouponPopupWindow, this);
            discountCouponListView.setAdapter(goodDetailDiscountCouponAdapter);
        }

        selectDiscountCouponView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK
                        && selectDiscountCouponPopupWindow != null) {
                    selectDiscountCouponPopupWindow.dismiss();
                    selectDiscountCouponPopupWindow = null;
                }
                return false;
            }
        });

        selectDiscountCouponPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectDiscountCouponPopupWindow.showAtLocation(
                (View) baseActivity.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);
    }

    // 点击确定按钮
    private void clickButton(String operateType, Activity baseActivity) {
        // 购买立即购买加入购物车时判断
        if (operateType.equals("ADD_TO_SHOPPING") || operateType.equals("PURCHASE_NOW")) {

            // Handles the action buttons. With stock below 1, it toasts and closes the popup. When
            // every group has a chosen id, it goes to choseMethod. With nothing chosen and more
            // than one group, it shows a general prompt; otherwise it names the first group
            // without a choice. The "SELECT_SIZE_COLOR" type only closes the popup.
            if (Integer.parseInt(goodStore) < 1) {
                ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks));
                selectGoodsAttributePopupWindow.dismiss();
                selectGoodsAttributePopupWindow = null;
            } else if (hasSelectedAttributeId.size() == str_group_items_.length) {
                // 判断是否选中
                choseMethod(operateType, baseActivity);
            } else if (attributeIsSelected.size() == 0 && groupAttribute.size() > 1) {
                ToastManager.showLong(mContext, mContext.getResources().getString(R.string.prompt_messgae));
            } else if (attributeIsSelected.size() != 0 || groupAttribute.size() <= 1) {
                // Collects the groups that own a chosen name, then toasts for the first group, in
                // groupAttribute's order, that is missing from them.
                List<String> hasSelectedAttr = new ArrayList<String>();
                Iterator<Entry<String, String>> attributeIterator = attributeIsSelected.entrySet().iterator();
                while (attributeIterator.hasNext()) {
                    Entry<String, String> entryAttr = attributeIterator.next();
                    // 变量返回对应的属性名称
                    if (noSelectedAttr(groupAttribute, entryAttr.getKey()) != null) {
                        hasSelectedAttr.add(noSelectedAttr(groupAttribute, entryAttr.getKey()));
                    }
                }

                Iterator<Entry<String, Map<String, String>>> attributeIterator2 = groupAttribute.entrySet().iterator();
                while (attributeIterator2.hasNext()) {
                    Entry<String, Map<String, String>> entryAttr = attributeIterator2.next();
                    if (!hasSelectedAttr.contains(entryAttr.getKey())) {
                        // A group name that already contains "选择" (select) gets only "请" in front;
                        // other names get "请选择", so a group "颜色" yields "请选择颜色".
                        if (entryAttr.getKey().contains("选择")) {
                            ToastManager.showLong(mContext, "请" + entryAttr.getKey());
                        } else {
                            ToastManager.showLong(mContext, "请选择" + entryAttr.getKey());
                        }
                        break;
                    }
                }
            }
        } else if (operateType.equals("SELECT_SIZE_COLOR")) {
            selectGoodsAttributePopupWindow.dismiss();
            selectGoodsAttributePopupWindow = null;
        }
    }

    /**
     * Finds the SKU whose tree matches the chosen ids, then either starts payment with
     * GoodDetailTask or adds to the cart with ModifyCartTask, closing the popup and resetting the
     * quantity. A SKU with no stock gets a toast instead.
     */
    private void choseMethod(final String operateType, Activity baseActivity) {
        // 遍历后台返回树结构
        String idGroup = "";
        // The key holds the chosen ids in group order, each followed by ":", so Color 11 and Size
        // 22 give "11:22:". With no groups the key is empty, and only an empty tree matches it.
        for (int i = 0; i < str_group_items_.length; i++) {
            if (hasSelectedAttributeId.containsKey(str_group_items_[i])) {
                idGroup += hasSelectedAttributeId.get(str_group_items_[i]) + ":";
            }
        }

        boolean isFind = false;
        for (int i = 0; i < speValTreeList.size(); i++) {
            String speValTree = speValTreeList.get(i).getSpeValTree().toString();
            // A SKU matches when its tree's ids appear as whole ids in the key. For example, a tree
            // "12:34" matches the key "12:34:", but "2:34" does not. The break below makes the first
            // matching SKU win, and later entries are never examined.
            if (speValTreeMatches(idGroup, speValTree)) {
                isFind = true;
                GoodDetailBean.SpeValTreeList speValTreeBean = speValTreeList.get(i);
                // productId now names the chosen SKU, so later favourite and notice calls use it.
                productId = speValTreeBean.getProductId();
                if (operateType.equals("PURCHASE_NOW")) {
                    if (Integer.parseInt(speValTreeList.get(i).getStock()) < 1) {
                        ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks_no_purchase));
                        selectGoodsAttributePopupWindow.dismiss();
                        purchaseNumber = 1;
                        selectGoodsAttributePopupWindow = null;
                    } else {
                        // The request map and the separate arguments carry the same store, goods,
                        // product and quantity values.
                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("storeId", goodDetailBean.getMlProductMap().getStoreId());
                        requestParams.put("goodsId", goodDetailBean.getGoodsId());
                        productId = speValTreeList.get(i).getProductId();
                        requestParams.put("productId", productId);
                        requestParams.put("productNum", Integer.toString(purchaseNumber));

                        // Only sale type "3" passes its type to the payment task; other types pass
                        // an empty string.
                        if (goodDetailBean.getMlProductMap().getAuctionType().equals("3")) { // 预售标识
                            new GoodDetailTask(mContext, requestParams, "PAY", speValTreeList.get(i).getProductId(),
                                    purchaseNumber + "", goodDetailBean.getMlProductMap().getStoreId(),
                                    goodDetailBean.getGoodsId(), goodDetailBean.getMlProductMap().getAuctionType())
                                    .execute();
                        } else {
                            new GoodDetailTask(mContext, requestParams, "PAY", speValTreeList.get(i).getProductId(),
                                    purchaseNumber + "", goodDetailBean.getMlProductMap().getStoreId(),
                                    goodDetailBean.getGoodsId(), "").execute();
                        }

                        selectGoodsAttributePopupWindow.dismiss();
                        purchaseNumber = 1;
                        selectGoodsAttributePopupWindow = null;
                    }
                } else if (operateType.equals("ADD_TO_SHOPPING")) {

                    if (Integer.parseInt(speValTreeList.get(i).getStock()) < 1) {
                        ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks_add_failure));
                        selectGoodsAttributePopupWindow.dismiss();
                        purchaseNumber = 1;
                        selectGoodsAttributePopupWindow = null;
                    } else {
                        // The cart call uses the storeId field set by initViewData and the goodsId
                        // field taken from the Action, with the matched SKU's product id.
                        new ModifyCartTask(baseActivity, storeId, goodsId, speValTreeList.get(i).getProductId(),
                                purchaseNumber + "", this, view).execute();
                        selectGoodsAttributePopupWindow.dismiss();
                        purchaseNumber = 1;
                        selectGoodsAttributePopupWindow = null;
                    }
                }
                break;
            } else {
                isFind = false;
                continue;
            }
        }

        // isFind is true only when the loop stopped on a match, so the toast appears when no SKU
        // fits the chosen ids.
        if (!isFind) {
            ToastManager.showShort(mContext, "此规格的商品不存在");
        }

    }

    /**
     * Tells whether the colon-separated ids of speValTree appear whole, in order and adjacent,
     * inside idGroup. Both sides are padded with ":" so an id cannot match part of another id.
     * Tree "11:22" against key "11:22:" compares ":11:22:" with ":11:22:" and matches, while tree
     * "1:22" becomes ":1:22:" and does not.
     */
    private boolean speValTreeMatches(String idGroup, String speValTree) {
        // An empty tree stays empty, so ":" + tree is ":" and it matches every key.
        String tree = speValTree.isEmpty() || speValTree.endsWith(":") ? speValTree : speValTree + ":";
        return (":" + idGroup).contains(":" + tree);
    }

    /**
     * Returns the first group, in groupAttribute's iteration order, whose values include the given
     * name, or null when none does.
     */
    private String noSelectedAttr(Map<String, Map<String, String>> groupAttribute, String attributeIsSelected) {
        String key = null;
        Iterator<Entry<String, Map<String, String>>> attributeIterator = groupAttribute.entrySet().iterator();
        while (attributeIterator.hasNext()) {
            Entry<String, Map<String, String>> entryAttr = attributeIterator.next();
            Map<String, String> attributeIteratorItem = entryAttr.getValue();
            if (attributeIteratorItem.containsKey(attributeIsSelected)) {
                key = entryAttr.getKey();
                break;
            }
        }
        return key;
    }

    /**
     * Matches the ids in serializableMap against the SKU trees and makes the first match current:
     * productId and the bean's product id change, the summary text is rewritten, and
     * GetGoodDetailTaskNew fetches that SKU's details for the page and popup.
     */
    private void setBroatCast(final SerializableMap serializableMap) {

        // 遍历后台返回树结构
        String idGroup = "";
        // With only some groups chosen the key is shorter than a full tree, so key "11:" does not
        // contain ":11:21:". Nothing is fetched until the choice is complete, unless a tree is
        // itself that short.
        for (int i = 0; i < str_group_items_.length; i++) {
            if (serializableMap.getMap().containsKey(str_group_items_[i])) {
                idGroup += serializableMap.getMap().get(str_group_items_[i]) + ":";
            }
        }

        for (int i = 0; i < speValTreeList.size(); i++) {
            String speValTree = speValTreeList.get(i).getSpeValTree().toString();
            if (speValTreeMatches(idGroup, speValTree)) {
                productId = speValTreeList.get(i).getProductId();
                Map<String, String> parametersMap = new HashMap<String, String>();
                parametersMap.put("goodsId", goodDetailBean.getGoodsId());
                parametersMap.put("productId", speValTreeList.get(i).getProductId());
                // The bean's product id is changed too, so later reads of goodDetailBean see the
                // chosen SKU.
                goodDetailBean.setProductId(speValTreeList.get(i).getProductId());
                if (attributeIsSelected != null && attributeIsSelected.size() > 0) {
                    selectAttributeTextView.setText(selectedAttribute().substring(0, selectedAttribute().length() - 1));
                } else if (str_group_items_ != null && str_group_items_.length > 0) {
                    selectAttributeTextView.setText("请"
                            + Arrays.toString(str_group_items_).substring(1,
                            Arrays.toString(str_group_items_).length() - 1));
                } else {
                    selectAttributeTextView.setText(mContext.getResources().getString(R.string.tv_select_color_size));
                }
                new GetGoodDetailTaskNew(mContext, goodDetailBean.getGoodsId(), speValTreeList.get(i).getProductId(), view, this, dialogView).execute();
                break;
            } else {
                continue;
            }
        }
    }

    /**
     * 限时购计时
     *
     * @param startTime
     * @param endTime
     * @param currentTime
     * @param xsg
     * @param timeTextView
     */
    private void limitTimeBuyCountDown(String startTime, String endTime, String currentTime, final Merchants xsg,
                                       TextView contentTextView, TimeTextView timeTextView) {
        // Posts the countdown animation, then loads the timer with the time left until the start
        // when the start lies ahead, or until the end once the start has passed. When the start
        // equals the current time, neither branch runs and neither the timer nor its label is set.
        newThread();
        if (Long.parseLong(startTime) > Long.parseLong(currentTime)) {
            long test = DateTimeUtil.getTimeDifference(startTime, currentTime);
            String timeDifference = DateTimeUtil.secToTime(test);
            int time[];
            // secToTime gives either "a:b;c" or "b:c". The numbers fill the last slots of a
            // four-slot array with zeros in front, so "5:12;30" becomes {0, 5, 12, 30} and "12:30"
            // becomes {0, 0, 12, 30}.
            if (timeDifference.contains(";")) {
                time = new int[]{0, Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1, timeDifference.indexOf(";"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";") + 1, timeDifference.length()))};
                contentTextView.setText(getResources().getString(R.string.countdown_start_later));
                timeTextView.setTimes(time);
                // run is called only when the timer is not already running, so a repeated call
                // just replaces its times.
                if (!timeTextView.isRun()) {
                    timeTextView.run();
                }
            } else {
                time = new int[]{0, 0, Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1, timeDifference.length()))};
                contentTextView.setText(getResources().getString(R.string.countdown_start_later));
                timeTextView.setTimes(time);
                if (!timeTextView.isRun()) {
                    timeTextView.run();
                }
            }
        } else if (Long.parseLong(startTime) < Long.parseLong(currentTime)) {
            long test = DateTimeUtil.getTimeDifference(endTime, currentTime);
            String timeDifference = DateTimeUtil.secToTime(test);
            int time[];
            if (timeDifference.contains(";")) {
                time = new int[]{0, Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1, timeDifference.indexOf(";"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";") + 1, timeDifference.length()))};
                contentTextView.setText(getResources().getString(R.string.countdown_finish_later));
                timeTextView.setTimes(time);
                if (!timeTextView.isRun()) {
                    timeTextView.run();
                }
            } else {
                time = new int[]{0, 0, Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":"))),
                        Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1, timeDifference.length()))};
                contentTextView.setText(getResources().getString(R.string.countdown_finish_later));
                timeTextView.setTimes(time);
                if (!timeTextView.isRun()) {
                    timeTextView.run();
                }
            }
        }
    }

    /**
     * 商品详情 预售
     *
     * @param view
     * @param ys
     */
    private void initForwardSalesInit(View view, final ForwardSale ys) {
        // Replaces the normal price block with the presale block and fills the deposit, presale
        // price, struck-through original price, sold count, balance, both balance payment times
        // and the expected ship time, each only when present.
        goodDetailPriceLinearLayout.setVisibility(View.GONE);      //隐藏商品价格
        ((RelativeLayout) view.findViewById(R.id.ll_forward_sale)).setVisibility(View.VISIBLE);  //原价格相关替换为预售价格相关
        forwardSaleTitleLinearLayout = (LinearLayout) view.findViewById(R.id.ll_forward_sale_title);
        forwardSaleTitleLinearLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_forward_sale).setOnClickListener(this);
        // forwardSaleTitleLinearLayout is assigned above, before the posted message asks the
        // handler to animate it.
        newThreadForwardSale();
        // 定金
        TextView depositTextView = (TextView) view.findViewById(R.id.tv_deposit_money);
        if (!TextUtils.isEmpty(ys.getDeposit())) {
            // Only the deposit is reformatted to two decimals; the price, sold count and balance
            // are shown as received.
            depositTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(ys.getDeposit())));
        }

        // 预售价格
        TextView forwardSaleGoodPriceTextView = (TextView) view.findViewById(R.id.tv_forward_sale_good_price);
        if (!TextUtils.isEmpty(ys.getPrice())) {
            forwardSaleGoodPriceTextView.setText(ys.getPrice());
        }

        // 原价格
        LinearLayout forwardSaleOriginalPriceLinearLayout = (LinearLayout) view.findViewById(R.id.ll_forward_sale_original_price);
        TextView forwardSaleOriginalPriceTextView = (TextView) view.findViewById(R.id.tv_forward_sale_original_price);
        if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getPrice())) {
            forwardSaleOriginalPriceLinearLayout.setVisibility(View.VISIBLE);
            forwardSaleOriginalPriceTextView.setText(getString(R.string.tv_good_unit)
                    + goodDetailBean.getMlProductMap().getPrice());
            forwardSaleOriginalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        } else {
            forwardSaleOriginalPriceLinearLayout.setVisibility(View.GONE);
        }

        // 已售量
        TextView forwardSaleNumberTextView = (TextView) view.findViewById(R.id.tv_forward_sale_number);
        if (!TextUtils.isEmpty(ys.getSale())) {
            forwardSaleNumberTextView.setText(ys.getSale());
        }

        // 尾款
        TextView finalPaymentTextView = (TextView) view.findViewById(R.id.tv_final_payment);
        if (!TextUtils.isEmpty(ys.getBalance())) {
            finalPaymentTextView.setText(ys.getBalance());
        }

        // 尾款支付开始时间
        TextView finalPaymentStartTimeTextView = (TextView) view.findViewById(R.id.tv_final_payment_start_time);
        if (!TextUtils.isEmpty(ys.getPayBalanceBeginTime())) {
            // Both balance payment times use DateTimeUtil.formatTimeTwo, while the ship time below
            // uses formatTime.
            finalPaymentStartTimeTextView.setText(DateTimeUtil.formatTimeTwo(ys.getPayBalanceBeginTime()));
        }

        // 尾款支付结束时间
        TextView finalPaymentEndTimeTextView = (TextView) view.findViewById(R.id.tv_final_payment_end_time);
        if (!TextUtils.isEmpty(ys.getPayBalanceEndTime())) {
            finalPaymentEndTimeTextView.setText(DateTimeUtil.formatTimeTwo(ys.getPayBalanceEndTime()));
        }

        // 预计发货时间
        TextView predictSendGoodTimeTextView = (TextView) view.findViewById(R.id.tv_predict_send_good_time);
        if (!TextUtils.isEmpty(ys.getPreSendTime())) {
            predictSendGoodTimeTextView.setText(DateTimeUtil.formatTime(ys.getPreSendTime()));
        }
    }

    // 收藏添加
    public void setFocusStatus(boolean status) {
        // Keeps the favourite flag in step for the next favourite and login refresh tasks.
        isCollectProduct = status;
    }

    // 购物车动画效果
    public void animation() {
        // The flying image starts at the horizontal centre, 5 px above the top. It needs at least
        // one image in pageImagesList.
        int[] start_location = new int[2];// 动画起点的X、Y坐标
        start_location[0] = BaseNetController.screenWidth / 2;
        start_location[1] = -5;

        // 创建飞入购物车的商品图片
        final ImageView buyImg = new ImageView(mContext);
        buyImg.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.good_detail_width), mContext.getResources()
                .getDimensionPixelOffset(R.dimen.good_detail_width));
        buyImg.setLayoutParams(relativeLayout);
        String path = pageImagesList.get(0).getPath().toString();
        ImageLoader.getInstance().displayImage(path, buyImg, mDefalutNoRoundAdvImageOptions);

        // AnimUtil receives the cart icon and the activity and moves the product image from
        // start_location.
        AnimUtil animUtil = new AnimUtil(mContext, shoppingCarImageView, getActivity());
        animUtil.setAnim(buyImg, start_location);
    }

    /**
     * 设置按钮显示
     *
     * @param auctionType
     * @param goodStore
     */
    private void setButtonStatus(String auctionType, String goodStore) {

        // Sets the page's bottom buttons in three steps: text by sale type, then visibility by
        // stock and type, then enabled state by goods status.
        if (auctionType.equals("3")) {
            forwardSaleButton.setText("立即支付定金");
        } else if (auctionType.equals("5")) {
            forwardSaleButton.setText("加入购物车");
        }

        // Stock below 1 overrides the text set above. A type "3" product with stock "0" shows only
        // the "到货通知" button, while a type "6" product with stock "5" shows the cart and buy
        // buttons.
        if (Integer.parseInt(goodStore) < 1) {
            forwardSaleButton.setText("到货通知");
            forwardSaleButton.setVisibility(View.VISIBLE);
            addToShoppingCarLinearLayout.setVisibility(View.GONE);
            purchaseNowLinearLayout.setVisibility(View.GONE);
        } else {
            if (auctionType.equals("3") || auctionType.equals("5")) {
                forwardSaleButton.setVisibility(View.VISIBLE);
                addToShoppingCarLinearLayout.setVisibility(View.GONE);
                purchaseNowLinearLayout.setVisibility(View.GONE);
            } else {
                forwardSaleButton.setVisibility(View.GONE);
                addToShoppingCarLinearLayout.setVisibility(View.VISIBLE);
                purchaseNowLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // Any goods status other than "4" disables all three buttons and shows the failure banner.
        if (!goodDetailBean.getMlProductMap().getGoodsStatus().equals("4")) {
            addToShoppingCarButton.setEnabled(false);
            purchaseNowButton.setEnabled(false);
            forwardSaleButton.setEnabled(false);
            view.findViewById(R.id.rl_good_detail_failure).setVisibility(View.VISIBLE);
        } else {
            addToShoppingCarButton.setEnabled(true);
            purchaseNowButton.setEnabled(true);
            forwardSaleButton.setEnabled(true);
            view.findViewById(R.id.rl_good_detail_failure).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the cart badge from a count string and stores the number in realCarProductNum: "7"
     * shows 7, "120" shows "···", and "0" or an empty string hides the badge.
     */
    public void setCarGoodNum(String carProductNum) {
        if (!TextUtils.isEmpty(carProductNum)) {
            Integer cartProductNum = Integer.parseInt(carProductNum);
            realCarProductNum = cartProductNum;
            if (realCarProductNum > 0) {
                shoppingCarNumRelativeLayout.setVisibility(View.VISIBLE);
                if (cartProductNum < 100) {
                    goodDetailCarNumberTextView.setText(cartProductNum + "");
                } else {
                    goodDetailCarNumberTextView.setText("···");
                }
            } else {
                shoppingCarNumRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            shoppingCarNumRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the spec popup for a bean: quantity controls, then stock, price and buttons by the
     * auctionType field, then the page carousel and the popup image. goodStore may be rewritten
     * here, so later stock checks see the value chosen by this branch.
     */
    public void refreshPopwindowView(final GoodDetailBean goodDetailBean, View dialogView) {
        this.goodDetailBean = goodDetailBean;
        initChangeNumber(dialogView);

        TextView limitTextView = (TextView) dialogView.findViewById(R.id.tv_limit_purchase);
        TextView goodPriceTextView = (TextView) dialogView.findViewById(R.id.tv_money);
        TextView goodStoreTextView = (TextView) dialogView.findViewById(R.id.tv_repertory_num);
        LinearLayout repertoryLinearLayout = (LinearLayout) dialogView.findViewById(R.id.repertory);
        String moneyString;

        // Branches on the auctionType field, which may be a matched SKU's type, while
        // setPopwindowButtonStatus receives the bean's own sale type.
        if (auctionType.equals("6")) {
            // 常规
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getStock())) {
                goodStore = goodDetailBean.getMlProductMap().getStock();
                goodStoreTextView.setText(goodDetailBean.getMlProductMap().getStock());

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodDetailBean
                        .getMlProductMap().getStock());
            }

            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getPrice())) {
                moneyString = DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap().getPrice()));
                // Type "6" and the default case pass the price through DensityUtil.formatAccount
                // as spannable text; the other types show the plain two-decimal string.
                goodPriceTextView.setText(DensityUtil.formatAccount(getContext(), moneyString),
                        TextView.BufferType.SPANNABLE);
            }

        } else if (auctionType.equals("2")) {
            // 限时购

            Merchants merchants = goodDetailBean.getMlProductMap().getXsg();
            if (merchants != null && !TextUtils.isEmpty(merchants.getActivityStock())) {
                goodStore = merchants.getActivityStock();
                goodStoreTextView.setText(merchants.getActivityStock());

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), merchants.getActivityStock());
            } else {
                goodStore = goodDetailBean.getMlProductMap().getStock();
                // Without activity stock, type "2" falls back to the product stock and updates the
                // page buttons as well as the popup buttons.
                setButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodStore);
                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodStore);
            }

            if (merchants != null && !TextUtils.isEmpty(merchants.getActivityPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(merchants.getActivityPrice())));
            } else {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap()
                        .getPrice())));
            }

            if (merchants != null && !TextUtils.isEmpty(merchants.getLimitNum())) {
                limitTextView.setText(merchants.getLimitNum());
            }
        } else if (auctionType.equals("3")) {
            // 预售

            ForwardSale forwardSale = goodDetailBean.getMlProductMap().getYs();
            // Presale hides the stock row in the popup, although the stock text is still written.
            repertoryLinearLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getStock())) {
                goodStore = goodDetailBean.getMlProductMap().getStock();
                goodStoreTextView.setText(goodStore);

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodStore);
            }

            if (forwardSale != null && !TextUtils.isEmpty(forwardSale.getPrice())) {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(forwardSale.getPrice())));
            } else {
                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap()
                        .getPrice())));
            }

            if (forwardSale != null && !TextUtils.isEmpty(forwardSale.getLimitNum())) {
                limitTextView.setText(forwardSale.getLimitNum());
            }
        } else if (auctionType.equals("5")) {
            // 加价购

            AddPricePurchase addPricePurchase = goodDetailBean.getMlProductMap().getJjg();

            // 加价购、商品库存
            if (addPricePurchase != null && !TextUtils.isEmpty(addPricePurchase.getStock())) {
                goodStore = addPricePurchase.getStock();
                goodStoreTextView.setText(addPricePurchase.getStock());

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), addPricePurchase.getStock());
            } else {
                goodStore = goodDetailBean.getMlProductMap().getStock();
                goodStoreTextView.setText(goodStore);

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodStore);
            }

            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getPrice())) {

                goodPriceTextView.setText(DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap()
                        .getPrice())));
            }
        } else {
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getStock())) {
                goodStore = goodDetailBean.getMlProductMap().getStock();
                goodStoreTextView.setText(goodDetailBean.getMlProductMap().getStock());

                setPopwindowButtonStatus(goodDetailBean.getMlProductMap().getAuctionType(), goodDetailBean
                        .getMlProductMap().getStock());
            }

            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getPrice())) {
                moneyString = DECIMAL_FORMAT.format(Double.valueOf(goodDetailBean.getMlProductMap().getPrice()));
                goodPriceTextView.setText(DensityUtil.formatAccount(getContext(), moneyString),
                        TextView.BufferType.SPANNABLE);
            }
        }

        // 商品图片
        SimpleDraweeView sampleImageView = (SimpleDraweeView) dialogView.findViewById(R.id.iv_sample);
        // The page carousel is reloaded from this bean's images, and the popup image is set only
        // when the bean has an image list.
        if (goodDetailBean.getImages() != null) {
            ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
            for (int i = 0; i < goodDetailBean.getImages().size(); i++) {
                ADInfo info = new ADInfo();
                if (!TextUtils.isEmpty(goodDetailBean.getImages().get(i).getPath())) {
                    info.setUrl(goodDetailBean.getImages().get(i).getPath());
                    info.setContent(goodDetailBean.getImages().get(i).getName());
                    infos.add(info);
                }
            }
            imageCycleView.setImageResources(infos, mAdCycleViewListener, true);

            if (!TextUtils.isEmpty(goodDetailBean.getDefimg().getPath())) {
                sampleImageView.setTag(goodDetailBean.getDefimg().getPath());
                sampleImageView.setImageURI(Uri.parse(goodDetailBean.getDefimg().getPath()));
            }
        }
    }

    /**
     * Popup version of setButtonStatus for the add, buy and single action buttons, applying the
     * same text, visibility and goods status rules without the failure banner.
     */
    private void setPopwindowButtonStatus(String auctionType, String goodStore) {

        Button addShopButton = (Button) dialogView.findViewById(R.id.btn_add_shop);
        Button purchaseButton = (Button) dialogView.findViewById(R.id.btn_purchase);
        Button arrivalNoticeButton = (Button) dialogView.findViewById(R.id.btn_arrival_notice);

        if (auctionType.equals("3")) {
            arrivalNoticeButton.setText("立即支付定金");
        } else if (auctionType.equals("5")) {
            arrivalNoticeButton.setText("加入购物车");
        }

        if (Integer.parseInt(goodStore) < 1) {
            arrivalNoticeButton.setText("到货通知");
            arrivalNoticeButton.setVisibility(View.VISIBLE);
            addShopButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.GONE);
        } else {
            if (auctionType.equals("3") || auctionType.equals("5")) {
                arrivalNoticeButton.setVisibility(View.VISIBLE);
                addShopButton.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.GONE);
            } else {
                arrivalNoticeButton.setVisibility(View.GONE);
                addShopButton.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.VISIBLE);
            }
        }

        if (!goodDetailBean.getMlProductMap().getGoodsStatus().equals("4")) {
            addShopButton.setEnabled(false);
            purchaseButton.setEnabled(false);
            arrivalNoticeButton.setEnabled(false);
        } else {
            addShopButton.setEnabled(true);
            purchaseButton.setEnabled(true);
            arrivalNoticeButton.setEnabled(true);
        }
    }

    /**
     * Fills the bonded fee rows. With a subsidy, the original fee and its unit are struck through
     * and the actual fee row appears; without one, the fee is shown plain. The info icon opens the
     * tax explanation popup.
     */
    private void bondedGoods(View view) {
        if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getSubsidy())) {
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getBondedAreaPrice())) {
                /* 商品原关税显示 */
                view.findViewById(R.id.ll_fees_content).setVisibility(View.VISIBLE);
                TextView feesUnitTextView = (TextView) view.findViewById(R.id.tv_fees_unit);
                // Both the unit and the fee text get only strike-through and anti-aliasing, since
                // setFlags replaces the whole flag set.
                feesUnitTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                TextView feesTextView = (TextView) view.findViewById(R.id.tv_fees);
                feesTextView.setText(goodDetailBean.getMlProductMap().getBondedZoneView().getBondedAreaPrice());
                feesTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
            }
        } else {
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getBondedAreaPrice())) {
                /* 商品原关税显示 */
                view.findViewById(R.id.ll_fees_content).setVisibility(View.VISIBLE);
                TextView feesTextView = (TextView) view.findViewById(R.id.tv_fees);
                feesTextView.setText(goodDetailBean.getMlProductMap().getBondedZoneView().getBondedAreaPrice());
            }
        }

        // The discount row appears whenever a subsidy exists; its amount is written only when an
        // actual price is present.
        if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getSubsidy())) {
            /* 商品满减显示 */
            view.findViewById(R.id.ll_discount_fees_content).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getActualBondedAreaPrice())) {

                /* 商品满减显示*/
                view.findViewById(R.id.ll_discount_fees_content).setVisibility(View.VISIBLE);
                TextView reduceFeesTextView = (TextView) view.findViewById(R.id.tv_reduce_fees);
                reduceFeesTextView.setText(goodDetailBean.getMlProductMap().getBondedZoneView().getActualBondedAreaPrice());
            }
        }

        view.findViewById(R.id.iv_fee_desc).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Nothing opens when no tax policy is given. Otherwise the popup shows
                        // three rows: the title, the tax rate line and the policy content.
                        if (goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy() != null) {
                            HashMap<String, String> feeDescHashMap = new HashMap<String, String>();
                            feeDescHashMap.put("税费", goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getImage());
                            feeDescHashMap.put("本商品由海关收取" + DECIMAL_FORMAT.format(Double.parseDouble(goodDetailBean.getMlProductMap().getBondedZoneView().getCombinedTaxRate())) + "%的跨境电商综合税",
                                    goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getImage());

                            feeDescHashMap.put(goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getContent(),
                                    goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getImage());

                            ArrayList<String> feeDescArrayList = new ArrayList<String>();
                            feeDescArrayList.add("税费");
                            // The list line multiplies the rate by 100 before formatting, so a
                            // rate of "0.119" reads "11.90%".
                            Double combinedTaxRateDouble = (Double.parseDouble(goodDetailBean.getMlProductMap().getBondedZoneView().getCombinedTaxRate()) * 100);
                            feeDescArrayList.add("本商品由海关收取" + DECIMAL_FORMAT.format(combinedTaxRateDouble) + "%的跨境电商综合税");
                            feeDescArrayList.add(goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getContent());

                            selectForwardSalePopWindow(getActivity(), feeDescHashMap,
                                    feeDescArrayList,
                                    null, goodDetailBean.getMlProductMap().getBondedZoneView().getTaxPolicy().getTitle());
                        }
                    }
                });
    }

    /**
     * 立即购买定金
     *
     * @param baseActivity
     * @param auctionType
     */
    private void purchase(Activity baseActivity, final String auctionType) {

        // Deposit and cart action behind the forward-sale button, called only for a logged-in
        // user. Stock of exactly "0" requests an arrival notice, type "5" adds to the cart, and
        // any other type checks the chosen specs and opens the spec popup for payment.
        if (goodStore.equals("0")) {
            if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                ProductArrivalNoticeTask productArrivalNoticeTask = new ProductArrivalNoticeTask(mContext, productId,
                        this);
                productArrivalNoticeTask.execute();
            } else {
                showIsBindPhone();
            }
        } else {
            // Type "5" goes through clickButton, which needs the spec popup's field for its stock
            // and SKU checks.
            if (auctionType.equals("5")) {
                // 加入购物车
                if (BaseNetController.USER_LOGIN != null) {
                    clickButton("ADD_TO_SHOPPING", baseActivity);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            } else {

                // 立即购买定金
                String idGroup = "";
                // The key is built the same way as in choseMethod, from hasSelectedAttributeId in
                // group order.
                for (int i = 0; i < str_group_items_.length; i++) {
                    if (hasSelectedAttributeId.containsKey(str_group_items_[i])) {
                        idGroup += hasSelectedAttributeId.get(str_group_items_[i]) + ":";
                    }
                }

                boolean isFind = false;
                for (int i = 0; i < speValTreeList.size(); i++) {
                    String speValTree = speValTreeList.get(i).getSpeValTree().toString();
                    if (speValTreeMatches(idGroup, speValTree)) {
                        isFind = true;

                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("storeId", goodDetailBean.getMlProductMap().getStoreId());
                        requestParams.put("goodsId", goodDetailBean.getGoodsId());
                        requestParams.put("productId", productId);
                        requestParams.put("productNum", purchaseNumber + "");

                        // For a matching SKU, the popup opens when no popup is showing and either
                        // not every group is chosen or nothing is chosen. With a full choice it
                        // opens for payment, unless stock is below 1, in which case it only
                        // toasts.
                        if (attributeIsSelected != null && attributeIsSelected.size() != attributeGroupNum
                                && selectGoodsAttributePopupWindow == null) {
                            selectGoodsAttributePopWindow("PURCHASE_NOW", baseActivity);
                        } else if (attributeIsSelected != null && attributeIsSelected.size() == 0
                                && selectGoodsAttributePopupWindow == null) {
                            selectGoodsAttributePopWindow("PURCHASE_NOW", baseActivity);
                        } else {
                            if (Integer.parseInt(goodStore) < 1) {
                                ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks_no_purchase));
                            } else {
                                selectGoodsAttributePopWindow("PURCHASE_NOW", baseActivity);
                                return;
                            }
                        }
                        break;
                    } else {
                        isFind = false;
                        continue;
                    }
                }

                // 此规格的商品不存在
                if (!isFind && attributeIsSelected.size() == attributeGroupNum) {
                    // When every group is chosen but no SKU matches, the toast shows and nothing
                    // opens.
                    ToastManager.showShort(mContext, "此规格的商品不存在");
                    return;
                }

                // An incomplete choice opens the spec popup so the user can finish choosing.
                if (attributeIsSelected.size() != attributeGroupNum) {
                    selectGoodsAttributePopWindow("PURCHASE_NOW", baseActivity);
                }
            }
        }
    }

    /**
     * Reuses one PopWindowManage to show the bind-phone prompt.
     */
    private void showIsBindPhone() {
        if (manage == null) {
            manage = new PopWindowManage(getActivity(), null);
        }
        manage.showIsBindPhone();
    }

    /**
     * Carousel callbacks: a tap opens ImagePagerActivity at the tapped position over the zoom
     * image list, and each slide is loaded by URI into its Fresco view.
     */
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

        public void onImageClick(ADInfo info, int position, View imageView) {
            // Empty zoom entries stay null in the array at their index.
            String[] images = new String[goodDetailBean.getZoomImageList().size()];
            for (int i = 0; i < images.length; i++) {
                if (!TextUtils.isEmpty(goodDetailBean.getZoomImageList().get(i))) {
                    images[i] = goodDetailBean.getZoomImageList().get(i);
                }
            }
            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("image_index", position);
            intent.putExtra("images", images);
            getActivity().startActivity(intent);

        }

        @Override
        public void displayImage(String imageURL, SimpleDraweeView imageView) {
            imageView.setImageURI(Uri.parse(imageURL));
        }

    };

    /**
     * List adapter for the spec popup. Each group gets one row with a title and a wrapping row of
     * value chips drawn from groupAttribute. Tapping a chip toggles the choice, greys out values
     * that share no SKU with it, and refetches details when the choice matches a SKU.
     */
    public class AdapterAttribute extends BaseAdapter {

        private Context mContext;

        public AdapterAttribute(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The row count is the group count, so the array must be built before the adapter is
            // set.
            return str_group_items_.length;
        }

        @Override
        public Object getItem(int position) {
            return str_group_items_[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a group row: colours the title, records preselected ids from mapGroup into
         * hasSelectedAttributeId, and adds one chip per value styled by its state string,
         * replacing any chips left in a reused row.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_attribute, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.attributesGridView = (MyViewGroup) convertView.findViewById(R.id.view_wordwrap);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleTextView.setText(str_group_items_[position]);

            Map<String, String> temMap = groupAttribute.get(str_group_items_[position]);
            Iterator<Entry<String, String>> temMapIterator = temMap.entrySet().iterator();
            while (temMapIterator.hasNext()) {
                Entry<String, String> temBean = temMapIterator.next();
                if (temBean.getValue().equals("sizeS selected")) {
                    Iterator<Entry<String, String>> attributeIsSelectedIterator = attributeIsSelected.entrySet().iterator();
                    while (attributeIsSelectedIterator.hasNext()) {
                        Entry<String, String> entry = attributeIsSelectedIterator.next();
                        if (temBean.getKey().equals(entry.getKey())) {
                            viewHolder.titleTextView.setTextColor(Color.parseColor("#000000"));
                            // Rows rebuilt by notifyDataSetChanged re-add each chosen id, so
                            // hasSelectedAttributeId follows the chosen states in groupAttribute.
                            hasSelectedAttributeId.put(str_group_items_[position],
                                    mapGroup.get(str_group_items_[position]).get(temBean.getKey()));
                        }
                    }
                } else if (temBean.getValue().equals("sizeNo")) {
                    viewHolder.titleTextView.setTextColor(Color.parseColor("#000000"));
                }
            }

            List<StandardBean> mList = packaging(temMap);

            viewHolder.attributesGridView.removeAllViews();
            for (int i = 0; i < mList.size(); i++) {
                final TextView textview = new TextView(mContext);
                textview.setTextSize(12);
                textview.setTextColor(mContext.getResources().getColor(R.color.font_color_12));
                textview.setGravity(Gravity.CENTER);

                final StandardBean standardBean = mList.get(i);
                textview.setText(standardBean.getName());

                // Chosen chips are white on the selected background, greyed chips are light grey
                // on the unavailable background, and the rest are black on the plain background.
                if ("sizeS selected".equals(standardBean.getSelect())) {
                    textview.setBackgroundResource(R.drawable.good_detail_attribute_background_selected);
                    textview.setTextColor(Color.parseColor("#ffffff"));
                } else if ("sizeNo".equals(standardBean.getSelect())) {
                    textview.setBackgroundResource(R.drawable.good_detail_attribute_background_can_not_selected);
                    textview.setTextColor(Color.parseColor("#c9c9c9"));
                } else {
                    textview.setBackgroundResource(R.drawable.good_detail_attribute_background);
                    textview.setTextColor(Color.parseColor("#000000"));
                }


                final ViewHolder holder = viewHolder;
                // A tap walks every chip of this row. Other chips go through
                // selectedAttrEqualsTextView, which clears them if they were chosen. The tapped
                // chip goes through selectedAttrNoEqualsTextView, which toggles it, and then the
                // other groups are greyed to what still fits.
                textview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView view;
                        for (int j = 0; j < holder.attributesGridView.getChildCount(); j++) {
                            view = (TextView) holder.attributesGridView.getChildAt(j);
                            if (!textview.getText().toString().equals(view.getText().toString())) {
                                selectedAttrEqualsTextView(view, textview.getText().toString(), position,
                                        holder.titleTextView);
                            } else {
                                selectedAttrNoEqualsTextView(textview.getText().toString(), view, position,
                                        holder.titleTextView);
                                // Lists, for each other group, the ids that appear in some SKU
                                // tree together with the tapped value's id.
                                Map<String, List<String>> map2 = findCanSelectedAttr(str_group_items_[position],
                                        groupNameFindAttrId(str_group_items_[position], textview.getText().toString()),
                                        productIdMap);
                                Iterator<Entry<String, List<String>>> iterator1 = map2.entrySet().iterator();
                                while (iterator1.hasNext()) {
                                    Entry<String, List<String>> entry1 = iterator1.next();
                                }
                                // Greys out the values of other groups that are missing from that
                                // list, re-enables the rest, and then redraws all rows.
                                findNotExitGroup(str_group_items_[position], map2);
                            }
                        }
                    }
                });

                viewHolder.attributesGridView.addView(textview);
            }
            return convertView;
        }

        /**
         * Turns a group's name-to-state map into StandardBeans in map order, which for these
         * LinkedHashMaps is the server's order.
         */
        private List<StandardBean> packaging(Map<String, String> temMap) {
            List<StandardBean> mList = new ArrayList<StandardBean>();
            Iterator<Entry<String, String>> attributeIterator = temMap.entrySet().iterator();
            while (attributeIterator.hasNext()) {
                Entry<String, String> entry = attributeIterator.next();
                StandardBean standardBean = new StandardBean();
                standardBean.setName(entry.getKey());
                standardBean.setSelect(entry.getValue());
                mList.add(standardBean);
            }

            return mList;
        }

        /**
         * Toggles a chip when textView shows the tapped name. A chosen value is set back to
         * "sizeS" and removed from both choice maps; any other value becomes chosen with its id
         * from the tapped group. The SKU lookup then runs.
         */
        private void selectedAttrNoEqualsTextView(String clickAttribute, TextView textView, int groupPosition,
                                                  TextView titleTextView) {
            titleTextView.setTextColor(Color.parseColor("#000000"));
            if (clickAttribute.equals(textView.getText().toString())) {
                Map<String, String> attributeMap = groupAttribute.get(str_group_items_[groupPosition]);
                Iterator<Entry<String, String>> attributeIterator = attributeMap.entrySet().iterator();
                Entry<String, String> attributeIteratorEntity;
                while (attributeIterator.hasNext()) {
                    attributeIteratorEntity = attributeIterator.next();

                    if (attributeIteratorEntity.getKey().equals(clickAttribute)) {
                        if (attributeIteratorEntity.getValue().equals("sizeS selected")) {

                            textView.setBackgroundResource(R.drawable.good_detail_attribute_background);
                            textView.setTextColor(Color.parseColor("#000000"));

                            // Replacing the value of an existing key is not a structural change to
                            // the LinkedHashMap, so iterating over its entries can continue.
                            attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");
                            hasSelectedAttributeId.remove(str_group_items_[groupPosition]);
                            attributeIsSelected.remove(attributeIteratorEntity.getKey());

                        } else {
                            textView.setBackgroundResource(R.drawable.good_detail_attribute_background_selected);
                            textView.setTextColor(Color.parseColor("#ffffff"));

                            attributeMap.put(attributeIteratorEntity.getKey(), "sizeS selected");

                            // Looks the value name up in the clicked group only, so a name shared
                            // with another group keeps this group's id.
                            for (int i = 0; i < mpsjLists.size(); i++) {
                                GoodDetailBean.MpsjList mpsvjLists = mpsjLists.get(i);

                                List<GoodDetailBean.MpsjList.MpsvjList> mpsvjList = mpsvjLists.getMpsvjList();
                                for (int j = 0; j < mpsvjList.size(); j++) {
                                    GoodDetailBean.MpsjList.MpsvjList mpsvjListBean = mpsvjList.get(j);
                                    if (i == groupPosition
                                            && attributeIteratorEntity.getKey().equals(mpsvjListBean.getSpeValName())) {
                                        attributeIsSelected.put(attributeIteratorEntity.getKey(),
                                                mpsvjListBean.getSpeValId());
                                    }
                                }
                            }

                            // The id just stored under the value's name is copied into
                            // hasSelectedAttributeId under the group name.
                            Iterator<Entry<String, String>> attributeIsSelectedIterator = attributeIsSelected.entrySet()
                                    .iterator();
                            while (attributeIsSelectedIterator.hasNext()) {
                                Entry<String, String> entry = attributeIsSelectedIterator.next();
                                if (attributeIteratorEntity.getKey().equals(entry.getKey())) {
                                    hasSelectedAttributeId.put(str_group_items_[groupPosition], entry.getValue());
                                }
                            }
                        }
                    }
                }
            } else {
                // When textView shows another name, every chosen value of the group is cleared
                // from both choice maps and the view is redrawn as unchosen.
                Map<String, String> attributeMap = groupAttribute.get(str_group_items_[groupPosition]);
                Iterator<Entry<String, String>> attributeIterator = attributeMap.entrySet().iterator();
                Entry<String, String> attributeIteratorEntity;
                while (attributeIterator.hasNext()) {
                    attributeIteratorEntity = attributeIterator.next();
                    if (!clickAttribute.equals(textView.getText().toString())
                            && attributeIteratorEntity.getValue().equals("sizeS selected")) {

                        textView.setBackgroundResource(R.drawable.good_detail_attribute_background);
                        textView.setTextColor(Color.parseColor("#000000"));

                        attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");
                        hasSelectedAttributeId.remove(str_group_items_[groupPosition]);
                        attributeIsSelected.remove(attributeIteratorEntity.getKey());
                    }
                }
            }

            // After any toggle, the choice is matched against the SKUs, which refetches details
            // when it fits a tree.
            attrRefreshView();
        }

        /**
         * If a chip other than the tapped one is chosen in this group, clears it, removes its id
         * and name from the choice maps, and rewrites the page summary with the remaining choices.
         */
        private void selectedAttrEqualsTextView(TextView textView, String clickAttribute, int groupPosition,
                                                TextView titleTextView) {
            if (!clickAttribute.equals(textView.getText().toString())) {
                Map<String, String> attributeMap = groupAttribute.get(str_group_items_[groupPosition]);
                Iterator<Entry<String, String>> attributeIterator = attributeMap.entrySet().iterator();
                Entry<String, String> attributeIteratorEntity;
                while (attributeIterator.hasNext()) {
                    attributeIteratorEntity = attributeIterator.next();
                    // Only the entry whose name is on textView and whose state is chosen is reset,
                    // so unchosen chips are left untouched.
                    if (!attributeIteratorEntity.getKey().equals(clickAttribute)
                            && attributeIteratorEntity.getKey().equals(textView.getText().toString())
                            && attributeIteratorEntity.getValue().equals("sizeS selected")) {
                        textView.setBackgroundResource(R.drawable.good_detail_attribute_background);
                        textView.setTextColor(Color.parseColor("#000000"));
                        attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");

                        hasSelectedAttributeId.remove(str_group_items_[groupPosition]);
                        attributeIsSelected.remove(attributeIteratorEntity.getKey());

                        if (attributeIsSelected != null && attributeIsSelected.size() > 0) {
                            selectAttributeTextView.setText(selectedAttribute().substring(0,
                                    selectedAttribute().length() - 1));
                        } else if (str_group_items_ != null && str_group_items_.length > 0) {
                            selectAttributeTextView.setText("请"
                                    + Arrays.toString(str_group_items_).substring(1,
                                    Arrays.toString(str_group_items_).length() - 1));
                        } else {
                            selectAttributeTextView.setText(mContext.getResources().getString(
                                    R.string.tv_select_color_size));
                        }
                    }
                }
            }
        }

        /**
         * Wraps hasSelectedAttributeId in a SerializableMap and runs the SKU lookup on it.
         */
        private void attrRefreshView() {
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(hasSelectedAttributeId);
            setBroatCast(serializableMap);
        }

        /**
         * Caches a row's title and chip container, so reused rows skip the view lookups.
         */
        public class ViewHolder {
            public TextView titleTextView;
            public MyViewGroup attributesGridView;
        }

        // 除属性组合以外的属性置灰色
        private void findNotExitGroup(String groupName, Map<String, List<String>> map) {
            // Applies the reachable ids. In groups other than the tapped one, a value whose id
            // appears in the printed form of the map stays or becomes selectable, chosen values
            // stay chosen, and the rest are greyed out. A greyed value that was chosen is dropped
            // from the choice and the lookup reruns. In the tapped group, every greyed value
            // becomes selectable again.
            Map<String, Map<String, String>> testGroupAttribute = groupAttribute;
            Iterator<Entry<String, Map<String, String>>> testIterator = testGroupAttribute.entrySet().iterator();
            while (testIterator.hasNext()) {
                Entry<String, Map<String, String>> entryTest = testIterator.next();
                Map<String, String> atrribute = mapGroup.get(entryTest.getKey());

                Map<String, String> map2 = entryTest.getValue();
                Iterator<Entry<String, String>> iterator2 = map2.entrySet().iterator();
                if (!entryTest.getKey().equals(groupName)) {
                    while (iterator2.hasNext()) {
                        Entry<String, String> entry2 = iterator2.next();

                        // The value's id is looked up by name in mapGroup and searched for as text
                        // in map.toString(), which looks like "{Size=[21, 22]}".
                        String s = atrribute.get(entry2.getKey());
                        // 如果map 里面包含这个属性
                        if (map.toString().contains(s)) {
                            if (entry2.getValue().equals("sizeNo")) {
                                map2.put(entry2.getKey(), "sizeS");
                            } else if (entry2.getValue().equals("sizeS selected")) {
                                map2.put(entry2.getKey(), "sizeS selected");
                            } else if (entry2.getValue().equals("sizeS")) {
                                map2.put(entry2.getKey(), "sizeS");
                            }
                        } else {
                            // A greyed value is also checked against the chosen ids, so a choice
                            // that no longer fits is dropped.
                            map2.put(entry2.getKey(), "sizeNo");
                            Iterator<Entry<String, String>> iteratorHasSelected = hasSelectedAttributeId.entrySet()
                                    .iterator();
                            while (iteratorHasSelected.hasNext()) {
                                Entry<String, String> entryHasSelected = iteratorHasSelected.next();
                                if (entryHasSelected.getValue().equals(atrribute.get(entry2.getKey()))) {
                                    // The removal is followed at once by break, so the iterator
                                    // over hasSelectedAttributeId is not advanced after the map
                                    // has changed.
                                    hasSelectedAttributeId.remove(entryHasSelected.getKey());
                                    groupAttribute.get(entryHasSelected.getKey()).put(entry2.getKey(), "sizeNo");

                                    attributeIsSelected.remove(entry2.getKey());

                                    SerializableMap serializableMap = new SerializableMap();
                                    serializableMap.setMap(hasSelectedAttributeId);
                                    setBroatCast(serializableMap);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    while (iterator2.hasNext()) {
                        Entry<String, String> entry2 = iterator2.next();
                        if (entry2.getValue().equals("sizeNo")) {
                            map2.put(entry2.getKey(), "sizeS");
                        } else if (entry2.getValue().equals("sizeS selected")) {
                            map2.put(entry2.getKey(), "sizeS selected");
                        } else if (entry2.getValue().equals("sizeS")) {
                            map2.put(entry2.getKey(), "sizeS");
                        }
                    }
                }
                // Putting the same inner map back under its existing key does not change
                // groupAttribute's structure, so the outer iteration continues.
                groupAttribute.put(entryTest.getKey(), map2);
            }
            // Redraws all rows from the updated states; getView then records the remaining chosen
            // ids again.
            notifyDataSetChanged();
        }

        // 查找可选的  attr
        private Map<String, List<String>> findCanSelectedAttr(String groupName, String selectedId,
                                                              Map<String, ArrayList<String>> map) {
            // For each group other than groupName, collects the ids that occur in some SKU tree
            // together with selectedId. With trees "11:21", "11:22" and "12:22", choosing Color 11
            // gives {Size: [21, 22]} and choosing 12 gives {Size: [22]}.
            Map<String, List<String>> mapTest = new HashMap<String, List<String>>();
            Iterator<Entry<String, ArrayList<String>>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, ArrayList<String>> entry = iterator.next();
                if (!entry.getKey().equals(groupName)) {
                    ArrayList<String> attrGroup = entry.getValue();
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < attrGroup.size(); i++) {

                        for (int k = 0; k < speValTreeList.size(); k++) {
                            String speValTree = speValTreeList.get(k).getSpeValTree();
                            // Both tests match whole ids in the tree text. An id is
                            // added once per matching tree, so a list can hold duplicates.
                            if (speValTreeMatches(speValTree + ":", attrGroup.get(i)) && speValTreeMatches(speValTree + ":", selectedId)) {
                                // An id is kept only when it also maps back to a name in mapGroup
                                // for that group.
                                if (groupNameFindAttrName(entry.getKey(), attrGroup.get(i)) != null) {
                                    list.add(attrGroup.get(i));
                                }
                            }
                        }

                    }
                    mapTest.put(entry.getKey(), list);
                }
            }

            return mapTest;
        }

        // 属性名字返回id
        private String groupNameFindAttrId(String groupName, String selectedName) {
            // Finds a value's id by name within one group of mapGroup, returning null when the
            // name is absent. mapGroup must contain the group, or the lookup fails on a null map.
            Map<String, String> map = mapGroup.get(groupName);
            Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
            String value = null;
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                if (entry.getKey().equals(selectedName)) {
                    value = entry.getValue();
                    break;
                }
            }
            return value;
        }

        // id 返回属性名字
        private String groupNameFindAttrName(String groupName, String selectedId) {
            // Reverse lookup of a value's name by id within one group, returning null when no
            // value has that id.
            Map<String, String> map = mapGroup.get(groupName);
            Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                if (entry.getValue().equals(selectedId)) {
                    key = entry.getKey();
                    break;
                }
            }
            return key;
        }

    }
}
