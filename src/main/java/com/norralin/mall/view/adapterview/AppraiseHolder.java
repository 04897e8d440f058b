/*
 * Builds and rebinds one comment row in a list: avatar, nickname, time, text, seller reply, a
 * follow-up comment with its own reply, spec values, two strips of photos and a like button.
 * onCreateView inflates the row, fills it and stores its sixteen child views in a ViewHolder tag.
 * onUpdateView takes a recycled row, reads those views back by index and fills them again with the
 * same rules. initGridView sizes each photo grid to its image count, PicAdapt loads the
 * thumbnails, and tapping a photo opens ImagePagerActivity at that photo. LikeTask sends the vote
 * toggle and, on success, flips the comment's flag and count and repaints the button.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CommnetsList;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.category.ImagePagerActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseHolder extends DataHolder {
	/**
	 * Used for resources in initGridView and replace and for starting ImagePagerActivity; the
	 * fragment below is kept only to start the login screen for a result.
	 */
	private Context mActivity;
	private final BaseLoaderFragment fragment;

	private GenericAdapter lvAdapter = null;

	/**
	 * Circle-cropped avatar options built once per holder with the personal_user_icon_login
	 * drawable and shared by every row it binds.
	 */
	private DisplayImageOptions mDefalutCircleAdvImageOptions = Utilities.createCircledDisplayImageOptions(R.drawable.personal_user_icon_login, true, true);

	public AppraiseHolder(Object data, DisplayImageOptions[] options,
			Context activity, BaseLoaderFragment fragment) {
		super(data, options);
		mActivity = activity;
		this.fragment = fragment;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// The data is expected to be a CommnetsList; any other type fails here with
		// ClassCastException.
		final CommnetsList commnet = (CommnetsList) data;

		// Inflated without a parent, so nothing is attached here and the returned view is what the
		// list shows.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_appraise_first, null);

		ImageView iv_high_praise = (ImageView) view
				.findViewById(R.id.iv_high_praise);// 头像
		ImageLoader.getInstance().displayImage(commnet.getAbsoluteAvatar(),
				iv_high_praise, mDefalutCircleAdvImageOptions);

		TextView user_nick = (TextView) view.findViewById(R.id.user_nick);// 用户
		user_nick.setText(commnet.getUserNickName());

		TextView commnet_time = (TextView) view
				.findViewById(R.id.commnet_time);// 时间

		commnet_time.setText(commnet.getCreateTime());

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);// 好评内容
		tv_content.setText(commnet.getComment());

		final GridView first_gridview = (GridView) view
				.findViewById(R.id.first_pics);// 好评第一个评论图文

		// At tap time the listener copies the comment's image list into a String array and sends
		// it with the tapped position, so the pager opens on the same photo; e.g. tapping the
		// second of three photos sends image_index 1.
		first_gridview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] images = new String[commnet.getImgs().size()];
						for (int i = 0; i < images.length; i++) {
							images[i] = commnet.getImgs().get(i)
									.toString();
						}

						Intent intent = new Intent(mActivity,
								ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("images", images);
						mActivity.startActivity(intent);
					}
				});

		TextView reply_ = (TextView) view.findViewById(R.id.reply_);// 商家回复

		LinearLayout reply_bg = (LinearLayout) view.findViewById(R.id.reply_bg);// 商家回复bg

		// The reply block is shown only when a reply object exists, otherwise it is hidden so no
		// empty frame takes space.
		if (commnet.getReply() != null) {
			reply_.setText(commnet.getReply().getComment());
			reply_bg.setVisibility(View.VISIBLE);
		} else {
			reply_bg.setVisibility(View.GONE);
		}

		TextView appent_content = (TextView) view
				.findViewById(R.id.appent_content);// 追加评论内容

		TextView appent_content_days = (TextView) view
				.findViewById(R.id.appent_content_days);// 追加 几天后
		LinearLayout appent_content_bg = (LinearLayout) view
				.findViewById(R.id.appent_content_bg);// 追加几天后 （几天后 和
														// 评论内容合并到此layout）

		if (commnet.getAppend() != null) {
			// The days value replaces {0} in good_text11, e.g. days "3" puts 3 where {0} was; a
			// value of exactly "0" then overwrites that text with good_text13. getDays() must be
			// non-null, since equals is called on it.
			appent_content_days.setText(replace(R.string.good_text11, commnet
					.getAppend().getDays()));
			if (commnet.getAppend().getDays().equals("0")) {
				appent_content_days.setText(R.string.good_text13);
			}
			appent_content.setText(commnet.getAppend().getComment());
			appent_content_bg.setVisibility(View.VISIBLE);
		} else {
			appent_content_bg.setVisibility(View.GONE);
		}

		final GridView second_pics = (GridView) view
				.findViewById(R.id.second_pics);// 追加 评论图文

		TextView reply_append = (TextView) view.findViewById(R.id.reply_append);// 追加//商家回复

		LinearLayout reply_append_bg = (LinearLayout) view
				.findViewById(R.id.reply_append_bg);// 追加商家回复bg

		if (commnet.getAppendReply() != null) {
			reply_append.setText(commnet.getAppendReply().getComment());
			reply_append_bg.setVisibility(View.VISIBLE);
		} else {
			reply_append_bg.setVisibility(View.GONE);
		}

		// Reads getAppend().getReplyImgs() on each tap; the grid only gets items when append is
		// non-null and that list is non-empty (checked below), so taps can only occur in that
		// case.
		second_pics
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] images = new String[commnet.getAppend()
								.getReplyImgs().size()];
						for (int i = 0; i < images.length; i++) {
							images[i] = commnet.getAppend()
									.getReplyImgs().get(i).toString();
						}

						Intent intent = new Intent(mActivity,
								ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("images", images);
						mActivity.startActivity(intent);
					}
				});

		final TextView good_quality = (TextView) view
				.findViewById(R.id.good_quality);// 好评品质

		good_quality.setText(commnet.getSpeVals());

		// The grid is shown only for a non-null, non-empty image list; initGridView sizes it to
		// one row with one column per image before the adapter is attached.
		if (commnet.getImgs() != null && commnet.getImgs().size() > 0) {// 第一个评论图文
			initGridView(commnet.getImgs().size(), first_gridview);
			first_gridview.setAdapter(new PicAdapt(context, commnet.getImgs()));
			first_gridview.setVisibility(View.VISIBLE);
		} else {
			first_gridview.setVisibility(View.GONE);
		}

		if (commnet.getAppend() != null
				&& commnet.getAppend().getReplyImgs() != null
				&& commnet.getAppend().getReplyImgs().size() > 0) {// 追加评论图文
			initGridView(commnet.getAppend().getReplyImgs().size(), second_pics);
			second_pics.setVisibility(View.VISIBLE);
			second_pics.setAdapter(new PicAdapt(context, commnet.getAppend()
					.getReplyImgs()));
		} else {
			second_pics.setVisibility(View.GONE);
		}

		ImageView iv_like_btn = (ImageView) view.findViewById(R.id.iv_like_btn);
		final TextView tv_like_num = (TextView) view
				.findViewById(R.id.tv_like_num);

		// Concatenating with "" turns the count into a String for setText.
		tv_like_num.setText(commnet.getVoteNum() + "");
		// A liked comment shows icon_like_pre with a green count, otherwise icon_like_nor with the
		// message_list_un_readed color; LikeTask applies the same pairing after a successful
		// toggle.
		if (commnet.isVoteFlag()) {
			iv_like_btn.setBackgroundResource(R.drawable.icon_like_pre);

			tv_like_num.setTextColor(context.getResources().getColorStateList(
					R.color.md_green_600));
		} else {
			iv_like_btn.setBackgroundResource(R.drawable.icon_like_nor);

			tv_like_num.setTextColor(context.getResources().getColorStateList(
					R.color.message_list_un_readed));

		}
		// A final copy so the anonymous listener can capture the button.
		final ImageView iv_like_btn1 = iv_like_btn;

		iv_like_btn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				// A null USER_LOGIN means no signed-in user: the login screen is started through
				// the fragment with request code 5101 so the result returns to that fragment;
				// otherwise the vote request runs with this row's views and comment.
				if (BaseNetController.USER_LOGIN == null) {
					fragment.startActivityForResult(new Intent(context,
							LoginActivity.class),
							5101);
				} else {
					new LikeTask(context, tv_like_num, iv_like_btn1, commnet)
							.execute();
				}
			}
		});

		// The order of these sixteen views is the index contract for onUpdateView, which reads
		// them as getParams()[0] through [15]; adding or reordering a view here needs the same
		// change there.
		ViewHolder viewHolder = new ViewHolder(iv_high_praise, user_nick,
				commnet_time, tv_content, first_gridview, reply_, reply_bg,
				appent_content, appent_content_days, appent_content_bg,
				second_pics, reply_append, reply_append_bg, good_quality,
				iv_like_btn, tv_like_num);
		view.setTag(viewHolder);

		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view,
			Object data) {
		// Rebinding a recycled row: the tag set in onCreateView supplies the views, and every
		// text, visibility, adapter and listener is set again so nothing from the previously shown
		// comment remains.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		final CommnetsList commnet = (CommnetsList) data;
		ImageView iv_high_praise = (ImageView) viewHolder.getParams()[0];// 头像

		ImageLoader.getInstance().displayImage(commnet.getAbsoluteAvatar(),
				iv_high_praise, mDefalutCircleAdvImageOptions);

		TextView user_nick = (TextView) viewHolder.getParams()[1];// 用户
		user_nick.setText(commnet.getUserNickName());

		TextView commnet_time = (TextView) viewHolder.getParams()[2];// 时间
		commnet_time.setText(commnet.getCreateTime());

		TextView tv_content = (TextView) viewHolder.getParams()[3];// 好评内容
		tv_content.setText(commnet.getComment());

		final GridView first_gridview = (GridView) viewHolder.getParams()[4];// 好评第一个评论图文
		// Listeners are replaced on each bind so the closure holds this call's commnet rather than
		// the one the row showed before.
		first_gridview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] images = new String[commnet.getImgs().size()];
						for (int i = 0; i < images.length; i++) {
							images[i] = commnet.getImgs().get(i)
									.toString();
						}

						Intent intent = new Intent(mActivity,
								ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("images", images);
						mActivity.startActivity(intent);
					}
				});

		TextView reply_ = (TextView) viewHolder.getParams()[5];// 商家回复
		LinearLayout reply_bg = (LinearLayout) viewHolder.getParams()[6];// 商家回复bg

		// The GONE branch matters here: a recycled row may still have the block visible from an
		// earlier comment that had a reply.
		if (commnet.getReply() != null) {
			reply_.setText(commnet.getReply().getComment());
			reply_bg.setVisibility(View.VISIBLE);
		} else {
			reply_bg.setVisibility(View.GONE);
		}

		TextView appent_content = (TextView) viewHolder.getParams()[7];// 追加评论内容
		TextView appent_content_days = (TextView) viewHolder.getParams()[8];// 追加 几天后
		LinearLayout appent_content_bg = (LinearLayout) viewHolder.getParams()[9];// 追加几天后（几天后
																					// 评论内容合并到此layout）

		if (commnet.getAppend() != null) {
			appent_content_days.setText(replace(R.string.good_text11, commnet
					.getAppend().getDays()));
			if (commnet.getAppend().getDays().equals("0")) {
				appent_content_days.setText(R.string.good_text13);
			}
			appent_content.setText(commnet.getAppend().getComment());
			appent_content_bg.setVisibility(View.VISIBLE);
		} else {
			appent_content_bg.setVisibility(View.GONE);
		}

		final GridView second_pics = (GridView) viewHolder.getParams()[10];// 追加
																			// 评论图文

		TextView reply_append = (TextView) viewHolder.getParams()[11];// 追加商家回复
		LinearLayout reply_append_bg = (LinearLayout) viewHolder.getParams()[12];// 追加商家回复bg

		if (commnet.getAppendReply() != null) {
			reply_append.setText(commnet.getAppendReply().getComment());
			reply_append_bg.setVisibility(View.VISIBLE);
		} else {
			reply_append_bg.setVisibility(View.GONE);
		}

		second_pics
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] images = new String[commnet.getAppend()
								.getReplyImgs().size()];
						for (int i = 0; i < images.length; i++) {
							images[i] = commnet.getAppend()
									.getReplyImgs().get(i).toString();
						}

						Intent intent = new Intent(mActivity,
								ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("images", images);
						mActivity.startActivity(intent);
					}
				});

		TextView good_quality = (TextView) viewHolder.getParams()[13];// 好评品质

		good_quality.setText(commnet.getSpeVals());

		ImageView iv_like_btn = (ImageView) viewHolder.getParams()[14];
		final TextView tv_like_num = (TextView) viewHolder.getParams()[15];

		tv_like_num.setText(commnet.getVoteNum() + "");
		if (commnet.isVoteFlag()) {
			iv_like_btn.setBackgroundResource(R.drawable.icon_like_pre);
			tv_like_num.setTextColor(context.getResources().getColorStateList(
					R.color.md_green_600));
		} else {
			iv_like_btn.setBackgroundResource(R.drawable.icon_like_nor);
			tv_like_num.setTextColor(context.getResources().getColorStateList(
					R.color.message_list_un_readed));

		}

		final ImageView iv_like_btn1 = iv_like_btn;
		// Rebound on each bind so the login gate and LikeTask act on this comment object and this
		// row's count and button.
		iv_like_btn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {

				if (BaseNetController.USER_LOGIN == null) {
					fragment.startActivityForResult(new Intent(context,
							LoginActivity.class),
							5101);
				} else {
					new LikeTask(context, tv_like_num, iv_like_btn1, commnet)
							.execute();
				}
			}
		});

		if (commnet.getImgs() != null && commnet.getImgs().size() > 0) {// 第一个评论图文
																		// 长度=图片数量

			initGridView(commnet.getImgs().size(), first_gridview);// 设置GRIDVIEW属性
																	// 并根据图片数量设置好了GRIDVIEW长度
			first_gridview.setVisibility(View.VISIBLE);
			first_gridview.setAdapter(new PicAdapt(context, commnet.getImgs()));

		} else {
			first_gridview.setVisibility(View.GONE);
		}

		if (commnet.getAppend() != null
				&& commnet.getAppend().getReplyImgs() != null
				&& commnet.getAppend().getReplyImgs().size() > 0) { // second_pics
																	// gridview
																	// 长度=图片数量

			initGridView(commnet.getAppend().getReplyImgs().size(), second_pics);// 设置GRIDVIEW属性
																					// 并根据图片数量设置好了GRIDVIEW长度
			second_pics.setAdapter(new PicAdapt(context, commnet.getAppend()
					.getReplyImgs()));
			// Visibility is set after the adapter here, the reverse of onCreateView; both end with
			// a sized, visible grid.
			second_pics.setVisibility(View.VISIBLE);
		} else {
			second_pics.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据图片个数设置gridView的属性
	 * */
	private void initGridView(int lenth, GridView gridview) {

		int imgLength = lenth;// 对应好评 追加 个数

		int space = mActivity.getResources().getDimensionPixelSize(
				R.dimen.personal_evaluate_space);// 间隔
		int itemWidth = mActivity.getResources().getDimensionPixelSize(
				R.dimen.personal_evaluate_width);// 图片宽度

		// Half the space is the gap between columns and the left and right margin, and a full
		// space is the top and bottom margin; e.g. space 10 px gives spaceX 5 px.
		int spaceX = space / 2;// 每个图片 四周的 间隔距离

		// One space before, between and after the images: with itemWidth 60 px, space 10 px and 3
		// images, 60*3 + 4*10 = 220 px.
		int allWidth = itemWidth * imgLength + (imgLength + 1) * space;// 总方程式
																		// 即GRIDVIEW所占长度
																		// 方便好看
																		// 起点
																		// 和最终点 也是
																		// 一个space

		android.widget.LinearLayout.LayoutParams gridParams;

		// Height equals one item width, so the grid holds a single row of thumbnails.
		gridParams = new android.widget.LinearLayout.LayoutParams(allWidth,
				itemWidth);// //宽度永远是指定的W， 此W=itemWidth*imgLength+(imgLength+1)*space

		gridParams.setMargins(spaceX, spaceX * 2, spaceX, spaceX * 2);// 距离四周的
																		// 边距离
																		// 以
																		// spaceX
																		// 来填充

		gridview.setLayoutParams(gridParams); // 设置新的 GRID_VIEW LAYOUT

		gridview.setHorizontalSpacing(spaceX); // 设置图片之间的间隔

		gridview.setColumnWidth(itemWidth); // 设置列宽

		// One column per image, so 3 images lay out as 3 columns in that single row.
		gridview.setNumColumns(imgLength); // 设置列数量=列表集合数

	}

	/**
	 * Grid adapter over image URL strings, one ImageView cell per entry.
	 */
	public class PicAdapt extends BaseAdapter {

		private Context context;

		public PicAdapt(Context context, List<String> js) {
			this.context = context;
			// imageList's initializer runs before this constructor body, so a non-null js replaces
			// the empty list and a null js keeps it, giving getCount 0.
			if (js != null) {
				imageList = js;
			}
		}

		private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(
				R.drawable.default_icon, true, true);

		private List<String> imageList = new ArrayList<String>();

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public String getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell for every position and does not use convertView; each image is
			// loaded through ImageLoader with the default_icon options.
			View layout = View.inflate(context, R.layout.item_pic, null);
			ImageView ivThumb = (ImageView) layout.findViewById(R.id.pic_name);
			ImageLoader.getInstance().displayImage(imageList.get(position),
					ivThumb, mDefalutImageOptions);
			return layout;
		}

	}

	private String replace(int old, String newChar) {
		// Replaces each literal "{0}" in the string resource with newChar; newChar must not be
		// null, since String.replace throws NullPointerException on a null replacement.
		return mActivity.getResources().getString(old).replace("{0}", newChar);
	}

	/**
	 * Sends one like or unlike request in doInBackgroundImpl and changes the comment and its row
	 * only after the server reports success. A progress dialog covers the request from
	 * onPreExecute until onPostExecute or onException dismisses it.
	 */
	public class LikeTask extends AsyncWeakTask<Object, Object, Object> {
		private Context mContext;
		private CustomProgress customProgress = null;
		private TextView textView;
		private ImageView imageView;
		private CommnetsList commnet;

		public LikeTask(Context mContext, TextView textView,
				ImageView imageView, CommnetsList commnet) {
			super();
			this.mContext = mContext;
			this.textView = textView;
			this.imageView = imageView;
			this.commnet = commnet;
		}

		@Override
		protected void onPreExecute(Object[] objs) {
			super.onPreExecute(objs);
			customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
		}

		@Override
		protected Object doInBackgroundImpl(Object... objs) throws Exception {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("commentId", commnet.getId());
			// flag asks for the opposite of the current state: "0" when the comment is already
			// liked, "1" when it is not; e.g. voteFlag false sends flag "1".
			requestParams.put("flag", commnet.isVoteFlag() ? "0" : "1");
			// The response is passed to onPostExecute as result, where it is treated as a JSON
			// string.
			return BaseNetController.request("https://www.mall.example/user/comment/vote", "GET", null,
					requestParams);
		}

		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}

			// Only resCode "1" changes anything. Example: voteFlag false and voteNum 4 become true
			// and 5, with a green count and icon_like_pre. Any other code leaves the row as it
			// was, and a parse failure only prints the stack trace.
			String results = (String) result;
			try {
				JSONObject jsonObject = new JSONObject(results);
				if (jsonObject.getString("resCode").equals("1")) {
					if (commnet.isVoteFlag()) {
						commnet.setVoteFlag(false);
						commnet.setVoteNum(commnet.getVoteNum() - 1);
						textView.setText(commnet.getVoteNum() + "");

						imageView.setBackgroundResource(R.drawable.icon_like_nor);

						textView.setTextColor(mContext.getResources()
								.getColorStateList(
										R.color.message_list_un_readed));
					} else {
						commnet.setVoteFlag(true);
						commnet.setVoteNum(commnet.getVoteNum() + 1);
						textView.setText(commnet.getVoteNum() + "");

						imageView.setBackgroundResource(R.drawable.icon_like_pre);

						textView.setTextColor(mContext.getResources()
								.getColorStateList(R.color.md_green_600));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled(Object[] objs) {
			super.onCancelled(objs);
		}

		@Override
		protected void onException(Object[] objs, Exception e) {
			super.onException(objs, e);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}

			// A CodeException shows its detail message only when it is non-empty and a context
			// exists; any other exception shows the generic R.string.error toast.
			if (e instanceof CodeException) {
				((CodeException) e).getCode();
				String resMsg = ((CodeException) e).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg) && mContext != null) {
					ToastManager.showLong(mContext, resMsg);
				}
			} else {
				ToastManager.showLong(mContext, R.string.error);
			}
		}
	}

}
