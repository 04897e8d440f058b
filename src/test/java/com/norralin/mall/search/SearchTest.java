/*
 * Drives the search flow from the categories tab: openSearch opens SearchActivity, searchGoods
 * walks through suggestions, clearing history, the result list, price sorting and the brand
 * filter, and emptyKeywordIsNotSearched checks that a blank keyword stops before any request. Each
 * step makes a view action, waits on the expected request or next activity, and only then asserts,
 * so the order of the steps matters. The filter step fills static maps in BaseNetController, which
 * restore empties after every test.
 */
package com.norralin.mall.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.fragment.CategoryFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.search.GoodsSearchResultActivity;
import com.norralin.mall.view.search.SearchActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching goods from the search box of the categories tab. */
public class SearchTest extends App {

    @After
    public void restore() {
        // These maps and the list are static, so they outlive the test; clearing them keeps the
        // filter data chosen here out of the next test's result screen.
        BaseNetController.brandsMap.clear();
        BaseNetController.categoryMap.clear();
        BaseNetController.serviceMap.clear();
        BaseNetController.filtrateMap.clear();
        BaseNetController.attributeBeansList = null;
    }

    @Test
    public void searchGoods() throws Exception {
        Activity search = openSearch();
        View root = search.getWindow().getDecorView();
        List<String> texts = App.texts(root);
        // hot words, then the history (the suggestions for an empty keyword)
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门搜索", "保温杯", "蓝牙耳机", "历史搜索", "连衣裙 碎花")));
        // Clearing must both send the delete request and hide the history block, and the history
        // entry checked above must then be gone from the screen.
        root.findViewById(R.id.btn_clear_history).performClick();
        App.awaitSent("POST /user/solr/delAllhis");
        App.idle();
        assertEquals(View.GONE, root.findViewById(R.id.rl_history_search).getVisibility());
        assertFalse(App.texts(root).contains("连衣裙 碎花"));

        ((EditText) root.findViewById(R.id.et_input_search_key)).setText("连衣");
        // A partial keyword is sent as kw, and the matching history entry comes back as a
        // suggestion row.
        App.awaitSent("POST /front/solr/suggest", "kw=连衣");
        App.idle();
        ListView suggestions = (ListView) root.findViewById(R.id.lv_history_search);
        assertEquals("连衣裙 碎花", App.texts(suggestions.getChildAt(1)).get(0));
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        // Picking a suggestion opens the result grid and finishes the search screen, and the
        // search request carries the whole picked text as q.
        Activity result = App.next(search, R.id.search_gridview);
        assertTrue(result instanceof GoodsSearchResultActivity);
        assertTrue(search.isFinishing());
        texts = App.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("综合", "价格", "碎花雪纺连衣裙", "针织长款连衣裙")));
        assertTrue(App.sent("POST /front/solr/search", "q=连衣裙 碎花"));

        // a second tap on the price tab turns its order round
        ViewGroup tabs = (ViewGroup) result.findViewById(R.id.rl_title_content);
        // Child 2 of the title row is the price tab. The first tap must send sort=2 with no sort=1
        // yet, and the second tap must send sort=1, so the two taps are checked in this order.
        tabs.getChildAt(2).performClick();
        App.awaitSent("POST /front/solr/search", "sort=2");
        App.idle();
        assertFalse(App.sent("POST /front/solr/search", "sort=1"));
        tabs.getChildAt(2).performClick();
        App.awaitSent("POST /front/solr/search", "sort=1");
        App.idle();

        // the filter: pick a brand and confirm
        result.findViewById(R.id.tv_filtrate).performClick();
        App.settle();
        PopupWindow popup = App.popup();
        assertTrue(popup.isShowing());
        // Ticking the brand and confirming sends its id 201 as brands and closes the popup.
        App.tap(popup.getContentView(), "暖阳服饰");
        popup.getContentView().findViewById(R.id.btn_ok1).performClick();
        App.awaitSent("POST /front/solr/search", "brands=201");
        assertFalse(popup.isShowing());
    }

    @Test
    public void emptyKeywordIsNotSearched() throws Exception {
        Activity search = openSearch();
        // With the keyword field left empty, the search button only shows the prompt toast: no
        // screen starts, the page stays open and no search request goes out.
        search.findViewById(R.id.tv_search).performClick();
        App.settle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        assertFalse(App.sent("POST /front/solr/search"));
    }

    /** Opens SearchActivity from the search box of the categories tab. */
    private static Activity openSearch() throws Exception {
        MainActivity main = App.launch();
        // Tab index 1 holds CategoryFragmentNew, and tapping its search box is what opens the
        // search screen.
        App.await(App.tab(main, 1, CategoryFragmentNew.class), R.id.et_input_search).performClick();
        Activity search = App.next(main, R.id.et_input_search_key);
        assertTrue(search instanceof SearchActivity);
        return search;
    }
}
