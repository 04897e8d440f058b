/*
 * Adapter that shows comment photos from a list of image URIs, one ImageView per entry, loaded
 * through the shared ImageLoader with a non-rounded default_icon placeholder. Tapping any photo
 * opens ImagePagerActivity with every URI in the list.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.view.activity.category.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The constructor replaces this with the caller's list and keeps it by reference. Later
     * changes to that list show up once the adapter is notified.
     */
    private List<String> mListPhotoUri = new ArrayList<String>();

    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.drawable.default_icon, true, true);

    public CommentImageAdapter(Context c, List<String> uri) {
        mContext = c;
        mListPhotoUri = uri;
    }

    public int getCount() {
        return mListPhotoUri.size();
    }

    public Object getItem(int position) {
        return mListPhotoUri.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new item, which the ViewHolder lint
        // suppression allows.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_comment_photo_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_item_img);
        ImageLoader.getInstance().displayImage(mListPhotoUri.get(position), iv, mDefalutNoRoundAdvImageOptions);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every URI, not just the tapped one, into a String array sent as the
                // "images" extra. The tapped position itself is not sent.
                String[] urls = new String[mListPhotoUri.size()];
                for (int i = 0; i < urls.length; i++) {
                    urls[i] = mListPhotoUri.get(i).toString();
                }
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("images", urls);
                mContext.startActivity(intent);
            }
        });
        return v;
    }
}
