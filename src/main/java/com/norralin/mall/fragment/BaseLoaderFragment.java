/*
 * Shows a looping loading animation while a support-library loader runs. On the first success it
 * swaps in the subclass's result view; on a failure before that it shows an error panel with a
 * retry button. The flag isCreateResult records whether the result view exists: once set, later
 * successes go to onUpdateResult and later failures to onUpdateFailed, and the layout is not
 * rebuilt. Subclasses supply the loader through onCreateLoader and the content through
 * onCreateResult.
 */
package com.norralin.mall.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseLoaderCallbacks;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.norralin.mall.loader.LoaderResult;

public abstract class BaseLoaderFragment<D> extends BaseFragment {

    /**
     * Held so either load callback can stop the animation once loading has finished.
     */
    private AnimationDrawable mAnim = null;

    /**
     * Failure never sets this flag, so after a failed load a retry that succeeds still builds the
     * result view.
     */
    private boolean isCreateResult = false;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reset because a recreated view starts with a new wrap. Without it, a success would go to
        // onUpdateResult and the new view would keep showing the loading animation.
        isCreateResult = false;
        // Outer container that onCreateView returns. It holds llTotal while loading or after a
        // failure, and the result view after the first success.
        final LinearLayout wrap = new LinearLayout(getActivity());
        wrap.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrap.setGravity(Gravity.CENTER);
        wrap.setBackgroundResource(R.drawable.transparent);
        final LinearLayout llTotal = new LinearLayout(getActivity());
        llTotal.setGravity(Gravity.CENTER_HORIZONTAL);
        llTotal.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(llTotal, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        final ImageView img = new ImageView(getActivity());
        img.setBackgroundResource(R.anim.baseload_loading);
        mAnim = (AnimationDrawable) img.getBackground();
        // Started from a posted runnable so it runs once the image is attached, not while the view
        // is still being built.
        img.post(new Runnable() {
            @Override
            public void run() {
                mAnim.start();
            }
        });
        llTotal.addView(img, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        //启动加载数据类
        getLoaderManager().initLoader(7448738, null, new BaseLoaderCallbacks<D>() {

			// initLoader reuses an existing loader with this id instead of calling this again, for
			// example when the view is recreated.
			@Override
			public Loader<LoaderResult<D>> onCreateLoader(int arg0, Bundle arg1) {
                return BaseLoaderFragment.this.onCreateLoader();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onLoadSuccess(Loader<LoaderResult<D>> loader, D data, boolean isReload) {
				// Only the first success replaces the content; later reloads, such as a retry, are
				// routed to the update hook.
				if(isCreateResult){
					onUpdateResult((BaseTaskLoader<D>) loader, data, isReload);
				}else{
					isCreateResult = true;
		                if (mAnim != null) {
		                    mAnim.stop();
		                }
		                wrap.removeAllViews();
		                // Top gravity lets the result view fill the container from the top instead
		                // of being centred like the loading image.
		                wrap.setGravity(Gravity.TOP);
		                View view = onCreateResult((BaseTaskLoader<D>) loader, data);
		                wrap.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onLoadFailure(final Loader<LoaderResult<D>> loader, Exception e, boolean isReload) {
				// Once a result view is shown, a failed reload leaves it in place and only informs
				// the subclass.
				if(isCreateResult){
					onUpdateFailed((BaseTaskLoader<D>) loader, e, isReload);
				}else{
				// Only llTotal is cleared, so the error panel stays centred in wrap just as the
				// loading image was.
				LogManager.logE(BaseLoaderFragment.class, "do background load failed.", e);
                if (mAnim != null) {
                    mAnim.stop();
                }
			        //设置错误页面
					llTotal.removeAllViews();
                llTotal.setGravity(Gravity.CENTER);
                llTotal.setOrientation(LinearLayout.VERTICAL);
			        //设置图片
			        final ImageView image = new ImageView(getActivity());
			        image.setBackgroundResource(R.drawable.network_error);
			        // Square image whose width and height both come from the same error-height
			        // dimension.
			        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_height), getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_height));
			        layoutParams.gravity = Gravity.CENTER;
			        llTotal.addView(image, layoutParams);
			        //设置文字
			        final TextView tv = new TextView(getActivity());
			        final int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_margin);
			        tv.setPadding(padding, 0, padding, 0);
			        tv.setText(R.string.baseload_load_failed);
			        // Text and button share one colour state list, so both change colour with
			        // their view state.
			        final ColorStateList colorList = getActivity().getResources().getColorStateList(R.color.search_change_text_color);
			        tv.setTextColor(colorList);
			        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(
			        		R.dimen.baseload_loading_textSize));
			        llTotal.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			        //设置按钮
			        final Button btn = new Button(getActivity());
			        btn.setBackgroundResource(R.drawable.waitpay_list_item_selector);
			        btn.setText(R.string.baseload_load_btn_text);
			        btn.setTextColor(colorList);
			        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(
			        		R.dimen.baseload_loading_textSize));
			        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_btn_width), getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_btn_height));
			        layoutParams2.gravity = Gravity.CENTER;
			        layoutParams2.setMargins(0, getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_margin), 0, 0);
			        // Padding is cleared so the label fits the fixed button width and height set
			        // above.
			        btn.setPadding(0, 0, 0, 0);
			        btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reruns the same loader; its result comes back through these
							// callbacks, and success then builds the result view because the flag
							// is still false.
							loader.forceLoad();
						}
					});
			        llTotal.addView(btn, layoutParams2);
				}
			}
        });

        return wrap;
    }
    
    /**
     * Optional hook; the default does nothing, so reload results are ignored unless a subclass
     * overrides it.
     */
    @SuppressWarnings("rawtypes")
	protected void onUpdateResult(BaseTaskLoader<D> loader, D data, boolean isReload){
	}
    /**
     * Optional hook for failed reloads after the result view exists; it does nothing by default.
     */
    @SuppressWarnings("rawtypes")
	protected void onUpdateFailed(BaseTaskLoader<D> loader, Exception e, boolean isReload){
	}

    /**
     * 返回一个新的Loader
     *
     * @return 返回加载类
     */
    protected abstract BaseTaskLoader<D> onCreateLoader();

    /**
     * 加载成功后返回的view信息显示
     *
     * @param loader 加载类
     * @param data 成功后返回的信息
     *
     * @return 返回创建好的View
     */
    protected abstract View onCreateResult(BaseTaskLoader<D> loader, D data);


}
