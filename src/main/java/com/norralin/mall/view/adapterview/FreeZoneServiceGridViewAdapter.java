/*
 * Fills a grid with the service slogans from the product map in goodDetailBean, each cell showing
 * a title and an image. The slogan list is fetched again from the bean on every call, so getCount
 * and getView always agree with its current contents. The image comes from getImage, or from
 * getImage2 when that is empty, and loads with one set of display options built per adapter. The
 * title width is set to a third of the screen width held in BaseNetController.screenWidth.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;

/**
 * @ClassName: FreeZoneServiceGridViewAdapter
 * @Description: 保税区做进口服务的引导标识
 */

public class FreeZoneServiceGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private GoodDetailBean goodDetailBean;
    /**
     * Built once per adapter instead of once per cell; the placeholder is default_icon.
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

    public FreeZoneServiceGridViewAdapter(Context context, GoodDetailBean goodDetailBean) {
        super();
        mContext = context;
        this.goodDetailBean = goodDetailBean;
    }

    @Override
    public int getCount() {
        // goodDetailBean, its product map and the slogan list must all be non-null, or counting
        // throws.
        return goodDetailBean.getMlProductMap().getServiceSloganLst().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.free_zone_service_grid, null);
            holder = new ViewHolder();
            holder.freeZoneImageView = (ImageView) view.findViewById(R.id.iv_free_zone);
            holder.freeZoneTextView = (TextView) view.findViewById(R.id.tv_free_zone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A cell is filled only when the item's string form is non-empty; otherwise the view is
        // returned as it was inflated or last bound.
        if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getServiceSloganLst().get(position).toString())) {

            // When the title is empty the text view is left unchanged, so a recycled cell keeps
            // its earlier text.
            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getServiceSloganLst().get(position).getTitle())) {
                holder.freeZoneTextView.setText(goodDetailBean.getMlProductMap().getServiceSloganLst().get(position)
                        .getTitle());
            }

            if (!TextUtils.isEmpty(goodDetailBean.getMlProductMap().getServiceSloganLst().get(position).getImage())) {
                ImageLoader.getInstance().displayImage(
                        goodDetailBean.getMlProductMap().getServiceSloganLst().get(position).getImage(),
                        holder.freeZoneImageView, mDefalutNoRoundAdvImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(
                        goodDetailBean.getMlProductMap().getServiceSloganLst().get(position).getImage2(),
                        holder.freeZoneImageView, mDefalutNoRoundAdvImageOptions);
            }

            // The cast needs the text view's parent to be a RelativeLayout in
            // free_zone_service_grid.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) holder.freeZoneTextView.getLayoutParams();
            // Integer division: a width of 1080 gives 360 and a width of 1000 gives 333.
            relativeLayout.width = BaseNetController.screenWidth / 3;
            holder.freeZoneTextView.setLayoutParams(relativeLayout);

        }

        return view;

    }

    static class ViewHolder {
        ImageView freeZoneImageView;
        TextView freeZoneTextView;
    }
}
