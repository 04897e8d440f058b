/*
 * Robolectric tests for linking a good to a new post: a test opens the post screen and taps its
 * goods link, which starts the goods picker. The picker shows a follows tab, and a search tab with
 * a history. openGoods stores the post screen in post and returns the picker. openSearchTab also
 * stores the picker in goods, so tests can read both fields once a helper returns. Answers must be
 * served before the picker opens, because it loads its first page as it starts. A picked row
 * finishes the picker with RESULT_OK, and App.returnResult hands that result back to the post
 * screen.
 */
package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.main.PostOrderActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Linking goods to a post through 关联商品 (follows, history, search results). */
public class LinkGoodsTest extends App {

    /**
     * Set by openGoods. Read after the picker finishes, to check the good reached the post and the
     * save request.
     */
    private PostOrderActivity post;
    /**
     * The goods picker. Set directly by the tests that serve their own answers, or through
     * openSearchTab.
     */
    private Activity goods;

    @Test
    public void searchResultIsLinkedToThePost() throws Exception {
        openSearchTab();
        // Tapping the history entry 连衣裙 runs a search for it. The result row is awaited because it
        // appears only once the search answer arrives.
        App.tapRow(App.find(goods.getWindow().getDecorView(), "连衣裙"));
        App.tapRow(App.await(goods.getWindow().getDecorView(), "碎花雪纺连衣裙"));
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        // Without this step the post screen never sees the picked good, and the text check below
        // would fail.
        App.returnResult(goods, post);
        assertTrue(App.texts(post.getWindow().getDecorView()).contains("碎花雪纺连衣裙"));

        // The toolbar's right button saves the post. The save request must carry productId=p7001,
        // the id of the linked search result. The first App.sent() is the assert message, so a
        // failure prints the whole request log.
        post.findViewById(R.id.tvGenericSecondTopToolbarRight).performClick();
        App.waitUntil(post::isFinishing);
        assertTrue(App.sent(), App.sent("POST /app/article/save", "productId=p7001"));
    }

    @Test
    public void blankKeywordShowsTheHistoryInstead() throws Exception {
        openSearchTab();
        EditText key = (EditText) goods.findViewById(R.id.et_search_key);
        // Spaces alone count as a blank keyword. So the result is a toast, no search request, and
        // the history left on screen.
        key.setText("   ");
        key.requestFocus();
        // Robolectric keeps the activity's focused view apart from requestFocus.
        shadowOf(goods).setCurrentFocus(key);
        // Enter on the key field starts the search.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        App.settle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent("/front/solr/search"));
        assertTrue(App.texts(goods.getWindow().getDecorView()).containsAll(Arrays.asList("连衣裙", "保温杯")));
    }

    @Test
    public void aFollowedGoodThatARefreshBringsCanBeLinked() throws Exception {
        // This answer has no data, so the follows tab shows its empty text.
        goods = openGoods("user/collect/product/list", "{resCode: 1, resMsg: '成功'}"); // nothing followed yet
        App.await(goods.getWindow().getDecorView(), "还没有关注过任何商品");
        // openGoods() with no answers shows 降噪蓝牙耳机 in the follows tab, so calling serve() with
        // none here lets the refresh below bring that good.
        App.serve();
        // reloads the page as its pull-to-refresh does
        Fragment host = ((FragmentActivity) goods).getSupportFragmentManager().getFragments().get(0);
        // The first child fragment of the picker's first fragment is the follows tab. The loader
        // is looked up under the id that fragment registers.
        Fragment follows = host.getChildFragmentManager().getFragments().get(0);
        Loader<?> loader = follows.getLoaderManager().getLoader(7448738);
        ((BaseTaskLoader<?>) loader).forceRefresh();
        App.tapRow(App.await(goods.getWindow().getDecorView(), "降噪蓝牙耳机"));
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
    }

    @Test
    public void anEmptyLastPageDropsTheLoadingFooter() throws Exception {
        // a full first page of 20 follows, then an empty second page
        JSONObject list = App.shipped("user/collect/product/list");
        JSONArray follows = list.getJSONObject("data").getJSONArray("userCollectList");
        // The follows are padded to 20 by repeating the first one, which makes a full first page.
        while (follows.length() < 20) {
            follows.put(follows.get(0));
        }
        goods = openGoods("user/collect/product/list", list.toString());
        ListView rows = (ListView) App.await(goods.getWindow().getDecorView(), R.id.listview);
        App.idle();
        // After a full page the list keeps one loading footer, since more pages may follow.
        assertEquals(1, rows.getFooterViewsCount());
        // Page 2 answers with an empty list, using the same answer otherwise.
        list.getJSONObject("data").put("userCollectList", new JSONArray());
        App.serve("user/collect/product/list", list.toString());
        // Row 19 is the last of the 20 rows.
        rows.setSelection(19); // scrolls to the list's end, which loads page 2
        App.awaitSent("/user/collect/product/list", "currentPage=2");
        App.idle();
        // An empty page removes the footer.
        assertEquals(0, rows.getFooterViewsCount());
    }

    /** Logged in, opens 发帖, then 关联商品 (its 我的关注 tab), the stand-in serving the paths and answers given. */
    private Activity openGoods(String... served) throws Exception {
        // Answers are served before the tap, so the picker's first load finds them.
        post = Community.openPost(Community.openCommunity());
        App.serve(served);
        post.findViewById(R.id.tv_post_goods).performClick();
        return App.next(post);
    }

    /** Logged in, opens 发帖, then 关联商品 (its 我的关注 tab), then the 搜索 tab with the history. */
    private void openSearchTab() throws Exception {
        goods = openGoods();
        // Waiting for a follows row first means the tab labels and the 199.0 price are checked on
        // a loaded page.
        App.await(goods.getWindow().getDecorView(), "降噪蓝牙耳机");
        assertTrue(App.texts(goods.getWindow().getDecorView()).containsAll(
                Arrays.asList("关联商品", "我的关注", "我的购买", "搜索", "199.0")));
        App.find(goods.getWindow().getDecorView(), "搜索").performClick();
        // Advances the main looper's clock by a second, so main-thread tasks delayed up to that
        // long run before the history is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App.await(goods.getWindow().getDecorView(), "连衣裙 碎花");
    }
}
