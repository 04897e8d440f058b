/*
 * Shows selected product comments as rows with the author's nickname and avatar, the creation
 * time, the comment text, the spec values, a like count and an optional strip of images. Each
 * row's images go into a GridView with one column per image. The grid gets a new
 * GoodDetailHeightCommentsImageAdapter on every bind, and tapping an image opens
 * ImagePagerActivity at that image with all of the comment's image strings. The image cell size is
 * worked out in getView from the Display width and two dimension resources. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.view.activity.category.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GoodDetailHeightCommentsAdapter extends BaseAdapter {
    private Context context;// 上下文
    private ArrayList<GoodDetailBean.SelectedComments.Comment> commentsList;// 评论列表
    /**
     * Built once per adapter and shared by every row's avatar, with personal_user_icon_login
     * passed to Utilities for the circled options.
     */
    private DisplayImageOptions mDisplayPersonalIconOptions = Utilities.createCircledDisplayImageOptions(
            R.drawable.personal_user_icon_login, true, true);
    /**
     * Only its width is used, to work out the image cell size.
     */
    private Display mDisplay;// 屏幕信息

    public GoodDetailHeightCommentsAdapter(Context context,
            ArrayList<GoodDetailBean.SelectedComments.Comment> commentsList, Display display) {
        this.context = context;
        this.commentsList = commentsList;
        this.mDisplay = display;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 图片的外边距
        int margin = context.getResources().getDimensionPixelSize(R.dimen.good_detail_comment_margin);
        // 图片之间的间距
        int space = context.getResources().getDimensionPixelSize(R.dimen.good_detail_comment_space);
        // 图片的宽/高度
        int width = (mDisplay.getWidth() - margin * 2 - space * 3) / 3;
        // The cell width leaves room for two outer margins and three gaps, then splits the rest
        // three ways. With a 1080 px display, a margin of 30 and a space of 10: (1080 - 60 - 30) /
        // 3 = 330 px.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_good_detail_height_comments, null);
            holder.commentUserNameTextView = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
            holder.commentDateTextView = (TextView) convertView.findViewById(R.id.tv_comment_date);
            holder.commentContentTextView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.commentImageHorizontalScrollView = (HorizontalScrollView) convertView
                    .findViewById(R.id.horizontal_scrollView_comment_image);
            holder.commentImageGridView = (GridView) convertView.findViewById(R.id.grid_view_comment_image);
            holder.commentUserHeaderImageView = (ImageView) convertView.findViewById(R.id.iv_comment_user_header);

            holder.typesTextView = (TextView) convertView.findViewById(R.id.tv_types);
            holder.thumbUpImageView = (ImageView) convertView.findViewById(R.id.iv_thumb_up);
            holder.thumbUpTextView = (TextView) convertView.findViewById(R.id.tv_thumb_up);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Grid geometry is set on every bind, from the image count of the item bound to this row.
        if (commentsList.get(position).getImgs() != null && commentsList.get(position).getImgs().size() > 0) {
            // For n images the grid is n cells plus n - 1 gaps wide and one cell high. Two images
            // at 330 px with a 10 px space give 330 * 2 + 10 = 670. More than three images make it
            // wider than the three-cell span the cell width was based on.
            int size = commentsList.get(position).getImgs().size();
            int itemWidth = width * size + (size - 1) * space;
            // LinearLayout params require the grid's parent to be a LinearLayout. The side margins
            // are the same as the gap between images.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, width);
            params.setMargins(space, 0, space, 0);
            holder.commentImageGridView.setLayoutParams(params);

            holder.commentImageGridView.setHorizontalSpacing(space);
            holder.commentImageGridView.setColumnWidth(width);
            // Setting the column count to the image count puts all images in one row.
            holder.commentImageGridView.setNumColumns(size);
        }
        // 评论者昵称
        if (!TextUtils.isEmpty(commentsList.get(position).getUserNickName())) {
            holder.commentUserNameTextView.setText(commentsList.get(position).getUserNickName());
        } else {
            holder.commentUserNameTextView.setText("");
        }
        // 评论启始时间
        if (commentsList.get(position).getCreateTime() > 0) {
            // createTime is treated as milliseconds since the epoch and formatted in the device's
            // default time zone. A value of zero or less leaves the date blank.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(commentsList.get(position).getCreateTime());
            holder.commentDateTextView.setText(sdf.format(date));
        } else {
            holder.commentDateTextView.setText("");
        }
        // 评论内容
        if (!TextUtils.isEmpty(commentsList.get(position).getComment())) {
            holder.commentContentTextView.setText(commentsList.get(position).getComment());
        } else {
            holder.commentContentTextView.setText("");
        }
        // 评论者头像
        if (!TextUtils.isEmpty(commentsList.get(position).getAbsoluteAvatar())) {
            // The avatar is loaded only when a path is present. With no path, nothing is done to
            // the image view.
            ImageLoader.getInstance().displayImage(commentsList.get(position).getAbsoluteAvatar(),
                    holder.commentUserHeaderImageView, mDisplayPersonalIconOptions);
        }
        // 评论图片
        if (commentsList.get(position).getImgs() != null && commentsList.get(position).getImgs().size() > 0) {
            holder.commentImageHorizontalScrollView.setVisibility(View.VISIBLE);
            holder.commentImageGridView.setVisibility(View.VISIBLE);
            // Each bind gives the grid a new image adapter built from this comment's image list
            // and the computed cell width.
            holder.commentImageGridView
                    .setAdapter(new GoodDetailHeightCommentsImageAdapter(context, commentsList
                            .get(position).getImgs(), width));
            // position is the comment row captured at bind time, and position0 is the tapped
            // image. For example, tapping the second image of a three-image comment sends
            // image_index 1 and an array of three strings, read from the list at click time.
            holder.commentImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position0, long id) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_index", position0);
                    intent.putExtra("images",
                            commentsList.get(position).getImgs().toArray(new String[commentsList
                                    .get(position).getImgs().size()]));
                    context.startActivity(intent);
                }
            });
        } else {
            // With no images, both the scroll view and the grid are hidden, so grid geometry left
            // over from an earlier bind stays unseen.
            holder.commentImageHorizontalScrollView.setVisibility(View.GONE);
            holder.commentImageGridView.setVisibility(View.GONE);
        }
        // 类型
        if (!TextUtils.isEmpty(commentsList.get(position).getSpeVals())) {
            holder.typesTextView.setText(commentsList.get(position).getSpeVals());
        } else {
            holder.typesTextView.setText("");
        }
        // 点赞
        if (!TextUtils.isEmpty(commentsList.get(position).getVoteNum())
                && Integer.parseInt(commentsList.get(position).getVoteNum()) > 0) {
            // A non-empty vote count must be a decimal integer, because parseInt throws on
            // anything else. A count above zero shows the number with the selected like icon and
            // its text color. An empty value, "0" or a negative value shows the default label with
            // the plain icon.
            holder.thumbUpImageView.setBackgroundResource(R.drawable.topic_detail_like_selected);
            holder.thumbUpTextView.setText(commentsList.get(position).getVoteNum());
            holder.thumbUpTextView.setTextColor(Color.parseColor("#ff4e00"));
        } else {
            holder.thumbUpImageView.setBackgroundResource(R.drawable.topic_detail_like);
            holder.thumbUpTextView.setText("点赞");// 设置默认
            holder.thumbUpTextView.setTextColor(Color.parseColor("#8f8f8f"));
        }
        return convertView;
    }

    /**
     * One holder per inflated row, kept in the row's tag. getView sets all of its text fields on
     * every bind, and the image views only under the conditions above.
     */
    public static class ViewHolder {
        public TextView commentUserNameTextView; // 评论者昵称
        public ImageView commentUserHeaderImageView;// 评论者头像
        public TextView commentDateTextView;// 评论启始时间
        public TextView commentContentTextView;// 评论内容
        public HorizontalScrollView commentImageHorizontalScrollView;// 评论图片横向滚动轴
        public GridView commentImageGridView;// 评论图片列表

        /**
         * Shows the comment's getSpeVals text, or blank when that is empty.
         */
        public TextView typesTextView;
        public ImageView thumbUpImageView;
        public TextView thumbUpTextView;

    }
}
