/*
 * Shows up to six category tiles in a fixed, rearranged order. Each tile has a title, an icon and
 * a background image, sized to a third of the screen width minus margins. The constructor keeps at
 * most the first six menus. getCount reports six tiles once there are more than five menus.
 * getView sizes every tile, but fills tiles only when there are more than four menus. showView
 * binds one menu to one tile and attaches a load-failure listener that colors the tile's icon view
 * with the menu's bgColor.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.util.DensityUtil;

import java.util.List;

public class CategoryNewAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryNew.Menu> menus;
    private CategoryNew categoryNew;

    public CategoryNewAdapter(Context context, CategoryNew categoryNew) {
        this.context = context;
        this.categoryNew=categoryNew;
        // With six or more menus, only the first six are kept. subList returns a view backed by
        // the CategoryNew's list, not a copy.
        if (categoryNew.getMenuList().size()>5){
            menus=categoryNew.getMenuList().subList(0,6);
        }else {
            menus=categoryNew.getMenuList();
        }
    }

    @Override
    public int getCount() {
        // The count is 6 when there are more than five menus, and one more than the menu count
        // otherwise. For example, 7 menus give 6, 5 menus give 6, and 3 menus give 4.
        if (categoryNew.getMenuList().size()>5){
            return 6;
        }
        return categoryNew.getMenuList().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private int index=0;
    private SimpleDraweeView simpleDraweeView;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.category_listitem, null);
            viewHolder.categoryItemImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_category_item);
            viewHolder.categoryItemTextView = (TextView) convertView.findViewById(R.id.tv_category_item);
            viewHolder.categoryItemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_category_item);
            viewHolder.simpleDraweeViewTest= (SimpleDraweeView) convertView.findViewById(R.id.sv_background);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tile width is the screen width minus two 10dp margins and two 3.5dp gaps, divided by
        // three. Tile height is that width divided by 1.3. For example, a 1080px screen where
        // dip2px gives 20 and 7 yields (1080-40-14)/3 = 342 wide and 263 high.
        int gridViewWeight=( BaseNetController.screenWidth-DensityUtil.dip2px(context,10)*2-DensityUtil.dip2px(context,3.5f)*2)/3;
        // The tile container and its background image are both given this size. The casts require
        // both views to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1= (RelativeLayout.LayoutParams) viewHolder.categoryItemRelativeLayout.getLayoutParams();
        layoutParams1.width=(gridViewWeight);
        layoutParams1.height=(int)(gridViewWeight/1.3);
        viewHolder.categoryItemRelativeLayout.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2= (RelativeLayout.LayoutParams) viewHolder.simpleDraweeViewTest.getLayoutParams();
        layoutParams2.width=(gridViewWeight);
        layoutParams2.height=(int)(gridViewWeight/1.3);
        viewHolder.simpleDraweeViewTest.setLayoutParams(layoutParams2);
        // These keep only the most recently bound row. Only the shared controllerListener reads
        // them, and showView does not use it.
        index=position;
        simpleDraweeView=viewHolder.categoryItemImageView;

        // With four or fewer menus, no tile is bound, so only the sizing above applies. Positions
        // 0 to 5 show menus 0, 2, 5, 1, 3 and 4 in that order.
        if (categoryNew.getMenuList().size()>4){
            /**
             * 5 变 6 通过一些规则形成固定样式
             */
            if (position==0){
                CategoryNew.Menu menu=menus.get(position);
                showView(menu,viewHolder);
            }else if (position==1){
                CategoryNew.Menu menu=menus.get(2);
                showView(menu,viewHolder);

            }else if (position==2){
                // Position 2 is filled only when a sixth menu exists. With exactly five menus that
                // tile is left unbound.
                if (menus.size()>5){
                    CategoryNew.Menu menu=menus.get(5);
                    showView(menu,viewHolder);
                }
            }else if (position==3){
                CategoryNew.Menu menu=menus.get(1);
                showView(menu,viewHolder);

            }else if (position==4){
                CategoryNew.Menu menu=menus.get(3);
                showView(menu,viewHolder);
            }else if (position==5){
                CategoryNew.Menu menu=menus.get(4);
                showView(menu,viewHolder);
            }
        }

        return convertView;
    }

    /**
     * 改变数据展示
     * @param menu
     * @param viewHolder
     */
    private void showView(CategoryNew.Menu menu, ViewHolder viewHolder) {
        viewHolder.categoryItemTextView.setText(menu.getTitle());
        // When no title color is given, the text color is left unchanged, including whatever a
        // recycled view already had.
        if (!TextUtils.isEmpty(menu.getTitleColor())) {
            viewHolder.categoryItemTextView.setTextColor(Color.parseColor(menu.getTitleColor()));
        }

        // The icon and the background image share a listener bound to this cell and menu.
        final SimpleDraweeView cellImageView = viewHolder.categoryItemImageView;
        final String cellBgColor = menu.getBgColor();
        // If either image fails to load, the icon view's background is painted with this menu's
        // bgColor. Color.parseColor throws IllegalArgumentException if bgColor is not a color
        // string it accepts.
        ControllerListener cellListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                cellImageView.setBackgroundColor(Color.parseColor(cellBgColor));
            }
        };
        final Uri uri = Uri.parse(menu.getIcon());
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(cellListener)
                .setUri(uri)
                .build();
        viewHolder.categoryItemImageView.setController(controller);
        // This reuses the same listener, so a failed background image also colors the icon view
        // rather than the background view.
        final DraweeController controllerDraweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(cellListener)
                .setUri(Uri.parse(menu.getImage()))
                .build();
        viewHolder.simpleDraweeViewTest.setController(controllerDraweeController);
    }
    ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            simpleDraweeView.setBackgroundColor(Color.parseColor(menus.get(index).getBgColor()));
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };

    class ViewHolder {
        public SimpleDraweeView categoryItemImageView;
        public TextView categoryItemTextView;
        public RelativeLayout categoryItemRelativeLayout;
        public SimpleDraweeView simpleDraweeViewTest;
    }
}
