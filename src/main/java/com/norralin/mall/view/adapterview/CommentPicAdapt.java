/*
 * RecyclerView adapter for a strip of comment pictures. It keeps a list of image paths and shows
 * at most eight of them as square cells sized from the screen width. Each path is loaded either as
 * a remote URL or as a local file. Cell clicks go to the OnItemClickListener with the cell's
 * position. Callers change the list through setData, insertData or addData.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.view.customview.OnItemClickListener;

import java.util.ArrayList;

public class CommentPicAdapt extends RecyclerView.Adapter<CommentPicAdapt.ViewHolders> {

    private Context context;

    private OnItemClickListener mItemClickListener;

    /**
     * Returns the live internal list, not a copy. Edits made through it change what the adapter
     * binds, without any notify call.
     */
    public ArrayList<String> getData() {
        return picData;
    }

    /**
     * Appends without notifying the RecyclerView. Unlike insertData, the caller must call a notify
     * method before the new cell appears.
     */
    public void addData(String path) {
        picData.add(path);
    }

    /**
     * Copies the paths into the internal list, so the caller can reuse pathList afterwards. It
     * then refreshes every cell.
     */
    public void setData(ArrayList<String> pathList) {
        picData.clear();
        picData.addAll(pathList);
        notifyDataSetChanged();
    }

    private ArrayList<String> picData = new ArrayList<>();


    private DisplayImageOptions mPicBeforDefault;
    private Activity mActivity;

    /**
     * Upper limit read by getItemCount.
     */
    private int maxPicNum = 8 ;

    public CommentPicAdapt(Context context, OnItemClickListener clickListener, ArrayList<String> strings, boolean isNetPic, Activity mActivity) {
        this.context = context;
        this.mItemClickListener = clickListener;
        picData.addAll(strings);

        this.isNetPic = isNetPic;

        mPicBeforDefault = Utilities.createNoRoundedDisplayImageOptions(
                R.drawable.default_icon, true, true);

        this.mActivity = mActivity;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.image_item, viewGroup, false);
        context.getResources().getDimensionPixelSize(R.dimen.personal_evaluate_space);
        // Width and height are each one fifth of the display width; for example, a 1080 px wide
        // display gives 216 by 216 px cells. Display.getWidth is deprecated.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5, mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5);
        v.setLayoutParams(params);
        return new ViewHolders(v, mItemClickListener);
    }

    private boolean isNetPic;

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int position) {
        viewHolders.image.setScaleType(ImageView.ScaleType.FIT_XY);

        // Recomputed on every bind from the path's prefix, so the value passed to the constructor
        // is overwritten before it is read.
        if (!TextUtils.isEmpty(picData.get(position)) && (picData.get(position).startsWith("http")
                || picData.get(position).startsWith("https"))) {
            isNetPic = true;
        } else {
            isNetPic = false;
        }

        if (isNetPic) {
            ImageLoader.getInstance().displayImage(
                    picData.get(position), viewHolders.image,
                    mPicBeforDefault);
        } else {
            ImageLoader.getInstance().displayImage(
                    "file://" + picData.get(position), viewHolders.image);
        }
    }

    public void insertData(String path) {
        picData.add(path);
        notifyItemInserted(picData.size() - 1);
    }

    @Override
    public int getItemCount() {
        // For example, ten paths report eight items. Positions 8 and 9 are never bound, though
        // they stay in picData.
        return picData.size() < maxPicNum ? picData.size() : maxPicNum;
    }

    public class ViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView image;
        private OnItemClickListener listener;

        public ViewHolders(View itemView, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            image = (ImageView) itemView.findViewById(R.id.pic_iv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition is the deprecated form of the adapter position. When the listener is
                // null, clicks do nothing.
                listener.onItemClick(v, getPosition());
            }
        }

    }
}
