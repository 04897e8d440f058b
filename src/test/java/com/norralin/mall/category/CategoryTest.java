/*
 * Drives the categories tab from its grid into the brand zone, then through the second- and
 * third-level goods lists and the brand, store, theme and self-operated lists. Each step checks
 * both what the screen shows and the search request it sent. The third-level list is checked for
 * its sort toggling and for its attribute filter, whose text colour tells whether filtering is
 * offered. With a no-goods reply the filter is grey and opens nothing. Static state these screens
 * leave behind is reset after each test so that the next test does not see it.
 */
package com.norralin.mall.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.fragment.CategoryFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.category.CategoryBrandActivity;
import com.norralin.mall.view.activity.category.GoodsSalesNumberActivity;
import com.norralin.mall.view.activity.main.SecondTabActivity;
import com.norralin.mall.view.activity.main.ShopListActivity;
import com.norralin.mall.view.activity.main.ThemeSecondTabActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The categories tab, the brand zone and the goods lists. */
public class CategoryTest extends App {

    /**
     * thirdAttrMap and mListMaps are static, so values a test leaves in them would outlive it, and
     * restore clears both after each test.
     */
    @After
    public void restore() {
        BaseNetController.thirdAttrMap.clear();
        GoodsSalesNumberActivity.mListMaps = null;
    }

    @Test
    public void browseCategoriesAndBrandZone() throws Exception {
        MainActivity main = App.launch();
        GridView grid = (GridView) categoryTab(main).findViewById(R.id.gv_category);
        // five menus fill six cells: the grid shows menu 0, 2, 5 over 1, 3, 4
        assertEquals(6, grid.getChildCount());
        // The texts come in grid cell order, so this check also fixes the six-cell arrangement.
        // Cell 1 is the brand zone that is opened next.
        assertEquals("[服饰鞋包, 品牌专区, 食品生鲜, 美妆个护, 家居生活, 数码家电]", App.texts(grid).toString());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // This form of App.next also takes the id of the list that the brand screen must show.
        Activity brand = App.next(main, R.id.lv_brand);
        assertTrue(brand instanceof CategoryBrandActivity);
        ListView rows = (ListView) brand.findViewById(R.id.lv_brand);
        List<String> texts = App.texts(brand.getWindow().getDecorView());
        assertEquals("品牌专区", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("服饰", "鞋包", "当季新款", "美妆", "个护")));

        // a brand of the first row opens that brand's goods list
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.gv_image)).getChildAt(0).findViewById(R.id.rl_grid).performClick();
        // App.started returns the intent the tap started, so its target class and extras are
        // checked without opening that screen.
        Intent goods = App.started(brand);
        assertEquals(SecondTabActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("secondType"));
        // The extras carry the brand's id and name. Id 201 is also the brandId that the brand list
        // searches with at the end.
        assertEquals("201", goods.getStringExtra("secondId"));
        assertEquals("暖阳服饰", goods.getStringExtra("secondName"));
    }

    @Test
    public void goodsListsWithSortAndFilter() throws Exception {
        MainActivity main = App.launch();
        GridView grid = (GridView) categoryTab(main).findViewById(R.id.gv_category);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity second = App.next(main, R.id.second_gridview);
        List<String> texts = App.texts(second.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("服饰鞋包", "连衣裙", "衬衫", "运动鞋", "碎花雪纺连衣裙")));
        // The second-level screen requests its banner with the first menu's id, 101.
        assertTrue(App.sent("POST /app/category/banner", "firstId=101"));

        // banner 1 opens the third-level list of 连衣裙
        ((ViewGroup) second.findViewById(R.id.mvpSecondAdvBanner)).getChildAt(1).performClick();
        Activity third = App.next(second, R.id.third_gridview);
        assertTrue(third instanceof GoodsSalesNumberActivity);
        assertTrue(App.texts(third.getWindow().getDecorView()).contains("法式方领连衣裙"));
        ViewGroup tabs = (ViewGroup) third.findViewById(R.id.rl_title_content_goodsSales);
        // Tab 2 toggles its sort: the first tap sends sort=2 and not sort=1, and the second tap
        // sends sort=1. idle after each wait lets the reply be drawn before the next tap.
        tabs.getChildAt(2).performClick();
        App.awaitSent("GET /front/solr/search3", "sort=2");
        App.idle();
        assertFalse(App.sent("GET /front/solr/search3", "sort=1"));
        tabs.getChildAt(2).performClick();
        App.awaitSent("GET /front/solr/search3", "sort=1");
        App.idle();

        // the orange filter opens the attribute popup; a colour narrows every tab
        TextView filter = (TextView) third.findViewById(R.id.tv_choose);
        // The orange colour marks a filter that has attributes to offer. The grey test below
        // expects #8f8f8f instead.
        assertEquals(Color.parseColor("#ff4e00"), filter.getCurrentTextColor());
        filter.performClick();
        App.settle();
        PopupWindow popup = App.popup();
        assertTrue(popup.isShowing());
        App.tap(popup.getContentView(), "红色");
        popup.getContentView().findViewById(R.id.btn_ok1).performClick();
        // Picking the colour sends its attribute pair 11:1101 with the next search, and confirming
        // closes the popup.
        App.awaitSent("GET /front/solr/search3", "attributes=11:1101");
        assertFalse(popup.isShowing());

        // brand, store, theme and self-operated lists, each reached from the previous banner
        String[][] lists = {{"暖阳服饰", "暖阳羊毛大衣"}, {"暖阳旗舰店", "旗舰店亚麻长裙"}, {"春日主题馆", "春日碎花半身裙"},
                {"自营商品", "自营保温杯"}};
        Class<?>[] screens = {SecondTabActivity.class, SecondTabActivity.class, ThemeSecondTabActivity.class,
                ShopListActivity.class};
        Activity current = second;
        // Each pass taps banner 0 of the screen reached last, so the four lists form one chain,
        // and screens[i] and lists[i] give the class and the two texts expected at step i. The
        // second text is matched against the joined string, so it may sit inside a longer text.
        for (int i = 0; i < lists.length; i++) {
            ((ViewGroup) current.findViewById(R.id.mvpSecondAdvBanner)).getChildAt(0).performClick();
            current = App.next(current, R.id.second_gridview);
            assertEquals(screens[i], current.getClass());
            texts = App.texts(current.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(lists[i][0]) && texts.toString().contains(lists[i][1]));
        }
        // Each list type queries its own search path with its own id. The self-operated list is
        // checked by its first page instead of an id.
        assertTrue(App.sent("GET /front/solr/search_brand", "brandId=201"));
        assertTrue(App.sent("GET /front/solr/store", "storeId=401"));
        assertTrue(App.sent("GET /front/solr/searchTheme", "themeId=501"));
        assertTrue(App.sent("GET /front/solr/self", "currentPage=1"));
    }

    @Test
    public void greyFilterWithoutAttributesOpensNothing() throws Exception {
        MainActivity main = App.launch();
        GridView grid = (GridView) categoryTab(main).findViewById(R.id.gv_category);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity second = App.next(main, R.id.second_gridview);
        // from here on the stand-in finds no goods in this category
        App.serve("front/solr/search3", "{\"resCode\": 2, \"resMsg\": \"没有找到相关商品\"}");
        ((ViewGroup) second.findViewById(R.id.mvpSecondAdvBanner)).getChildAt(1).performClick();
        Activity third = App.next(second, R.id.third_gridview);
        TextView filter = (TextView) third.findViewById(R.id.tv_choose);
        // With no goods, the filter turns grey, the no-data view shows and tapping the filter
        // opens no popup.
        assertEquals(Color.parseColor("#8f8f8f"), filter.getCurrentTextColor());
        assertEquals(View.VISIBLE, third.findViewById(R.id.rl_search_nodata).getVisibility());
        filter.performClick();
        App.settle();
        assertNull(App.popup());
    }

    /** Opens the categories tab and waits for its first screen. */
    private static View categoryTab(MainActivity main) throws Exception {
        // Tab index 1 is the categories tab, and its fragment class is passed to the tab helper.
        View tab = App.tab(main, 1, CategoryFragmentNew.class);
        // The grid is awaited and then settled so that its cells exist before the caller reads
        // them.
        App.await(tab, R.id.gv_category);
        App.settle();
        return tab;
    }
}
