/*
 * Flattens a list of cart groups into one list of products and shows each product as a row with an
 * image and a price. The constructor builds the flat list once, from the list passed in. getCount,
 * getItem and getView all read that list. getView reuses each row's ViewHolder through the view
 * tag and binds the image and price again on every call.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MyShoppingCartBean;

import java.util.ArrayList;
import java.util.List;

public class BondAreaListAdapter extends BaseAdapter {

    /**
     * Flat copy built in the constructor. Adding or removing groups in the list passed to the
     * constructor afterwards is not seen here, because addAll copies the element references into
     * this new list.
     */
    private List<MlCartProduct> mlCartProducts;

    private Context mContext;
    /**
     * Created once per adapter, with default_icon as its image, and shared by every row's image
     * load.
     */
    private DisplayImageOptions mDefalutRoundAdvImageOptions = Utilities.createRoundedDisplayImageOptions(R.drawable.default_icon, true, false, 30);
    private List<MyShoppingCartBean> mlCartGoodss;


    public BondAreaListAdapter(Context context, List<MyShoppingCartBean> mlCartGoodss) {
        this.mlCartGoodss = mlCartGoodss;
        this.mContext = context;
        mlCartProducts = new ArrayList<>();
        //把所有的保税去商品专为list，用户计算数量等使用
        for (MyShoppingCartBean lCartGoods: mlCartGoodss) {
            // Within a group, all of the group's own products come first, then each product's jjg
            // products in product order. For example, products A and B, where A carries a1, give
            // the order A, B, a1.
            mlCartProducts.addAll(lCartGoods.getMlCartProducts());
            for (MlCartProduct mlCartProduct:lCartGoods.getMlCartProducts()){
                // A null or empty jjg list adds nothing.
                if (mlCartProduct.getJjgProducts()!=null && mlCartProduct.getJjgProducts().size()>0){
                    mlCartProducts.addAll(mlCartProduct.getJjgProducts());
                }
            }
        }
    }


    @Override
    public int getCount() {
        return mlCartProducts.size();
    }

    @Override
    public MlCartProduct getItem(int i) {
        return mlCartProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final MlCartProduct mlCartProduct = getItem(position);
        // A new row is inflated only when there is nothing to recycle, and its holder is stored in
        // the tag. Both branches bind the image and the price, so a recycled row never keeps the
        // previous product's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bond_area, null, false);
            ViewHolder holder = new ViewHolder();
            holder.iv_bond_good_pic = (ImageView) convertView.findViewById(R.id.iv_bond_good_icon);
            holder.tv_bond_price = (TextView) convertView.findViewById(R.id.tv_bond_price);
            ImageLoader.getInstance().displayImage(mlCartProduct.getProductImage(), holder.iv_bond_good_pic, mDefalutRoundAdvImageOptions);
            // The text is the com_rmb string resource followed directly by the bonded-area sub
            // price, with nothing in between.
            holder.tv_bond_price.setText(mContext.getResources().getString(R.string.com_rmb) + mlCartProduct.getBondedAreaSubPrice());
            convertView.setTag(holder);

        } else {
            ViewHolder holders = (ViewHolder) convertView.getTag();
            ImageLoader.getInstance().displayImage(mlCartProduct.getProductImage(), holders.iv_bond_good_pic, mDefalutRoundAdvImageOptions);
            holders.tv_bond_price.setText(mContext.getResources().getString(R.string.com_rmb) + mlCartProduct.getBondedAreaSubPrice());

        }
        return convertView;
    }

    class ViewHolder {

        public ImageView iv_bond_good_pic;
        public TextView tv_bond_price;

    }
}
