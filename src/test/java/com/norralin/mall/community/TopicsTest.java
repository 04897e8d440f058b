/*
 * Tests of a topic's detail page. openDetail goes from the 社区 banner to the topic list, then to
 * its third topic, and stores the page in detail. Likes and comments made logged out lead to login
 * first. Replies and deletes begin in the page's web view. page() calls the JS bridge with a
 * comment's JSON, and that opens a dialog. choice() and send() each act on the latest dialog, so
 * they must be called right after the dialog they target opens.
 */
package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.TopicDetailActivity;
import com.norralin.mall.view.activity.main.TopicListActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The topic list from the 社区 banner, a topic's page, liking, commenting, replying, deleting. */
public class TopicsTest extends App {

    /**
     * Set by openDetail. All helpers but choice and send read it.
     */
    private Activity detail;

    @Test
    public void topicIsLikedCommentedRepliedAndDeleted() throws Exception {
        openDetail();
        View like = detail.findViewById(R.id.btnTopicDetailBottomLike);
        // The first tap while logged out opens login. After login, the second tap likes the topic,
        // and the count goes from the loaded 31 to 32.
        like.performClick();
        App.logIn(App.next(detail));
        like.performClick();
        App.waitToast("点赞成功");
        assertEquals("32", text(R.id.tvTopicDeatailBottomLikeNum));

        // Opens the reply dialog. Without a tapped comment, send posts a plain comment.
        detail.findViewById(R.id.llTopicDetailBottomAddTotal).performClick();
        send("好看");
        App.waitToast("评论成功");

        // This comment has toMid 20002, so its dialog offers 回复.
        page("{\"id\":\"c1\",\"aid\":\"a3\",\"pid\":\"c1\",\"toMid\":\"20002\",\"nickName\":\"小满\",\"content\":\"同款\"}");
        assertEquals("回复", choice().getText().toString());
        choice().performClick();
        send("在哪买的");
        // the same toast as the comment's: wait for the reply's own answer first
        App.awaitSent("POST /app/article/comment/save", "content=在哪买的");
        App.idle();
        App.waitToast("评论成功");

        // This comment has toMid 10001 and nickName 诺拉琳会员, and its dialog offers 删除 instead of 回复.
        page("{\"id\":\"c7\",\"aid\":\"a3\",\"pid\":\"c1\",\"toMid\":\"10001\",\"nickName\":\"诺拉琳会员\",\"content\":\"好看\"}");
        assertEquals("删除", choice().getText().toString());
        choice().performClick();
        App.waitToast("删除成功");
        String log = App.sent();
        // The checks below match the vote, the comment on a3, the reply to c1 for 20002, and the
        // removal of c7.
        assertTrue(log, log.contains("POST /user/article/vote form: "));
        assertTrue(log, log.contains("content=好看") && log.contains("aid=a3"));
        assertTrue(log, log.contains("content=在哪买的") && log.contains("toMid=20002") && log.contains("pid=c1"));
        assertTrue(log, log.contains("POST /app/article/comment/remove form: ") && log.contains("id=c7"));
        // After the removal, the page gets a javascript:commentCallBack(2, ...) call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvMainHtml)).getLastLoadedUrl().startsWith("javascript:commentCallBack(2,"));
    }

    @Test
    public void emptyReplyIsNotSent() throws Exception {
        openDetail();
        // The comment tap while logged out opens login. After logging in, the tap below opens the
        // reply dialog.
        App.logIn(loginThroughComment());
        detail.findViewById(R.id.llTopicDetailBottomAddTotal).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // Empty text sends no request, and the dialog stays open.
        send("");
        App.settle();
        assertFalse(App.sent("/app/article/comment/save"));
        assertTrue(reply.isShowing());
    }

    /** From the 社区 tab's 专题精选 banner to the topic list, then its ARTICLE_DETAIL topic. */
    private void openDetail() throws Exception {
        MainActivity main = Community.openCommunity();
        ViewPager banner = (ViewPager) main.findViewById(R.id.mvpCommunityIndex);
        // Jumps to page 2 without smooth scrolling.
        banner.setCurrentItem(2, false);
        App.settle();
        // A child's index need not match its page index. The page on screen is the child whose
        // left edge equals scrollX, and only that one is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Activity topics = App.next(main);
        assertTrue(topics instanceof TopicListActivity);
        App.await(topics.getWindow().getDecorView(), "春日野餐清单");
        assertTrue(App.texts(topics.getWindow().getDecorView()).containsAll(Arrays.asList("·\t美食\t·", "穿搭", "家居")));
        ListView items = (ListView) topics.findViewById(R.id.lvTopicItem);
        assertEquals(3, items.getCount());
        // Position 2 with id 2 is the last of the 3 rows.
        items.performItemClick(null, 2, 2);
        detail = App.next(topics);
        assertTrue(detail instanceof TopicDetailActivity);
        // 31 is the like count. Waiting for it means the page has loaded.
        App.await(detail.getWindow().getDecorView(), "31");
        assertEquals("http://www.shop.example/front/m/article/3", shadowOf((WebView) detail.findViewById(R.id.wvMainHtml)).getLastLoadedUrl());
    }

    private Activity loginThroughComment() throws Exception {
        detail.findViewById(R.id.llTopicDetailBottomAddTotal).performClick();
        return App.next(detail);
    }

    /** The page calls the app's JS bridge with a tapped comment. */
    private void page(String comment) throws Exception {
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.wvMainHtml)).getJavascriptInterface("androidshare");
        // getMethod finds public methods only. setAccessible lets the call go through even when
        // the bridge's class is not public.
        Method handler = bridge.getClass().getMethod("commentHandler", String.class);
        handler.setAccessible(true);
        handler.invoke(bridge, comment);
    }

    private static TextView choice() {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTopicDetailFirst);
    }

    /** Types into the reply dialog and taps 发送. */
    private static void send(String text) {
        // Must be the reply dialog, so this is called right after it opens.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edtDialogTopicDetailReply)).setText(text);
        reply.findViewById(R.id.tvDialogTopicDetailReplySend).performClick();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
