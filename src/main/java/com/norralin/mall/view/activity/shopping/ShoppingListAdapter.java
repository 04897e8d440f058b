/*
 * Drives the shopping-cart list: a flat list of wrappers is rendered as shop header rows (type 0)
 * followed by that shop's product rows. getView picks the layout per row and stores a boolean
 * under tag_bool, so a recycled view of the wrong kind is inflated anew instead of reused. It also
 * stores a shop id under tag_index, which isChildCheckBox uses to group rows by shop. Checkbox
 * taps first update the wrapper's own ckStatus and then report the change through the
 * checkBoxClick callback, so setCheckBocClick must be called before the list is shown. Product
 * rows also show promotion, tax, sold-out and validity state, and opening a product goes through
 * jumpToDetail.
 */
package com.norralin.mall.view.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MlCartProductWrapper;
import com.norralin.mall.model.PromotionType;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.customview.ShoppingCarListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter whose row kind comes from each wrapper's getType(): 0 gives a shop header, and any
 * other value gives a product row.
 */
public class ShoppingListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing rows in display order; adapter positions index straight into this list, and setData
     * replaces it without copying.
     */
    private List<MlCartProductWrapper> mList;
    private List<String> mListShop;
    /**
     * Owning fragment, needed only for its jian-jiao model when a product row has the JIANJIAO2
     * promotion.
     */
    private ShoppingFragment shoppingFragment;
    /**
     * Receiver of every checkbox change; each click listener dereferences it with no null check.
     */
    private checkBoxClick ick;
    /**
     * Static, so every adapter instance shares one map, and each constructor call replaces it with
     * a fresh one keyed by row position.
     */
    private static Map<Integer, Boolean> isSelected;

    /**
     * Scratch reference to the header wrapper being bound; it is overwritten on every header bind
     * and kept as shared state on the adapter.
     */
    private MlCartProductWrapper h;
    /**
     * Format pattern read from R.string.good_num; the quantity text is String.format(sFomat,
     * productNum).
     */
    private String sFomat;

    /**
     * Display options for product thumbnails, with default_icon as their drawable.
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

    /**
     * The list must be non-null, because setData stores it and initDate immediately reads its
     * size.
     */
    @SuppressLint("UseSparseArrays")
    public ShoppingListAdapter(ShoppingFragment my, List<MlCartProductWrapper> list,
                               Context context, int rightWidth, ShoppingCarListView l) {
        // The list is stored before initDate runs, so the selection map gets one false entry per
        // row that exists now.
        setData(list);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // A row added later has no entry here, and isChildCheckBox unboxes these values directly.
        isSelected = new HashMap<Integer, Boolean>();
        sFomat = context.getString(R.string.good_num);
        shoppingFragment = my;
        initDate();
    }

    // 初始化isSelected的数据
    private void initDate() {
        // Seeds each position 0..size-1 with false; an empty list leaves the map empty.
        for (int i = 0; i < mList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    // 获取项目中组item的索引
    public List<String> getHeadIndex() {
        // Collects 1-based positions of header rows as strings, e.g. headers at indexes 0 and 3
        // give ["1", "4"].
        List<String> getIndex = new ArrayList<String>();
        for (int i = 0; i < getmList().size(); i++) {
            if (getmList().get(i).getType() == 0)
                getIndex.add(String.valueOf(i + 1));
        }
        return getIndex;
    }

    public List<MlCartProductWrapper> getmList() {
        return this.mList;
    }

    /**
     * True only when at least one product row of this shop has validState "1", so a shop whose
     * items are all invalid gets a disabled header checkbox; an empty or null list gives false.
     */
    public boolean isAllowHeadChecked(String shopId) {

        List<MlCartProductWrapper> list = getmList();
        if (list == null || list.isEmpty()) {
            return false;
        }

        MlCartProductWrapper item = null;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            // Header rows are skipped because only a product row carries an MlCartProduct whose
            // validity means anything.
            if (item.getType() != 0 && item.getShopID().equals(shopId)) { // not head item
                if ("1".equals(item.getMlCartProduct().getValidState())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setData(List<MlCartProductWrapper> list) {
        this.mList = list;
    }

    /**
     * Counts every row, headers included, the same as getCount.
     */
    public int getChildCount() {
        return mList.size();
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Always false, so an AdapterView never swaps in its empty view, even when the cart has no
     * rows.
     */
    public boolean isEmpty() {
        return false;
    }

    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * Row ids are just positions, so they shift whenever the list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds one row; the reuse branches rely on tag_bool, which is true on header views and false
     * on product views, to decide whether the recycled view can be reused.
     */
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // A product row draws its top divider only when the row above is also a product, so the
        // first product under a header gets none.
        int prePosition = position - 1;
        boolean isNeedDivider = prePosition >= 0
                && mList.get(prePosition).getType() != 0;

        if (mList.get(position).getType() == 0) {

            // 标题布局
            final ViewHolderHead vHead;
            if (view != null) {
                // A recycled view carries the boolean that an earlier bind stored with setTag, so
                // it must have come from this adapter.
                Boolean flat = (Boolean) view.getTag(R.id.tag_bool);
                // The recycled view is a product layout, so a header layout is inflated in its
                // place rather than rebinding the wrong holder.
                if (!flat) {
                    vHead = new ViewHolderHead();
                    view = mInflater.inflate(
                            R.layout.my_shopping_cart_item_fragment, null);
                    vHead.ck_head = (CheckBox) view.findViewById(R.id.ck_head);
                    vHead.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    vHead.img_chat = (ImageView) view
                            .findViewById(R.id.img_chat);
                    view.setTag(R.id.tag_head, vHead);
                } else {
                    vHead = (ViewHolderHead) view.getTag(R.id.tag_head);
                }
            } else {
                vHead = new ViewHolderHead();
                view = mInflater.inflate(R.layout.my_shopping_cart_item_fragment,
                        null);
                vHead.ck_head = (CheckBox) view.findViewById(R.id.ck_head);
                vHead.tv_name = (TextView) view.findViewById(R.id.tv_name);
                vHead.img_chat = (ImageView) view.findViewById(R.id.img_chat);
                view.setTag(R.id.tag_head, vHead);
            }
            // Header binding reads shop name and id through the shared field h.
            h = getmList().get(position);
            // Marks this view as a header, so a later recycle can route it to the correct holder.
            view.setTag(R.id.tag_bool, true);
            // Headers are tagged with their shop id so isChildCheckBox can find every row of a
            // shop by rendering it.
            view.setTag(R.id.tag_index, h.getShopID());

            // Rebuilt on every header bind, so it holds just the current shop's id.
            mListShop = new ArrayList<String>();

            // 店铺标题
            vHead.ck_head.setChecked(getmList().get(position).getCkStatus());
            // The position is stored on the checkbox as a tag; the click listener itself uses the
            // captured position.
            vHead.ck_head.setTag(position);
            vHead.tv_name.setText(h.getShopNickName());

            mListShop.add(h.getShopID());
            final String mShopID = h.getShopID();

            // 标题栏checkbox点击事件
            vHead.ck_head.setOnClickListener(new View.OnClickListener() {
                // The CheckBox has already toggled when onClick runs, so isChecked() is the new
                // state; the wrapper is synced before the callback so the receiver sees the
                // updated ckStatus.
                public void onClick(View arg0) {
                    if (((CheckBox) arg0).isChecked()) {
                        // 父选择框被选中
                        if (!getmList().get(position).getCkStatus()) {
                            getmList().get(position).setCkStatus(true);
                        }

                        // 把点击选中事件传递给回调进行逻辑处理
                        ick.setHeadCheckBox(true, mShopID, position);
                    } else {

                        // 父选择框被取消
                        if (getmList().get(position).getCkStatus()) {
                            getmList().get(position).setCkStatus(false);
                        }

                        // 把点击选中事件传递给回调进行逻辑处理
                        ick.setHeadCheckBox(false, mShopID, position);
                    }
                }
            });
            // Enabled only if the shop has a valid product, so a shop with only invalid items
            // cannot be selected as a whole.
            vHead.ck_head.setEnabled(isAllowHeadChecked(mShopID));

            // 标题栏聊天点击事件
            vHead.img_chat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Starts a merchant task for this shop's seller id with a null second argument
                    // and "1", using the captured position to find the seller.
                    MerchantServerTask task = new MerchantServerTask(getmList().get(position).getShopSellerId(),
                            null,
                            "1", mContext);
                    task.execute("");
                }
            });

        } else {

            final ViewHolderContent vContent;

            if (view != null) {

                Boolean flat = (Boolean) view.getTag(R.id.tag_bool);
                // The recycled view was a header, so a product layout is inflated rather than
                // reading a holder that is not there.
                if (flat) {
                    vContent = new ViewHolderContent();
                    view = mInflater.inflate(R.layout.shopping_list_item, null);
                    vContent.item_left = (LinearLayout) view
                            .findViewById(R.id.item_left);
                    vContent.ck_child = (CheckBox) view
                            .findViewById(R.id.ck_child);
                    vContent.img_top = (ImageView) view
                            .findViewById(R.id.img_top);
                    vContent.tv_title = (TextView) view
                            .findViewById(R.id.tv_title);
                    vContent.lin_attribute = (LinearLayout) view
                            .findViewById(R.id.lin_attribute);
                    vContent.tv_money = (TextView) view
                            .findViewById(R.id.tv_money);
                    vContent.item_right = (RelativeLayout) view
                            .findViewById(R.id.item_right);
                    vContent.tv_attribute = (TextView) view
                            .findViewById(R.id.tv_attribute);
                    vContent.tv_num = (TextView) view.findViewById(R.id.tv_num);
                    vContent.tv_tax = (TextView) view.findViewById(R.id.tv_tax);
                    vContent.jifenLL = (LinearLayout) view.findViewById(R.id.jifen_ll);
                    vContent.jifenTV = (TextView) view.findViewById(R.id.jifen_tv);

                    vContent.divider = view.findViewById(R.id.divider);
                    vContent.invalidTV = (TextView) view.findViewById(R.id.invalid_tv);
                    vContent.bgLL = view.findViewById(R.id.bg_ll);
                    vContent.diffTV = (TextView) view.findViewById(R.id.diff_tv);
                    vContent.diffLL = (LinearLayout) view.findViewById(R.id.diff_ll);
                    vContent.promotionLL = (LinearLayout) view.findViewById(R.id.promotion_ll);
                    vContent.promotionTV = (TextView) view.findViewById(R.id.promotion_tv);
                    vContent.typeTV = (TextView) view.findViewById(R.id.type_tv);
                    vContent.promotionDivider = view.findViewById(R.id.promotion_divider);
                    vContent.promotionArrowIV = (ImageView) view.findViewById(R.id.promotion_arrow_iv);
                    vContent.iv_is_sellout = (ImageView) view.findViewById(R.id.iv_is_sellout);
                    view.setTag(R.id.tag_content, vContent);
                } else {
                    vContent = (ViewHolderContent) view.getTag(R.id.tag_content);
                }
            } else {
                vContent = new ViewHolderContent();
                view = mInflater.inflate(R.layout.shopping_list_item, null);
                vContent.item_left = (LinearLayout) view
                        .findViewById(R.id.item_left);
                vContent.ck_child = (CheckBox) view.findViewById(R.id.ck_child);
                vContent.img_top = (ImageView) view.findViewById(R.id.img_top);
                vContent.tv_title = (TextView) view.findViewById(R.id.tv_title);
                vContent.lin_attribute = (LinearLayout) view
                        .findViewById(R.id.lin_attribute);
                vContent.tv_money = (TextView) view.findViewById(R.id.tv_money);
                vContent.item_right = (RelativeLayout) view
                        .findViewById(R.id.item_right);
                vContent.tv_attribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                vContent.tv_num = (TextView) view.findViewById(R.id.tv_num);
                vContent.tv_tax = (TextView) view.findViewById(R.id.tv_tax);
                vContent.jifenLL = (LinearLayout) view.findViewById(R.id.jifen_ll);
                vContent.jifenTV = (TextView) view.findViewById(R.id.jifen_tv);

                vContent.divider = view.findViewById(R.id.divider);
                vContent.invalidTV = (TextView) view.findViewById(R.id.invalid_tv);
                vContent.bgLL = view.findViewById(R.id.bg_ll);
                vContent.diffTV = (TextView) view.findViewById(R.id.diff_tv);
                vContent.diffLL = (LinearLayout) view.findViewById(R.id.diff_ll);
                vContent.promotionLL = (LinearLayout) view.findViewById(R.id.promotion_ll);
                vContent.promotionTV = (TextView) view.findViewById(R.id.promotion_tv);
                vContent.typeTV = (TextView) view.findViewById(R.id.type_tv);
                vContent.promotionDivider = view.findViewById(R.id.promotion_divider);
                vContent.promotionArrowIV = (ImageView) view.findViewById(R.id.promotion_arrow_iv);
                vContent.iv_is_sellout = (ImageView) view.findViewById(R.id.iv_is_sellout);
                view.setTag(R.id.tag_content, vContent);
            }

            if (isNeedDivider) {
                vContent.divider.setVisibility(View.VISIBLE);
            } else {
                vContent.divider.setVisibility(View.GONE);
            }

            // Marks this view as a product row for later recycling checks.
            view.setTag(R.id.tag_bool, false);
            // Product rows take their shop id from their own wrapper.
            view.setTag(R.id.tag_index, getmList().get(position).getShopID());

            // Captured as finals so the listeners below act on this row's wrapper even after the
            // view is recycled for another position.
            final MlCartProductWrapper wrapper = getmList().get(position);
            final MlCartProduct product = wrapper.getMlCartProduct();


            // Stock of zero or below shows the sold-out badge; it is hidden explicitly otherwise,
            // because recycled views keep their old visibility.
            if (product.getProductStock() < 1) {
                vContent.iv_is_sellout.setVisibility(View.VISIBLE);
            } else {
                vContent.iv_is_sellout.setVisibility(View.GONE);
            }

            // Tapping the left area opens product detail using the wrapper's goods id and the
            // product's productIdCopy.
            vContent.item_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    jumpToDetail(wrapper.getGoodsId(), product.productIdCopy);
                }
            });

            // The base price is set here first; the JIANJIAO2 branch below may overwrite it with a
            // discounted amount.
            vContent.tv_money.setText(""
                    + FormatUtils.formatNumber(product.getProductPrice(), 2));
            // Arrow, tint and click listener are reset before the promotion branch, because a
            // recycled view may still hold a previous row's promotion styling or handler.
            vContent.promotionArrowIV.setVisibility(View.GONE);
            vContent.promotionArrowIV.setColorFilter(null);
            vContent.promotionLL.setOnClickListener(null);
            // A row with neither add-buy nor a promotion hides the whole promotion strip.
            if (!wrapper.isAddbuy() && !wrapper.isPromotion()) {
                vContent.promotionLL.setVisibility(View.GONE);
                vContent.promotionDivider.setVisibility(View.GONE);
            } else {

                vContent.promotionLL.setVisibility(View.VISIBLE);

                // Add-buy takes precedence: a row flagged as both is drawn as add-buy and the
                // promotion object is ignored.
                if (wrapper.isAddbuy()) {
                    vContent.promotionTV.setText(product.getJjgTitle());
                    vContent.typeTV.setText("加价购");
                    vContent.typeTV.setBackgroundResource(R.drawable.ic_jjg_bg);
                    vContent.typeTV.setTextColor(Color.parseColor("#FFFF4E00"));
                    vContent.promotionTV.setTextColor(Color.parseColor("#FFFF4E00"));
                    vContent.promotionDivider.setVisibility(View.GONE);
                } else if (wrapper.isPromotion()) {
                    vContent.promotionDivider.setVisibility(View.VISIBLE);
                    // The promotion type string must match a PromotionType constant name exactly,
                    // or valueOf throws IllegalArgumentException.
                    PromotionType type = PromotionType.valueOf(product
                            .getPromotion().type);
                    // Content is parsed as HTML; XIANSHI and JIANJIAO2 may replace this text
                    // further down.
                    vContent.promotionTV.setText(Html.fromHtml(product
                            .getPromotion().content));
                    vContent.typeTV.setText(product.getPromotion().text);
                    vContent.typeTV.setTextColor(Color.WHITE);
                    switch (type) {
                        case MANJIAN:
                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_manjian);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FFDA8CFA"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFDA8CFA"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_manjian_arrow);
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every promotion case navigates with the wrapper's own
                                    // promotion app type, param and title, so the behaviour
                                    // depends on that data and not on the case.
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                        case RENXUAN:
                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_renxuan);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FF81EAFA"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FF81EAFA"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                        case XIANSHI:
                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_xianshigou);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
                            vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
                            // XIANSHI replaces the HTML content with a locally built string around
                            // the promotion's lnum.
                            vContent.promotionTV.setText(getXianShiString(product
                                    .getPromotion().lnum));
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                        case JIANJIAO:
                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_jianjiao);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_jianjiao_arrow);
                            vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                        case JIANJIAO2:
                            // The fragment's model returns a price multiplier that depends on
                            // whether this row is checked; 1 means no discount applies.
                            double price = shoppingFragment.getJianJiaoModel().getJianJiaoPriceText(wrapper.getCkStatus());
                            // The discount label gets the multiplier as a whole percentage, e.g.
                            // 0.5 gives setDiscount(50), and the int cast truncates any fraction.
                            if (price != 1d) {
                                vContent.promotionTV.setText(shoppingFragment.getJianJiaoModel().setDiscount((int) (price * 100)));
                            }
                            // Only checked rows show the discounted price, e.g. 100.00 at a
                            // multiplier of 0.5 shows 50.00; unchecked rows keep the base price.
                            if (wrapper.getCkStatus()) {
                                vContent.tv_money.setText(""
                                        + FormatUtils.formatNumber(product.getProductPrice() * price, 2));
                            } else {
                                vContent.tv_money.setText(""
                                        + FormatUtils.formatNumber(product.getProductPrice(), 2));
                            }

                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_jianjiao);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_jianjiao_arrow);
                            vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                        // Any other type gets the JIANJIAO badge background with the renxuan
                        // arrow, tinted yellow.
                        default:
                            vContent.typeTV
                                    .setBackgroundResource(R.drawable.ic_jianjiao);
                            vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
                            vContent.promotionArrowIV.setVisibility(View.VISIBLE);
                            vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
                            vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
                            vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam, wrapper.getPromotion().appTitle);
                                }
                            });
                            break;
                    }
                }
            }

            // The price-difference block appears only when depreciate holds text, which is shown
            // as given.
            if (TextUtils.isEmpty(product.depreciate)) {
                vContent.diffLL.setVisibility(View.GONE);
            } else {
                vContent.diffLL.setVisibility(View.VISIBLE);
                vContent.diffTV.setText(product.depreciate);
            }

            // validState "1" marks a valid item; any other value, null included, takes the invalid
            // branch.
            if ("1".equals(product.getValidState())) {
                // 有效
                vContent.ck_child.setVisibility(View.VISIBLE);
                vContent.ck_child.setEnabled(true);
                vContent.invalidTV.setVisibility(View.GONE);
                if (wrapper.isAddbuy()) {
                    // Add-buy rows get a tinted background to set them apart from ordinary valid
                    // rows.
                    vContent.bgLL.setBackgroundColor(Color.parseColor("#FFFFF5F1"));
                } else {
                    vContent.bgLL.setBackgroundColor(Color.WHITE);
                }
            } else {
                // 失效
                vContent.ck_child.setVisibility(View.GONE);
                // Invalid rows hide and disable the checkbox, show the invalid label and use a
                // grey background.
                vContent.ck_child.setEnabled(false);
                vContent.ck_child.setChecked(false);
                vContent.invalidTV.setVisibility(View.VISIBLE);
                vContent.bgLL.setBackgroundColor(Color.parseColor("#FFF8F8F8"));
            }

            vContent.jifenLL.setVisibility(View.VISIBLE);

            // Empty points text hides the whole points block in the check just below.
            vContent.jifenTV.setText(product.percentMaxedName);

            if (!TextUtils.isEmpty(product.percentMaxedName)) {
                vContent.jifenLL.setVisibility(View.VISIBLE);
            } else {
                vContent.jifenLL.setVisibility(View.GONE);
            }
            // Loads the thumbnail asynchronously into the reused ImageView, showing the default
            // options' drawable as placeholder.
            ImageLoader.getInstance().displayImage(product.getProductImage(),
                    vContent.img_top, mDefalutNoRoundAdvImageOptions);

            // The title may get badge image spans in front, depending on biz type, direct-mail
            // flag and storage area.
            setSelf(vContent.tv_title, product.getProductName(), product.getBizType(), product.getZy(),
                    product.getStorageArea());
            String speVals = product.getProductSpeVals();
            if (!TextUtils.isEmpty(speVals)) {
                // Spec values separated by "|" are shown with two spaces, e.g. "Red|XL" becomes
                // "Red  XL".
                speVals = speVals.replace("|", "  ");
                vContent.tv_attribute.setText(speVals);
            } else {
                vContent.tv_attribute.setText("");
                Log.i("TAG", "speVals is null.");
            }

            vContent.tv_num.setText(String.format(sFomat, product.getProductNum()));

            // Tax is shown only when the storage area equals the shopping_cart_area string
            // resource.
            if (mContext.getString(R.string.shopping_cart_area).equals(product.getStorageArea())) {
                vContent.tv_tax.setVisibility(View.VISIBLE);
                // Tax = bonded-area price × quantity × combined rate, built from the double's
                // decimal string and rounded half-up to 2 places, e.g. 50 × 2 × 0.1 gives 10.00.
                BigDecimal bd = new BigDecimal("" + (product.getProductPrice4BondedArea() * product.getProductNum() * product.getCombinedTaxRate()));
                BigDecimal taxMoney = bd.setScale(2, RoundingMode.HALF_UP);
                // The subsidy factor is applied after rounding, so 10.00 with a subsidy rate of
                // 0.5 is passed to the format as 5.0.
                vContent.tv_tax.setText(mContext.getString((R.string.shopping_cart_tax), taxMoney.doubleValue() * (1 - product.getSubsidyRate())));
            } else {
                vContent.tv_tax.setVisibility(View.GONE);
            }

            // The checked state always comes from the wrapper, which also overrides the
            // setChecked(false) above for invalid rows.
            vContent.ck_child.setChecked(mList.get(position).getCkStatus());
            vContent.ck_child.setTag(position);
            // The callback gets the shop id stored in this row's wrapper.
            final String mShopID = wrapper.getShopID();
            vContent.ck_child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An add-buy item cannot be checked while its host item is unchecked; the tap
                    // is undone and reported as an uncheck.
                    if (wrapper.isAddbuy() && !wrapper.getAddbuyHost().getCkStatus()) {
                        ((CheckBox) v).setChecked(false);
                        wrapper.setCkStatus(false);
                        // 把点击选中事件传递给回调进行逻辑处理
                        ick.setContentCheckBox(false, mShopID, position);
                        return;
                    }

                    // isChecked() already reflects the tap, so the wrapper is brought into line
                    // before the callback runs.
                    if (((CheckBox) v).isChecked()) {
                        // 子选项被选中，改变选中状态
                        if (!wrapper.getCkStatus()) {
                            wrapper.setCkStatus(true);
                        }

                        // 把点击选中事件传递给回调进行逻辑处理
                        ick.setContentCheckBox(true, mShopID, position);
                    } else {
                        // 子选项取消选中，改变选中状态
                        if (wrapper.getCkStatus()) {
                            wrapper.setCkStatus(false);
                        }

                        // Unchecking a host row also clears its add-buy children, when it has any.
                        if (wrapper.getAddBuyChilds() != null && !wrapper.getAddBuyChilds().isEmpty()) {
                            wrapper.unselectallChild();
                        }

                        // 把点击选中事件传递给回调进行逻辑处理
                        ick.setContentCheckBox(false, mShopID, position);
                    }
                }
            });

        }
        return view;
    }

    /**
     * Builds the XIANSHI text as two resource strings: both are coloured yellow, and the number
     * part is bold.
     */
    private SpannableString getXianShiString(int number) {
        String xianshi1 = mContext.getString(R.string.shopping_xianshi_1);
        String xianshi2 = mContext.getString(R.string.shopping_xianshi_2, number);
        // A non-positive count drops the second part, leaving only the first string, without bold.
        if (number <= 0) {
            xianshi2 = "";
        }
        SpannableString ss = new SpannableString(xianshi1 + xianshi2);
        setTextColor(ss, 0, (xianshi1 + xianshi2).length(), Color.parseColor("#FFFFD34E"));
        if (xianshi2.length() > 0) {
            // The bold span starts where the first part ends and covers exactly the second part's
            // length.
            setTextStyle(ss, xianshi1.length(), xianshi2.length(), Typeface.BOLD);
        }
        return ss;
    }

    /**
     * Same two-part yellow-with-bold pattern as the XIANSHI text, but with a fixed second string
     * and no number.
     */
    private SpannableString getJianjiaoString() {
        String jianjiao1 = mContext.getString(R.string.shopping_jianjiao_1);
        String jianjiao2 = mContext.getString(R.string.shopping_jianjiao_2);
        SpannableString ss = new SpannableString(jianjiao1 + jianjiao2);
        setTextColor(ss, 0, (jianjiao1 + jianjiao2).length(), Color.parseColor("#FFFFD34E"));
        if (jianjiao2.length() > 0) {
            setTextStyle(ss, jianjiao1.length(), jianjiao2.length(), Typeface.BOLD);
        }
        return ss;
    }

    /**
     * Spans text from startIndex for length chars; an end past the text length makes setSpan
     * throw.
     */
    private void setTextColor(Spannable text, int startIndex, int length, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        text.setSpan(span, startIndex, startIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same range convention as setTextColor, applying a Typeface style instead of a colour.
     */
    private void setTextStyle(Spannable text, int startIndex, int length, int style) {
        StyleSpan span = new StyleSpan(style);
        text.setSpan(span, startIndex, startIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Opens GenericActivity with an Action describing which screen to show and which goods and
     * product it concerns.
     */
    private void jumpToDetail(String goodsId, String productId) {
        Intent intent = new Intent();
        intent.setClass(mContext, GenericActivity.class);
        Action action = new Action();
        action.setGoodsId(goodsId);
        action.setProductId(productId);
        // The screen is chosen by this type string, which the receiving activity must recognise.
        action.setType("GoodDetailFragmentNew");
        // The Action is passed under this extra key, so the receiver must read the same key.
        intent.putExtra("android.intent.extra.ACTION", action);
        mContext.startActivity(intent);
    }

    //商品标签
    private void setSelf(TextView view, String text, String bizType, String zy, String storage_area) {
        // An empty product name leaves the TextView's current text untouched, which on a recycled
        // row is the text bound before.
        if (!TextUtils.isEmpty(text)) {
            //自营：BizType是1
            //直邮：ZY是1
            if ("1".equals(bizType) || "1".equals(zy)) {
                // Each placeholder is later swapped for an icon by regex; a product name
                // containing the same characters would also get an icon.
                String rexgString = "@@";  //自营：BizType是1
                String rexgString2 = "%%%";  //直邮：ZY是1
                String rexgStringThree = "&&&&";
                StringBuffer sb = new StringBuffer();
                // Prefix order is self-run, bonded, direct-mail, each followed by a space, e.g.
                // all three give "@@ &&&& %%% " + name.
                if ("1".equals(bizType)) {
                    sb.append(rexgString).append(" ");
                }
                if (mContext.getString(R.string.shopping_cart_area).equals(storage_area)) {  //保税区商品
                    sb.append(rexgStringThree).append(" ");
                }
                if ("1".equals(zy)) {
                    sb.append(rexgString2).append(" ");
                }
                text = sb.toString() + text;
                // The builder holds the prefixed text, and spans are laid over the placeholder
                // characters instead of replacing them.
                SpannableStringBuilder ss = new SpannableStringBuilder(text);//定义
                Pattern pattern = Pattern.compile(rexgString);
                Matcher matcher = pattern.matcher(text); //读入个字符串到正则表达式解析器
                Pattern patternTow = Pattern.compile(rexgString2);
                Matcher matcherTow = patternTow.matcher(text);
                Pattern patternThree = Pattern.compile(rexgStringThree);
                Matcher matcherThree = patternThree.matcher(text);

                // Every match in the combined text gets the icon span, including any in the name
                // itself.
                while (matcher.find()) { //开始匹配
                    ss.setSpan(new ImageSpan(mContext, R.drawable.self_employed_icon),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                while (matcherThree.find()) {
                    ss.setSpan(new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon),
                            matcherThree.start(),
                            matcherThree.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                while (matcherTow.find()) {
                    ss.setSpan(new ImageSpan(mContext, R.drawable.direct_mail_icon),
                            matcherTow.start(),
                            matcherTow.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                view.setText(ss);
            } else {
                view.setText(text);
            }
        }
    }


    /**
     * Holder for a header row, stored on the view under tag_head.
     */
    static class ViewHolderHead {
        public CheckBox ck_head;
        public TextView tv_name;
        public ImageView img_chat;
    }

    /**
     * Holder for a product row, stored on the view under tag_content; every field is looked up
     * once when the layout is inflated.
     */
    static class ViewHolderContent {
        public CheckBox ck_child;
        public ImageView img_top;
        public TextView tv_title, tv_money, tv_num, tv_attribute, tv_tax;
        public LinearLayout lin_attribute;
        public RelativeLayout item_right;
        public LinearLayout item_left;
        public LinearLayout jifenLL; //积分LinearLayout
        public TextView jifenTV;     //积分TextView

        public View divider;
        public TextView invalidTV;//失效
        public TextView diffTV;//差价
        public LinearLayout diffLL;//差价板块
        public View bgLL;

        public LinearLayout promotionLL;
        public TextView promotionTV;
        public TextView typeTV;
        public View promotionDivider;
        public ImageView promotionArrowIV;
        public ImageView iv_is_sellout;
    }

    /**
     * Exposes the shared static selection map itself, so changes made by callers affect every
     * adapter instance.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    // 勾选点击回调接口
    public interface checkBoxClick {
        // 标题勾选点击接口
        public void setHeadCheckBox(boolean ischeck, String shopID, int position);

        //子item勾选点击接口
        public void setContentCheckBox(boolean ischeck, String shopID, int position);

        // 删除选中商品接口
        public void setDelete(String orderId, int position);
    }

    /**
     * Must be called before any row checkbox is tapped, because the click listeners call this
     * receiver directly.
     */
    public void setCheckBocClick(checkBoxClick ick) {
        this.ick = ick;
    }

    /**
     * 如果子选项全部被选中，父选项也全部被选中；否则如果父选项已经被选中的，再有子选项取消选中，则父选项也取消选中
     */
    public void isChildCheckBox(String tag, int posintion) {
        // Counts the selected rows among the shop's rows other than the first matching one.
        int num1 = 0;
        // This local list shadows the mList field and holds positions, not wrappers.
        List<Integer> mList = new ArrayList<Integer>();
        for (int i = 0; i < getCount(); i++) {

            // Finds a shop's rows by binding each position into a fresh view and reading
            // tag_index, so it inflates one view per row on every call.
            View lin = getView(i, null, null);
            if (tag.equals(lin.getTag(R.id.tag_index))) {
                mList.add(i);
            }
        }

        // Index 0 is skipped because the first matching position is taken as the shop's header.
        for (int i = 1; i < mList.size(); i++) {
            int pos = mList.get(i);
            // The map must hold an entry for every position checked, since a missing key unboxes
            // null.
            if (getIsSelected().get(pos)) {
                num1 += 1;
            }
        }

        // The tag must match at least one row, otherwise get(0) throws on the empty list.
        int pos = mList.get(0);
        // All other rows selected marks the first row selected; e.g. positions [3,4,5] with 4 and
        // 5 selected sets 3 to true, and a shop with only a header also gets true because 0 equals
        // 0.
        if (num1 == mList.size() - 1) {
            getIsSelected().put(pos, true);
            notifyDataSetChanged();
        } else {
            getIsSelected().put(pos, false);
            notifyDataSetChanged();
        }

    }
}
