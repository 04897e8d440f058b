/*
 * Adapter for the picture picker shown when posting an order. It holds local file paths and, while
 * fewer than maxPicNum pictures are chosen, appends one extra "add image" tile after them.
 * insertData and getAddIconPos track where that tile sits so the caller can tell a tap on the tile
 * from a tap on a picture. Clicks are forwarded to the supplied listener with the adapter
 * position.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.view.customview.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class PostOrderPicAdapter extends RecyclerView.Adapter<PostOrderPicAdapter.ViewHolder> {
    /**
     * Upper limit of pictures; once reached, the add tile is no longer counted or shown.
     */
    private int maxPicNum = 6 ;
    private ArrayList<String> picData;
    private Context context;
    private OnItemClickListener mItemClickListener;
    /**
     * Index of the add tile. It is updated during binding and by insertData, and set to -1 once
     * the list is full.
     */
    private int addIconPositon = 1;
    public PostOrderPicAdapter(Context context, ArrayList<String> pathList , OnItemClickListener itemClickListener) {
        picData = new ArrayList<>();
        this.context = context;
        // The paths are copied into a new list, so later changes to the caller's list do not
        // affect the adapter. setData, by contrast, adopts the caller's list as-is.
        picData.addAll(pathList);
        this.mItemClickListener = itemClickListener;
    }

    public ArrayList<String> getData() {
        return picData;
    }

    public void addData(String string ) {
        picData.add(string);
    }

    public void setData(ArrayList<String> lists) {
        picData = lists;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_pic, viewGroup, false);
        return new ViewHolder(view,mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The slot just past the last picture is the add tile unless the list is full. For
        // example, with 3 pictures, index 3 shows the add icon.
        if (i == picData.size() && picData.size() != maxPicNum) {
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.image.setImageResource(R.drawable.add_image);

            viewHolder.tv_least_one.setVisibility(View.VISIBLE);


            addIconPositon = i ;

        } else {
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
            // Paths are turned into file URIs and then decoded before loading, so the image loader
            // receives an unescaped file URI.
            String imageUrl = Uri.fromFile(new File(picData.get(i))).toString();
            final String decodedImageUriString = Uri.decode(imageUrl);
            ImageLoader.getInstance().displayImage(decodedImageUriString,viewHolder.image);
            viewHolder.tv_least_one.setVisibility(View.GONE);
        }
    }

    public void insertData(String path){
        picData.add(path);
        // When the new picture fills the last slot, it takes over the add tile's row, so that row
        // is changed instead of inserted. For example, the 6th picture lands at index 5, where the
        // add tile was.
        if(picData.size() == maxPicNum) {
            notifyItemChanged(picData.size() - 1);
            addIconPositon = -1;
        } else {
            notifyItemInserted(picData.size() - 1);
            addIconPositon++;
        }
    }

    /**
     * Returns -1 when full, so callers can treat any position equal to this value as a tap on the
     * add tile.
     */
    public int getAddIconPos() {
        if(picData.size() == maxPicNum) {
            return -1;
        } else {
            return addIconPositon;
        }
    }

    @Override
    public int getItemCount() {

        // With fewer than 6 pictures, the count includes the add tile (3 pictures give 4 items);
        // at 6, the count is exactly 6.
        return picData.size()<maxPicNum? picData.size() + 1 : maxPicNum;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image ;
        private TextView tv_least_one ;

        private final OnItemClickListener listener;

        public ViewHolder(View itemView  , OnItemClickListener listener) {
            super(itemView);
            this.listener = listener ;
            image = (ImageView)itemView.findViewById(R.id.pic_name);
            tv_least_one = (TextView) itemView.findViewById(R.id.tv_least_one);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition gives the holder's position at click time, which the caller can
                // compare with getAddIconPos.
                listener.onItemClick(v, getPosition());
            }
        }
    }


}
