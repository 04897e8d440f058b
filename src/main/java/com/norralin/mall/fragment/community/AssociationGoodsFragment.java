/*
 * Hosts a ViewPager of three pages under a tab strip that is built in code from
 * ASSOCIATION_GOODS_TITLE, plus a back button that finishes the activity. Each position i gets an
 * Action whose index is i as a string. The last position gets an AssociationGoodsSearchFragment,
 * and every other position gets an AssociationGoodsChildFragment carrying that Action. Tapping a
 * tab moves the pager, and page changes restyle the tabs. The opening tab comes from the activity
 * intent's "index" extra.
 */
package com.norralin.mall.fragment.community;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.model.Action;

import java.util.ArrayList;
import java.util.List;

public class AssociationGoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The array order sets the tab positions and the child indexes: positions 0 and 1 become list
     * pages with indexes "0" and "1", and the last entry is always the search page. Inserting an
     * entry before the last one shifts those indexes.
     */
    private static final int[] ASSOCIATION_GOODS_TITLE = {R.string.association_goods_focus_on,
            R.string.association_goods_purchase, R.string.association_goods_search};

    @Override
    protected String getRefreshType() {
        return "AssociationGoodsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_goods, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //标题
        View topBarView = view.findViewById(R.id.association_goods_fragment_title);
        TextView tvTitle = (TextView) topBarView.findViewById(R.id.tvGenericSecondTopToolbar);
        tvTitle.setText(getResources().getString(R.string.association_goods));
        ImageView ivBack = (ImageView) topBarView.findViewById(R.id.ivGenericSecondTopToolbar);
        ivBack.setBackgroundResource(R.drawable.association_goods_back);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        // These values are raw pixels, not dp, so the back icon's size changes with screen
        // density.
        layoutParams.width = 23;
        layoutParams.height = 41;
        ivBack.setLayoutParams(layoutParams);
        ivBack.setOnClickListener(this);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_association_title);
        final LinearLayout llTop = (LinearLayout) view.findViewById(R.id.ll_association_title);
        final List<BaseFragment> fragmentList = new ArrayList<>();

        //根据ASSOCIATION_GOODS_TITLE添加对应的title
        final  ColorStateList selectColor = getResources().getColorStateList(R.color.association_tab_text_selected_color);
        final  ColorStateList unSelectColor = getResources().getColorStateList(R.color.association_tab_text_unselected_color);
        final  int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.community_association_goods_tab_unselect);
        getResources().getDimensionPixelSize(R.dimen.community_association_goods_tab_select);

        for(int i=0;i<ASSOCIATION_GOODS_TITLE.length;i++){
            final RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(getActivity()).
                    inflate(R.layout.association_tab_view, null);
            TextView tv = (TextView) rlTab.findViewById(R.id.tv_association_tab);
            String res = getResources().getString(ASSOCIATION_GOODS_TITLE[i]);
            tv.setText(res);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            // Every tab has weight 1, so any extra width in the strip is shared equally among the
            // tabs on top of their own content width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            llTop.addView(rlTab, params);
            // Copies i into a final variable so each click listener keeps its own tab position.
            final int screen = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });

            //根据title创建对应的fragment
            Action action = new Action();
            action.setIndex(Integer.toString(i));
            // The search page gets no Action; only the list pages read an index.
            if(i == ASSOCIATION_GOODS_TITLE.length-1){
                AssociationGoodsSearchFragment associationGoodsSearchFragment = new
                        AssociationGoodsSearchFragment();
                fragmentList.add(associationGoodsSearchFragment);
            }
            else {
                AssociationGoodsChildFragment associationGoodsChildFragment = new AssociationGoodsChildFragment();
                associationGoodsChildFragment.setSerializable(action);
                fragmentList.add(associationGoodsChildFragment);
            }
        }

        // The adapter returns the instances created above, held by the child fragment manager so
        // they belong to this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        // ViewPager切换的监听事件，为了更新对应的title的state
        ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Walks every tab so that exactly one shows its underline and selected color, and
                // every other tab is reset.
                int size = llTop.getChildCount();
                for (int j = 0; j < size; j++) {
                    RelativeLayout rl = (RelativeLayout) llTop.getChildAt(j);
                    TextView tv = (TextView) rl.findViewById(R.id.tv_association_tab);
                    View line =rl.findViewById(R.id.line_association_tab);
                    if (j == position) {
                        line.setVisibility(View.VISIBLE);
                        tv.setSelected(true);
                        tv.setTextColor(selectColor);
                    } else {
                        line.setVisibility(View.GONE);
                        tv.setSelected(false);
                        tv.setTextColor(unSelectColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // 手动的调用首页显示
        if(fragmentList.size() > 0){
            // Called by hand, before the listener is attached, because the pager reports no
            // selection for its starting page 0. If the intent index is also 0, setCurrentItem(0)
            // changes nothing and no callback follows, so without this call no tab would look
            // selected.
            onPageListener.onPageSelected(0);
        }
        viewPager.addOnPageChangeListener(onPageListener);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created
        // ahead of time.
        viewPager.setOffscreenPageLimit(0);

        //接收intent中带入的tab序号
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            //key的值为index
            int index = intent.getIntExtra("index", 0);
            // 根据index跳转到不同的tab下
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and clicking it closes the host
        // activity.
        switch (v.getId()) {
            case R.id.ivGenericSecondTopToolbar:
                AssociationGoodsFragment.this.getActivity().finish();
                break;
        }
    }
}
