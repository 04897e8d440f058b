/*
 * Shows followed products in a list with an edit mode that reveals a check icon on each row, under
 * a header with back, edit, sort and filter controls. onCreateView inflates the layout and hands
 * it to initView. initView looks up the header views, attaches the click handlers and binds
 * FollowAdapter to the list. The adapter reads the shared products list and the isInEdit flag on
 * every getView, so a change to either shows only after notifyDataSetChanged. The price header
 * picks its arrow icon from csort.
 */
package com.norralin.mall.view.activity.personal.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.model.FootmarkProduct;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment {

    private BaseAdapter adapter;
    private TextView editTV;
    private LinearLayout salesLL;
    private LinearLayout priceLL;
    private LinearLayout selectLL;
    private ImageView priceArrowIV;
    private ListView lv;

    /**
     * Backing list for FollowAdapter, which builds rows from it by position. Change it on the main
     * thread and follow each change with adapter.notifyDataSetChanged.
     */
    private List<FootmarkProduct> products = new ArrayList<FootmarkProduct>();
    /**
     * True while the list is in edit mode; getView shows each row's check icon only in this state.
     */
    private boolean isInEdit;
    /**
     * Price sort state read by the price header: 2 selects the low-to-high arrow, and any other
     * value selects the high-to-low one.
     */
    private int csort;

    /**
     * Built once and reused by every row's image load instead of being recreated in each getView
     * call.
     */
    private DisplayImageOptions defaultOptions =
            Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params on the root of follow_fragment are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.follow_fragment, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        editTV = (TextView) v.findViewById(R.id.edit_tv);
        salesLL = (LinearLayout) v.findViewById(R.id.time_ll);
        priceLL = (LinearLayout) v.findViewById(R.id.price_ll);
        selectLL = (LinearLayout) v.findViewById(R.id.select_ll);
        priceArrowIV = (ImageView) v.findViewById(R.id.price_arrow_iv);
        lv = (ListView) v.findViewById(R.id.follow_lv);

        editTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips edit mode and swaps the button label between edit and finish.
                // notifyDataSetChanged then re-runs getView, so every visible row shows or hides
                // its check icon.
                if (isInEdit) {
                    isInEdit = false;
                    editTV.setText(R.string.com_edit);
                } else {
                    isInEdit = true;
                    editTV.setText(R.string.com_finish);
                }
                adapter.notifyDataSetChanged();
            }
        });

        salesLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        priceLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With csort at its default 0, a tap shows the high-to-low arrow; only csort 2
                // switches it to low-to-high. The list itself is not reordered here.
                if (csort == 2) {
                    // 低到高排序
                    priceArrowIV.setBackgroundResource(R.drawable.price_low_to_height_icon);
                } else {
                    // 高到低排序
                    priceArrowIV.setBackgroundResource(R.drawable.price_height_to_low_icon);
                }
            }
        });
        selectLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The edit listener above reads adapter only when clicked, and no click can be handled
        // before initView finishes this assignment on the main thread.
        adapter = new FollowAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    private final class FollowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay tied to a product when products
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list passes one back and inflates follow_list_item only
            // for new rows. Child views are still looked up by id on each call.
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getActivity()).inflate(
                        R.layout.follow_list_item, null);
            }
            final FootmarkProduct product = products.get(position);

            ImageView checkIV = (ImageView) v.findViewById(R.id.check_iv);
            ImageView imageIV = (ImageView) v.findViewById(R.id.image_iv);
            TextView nameTV = (TextView) v.findViewById(R.id.name_tv);
            TextView amountTV = (TextView) v.findViewById(R.id.amount_tv);

            // The check icon follows product.isChecked in both modes but is visible only in edit
            // mode. A recycled row must therefore reset both its image and its visibility every
            // time.
            if (product.isChecked) {
                checkIV.setImageResource(R.drawable.shoppingcart_ck);
            } else {
                checkIV.setImageResource(R.drawable.shoppingcart__default_ck);
            }
            if (isInEdit) {
                checkIV.setVisibility(View.VISIBLE);
            } else {
                checkIV.setVisibility(View.GONE);
            }

            checkIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            ImageLoader.getInstance().displayImage(product.imagePath, imageIV, defaultOptions);
            nameTV.setText(product.title);
            // Concatenating with an empty string turns price into text, with no currency sign or
            // fixed number of decimals.
            amountTV.setText(""+ product.price);
            return v;
        }

    }
}
