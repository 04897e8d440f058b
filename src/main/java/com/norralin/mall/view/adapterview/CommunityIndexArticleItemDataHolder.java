/*
 * Renders one topic from a TopicListBean in a community article list, using a layout that contains
 * both a large-image variant and a compact variant of the same fields. onCreateView inflates the
 * layout, fills both variants, then stores all sixteen child views in a ViewHolder tag.
 * onUpdateView fills an existing view by reading those views back from the tag by index, so it
 * works only on views built by onCreateView. Both methods choose the visible variant from the list
 * position, load the preview as an auto-playing animation when the topic is flagged as a gif, and
 * send taps through IndexFragment.jumpPage.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.TopicListBean;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class CommunityIndexArticleItemDataHolder extends DataHolder {


    public CommunityIndexArticleItemDataHolder(Object data, DisplayImageOptions[] imageOptions) {
        super(data, imageOptions);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        // The cast requires the holder's data to be a TopicListBean.
        final TopicListBean topic = (TopicListBean) data;
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_community_article, null);
        final LinearLayout llBigTotal = (LinearLayout) view.findViewById(R.id.llListItemCommunityArticleItemBigTotal);
        SimpleDraweeView sdvBigLogo = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityArticleItemBigLogo);
        // Only the exact string "1" selects the animated path; any other value, null included,
        // sets a still image by URI.
        if ("1".equals(topic.getGifStatus())) {
            // A controller with auto-play starts the animation as soon as the image loads, which
            // setImageURI alone would not do.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(topic.getPreviewPicUrl()))
                    .setAutoPlayAnimations(true)
                    .build();
            sdvBigLogo.setController(controller);
        } else {
            sdvBigLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
        }

        final TextView tvBigTag = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigTag);
        final TextView tvBigTitle = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigTitleFirst);
        // Title, subtitle and the three counters are copied from the topic as they are, with no
        // formatting.
        tvBigTitle.setText(topic.getTitle());

        final TextView tvBigSecondTitle = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigTitleSecond);
        tvBigSecondTitle.setText(topic.getSubTitle());

        final TextView tvBigLike = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigLike);
        tvBigLike.setText(topic.getVoteNum());

        final TextView tvBigComment = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigComment);
        tvBigComment.setText(topic.getCommentNum());

        final TextView tvBigLook = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemBigLook);
        tvBigLook.setText(topic.getViewNum());

        // The compact variant repeats the same fields and image logic, so both variants are filled
        // and switching between them is only a visibility change.
        final RelativeLayout rlSmallTotal = (RelativeLayout) view.findViewById(R.id.rlListItemCommunityArticleItemSmallTotal);
        SimpleDraweeView sdvLogo = (SimpleDraweeView) view.findViewById(R.id.sdvListItemCommunityArticleItemSmallLogo);
        if ("1".equals(topic.getGifStatus())) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(topic.getPreviewPicUrl()))
                    .setAutoPlayAnimations(true)
                    .build();
            sdvLogo.setController(controller);
        } else {
            sdvLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
        }

        final TextView tvTag = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallTitleTag);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallTitleFirst);
        tvTitle.setText(topic.getTitle());

        final TextView tvSecondTitle = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallTitleSecond);
        tvSecondTitle.setText(topic.getSubTitle());

        final TextView tvLike = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallLike);
        tvLike.setText(topic.getVoteNum());

        final TextView tvComment = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallComment);
        tvComment.setText(topic.getCommentNum());

        final TextView tvLook = (TextView) view.findViewById(R.id.tvListItemCommunityArticleItemSmallLook);
        tvLook.setText(topic.getViewNum());

        // 每四条显示一条大图样式
        if (position % 4 == 0) {
            // Positions 0, 4, 8 and so on show the large variant and hide the compact one;
            // positions 1 to 3, 5 to 7 and so on do the reverse.
            llBigTotal.setVisibility(View.VISIBLE);
            rlSmallTotal.setVisibility(View.GONE);
            // The tag shows the first category's name only when the list has at least one entry;
            // otherwise it is hidden.
            if (topic.getCategoryList() != null && topic.getCategoryList().size() > 0) {
                tvBigTag.setVisibility(View.VISIBLE);
                tvBigTag.setText(topic.getCategoryList().get(0).getName());
                // Giving the tag its own listener makes it clickable, so a tap on it opens the
                // second-level group page for that category instead of reaching the row listener.
                tvBigTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category list is read again at click time, so this relies on the
                        // topic still having a first category when tapped.
                        IndexFragment.jumpPage(context, "ARTICLE_SECOND_GROUP", topic.getLinkSecondGroupUrl(), topic.getCategoryList().get(0).getName());
                    }
                });
            } else {
                tvBigTag.setVisibility(View.GONE);
            }
        } else {
            llBigTotal.setVisibility(View.GONE);
            rlSmallTotal.setVisibility(View.VISIBLE);
            if (topic.getCategoryList() != null && topic.getCategoryList().size() > 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(topic.getCategoryList().get(0).getName());
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IndexFragment.jumpPage(context, "ARTICLE_SECOND_GROUP", topic.getLinkSecondGroupUrl(), topic.getCategoryList().get(0).getName());
                    }
                });
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }
        // A tap anywhere else on the row opens the topic's own target and passes no title.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexFragment.jumpPage(context, topic.getAppType(), topic.getAppParam(), null);
            }
        });
        // Argument order defines the indices onUpdateView reads: 0 to 7 are the large variant and
        // 8 to 15 the compact one; changing one order without the other breaks the casts there.
        ViewHolder viewHolder = new ViewHolder(llBigTotal, sdvBigLogo, tvBigTag, tvBigTitle, tvBigSecondTitle, tvBigLike, tvBigComment, tvBigLook
                , rlSmallTotal, sdvLogo, tvTag, tvTitle, tvSecondTitle, tvLike, tvComment, tvLook);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        final TopicListBean topic = (TopicListBean) data;
        // Assumes the tag is the ViewHolder set in onCreateView; a view built any other way would
        // fail this cast.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final LinearLayout llBigTotal = ((LinearLayout) viewHolder.getParams()[0]);
        SimpleDraweeView sdvBigLogo = ((SimpleDraweeView) viewHolder.getParams()[1]);
        // The image is set again on every update because the view may have shown a different topic
        // before.
        if ("1".equals(topic.getGifStatus())) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(topic.getPreviewPicUrl()))
                    .setAutoPlayAnimations(true)
                    .build();
            sdvBigLogo.setController(controller);
        } else {
            sdvBigLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
        }
        final TextView tvBigTag = (TextView) viewHolder.getParams()[2];
        final TextView tvBigTitle = (TextView) viewHolder.getParams()[3];
        tvBigTitle.setText(topic.getTitle());
        final TextView tvBigSecondTitle = (TextView) viewHolder.getParams()[4];
        tvBigSecondTitle.setText(topic.getSubTitle());
        final TextView tvBigLike = (TextView) viewHolder.getParams()[5];
        tvBigLike.setText(topic.getVoteNum());
        final TextView tvBigComment = (TextView) viewHolder.getParams()[6];
        tvBigComment.setText(topic.getCommentNum());
        final TextView tvBigLook = (TextView) viewHolder.getParams()[7];
        tvBigLook.setText(topic.getViewNum());

        final RelativeLayout rlSmallTotal = (RelativeLayout) viewHolder.getParams()[8];
        SimpleDraweeView sdvLogo = ((SimpleDraweeView) viewHolder.getParams()[9]);
        if ("1".equals(topic.getGifStatus())) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(topic.getPreviewPicUrl()))
                    .setAutoPlayAnimations(true)
                    .build();
            sdvLogo.setController(controller);
        } else {
            sdvLogo.setImageURI(Uri.parse(topic.getPreviewPicUrl()));
        }
        final TextView tvTag = (TextView) viewHolder.getParams()[10];
        final TextView tvTitle = (TextView) viewHolder.getParams()[11];
        tvTitle.setText(topic.getTitle());
        final TextView tvSecondTitle = (TextView) viewHolder.getParams()[12];
        tvSecondTitle.setText(topic.getSubTitle());
        final TextView tvLike = (TextView) viewHolder.getParams()[13];
        tvLike.setText(topic.getVoteNum());
        final TextView tvComment = (TextView) viewHolder.getParams()[14];
        tvComment.setText(topic.getCommentNum());
        final TextView tvLook = (TextView) viewHolder.getParams()[15];
        tvLook.setText(topic.getViewNum());

        // Visibility is set in both branches, so a view that showed the large variant at one
        // position switches fully when updated for a compact position, and the reverse.
        if (position % 4 == 0) {
            llBigTotal.setVisibility(View.VISIBLE);
            rlSmallTotal.setVisibility(View.GONE);
            if (topic.getCategoryList() != null && topic.getCategoryList().size() > 0) {
                tvBigTag.setVisibility(View.VISIBLE);
                tvBigTag.setText(topic.getCategoryList().get(0).getName());
                // A new listener replaces the old one on each update and captures this call's
                // topic, so the tag never opens the group of a topic shown earlier.
                tvBigTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IndexFragment.jumpPage(context, "ARTICLE_SECOND_GROUP", topic.getLinkSecondGroupUrl(), topic.getCategoryList().get(0).getName());
                    }
                });
            } else {
                // The hidden tag keeps its old text and listener, but a GONE view receives no
                // taps.
                tvBigTag.setVisibility(View.GONE);
            }
        } else {
            llBigTotal.setVisibility(View.GONE);
            rlSmallTotal.setVisibility(View.VISIBLE);
            if (topic.getCategoryList() != null && topic.getCategoryList().size() > 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(topic.getCategoryList().get(0).getName());
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IndexFragment.jumpPage(context, "ARTICLE_SECOND_GROUP", topic.getLinkSecondGroupUrl(), topic.getCategoryList().get(0).getName());
                    }
                });
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }
        // Replaced on each update for the same reason as the tag listeners: the captured topic
        // must be the one now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexFragment.jumpPage(context, topic.getAppType(), topic.getAppParam(), null);
            }
        });
    }
}
