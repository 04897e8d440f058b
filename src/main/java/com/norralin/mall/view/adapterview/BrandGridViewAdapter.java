/*
 * Fills the brand grid cells of one menu. Each cell gets a Fresco image and a click that hands the
 * brand's appType, appParam and appTitle to IndexFragment.jumpPage. Brands whose appType is
 * BRAND_LIST get no image and no click. Cell views are kept in a ViewHolder stored in the view
 * tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.CategoryNew;

import java.util.List;

public class BrandGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CategoryNew.Menu.BrandModel> brandModelList;

    public BrandGridViewAdapter(Context context, List<CategoryNew.Menu.BrandModel> brandModelList) {
        this.mContext = context;
        this.brandModelList = brandModelList;
    }

    @Override
    public int getCount() {
        return brandModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the brand model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        ViewHolder vh;
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.adapter_brand_grid, null);
            vh = new ViewHolder();
            vh.frescoBrandDraweeView = (SimpleDraweeView) contentView.findViewById(R.id.fresco_brand);
            vh.list_category_tvname = (TextView) contentView.findViewById(R.id.list_category_tvname);
            vh.gridRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_grid);
            contentView.setTag(vh);
        } else {

            vh = (ViewHolder) contentView.getTag();
        }
        // In both branches the image and the click listener are set again, so a recycled cell
        // never keeps the previous brand's picture or action.
        if (!brandModelList.get(position).getAppType().equals("BRAND_LIST")) {
            // An empty image URL clears the drawee.
            if (!TextUtils.isEmpty(brandModelList.get(position).getImage())){
                String imageUrl=brandModelList.get(position).getImage();
                vh.frescoBrandDraweeView.setImageURI(Uri.parse(imageUrl));
            } else {
                vh.frescoBrandDraweeView.setImageURI((Uri) null);
            }
            // A new listener is attached on every bind. It captures the final position and reads
            // the brand's fields only when the cell is tapped.
            vh.gridRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appApiType = brandModelList.get(position).getAppType();
                    String appTitle =brandModelList.get(position).getAppTitle();
                    String appApiParam=brandModelList.get(position).getAppParam();
                    IndexFragment.jumpPage(mContext,appApiType,appApiParam,appTitle);
                }
            });
        } else {
            // Clearing the listener stops taps on this cell from triggering the previous brand's
            // navigation.
            vh.frescoBrandDraweeView.setImageURI((Uri) null);
            vh.gridRelativeLayout.setOnClickListener(null);
        }

        return contentView;
    }


    static class ViewHolder {
        SimpleDraweeView frescoBrandDraweeView;
        TextView list_category_tvname;
        RelativeLayout gridRelativeLayout;
    }
}
