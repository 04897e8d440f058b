package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.main.PostOrderActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Linking goods to a post through 关联商品 (follows, history, search results). */
public class LinkGoodsTest extends App {

    private PostOrderActivity post;
    private Activity goods;

    @Test
    public void searchResultIsLinkedToThePost() throws Exception {
        openSearchTab();
        App.tapRow(App.find(goods.getWindow().getDecorView(), "连衣裙"));
        App.tapRow(App.await(goods.getWindow().getDecorView(), "碎花雪纺连衣裙"));
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        App.returnResult(goods, post);
        assertTrue(App.texts(post.getWindow().getDecorView()).contains("碎花雪纺连衣裙"));

        post.findViewById(R.id.tvGenericSecondTopToolbarRight).performClick();
        App.waitUntil(post::isFinishing);
        assertTrue(App.sent(), App.sent("POST /app/article/save", "productId=p7001"));
    }

    @Test
    public void blankKeywordShowsTheHistoryInstead() throws Exception {
        openSearchTab();
        EditText key = (EditText) goods.findViewById(R.id.et_search_key);
        key.setText("   ");
        key.requestFocus();
        // Robolectric keeps the activity's focused view apart from requestFocus.
        shadowOf(goods).setCurrentFocus(key);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        App.settle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent("/front/solr/search"));
        assertTrue(App.texts(goods.getWindow().getDecorView()).containsAll(Arrays.asList("连衣裙", "保温杯")));
    }

    /** Logged in, opens 发帖, then 关联商品 (its 我的关注 tab), then the 搜索 tab with the history. */
    private void openSearchTab() throws Exception {
        post = Community.openPost(Community.openCommunity());
        post.findViewById(R.id.tv_post_goods).performClick();
        goods = App.next(post);
        App.await(goods.getWindow().getDecorView(), "降噪蓝牙耳机");
        assertTrue(App.texts(goods.getWindow().getDecorView()).containsAll(
                Arrays.asList("关联商品", "我的关注", "我的购买", "搜索", "199.0")));
        App.find(goods.getWindow().getDecorView(), "搜索").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App.await(goods.getWindow().getDecorView(), "连衣裙 碎花");
    }
}
