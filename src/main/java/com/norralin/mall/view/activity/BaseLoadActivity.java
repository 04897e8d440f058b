/*
 * Runs a background load for a subclass and manages the screen around it. onCreate is final, so
 * subclasses cannot replace it; it shows a looping loading animation, then starts the loader
 * returned by onCreateLoader. On success the whole area is replaced by the view from
 * onCreateResult. On failure the animation gives way to an error image, a message and a retry
 * button. Subclasses supply only the loader and the result view.
 */
package com.norralin.mall.view.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseLoaderCallbacks;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.norralin.mall.loader.LoaderResult;

/**
 * 基础加载Activity。
 * @param <D> 结果类型
 */
public abstract class BaseLoadActivity<D> extends BaseActivity {
	
	/** loading动画 */
	private AnimationDrawable mAnim = null;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_baseload);

		final LinearLayout wrap = (LinearLayout) findViewById(R.id.llBaseLoad);
		final LinearLayout llTotal = new LinearLayout(this);
		llTotal.setGravity(Gravity.CENTER_HORIZONTAL);
		llTotal.setOrientation(LinearLayout.VERTICAL);
		// llTotal is the centered column that holds the animation and, after a failure, the error
		// views.
		wrap.addView(llTotal, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ImageView img = new ImageView(this);
		img.setBackgroundResource(R.anim.baseload_loading);
		mAnim = (AnimationDrawable) img.getBackground();
		// Starting is posted so it runs after the view is attached; an AnimationDrawable started
		// directly in onCreate may not play.
		img.post(new Runnable() {
			@Override
			public void run() {
				mAnim.start();
			}
		});
		llTotal.addView(img, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// initLoader reuses an already running loader with this id instead of creating another, so
		// a recreated activity receives the same load.
		getSupportLoaderManager().initLoader(88888888, null,
				new BaseLoaderCallbacks<D>() {
					@Override
					public Loader<LoaderResult<D>> onCreateLoader(int id,
							Bundle args) {
						return BaseLoadActivity.this.onCreateLoader();
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void onLoadSuccess(
							Loader<LoaderResult<D>> loader, D data,
							boolean fromCache) {
						if( mAnim != null ) {
							mAnim.stop();
						}
						// Clears wrap itself, which removes llTotal along with the animation or
						// error views before the result is added.
						wrap.removeAllViews();
						wrap.setGravity(Gravity.TOP);
						// The cast holds because the loader came from onCreateLoader, which
						// returns a BaseTaskLoader<D>.
						View view = BaseLoadActivity.this.onCreateResult(
								(BaseTaskLoader<D>) loader, data);
						wrap.addView(view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
					}

					@Override
					protected void onLoadFailure(
							final Loader<LoaderResult<D>> loader, Exception e,
							boolean fromCache) {
						// Failures are logged with BaseLoaderFragment as the logging class.
						LogManager.logE(BaseLoaderFragment.class,
								"do background load failed.", e);
						if( mAnim != null ) {
							mAnim.stop();
						}
						// On failure only llTotal is cleared and refilled; wrap keeps its layout.
						llTotal.removeAllViews();
						llTotal.setGravity(Gravity.CENTER);
						llTotal.setOrientation(LinearLayout.VERTICAL);
						ImageView image = new ImageView(BaseLoadActivity.this);
						image.setBackgroundResource(R.drawable.network_error);
						// A square image: both sides use baseload_loading_error_height.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								getResources()
										.getDimensionPixelSize(
												R.dimen.baseload_loading_error_height),
								getResources()
										.getDimensionPixelSize(
												R.dimen.baseload_loading_error_height));
						params.gravity = Gravity.CENTER;
						llTotal.addView(image, params);

						TextView tv = new TextView(BaseLoadActivity.this);
						int margin = getResources()
								.getDimensionPixelSize(
										R.dimen.baseload_loading_error_margin);
						tv.setPadding(margin, 0, margin, 0);
						tv.setText(R.string.baseload_load_failed);
						// One color state list serves both the message and the button text.
						ColorStateList colors = getResources()
								.getColorStateList(R.color.search_change_text_color);
						tv.setTextColor(colors);
						tv.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.baseload_loading_textSize));
						llTotal.addView(tv, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						Button btn = new Button(BaseLoadActivity.this);
						btn.setBackgroundResource(R.drawable.waitpay_list_item_selector);
						btn.setText(R.string.baseload_load_btn_text);
						btn.setTextColor(colors);
						btn.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.baseload_loading_textSize));
						params = new LinearLayout.LayoutParams(
								getResources().getDimensionPixelSize(
										R.dimen.baseload_loading_btn_width),
								getResources().getDimensionPixelSize(
										R.dimen.baseload_loading_btn_height));
						params.gravity = Gravity.CENTER;
						params.setMargins(0, getResources()
								.getDimensionPixelSize(
										R.dimen.baseload_loading_error_margin),
								0, 0);
						btn.setPadding(0, 0, 0, 0);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reloads with the same loader, whose outcome comes back to these
								// callbacks. The error views stay on screen until a success clears
								// wrap or another failure rebuilds llTotal.
								loader.forceLoad();
							}
						});
						llTotal.addView(btn, params);
					}
				});
	}

	/**
	 * 创建Loader对象。
	 * @return 被创建的加载器对象
	 */
	protected abstract BaseTaskLoader<D> onCreateLoader();

	/**
	 * 创建结果视图对象。
	 * @param loader 加载器对象
	 * @param pResult 加载结果
	 * @return 结果视图对象
	 */
	protected abstract View onCreateResult(BaseTaskLoader<D> loader,
			D pResult);

}
