/*
 * Binds one topic record to a list row with the preview image, titles, three counters, author
 * avatar, name, short date and grade badge. onCreateView inflates and fills a new row, then keeps
 * its child views in a ViewHolder set as the row's tag. onUpdateView reads that tag back to refill
 * a recycled row with another topic, without searching the layout again. Both methods must fill
 * the views the same way and agree on the order of the eleven views in the holder, since updates
 * fetch them by array index 0 to 10.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.TopicListBean;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TopicItemDataHolder extends DataHolder {
	
	/**
	 * 头像显示DisplayImageOptions
	 */
	private DisplayImageOptions mDisplayAuthorIconOptions;

	public TopicItemDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
		
		// Built once per holder and shared by both create and update, so each row's avatar is
		// shown circled with the same placeholder drawable.
		mDisplayAuthorIconOptions = Utilities.createCircledDisplayImageOptions(R.drawable.update_bottom_logo, true, true);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TopicListBean topic = (TopicListBean) data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_topic_item, null);
		
		SimpleDraweeView sdvLogo = (SimpleDraweeView) view.findViewById(R.id.sdvListItemTopicItemLogo);
		// A gif status of exactly "1" gets a Fresco controller with auto-play so the preview
		// animates; any other value, including null, falls back to a plain static URI load.
		if("1".equals(topic.getGifStatus())){
			DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(topic.getPreviewPicUrl())).setAutoPlayAnimations(true).build();
			sdvLogo.setController(controller);
		}else{
			sdvLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
		}
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvListItemTopicItemTitleFirst);
		tvTitle.setText(topic.getTitle());
		
		TextView tvSecondTitle = (TextView) view.findViewById(R.id.tvListItemTopicItemTitleSecond);
		tvSecondTitle.setText(topic.getSubTitle());
		
		TextView tvLike = (TextView) view.findViewById(R.id.tvListItemTopicItemLike);
		tvLike.setText(topic.getVoteNum());
		
		TextView tvComment = (TextView) view.findViewById(R.id.tvListItemTopicItemComment);
		tvComment.setText(topic.getCommentNum());
		
		TextView tvLook = (TextView) view.findViewById(R.id.tvListItemTopicItemLook);
		tvLook.setText(topic.getViewNum());
		
		ImageView ivAuthor = (ImageView) view.findViewById(R.id.ivListItemTopicAuthor);
		// The avatar is loaded asynchronously by Universal Image Loader into the row's ImageView
		// with the circled options from the constructor.
		ImageLoader.getInstance().displayImage(topic.getAuthor().getAvatar(), ivAuthor, mDisplayAuthorIconOptions);
		
		TextView tvAuthorName = (TextView) view.findViewById(R.id.tvListItemTopicAuthorName);
		tvAuthorName.setText(topic.getAuthor().getNickName());
		
		TextView tvAuthorDate = (TextView) view.findViewById(R.id.tvListItemTopicAuthorDate);
		// The pattern yields ten characters, yyyy.MM.dd, and substring(5) drops the year and its
		// dot, so the row shows only MM.dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		tvAuthorDate.setText(sdf.format(new Date(topic.getCreateTime())).substring(5));
		
		ImageView ivAuthorV = (ImageView) view.findViewById(R.id.ivListItemTopicAuthorV);
		TextView tvAuthorLevel = (TextView) view.findViewById(R.id.tvListItemTopicAuthorLevel);
		
		// Both branches set visibility explicitly. An author without a grade name hides the badge
		// icon and level text with GONE, which also frees their layout space.
		if(!TextUtils.isEmpty(topic.getAuthor().getGradeName())){
			ivAuthorV.setVisibility(View.VISIBLE);
			tvAuthorLevel.setVisibility(View.VISIBLE);
			tvAuthorLevel.setText(topic.getAuthor().getGradeName());
		}else{
			ivAuthorV.setVisibility(View.GONE);
			tvAuthorLevel.setVisibility(View.GONE);	
		}
		
		// The argument order here fixes the indexes that onUpdateView reads, for example sdvLogo
		// at 0 and tvAuthorLevel at 10; reordering one side without the other puts the wrong value
		// in a view or makes a cast fail.
		ViewHolder viewHolder = new ViewHolder(sdvLogo, tvTitle, tvSecondTitle, //
				tvLike, tvComment, tvLook, ivAuthor, tvAuthorName,//
				tvAuthorDate, ivAuthorV, tvAuthorLevel);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		TopicListBean topic = (TopicListBean) data;
		// The tag is only valid for a view that onCreateView built, since the casts below depend
		// on its ViewHolder layout.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		SimpleDraweeView sdvLogo = (SimpleDraweeView) viewHolder.getParams()[0];
		// This repeats the create-time logic on a reused row, so a change to the image rule has to
		// be made in both methods.
		if("1".equals(topic.getGifStatus())){
			DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(topic.getPreviewPicUrl())).setAutoPlayAnimations(true).build();
			sdvLogo.setController(controller);
		}else{
			sdvLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
		}
		
		TextView tvTitle = (TextView) viewHolder.getParams()[1];
		tvTitle.setText(topic.getTitle());
		
		TextView tvSecondTitle = (TextView) viewHolder.getParams()[2];
		tvSecondTitle.setText(topic.getSubTitle());
		
		TextView tvLike = (TextView) viewHolder.getParams()[3];
		tvLike.setText(topic.getVoteNum());
		
		TextView tvComment = (TextView) viewHolder.getParams()[4];
		tvComment.setText(topic.getCommentNum());
		
		TextView tvLook = (TextView) viewHolder.getParams()[5];
		tvLook.setText(topic.getViewNum());
		
		ImageView ivAuthor = (ImageView) viewHolder.getParams()[6];
		ImageLoader.getInstance().displayImage(topic.getAuthor().getAvatar(), ivAuthor, mDisplayAuthorIconOptions);
		
		TextView tvAuthorName = (TextView) viewHolder.getParams()[7];
		tvAuthorName.setText(topic.getAuthor().getNickName());
		
		TextView tvAuthorDate = (TextView) viewHolder.getParams()[8];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		tvAuthorDate.setText(sdf.format(new Date(topic.getCreateTime())).substring(5));
		
		ImageView ivAuthorV = (ImageView) viewHolder.getParams()[9];
		TextView tvAuthorLevel = (TextView) viewHolder.getParams()[10];
		
		// A recycled row may still show the previous topic's badge, so visibility is reset here
		// for every update, not only when a grade name exists.
		if(!TextUtils.isEmpty(topic.getAuthor().getGradeName())){
			ivAuthorV.setVisibility(View.VISIBLE);
			tvAuthorLevel.setVisibility(View.VISIBLE);
			tvAuthorLevel.setText(topic.getAuthor().getGradeName());
		}else{
			ivAuthorV.setVisibility(View.GONE);
			tvAuthorLevel.setVisibility(View.GONE);	
		}
	}

}
