/*
 * Loads a user's review of an ordered product, using the id in the "flat" intent extra, and
 * displays it: product picture, name, price, order date, quantity, a grade shown on radio buttons,
 * the comment text and, when present, an appended review. onCreateLoader stores the id and builds
 * the loader, and onCreateResult fills the inflated layout from the loaded CommentUser. Each set
 * of review pictures is shown as a single-row GridView sized to fit every picture exactly, and
 * tapping a picture opens ImagePagerActivity at that index with the whole image array. The first
 * and appended reviews use the same sizing and click logic on separate views.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.GoodAppiaiseLookLoader;
import com.norralin.mall.model.CommentUser;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.category.ImagePagerActivity;
import com.norralin.mall.view.adapterview.AfterMarketPicDataHolder;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodAppraiseLookActivity extends BaseLoadActivity<CommentUser> {

    private String mItemId;

    /**
     * Shared display options for the product picture, with default_icon as the fallback drawable.
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.drawable.default_icon, true, true);

    @Override
    protected BaseTaskLoader<CommentUser> onCreateLoader() {
        // The id is kept in a field as well as passed to the loader.
        mItemId = getIntent().getStringExtra("flat");
        return new GoodAppiaiseLookLoader(this, mItemId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<CommentUser> loader, CommentUser data) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_appraise_look, null); // 底层view布局

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodAppraiseLookActivity.this.finish();
            }
        });

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivItemOrderLastItemPic);
        ImageLoader.getInstance().displayImage(data.getProductImagePathAbs(), ivIcon,
                mDefalutNoRoundAdvImageOptions);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvItemOrderLastItemDesc);
        tvDesc.setText(data.getFullName());
        TextView tvPrice = (TextView) view.findViewById(R.id.tvItemOrderLastItemPrice);
        tvPrice.getPaint().setFakeBoldText(true);
        // The price gets the currency string resource as a prefix.
        tvPrice.setText(this.getString(R.string.my_order_group_rmb) + data.getPrice());
        TextView tvAttributes = (TextView) view.findViewById(R.id.tvItemOrderLastItemAttributes);
        // createDate holds epoch milliseconds as text; Long.parseLong throws on null or
        // non-numeric text, and the result is formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date dateStart = new Date(Long.parseLong(data.getCreateDate()));
        tvAttributes.setText(format.format(dateStart));
        TextView tvNum = (TextView) view.findViewById(R.id.tvItemOrderLastItemNum);
        tvNum.setText("x" + data.getQuantity());

        // Grade "1" checks rb1, "2" checks rb2 and "0" checks rb3; any other value, including
        // null, leaves all three unchecked. getComment() must not be null here.
        String temRb = data.getComment().getGrade();
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) view.findViewById(R.id.rb3);
        if ("1".equals(temRb)) {
            rb1.setChecked(true);
        } else if ("2".equals(temRb)) {
            rb2.setChecked(true);
        } else if ("0".equals(temRb)) {
            rb3.setChecked(true);
        }
        EditText edtRefundInstructions = (EditText) view.findViewById(R.id.roast_content);
        edtRefundInstructions.setText(data.getComment().getComment());
        LinearLayout llFirstPicTotal = (LinearLayout) view.findViewById(R.id.llAppraiseLookFirstPic); // 首次点评的图片的集合父布局
        final GridView gvFirst = (GridView) view.findViewById(R.id.gvAppraiseAddFirstPic); // 首次点评的图片
        // A null or empty image array hides both the container and the grid.
        if (data.getComment().getImgs() == null || data.getComment().getImgs().length <= 0) { // 如果第一次点评没有图片
            llFirstPicTotal.setVisibility(View.GONE);
            gvFirst.setVisibility(View.GONE);
        } else {
            llFirstPicTotal.setVisibility(View.VISIBLE);
            gvFirst.setVisibility(View.VISIBLE);
            final String[] imgStrs = data.getComment().getImgs();
            int imgLength = imgStrs.length;
            int space = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_space);
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_width);
            // spaceX uses integer division, so an odd space loses a pixel; with space 10, item
            // width 80 and 3 images the grid is 80*3 + 4*10 = 280 px wide, 80 px high, with 5 px
            // horizontal spacing and margins of 5 px left/right and 10 px top/bottom.
            int spaceX = space / 2;
            int allWidth = itemWidth * imgLength + (imgLength + 1) * space;

            android.widget.LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemWidth);
            gridParams.setMargins(spaceX, 2 * spaceX, spaceX, 2 * spaceX);
            gvFirst.setLayoutParams(gridParams);

            gvFirst.setHorizontalSpacing(spaceX);
            gvFirst.setColumnWidth(itemWidth);
            // One column per picture keeps all pictures in a single row.
            gvFirst.setNumColumns(imgLength);
            List<DataHolder> gridFristHolders = new ArrayList<DataHolder>();
            for (int i = 0; i < imgLength; i++) {
                // One holder per picture URL, each sized to the item width.
                gridFristHolders.add(new AfterMarketPicDataHolder(imgStrs[i], null, itemWidth));
            }
            GenericAdapter gvFirstAdapter = new GenericAdapter(this);
            gvFirstAdapter.setDataHolders(gridFristHolders);
            gvFirst.setAdapter(gvFirstAdapter);
            gvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The viewer gets the tapped index plus the full array, so it can page through
                    // every picture of this review.
                    Intent intent = new Intent(GoodAppraiseLookActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("images", imgStrs);
                    startActivity(intent);
                }
            });
        }

        LinearLayout llAddTotal = (LinearLayout) view.findViewById(R.id.llAppraiseLookAddTotal);
        // 追加点评， 为空则隐藏
        if (data.getAppendComment() == null) {
            llAddTotal.setVisibility(View.GONE);
        } else {
            llAddTotal.setVisibility(View.VISIBLE);
            EditText edtRefundInstructionsAdd = (EditText) view.findViewById(R.id.roast_content_add);
            edtRefundInstructionsAdd.setText(data.getAppendComment().getComment());
            LinearLayout llAddPicTotal = (LinearLayout) view.findViewById(R.id.llAppraiseLookAddPicTotal); // 追加点评的图片的集合父布局
            final GridView gvAdd = (GridView) view.findViewById(R.id.gvAppraiseLookAddPic); // 追加点评的图片
            // The appended pictures follow the same hide rule and the same width and margin sums
            // as the first review's strip.
            if (data.getAppendComment().getImgs() == null || data.getAppendComment().getImgs().length <= 0) { // 如果追加点评没有图片
                llAddPicTotal.setVisibility(View.GONE);
                gvAdd.setVisibility(View.GONE);
            } else {
                llAddPicTotal.setVisibility(View.VISIBLE);
                gvAdd.setVisibility(View.VISIBLE);
                // imgStrs here is a separate array, so taps in this grid page through the appended
                // pictures only.
                final String[] imgStrs = data.getAppendComment().getImgs();
                int imgLength = imgStrs.length;
                int space = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_space);
                int itemWidth = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_width);
                int spaceX = space / 2;
                int allWidth = itemWidth * imgLength + (imgLength + 1) * space;

                android.widget.LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth,
                        itemWidth);
                gridParams.setMargins(spaceX, 2 * spaceX, spaceX, 2 * spaceX);
                gvAdd.setLayoutParams(gridParams);

                gvAdd.setHorizontalSpacing(spaceX);
                gvAdd.setColumnWidth(itemWidth);
                gvAdd.setNumColumns(imgLength);
                List<DataHolder> gridAddHolders = new ArrayList<DataHolder>();
                for (int i = 0; i < imgLength; i++) {
                    gridAddHolders.add(new AfterMarketPicDataHolder(imgStrs[i], null, itemWidth));
                }
                GenericAdapter gvAddAdapter = new GenericAdapter(this);
                gvAddAdapter.setDataHolders(gridAddHolders);
                gvAdd.setAdapter(gvAddAdapter);
                gvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GoodAppraiseLookActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_index", position);
                        intent.putExtra("images", imgStrs);
                        startActivity(intent);
                    }
                });
            }
        }

        // The filled view is returned to BaseLoadActivity.
        return view;
    }
}
