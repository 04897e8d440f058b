/*
 * Shows a product's HTML description in a WebView, built from values in the launching intent's
 * extras, and offers buy, add-to-cart, cart, QQ chat and back actions. onCreate inflates the
 * layout, then findViewById reads the extras, sets up the WebView, wires the click listeners and
 * registers two broadcast receivers. One receiver plays a fly-to-cart animation and refreshes the
 * cart badge, and the other updates the badge after login. Both stay registered until onDestroy.
 * onClick sends anyone whose BaseNetController.USER_LOGIN is null to LoginActivity before any cart
 * or purchase action.
 */
package com.norralin.mall.view.activity.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.AnimUtil;
import com.norralin.mall.util.CheckAPPIsInstall;
import com.norralin.mall.util.TextUtil;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.wowpower.tools.view.customview.ToastManager;

public class ParameterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 展示商品图文详情
	 */
	private WebView contentWebView;
	
	/**
	 * HTML markup from the goodsInfo extra, rendered directly by the WebView.
	 */
	private String intro;
	
	/**
     * 后退按钮
     */
    private ImageView backImageView;
    
    
    /**
     * Cart item count from the productNum extra, kept as text and used to seed the cart badge.
     */
    private String productNum;
    
    /**
     * 客服QQ号码
     */
    private String qq;
    
    /**
	 * QQ客服按钮
	 */
	private ImageView qqRightImageView;
	
	/**
	 * 立即购买
	 */
	private Button purchaseNowButton;
	
	/**
	 * 加入购物车按钮
	 */
	private Button addToShoppingCarButton;
	
	 /**
     * 购物车所在布局
     */
    private RelativeLayout shoppingCarNumRelativeLayout;

	/**
	 * 购物车图片
	 */
	private ImageView shoppingCarImageView;
	
	/**
	 * 购物车中商品数量文本框
	 */
	private TextView carGoodsNumTextView; 
    
	/**
	 * Product image URL, loaded into a new thumbnail each time the animation broadcast arrives.
	 */
	private String imageUrl;
    
    /**
     * Thumbnail created afresh by each animation broadcast and handed to AnimUtil.
     */
    private ImageView buyImg; 

	/**
	*使用ImageLoader加载网络图片*
	*/
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	/**
	 * 广播接受者(启动动画)
	 */
	private BroadcastReceiver startAnimationReceiver = null;
	
	/**
	 * 广播接受者（是否登录成功并改变ui）
	 */
	private BroadcastReceiver isLoginSuccessChangeUI = null;
	
	/**
	 * Set to this activity at the start of findViewById; the receivers and the QQ check use it.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_parameter);
		
		// Must follow setContentView, because the view lookups need the inflated layout.
		findViewById();
	}

	/**
	 * 初始化各控件
	 */
	private void findViewById() {
		
		mContext = this;
		
		contentWebView = (WebView) findViewById(R.id.webview);
		
		Intent intent = getIntent();
		
		// getExtras returns null when the intent carries no extras, so this activity expects a
		// bundle holding these four keys.
		Bundle data = intent.getExtras();
		productNum = data.getString("productNum");
		intro = data.getString("goodsInfo");
		qq = data.getString("qq");
		imageUrl = data.getString("imageUrl");
		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setBlockNetworkImage(false);
		contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");//移除该接口，避免 webView 引入安全问题
		// With a null base URL, the markup is rendered as UTF-8 HTML that has no origin of its
		// own.
		contentWebView.loadDataWithBaseURL(null,intro,"text/html","utf-8",null);
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link opens inside this same WebView instead of going to another
                // app; returning true tells the WebView this code handled the navigation.
                view.loadUrl(url); 
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //当网页加载失败的时候
                view.loadDataWithBaseURL(null, "<span style=\"color:#8f8f8f\" >网页加载失败</span>", "text/html", "utf-8", null); 
            }
        });
		backImageView = (ImageView) findViewById(R.id.iv_back_up);
		backImageView.setOnClickListener(this);
		qqRightImageView = (ImageView) findViewById(R.id.iv_qq_right);
		qqRightImageView.setOnClickListener(this);
		
		purchaseNowButton = (Button) findViewById(R.id.btn_purchase_now);
		// Purchase starts highlighted, with the pressed background and white text; onClick later
		// moves the highlight between the two buttons.
		purchaseNowButton.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
		purchaseNowButton.setTextColor(Color.WHITE);
		addToShoppingCarButton = (Button) findViewById(R.id.btn_add_to_shopping_car);
		purchaseNowButton.setOnClickListener(this);
		addToShoppingCarButton.setOnClickListener(this);
		
		shoppingCarNumRelativeLayout = (RelativeLayout) findViewById(R.id.rl_shopping_car_num);
		shoppingCarNumRelativeLayout.setOnClickListener(this);	
		shoppingCarImageView = (ImageView) findViewById(R.id.iv_shopping_car);
		shoppingCarImageView.setOnClickListener(this);
		carGoodsNumTextView = (TextView) findViewById(R.id.tv_car_goods_num);
		// The badge shows the count when it is under 100 and an ellipsis otherwise, so "42" shows
		// 42 and "120" shows the ellipsis. A non-numeric string makes parseInt throw
		// NumberFormatException.
		if (!TextUtil.isEmpty(productNum)) {
			int num = Integer.parseInt(productNum);
			if (num < 100) {
				carGoodsNumTextView.setText(num+"");
			} else {
				carGoodsNumTextView.setText("···");
			}
		}
		
		startAnimationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				
				// The filter's action is this class's name, so only broadcasts sent with that
				// action get here.
				if (action.equals(ParameterActivity.class.getName())) {
					WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// The flying image starts at the horizontal centre of the screen, just above
					// the top edge; a display 1080 pixels wide gives {540, -5}.
					int[] start_location = new int[]{width/2,-5};
					
					buyImg = new ImageView(mContext);
					
					RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// A fixed 50 by 50 pixel size replaces the WRAP_CONTENT passed to the
					// constructor.
					imageLayout.height =  50;
					imageLayout.width = 50;
					buyImg.setLayoutParams(imageLayout);
					ImageLoader.getInstance().displayImage(imageUrl, buyImg, mDefalutNoRoundAdvImageOptions);
					new AnimUtil(mContext, shoppingCarImageView, ParameterActivity.this).setAnim(buyImg,start_location);
					
					// Count sent with the broadcast; without the extra it is 0, so the badge shows
					// 0.
					int num = intent.getIntExtra("num", 0);
					if (num < 100) {
						carGoodsNumTextView.setText(num+"");
					} else {
						carGoodsNumTextView.setText("···");
					}
				}
			}
		};
		IntentFilter intentFilterAnimation = new IntentFilter(ParameterActivity.class.getName());
		// Registered here and released only in onDestroy.
		registerReceiver(startAnimationReceiver, intentFilterAnimation);
		
		isLoginSuccessChangeUI = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if(intent.getAction().equals("com.norralin.islogin.changeUI")){
					// The badge stays as it is when the broadcast carries no cartProductNum.
					if(intent.getStringExtra("cartProductNum")!=null){
						carGoodsNumTextView.setText(intent.getStringExtra("cartProductNum"));
					}
				}
			}
		};
		IntentFilter intentFilterisLoginSuccessChangeUI = new IntentFilter("com.norralin.islogin.changeUI");
        registerReceiver(isLoginSuccessChangeUI, intentFilterisLoginSuccessChangeUI);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The cart icon and the layout around it trigger the same action.
		case R.id.iv_shopping_car:
		case R.id.rl_shopping_car_num:
			if(BaseNetController.USER_LOGIN == null){
	    		Intent intent = new Intent(this, LoginActivity.class);
	    		startActivity(intent);
	    	}else{
	    		AllOrderFragment.jumpMainShoppingActivity(this);
	    	}
			break;
		case R.id.btn_purchase_now:
	    	if(BaseNetController.USER_LOGIN == null){
	    		Intent intent = new Intent(this, LoginActivity.class);
	    		startActivity(intent);
	    	}else{
	    		// The highlight moves to purchase: it gets the pressed background and white text,
	    		// and add-to-cart returns to the plain orange style with orange text.
	    		addToShoppingCarButton.setBackgroundResource(R.drawable.button_cicle_corner_orange);
				purchaseNowButton.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
				purchaseNowButton.setTextColor(Color.WHITE);
				addToShoppingCarButton.setTextColor(Color.parseColor("#ff4e00"));
				
				GoodsDetailActivity.purchaseNow(this);
	    	}
	    	break;
		case R.id.btn_add_to_shopping_car:
			
		    if(BaseNetController.USER_LOGIN == null){
	    		Intent intent = new Intent(this, LoginActivity.class);
	    		startActivity(intent);
	    	}else{
	    		
	    		// Mirror of the purchase branch: add-to-cart takes the highlight and purchase
	    		// returns to the plain style.
	    		addToShoppingCarButton.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
				purchaseNowButton.setBackgroundResource(R.drawable.button_cicle_corner_orange);
				addToShoppingCarButton.setTextColor(Color.WHITE);
				purchaseNowButton.setTextColor(Color.parseColor("#ff4e00"));
				
				GoodsDetailActivity.addShoppingCar(this);
	    	}
			break;
		case R.id.iv_qq_right:
			if(CheckAPPIsInstall.isQQClientAvailable(mContext)){
				// Builds a QQ chat URI for the service number from the qq extra and opens it with
				// ACTION_VIEW.
				String url ="mqqwpa://im/chat?chat_type=wpa&uin="+qq;//uin是发送过去的qq号码
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url) ));
			}else{
				// Without the QQ client, a long toast is the only feedback.
				ToastManager.showLong(mContext, R.string.my_order_no_qq);
			}
			break;
		case R.id.iv_back_up:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks skip unregistering when findViewById stopped before the receivers were
		// assigned.
		if (startAnimationReceiver != null) {
			this.unregisterReceiver(startAnimationReceiver);
		}
		
		if (isLoginSuccessChangeUI != null) {
			this.unregisterReceiver(isLoginSuccessChangeUI);
		}
	}
}
