/*
 * Shows one Promotion as a banner image in a DataHolder-based list, loading the image through a
 * SimpleDraweeView from the promotion's app picture URL. onCreateView inflates the row and keeps
 * the image view in a ViewHolder tag. onUpdateView takes the view back from index 0 and sets the
 * new URI.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.Promotion;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexAdvDataHolder extends DataHolder {

	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon,
					true, true);

	public MainIndexAdvDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int pos, Object data) {
		Promotion promotion = (Promotion) data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_index_adv,
				null);
		SimpleDraweeView ivAdv = (SimpleDraweeView) view.findViewById(R.id.ivListItemMainIndexAdvSpecial);
		// getAppPic is parsed into a Uri, and the drawee view loads and shows that image.
		ivAdv.setImageURI(Uri.parse(promotion.getAppPic()));
		ViewHolder viewHolder = new ViewHolder(ivAdv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int pos, View view, Object data) {
		Promotion promotion = (Promotion) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// SimpleDraweeView extends ImageView, so this cast holds. The setImageURI call below still
		// dispatches to the drawee's own override.
		ImageView ivAdv = (ImageView) viewHolder
				.getParams()[0];
		ivAdv.setImageURI(Uri.parse(promotion.getAppPic()));
	}

}
