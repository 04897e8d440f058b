/*
 * Fills one row of a community post list from a TopicListBean: author avatar and nickname, the
 * post's month and day, its title, up to three preview pictures in one of three layouts, an
 * optional goods card, and the vote, comment and view counts. onCreateView inflates the row, finds
 * every child view, binds the post, and stores the children in a ViewHolder tag in a fixed order.
 * onUpdateView takes a recycled row, reads the same children back by position from that tag, and
 * repeats the same binding. The two methods must keep the same child order and the same binding
 * steps.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.TopicListBean;
import com.norralin.mall.model.TopicListBean.ContentCommunity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 社区主页帖子列表
 */
public class CommunityIndexCommentDataHolder extends DataHolder {

	/**
	 * Avatar display options are built once per holder instance and reused for every bind. The
	 * default drawable is update_bottom_logo, and the images are drawn circular.
	 */
	private DisplayImageOptions mDisplayAuthorIconOptions = Utilities
			.createCircledDisplayImageOptions(
					R.drawable.update_bottom_logo, true, true);

	/**
	 * Hands the data and the options array to DataHolder unchanged. This class's own binding uses
	 * only the data object passed to each callback, plus mDisplayAuthorIconOptions.
	 */
	public CommunityIndexCommentDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	/**
	 * Builds a new row. arg2 must be a TopicListBean, otherwise the cast throws
	 * ClassCastException. The returned view carries its ViewHolder as a tag, which onUpdateView
	 * depends on.
	 */
	@Override
	public View onCreateView(final Context context, int position, Object arg2) {
		final TopicListBean topic = (TopicListBean) arg2;
		// No parent is passed to inflate, so the layout's root is created without parent layout
		// params.
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_community_index_comment, null);
		
		//作者头像
		ImageView ivAuthor = (ImageView) view
				.findViewById(R.id.ivListItemCommunityCommentAuthor);
		// The avatar loads asynchronously into ivAuthor. A null author would throw here and again
		// on the nickname line.
		ImageLoader.getInstance().displayImage(topic.getAuthor().getAvatar(),
				ivAuthor, mDisplayAuthorIconOptions);
		
		//作者名字
		TextView tvAuthorName = (TextView) view
				.findViewById(R.id.tvListItemCommunityCommentAuthorName);
		tvAuthorName.setText(topic.getAuthor().getNickName());

		//时间
		TextView tvAuthorDate = (TextView) view
				.findViewById(R.id.tvListItemCommunityCommentAuthorDate);
		// The date is formatted as yyyy.MM.dd, and the first five characters (four-digit year and
		// dot) are cut off, leaving MM.dd. The cut assumes a four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		tvAuthorDate.setText(sdf.format(
				new Date(topic.getCreateTime())).substring(5));

		//描述
		TextView tvDesc = (TextView) view
				.findViewById(R.id.tvListItemCommunityCommentDesc);
		tvDesc.setText(topic.getTitle());

		//图片列表
		final ArrayList<String> picList = new ArrayList<String>();
		ContentCommunity contentCommunityGoods = null;
		// Type "2" entries add their preview URL to picList in list order. A type "5" entry is the
		// goods item, and if several exist the last one wins. Any other type is ignored. A null or
		// empty list gives no pictures and no goods.
		if (topic.getContentList() != null && topic.getContentList().size() > 0) {
			for (ContentCommunity contentCommunity : topic.getContentList()) {
				// 图片
				if ("2".equals(contentCommunity.getType())) {
					picList.add(contentCommunity.getImagePreviewUrl());
				}
				// 商品
				else if ("5".equals(contentCommunity.getType())) {
					contentCommunityGoods = contentCommunity;
				}
			}
		}
		
		//公共图片控件
		RelativeLayout rlCommentPicTotal = (RelativeLayout) view.findViewById(R.id.rlListItemCommunityCommentPicTotal);
		//只有一张图片的控件
		SimpleDraweeView ivPicOnlyOne = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyOne);
		//只有两张图片的总控件
		LinearLayout llPicOnlyTwoTotal = (LinearLayout) view.findViewById(R.id.llListItemCommunityCommentPicOnlyTwoTotal);
		//只有两张图片的第一张图片
		SimpleDraweeView ivPicOnlyTwoFirst = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyTwoFirst);
		//只有两张图片的第二张图片
		SimpleDraweeView ivPicOnlyTwoSecond = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyTwoSecond);
		//图片大于等于三张
		LinearLayout llPicOnlyThreeTotal = (LinearLayout) view.findViewById(R.id.llListItemCommunityCommentPicOnlyThreeTotal);
		//图片大于等于三张的第一张图片
		SimpleDraweeView ivPicOnlyThreeFirst = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyThreeFirst);
		//图片大于等于三张的第二张图片
		SimpleDraweeView ivPicOnlyThreeSecond = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyThreeSecond);
		//图片大于等于三张的第三张图片
		SimpleDraweeView ivPicOnlyThreeThird = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityCommentPicOnlyThreeThird);
		// Picture count picks the layout: 1 uses the single view, 2 the two-view row, and 3 or
		// more the three-view row. Every other group is hidden explicitly, so a reused row never
		// shows stale pictures.
		if (picList.size() > 0) {
			rlCommentPicTotal.setVisibility(View.VISIBLE);
			if (picList.size() == 1) {
				ivPicOnlyOne.setVisibility(View.VISIBLE);
				ivPicOnlyOne.setImageURI(Uri.parse(picList.get(0)));
				
				llPicOnlyTwoTotal.setVisibility(View.GONE);
				ivPicOnlyTwoFirst.setVisibility(View.GONE);
				ivPicOnlyTwoSecond.setVisibility(View.GONE);
				
				llPicOnlyThreeTotal.setVisibility(View.GONE);
				ivPicOnlyThreeFirst.setVisibility(View.GONE);
				ivPicOnlyThreeSecond.setVisibility(View.GONE);
				ivPicOnlyThreeThird.setVisibility(View.GONE);
			} else if (picList.size() == 2) {
				ivPicOnlyOne.setVisibility(View.GONE);
				
				llPicOnlyTwoTotal.setVisibility(View.VISIBLE);
				ivPicOnlyTwoFirst.setVisibility(View.VISIBLE);
				ivPicOnlyTwoSecond.setVisibility(View.VISIBLE);
				ivPicOnlyTwoFirst.setImageURI(Uri.parse(picList.get(0)));
				ivPicOnlyTwoSecond.setImageURI(Uri.parse(picList.get(1)));
				
				llPicOnlyThreeTotal.setVisibility(View.GONE);
				ivPicOnlyThreeFirst.setVisibility(View.GONE);
				ivPicOnlyThreeSecond.setVisibility(View.GONE);
				ivPicOnlyThreeThird.setVisibility(View.GONE);
			} else {
				ivPicOnlyOne.setVisibility(View.GONE);
				
				llPicOnlyTwoTotal.setVisibility(View.GONE);
				ivPicOnlyTwoFirst.setVisibility(View.GONE);
				ivPicOnlyTwoSecond.setVisibility(View.GONE);
				
				llPicOnlyThreeTotal.setVisibility(View.VISIBLE);
				ivPicOnlyThreeFirst.setVisibility(View.VISIBLE);
				ivPicOnlyThreeSecond.setVisibility(View.VISIBLE);
				ivPicOnlyThreeThird.setVisibility(View.VISIBLE);
				ivPicOnlyThreeFirst.setImageURI(Uri.parse(picList.get(0)));
				ivPicOnlyThreeSecond.setImageURI(Uri.parse(picList.get(1)));
				ivPicOnlyThreeThird.setImageURI(Uri.parse(picList.get(2)));
			}
		} else {
			// With no pictures the whole container is hidden. Its children keep whatever
			// visibility they had.
			rlCommentPicTotal.setVisibility(View.GONE);
		}
		
		// 帖子中携带的商品信息
		LinearLayout llGoodsTotal = (LinearLayout) view.findViewById(R.id.llListItemCommunityCommentGoodsTotal);
		ImageView ivGoods = (ImageView) view.findViewById(R.id.ivListItemCommunityCommentGoods);
		ImageView ivGoodsSellOut = (ImageView) view.findViewById(R.id.ivListItemCommunityCommentGoodsSellOut);
		TextView tvGoodsDesc = (TextView) view.findViewById(R.id.tvListItemCommunityCommentGoodsDesc);
		TextView tvGoodsPrice = (TextView) view.findViewById(R.id.tvListItemCommunityCommentGoodsPrice);
		TextView tvGoodsOldPrice = (TextView) view.findViewById(R.id.tvListItemCommunityCommentGoodsOldPrice);
		// Posts without a type "5" entry hide the goods card entirely and skip all goods binding
		// below.
		if (contentCommunityGoods == null) {
			llGoodsTotal.setVisibility(View.GONE);
		} else {
			llGoodsTotal.setVisibility(View.VISIBLE);
			// The goods image is loaded with ImageLoader's default options, unlike the circled
			// avatar.
			ImageLoader.getInstance().displayImage(contentCommunityGoods.getPic(), ivGoods);
			
			// 缺货标志
			if (!TextUtils.isEmpty(contentCommunityGoods.getStock()) 
					&& Integer.parseInt(contentCommunityGoods.getStock()) < 1) {
				// The sold-out mark shows only when stock parses to a number below 1, such as "0".
				// Empty or null stock hides it. Stock text that is not an integer makes parseInt
				// throw NumberFormatException.
				ivGoodsSellOut.setVisibility(View.VISIBLE);
			} else {
				ivGoodsSellOut.setVisibility(View.GONE);
			}
			
			// 是否自营：0：否，1：是
			boolean isSelf = false;
			// Only "1" sets the flag. "0", null or any other value leaves it false. The same rule
			// applies to the direct-mail flag below.
			if ("0".equals(contentCommunityGoods.getBizType())) {
				isSelf = false;
			} else if ("1".equals(contentCommunityGoods.getBizType())) {
				isSelf = true;
			}
			// 是否直邮：0：否，1：是
			boolean isMail = false;
			if ("0".equals(contentCommunityGoods.getZy())) {
				isMail = false;
			} else if ("1".equals(contentCommunityGoods.getZy())) {
				isMail = true;
			}
			// 是否保税，"0"、""：不是；"1":是
			boolean isFreeZone = false;
			// Bonded counts only when it is exactly "1". Empty, "0" or anything else leaves
			// isFreeZone false.
			if (!TextUtils.isEmpty(contentCommunityGoods.getBonded())) {
				if ("1".equals(contentCommunityGoods.getBonded())) {
					isFreeZone = true;
				}
			}
			// Each true flag gets a placeholder token at the front of the item name, and the token
			// is later covered by an icon span. Without any flag the plain name is used.
			if (isSelf || isMail || isFreeZone) {
				String rexgString = "@@";
				String rexgString2 = "%%%";
				String rexgStringThree = "&&&&";
				StringBuffer sb = new StringBuffer();
				// Token order fixes icon order: self-run first, then bonded, then direct mail.
				// Each token is followed by a space so the icons stay apart.
				if (isSelf) {
					sb.append(rexgString).append(" ");
				}
				if (isFreeZone) {
					sb.append(rexgStringThree).append(" ");
				}
				if (isMail) {
					sb.append(rexgString2).append(" ");
				}
				// Example: with isSelf and isMail true and item name "Tea", the text is "@@ %%%
				// Tea". "@@" spans indices 0 to 2 and "%%%" spans indices 3 to 6.
				CharSequence text = sb.toString() + contentCommunityGoods.getItemName();
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				// None of @, % or & is a regex metacharacter, so each pattern matches its token
				// literally.
				Pattern pattern = Pattern.compile(rexgString);
				Matcher matcher = pattern.matcher(text);
				Pattern pattern2 = Pattern.compile(rexgString2);
				Matcher matcher2 = pattern2.matcher(text);
				Pattern patternThree = Pattern.compile(rexgStringThree);
				Matcher matcherThree = patternThree.matcher(text);
				// Each loop puts an ImageSpan over every match, so the drawable is drawn in place
				// of the token characters. A matching sequence inside the item name would also be
				// covered. EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted
				// at its edges.
				while (matcher.find()) {
					builder.setSpan(
							new ImageSpan(context, R.drawable.self_employed_icon),
							matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcherThree.find()) {
					builder.setSpan(
							new ImageSpan(context,
									R.drawable.good_detail_free_trade_zone_icon),
							matcherThree.start(), matcherThree.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcher2.find()) {
					builder.setSpan(
							new ImageSpan(context, R.drawable.direct_mail_icon),
							matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// setText takes the SpannableStringBuilder, so the image spans are kept in the
				// TextView.
				tvGoodsDesc.setText(builder);
			} else {
				tvGoodsDesc.setText(contentCommunityGoods.getItemName());
			}
			
			// The price text is the R.string.tv string followed directly by getPrice(), with no
			// separator.
			tvGoodsPrice.setText(context.getString(R.string.tv) + contentCommunityGoods.getPrice());
			// The old price is hidden when it is null, empty or exactly "0". Any other text is
			// shown with a strike-through.
			if (TextUtils.isEmpty(contentCommunityGoods.getOldPrice()) || "0".equals(contentCommunityGoods.getOldPrice())) {
				tvGoodsOldPrice.setVisibility(View.GONE);
			} else {
				tvGoodsOldPrice.setVisibility(View.VISIBLE);
				tvGoodsOldPrice.setText(contentCommunityGoods.getOldPrice());
				// setFlags replaces every paint flag with strike-through plus anti-alias, rather
				// than adding to the current flags.
				tvGoodsOldPrice.getPaint()
						.setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
			}
			// contentCommunityGoods is reassigned in the loop, so a final copy is needed for the
			// anonymous listener to capture it.
			final ContentCommunity contentCommunityGoodsNew = contentCommunityGoods;
			llGoodsTotal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the goods card opens the GOODS_DETAIL page with this item's product
					// id and a null last argument.
					IndexFragment.jumpPage(context,
							"GOODS_DETAIL",
							contentCommunityGoodsNew.getProductId(), null);
				}
			});
		}

		// 点赞数
		TextView tvBigLike = (TextView) view.findViewById(R.id.tvListItemCommunityCommentLike);
		// The three counts are passed straight from the bean to setText, with no formatting.
		tvBigLike.setText(topic.getVoteNum());

		// 评论数
		TextView tvBigComment = (TextView) view.findViewById(R.id.tvListItemCommunityCommentComment);
		tvBigComment.setText(topic.getCommentNum());

		// 浏览数
		TextView tvBigLook = (TextView) view.findViewById(R.id.tvListItemCommunityCommentLook);
		tvBigLook.setText(topic.getViewNum());

		// 整个帖子
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping anywhere else on the row navigates using the post's own app type and app
				// parameter.
				IndexFragment.jumpPage(context, topic.getAppType(), topic.getAppParam(), null);
			}
		});

		// The ViewHolder argument order defines the indices onUpdateView reads: 0 to 20 follow
		// this list, and the sold-out mark is appended last at 21. Reordering here means changing
		// every getParams index below.
		ViewHolder viewHolder = new ViewHolder(
				ivAuthor, 
				tvAuthorName, 
				tvAuthorDate, 
				tvDesc, 
				rlCommentPicTotal, 
				ivPicOnlyOne, 
				llPicOnlyTwoTotal,
				ivPicOnlyTwoFirst, 
				ivPicOnlyTwoSecond, 
				llPicOnlyThreeTotal,
				ivPicOnlyThreeFirst, 
				ivPicOnlyThreeSecond, 
				ivPicOnlyThreeThird, 
				llGoodsTotal,
				ivGoods, 
				tvGoodsDesc, 
				tvGoodsPrice, 
				tvGoodsOldPrice, 
				tvBigLike, 
				tvBigComment,
				tvBigLook, 
				ivGoodsSellOut);
		// The holder is stored as the row's tag, and onUpdateView recovers the children from it
		// without calling findViewById again.
		view.setTag(viewHolder);

		return view;
	}

	/**
	 * Rebinds a recycled row to a new post. convertView must come from onCreateView, otherwise the
	 * tag cast or the index casts fail.
	 */
	@Override
	public void onUpdateView(final Context context, int position,
			View convertView, Object arg2) {
		final TopicListBean topic = (TopicListBean) arg2;
		// getParams() is read by position. Each index below must match the constructor order in
		// onCreateView.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		//作者头像
		ImageView ivAuthor = (ImageView) viewHolder.getParams()[0];
		// Every field is rebound from scratch, so nothing from the post previously shown in this
		// row remains visible.
		ImageLoader.getInstance().displayImage(topic.getAuthor().getAvatar(),
				ivAuthor, mDisplayAuthorIconOptions);

		//作者名字
		TextView tvAuthorName = (TextView) viewHolder.getParams()[1];
		tvAuthorName.setText(topic.getAuthor().getNickName());

		//时间
		TextView tvAuthorDate = (TextView) viewHolder.getParams()[2];
		// Same MM.dd derivation as in onCreateView: the first five characters of yyyy.MM.dd are
		// dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		tvAuthorDate.setText(sdf.format(
				new Date(topic.getCreateTime())).substring(5));

		//描述
		TextView tvDesc = (TextView) viewHolder.getParams()[3];
		tvDesc.setText(topic.getTitle());

		//图片列表
		final ArrayList<String> picList = new ArrayList<String>();
		ContentCommunity contentCommunityGoods = null;
		// Same split as in onCreateView: picture URLs in order, and the last type "5" entry as
		// goods.
		if (topic.getContentList() != null && topic.getContentList().size() > 0) {
			for (ContentCommunity contentCommunity : topic.getContentList()) {
				// 图片
				if ("2".equals(contentCommunity.getType())) {
					picList.add(contentCommunity.getImagePreviewUrl());
				}
				// 商品
				else if ("5".equals(contentCommunity.getType())) {
					contentCommunityGoods = contentCommunity;
				}
			}
		}
		
		//公共图片控件
		RelativeLayout rlCommentPicTotal = (RelativeLayout) viewHolder.getParams()[4];
		//只有一张图片的控件
		SimpleDraweeView ivPicOnlyOne = (SimpleDraweeView) viewHolder.getParams()[5];
		//只有两张图片的总控件
		LinearLayout llPicOnlyTwoTotal = (LinearLayout) viewHolder.getParams()[6];
		//只有两张图片的第一张图片
		SimpleDraweeView ivPicOnlyTwoFirst = (SimpleDraweeView) viewHolder.getParams()[7];
		//只有两张图片的第二张图片
		SimpleDraweeView ivPicOnlyTwoSecond = (SimpleDraweeView) viewHolder.getParams()[8];
		//图片大于等于三张
		LinearLayout llPicOnlyThreeTotal = (LinearLayout) viewHolder.getParams()[9];
		//图片大于等于三张的第一张图片
		SimpleDraweeView ivPicOnlyThreeFirst = (SimpleDraweeView) viewHolder.getParams()[10];
		//图片大于等于三张的第二张图片
		SimpleDraweeView ivPicOnlyThreeSecond = (SimpleDraweeView) viewHolder.getParams()[11];
		//图片大于等于三张的第三张图片
		SimpleDraweeView ivPicOnlyThreeThird = (SimpleDraweeView) viewHolder.getParams()[12];
		// Explicit hiding matters most here. A recycled row may still show the layout chosen for a
		// post with a different picture count.
		if (picList.size() > 0) {
			rlCommentPicTotal.setVisibility(View.VISIBLE);
			if (picList.size() == 1) {
				ivPicOnlyOne.setVisibility(View.VISIBLE);
				ivPicOnlyOne.setImageURI(Uri.parse(picList.get(0)));
				
				llPicOnlyTwoTotal.setVisibility(View.GONE);
				ivPicOnlyTwoFirst.setVisibility(View.GONE);
				ivPicOnlyTwoSecond.setVisibility(View.GONE);
				
				llPicOnlyThreeTotal.setVisibility(View.GONE);
				ivPicOnlyThreeFirst.setVisibility(View.GONE);
				ivPicOnlyThreeSecond.setVisibility(View.GONE);
				ivPicOnlyThreeThird.setVisibility(View.GONE);
			} else if (picList.size() == 2) {
				ivPicOnlyOne.setVisibility(View.GONE);
				
				llPicOnlyTwoTotal.setVisibility(View.VISIBLE);
				ivPicOnlyTwoFirst.setVisibility(View.VISIBLE);
				ivPicOnlyTwoSecond.setVisibility(View.VISIBLE);
				ivPicOnlyTwoFirst.setImageURI(Uri.parse(picList.get(0)));
				ivPicOnlyTwoSecond.setImageURI(Uri.parse(picList.get(1)));
				
				llPicOnlyThreeTotal.setVisibility(View.GONE);
				ivPicOnlyThreeFirst.setVisibility(View.GONE);
				ivPicOnlyThreeSecond.setVisibility(View.GONE);
				ivPicOnlyThreeThird.setVisibility(View.GONE);
			} else {
				ivPicOnlyOne.setVisibility(View.GONE);
				
				llPicOnlyTwoTotal.setVisibility(View.GONE);
				ivPicOnlyTwoFirst.setVisibility(View.GONE);
				ivPicOnlyTwoSecond.setVisibility(View.GONE);
				
				llPicOnlyThreeTotal.setVisibility(View.VISIBLE);
				ivPicOnlyThreeFirst.setVisibility(View.VISIBLE);
				ivPicOnlyThreeSecond.setVisibility(View.VISIBLE);
				ivPicOnlyThreeThird.setVisibility(View.VISIBLE);
				// As in onCreateView, at most three of three or more pictures appear.
				ivPicOnlyThreeFirst.setImageURI(Uri.parse(picList.get(0)));
				ivPicOnlyThreeSecond.setImageURI(Uri.parse(picList.get(1)));
				ivPicOnlyThreeThird.setImageURI(Uri.parse(picList.get(2)));
			}
		} else {
			// Only the outer container is hidden, so inner groups keep their last state until a
			// later bind with pictures resets them.
			rlCommentPicTotal.setVisibility(View.GONE);
		}
		
		// 帖子中携带的商品信息
		LinearLayout llGoodsTotal = (LinearLayout) viewHolder.getParams()[13];
		ImageView ivGoods = (ImageView) viewHolder.getParams()[14];
		// The sold-out mark is read from index 21, the last constructor argument, not the next
		// index after the goods image.
		ImageView ivGoodsSellOut = (ImageView) viewHolder.getParams()[21];
		TextView tvGoodsDesc = (TextView) viewHolder.getParams()[15];
		TextView tvGoodsPrice = (TextView) viewHolder.getParams()[16];
		TextView tvGoodsOldPrice = (TextView) viewHolder.getParams()[17];
		// A hidden goods card keeps whatever click listener an earlier bind attached.
		if (contentCommunityGoods == null) {
			llGoodsTotal.setVisibility(View.GONE);
		} else {
			llGoodsTotal.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(contentCommunityGoods.getPic(), ivGoods);
			
			// 缺货标志
			if (!TextUtils.isEmpty(contentCommunityGoods.getStock()) 
					&& Integer.parseInt(contentCommunityGoods.getStock()) < 1) {
				// Same stock rule: visible only below 1, hidden for empty stock, and a throw for
				// stock text that is not an integer.
				ivGoodsSellOut.setVisibility(View.VISIBLE);
			} else {
				ivGoodsSellOut.setVisibility(View.GONE);
			}
			
			// 是否自营：0：否，1：是
			boolean isSelf = false;
			if ("0".equals(contentCommunityGoods.getBizType())) {
				isSelf = false;
			} else if ("1".equals(contentCommunityGoods.getBizType())) {
				isSelf = true;
			}
			// 是否直邮：0：否，1：是
			boolean isMail = false;
			if ("0".equals(contentCommunityGoods.getZy())) {
				isMail = false;
			} else if ("1".equals(contentCommunityGoods.getZy())) {
				isMail = true;
			}
			// 是否保税，"0"、""：不是；"1":是
			boolean isFreeZone = false;
			if (!TextUtils.isEmpty(contentCommunityGoods.getBonded())) {
				if ("1".equals(contentCommunityGoods.getBonded())) {
					isFreeZone = true;
				}
			}
			// Same token scheme as in onCreateView, with self-run, bonded and direct-mail tokens
			// prefixed in that order.
			if (isSelf || isMail || isFreeZone) {
				String rexgString = "@@";
				String rexgString2 = "%%%";
				String rexgStringThree = "&&&&";
				StringBuffer sb = new StringBuffer();
				if (isSelf) {
					sb.append(rexgString).append(" ");
				}
				if (isFreeZone) {
					sb.append(rexgStringThree).append(" ");
				}
				if (isMail) {
					sb.append(rexgString2).append(" ");
				}
				CharSequence text = sb.toString() + contentCommunityGoods.getItemName();
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				Pattern pattern = Pattern.compile(rexgString);
				Matcher matcher = pattern.matcher(text);
				Pattern pattern2 = Pattern.compile(rexgString2);
				Matcher matcher2 = pattern2.matcher(text);
				Pattern patternThree = Pattern.compile(rexgStringThree);
				Matcher matcherThree = patternThree.matcher(text);
				// Spans are rebuilt from the new text each bind, so a badge from the previous
				// goods item never survives.
				while (matcher.find()) {
					builder.setSpan(
							new ImageSpan(context, R.drawable.self_employed_icon),
							matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcherThree.find()) {
					builder.setSpan(
							new ImageSpan(context,
									R.drawable.good_detail_free_trade_zone_icon),
							matcherThree.start(), matcherThree.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcher2.find()) {
					builder.setSpan(
							new ImageSpan(context, R.drawable.direct_mail_icon),
							matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tvGoodsDesc.setText(builder);
			} else {
				tvGoodsDesc.setText(contentCommunityGoods.getItemName());
			}
			
			tvGoodsPrice.setText(context.getString(R.string.tv) + contentCommunityGoods.getPrice());
			// Visibility is set both ways, so an old price from a previous item cannot remain
			// shown.
			if (TextUtils.isEmpty(contentCommunityGoods.getOldPrice()) || "0".equals(contentCommunityGoods.getOldPrice())) {
				tvGoodsOldPrice.setVisibility(View.GONE);
			} else {
				tvGoodsOldPrice.setVisibility(View.VISIBLE);
				tvGoodsOldPrice.setText(contentCommunityGoods.getOldPrice());
				tvGoodsOldPrice.getPaint()
						.setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
			}
			final ContentCommunity contentCommunityGoodsNew = contentCommunityGoods;
			// The listener is replaced on each bind, so a tap always opens the goods item
			// currently bound.
			llGoodsTotal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					IndexFragment.jumpPage(context,
							"GOODS_DETAIL",
							contentCommunityGoodsNew.getProductId(), null);
				}
			});
		}

		// 点赞数
		TextView tvBigLike = (TextView) viewHolder.getParams()[18];
		tvBigLike.setText(topic.getVoteNum());

		// 评论数
		TextView tvBigComment = (TextView) viewHolder.getParams()[19];
		tvBigComment.setText(topic.getCommentNum());

		// 浏览数
		TextView tvBigLook = (TextView) viewHolder.getParams()[20];
		tvBigLook.setText(topic.getViewNum());

		// 整个帖子
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				IndexFragment.jumpPage(context, topic.getAppType(), topic.getAppParam(), null);
			}
		});
	}

}
