/*
 * Tests of a good's review list, reached from its detail page. openReviews taps the review bar and
 * waits until the list has rows. Logged in, the list shows the summary counts and a first page of
 * 10. Liking the first review sends a vote and raises its count from 12 to 13. Logged out, the
 * like starts login, sends no vote and leaves the count at 12.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.personal.LoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A good's reviews, from its detail page, and liking one. */
public class AppraiseTest extends App {

    /** Taps the detail page's review bar and waits for the review list. */
    private Activity openReviews(Activity detail) throws Exception {
        detail.findViewById(R.id.rl_appraise_bg).performClick();
        final Activity reviews = App.next(detail);
        final View screen = reviews.getWindow().getDecorView();
        // The rows come only after the reviews load, so the wait also needs the list to exist with
        // at least one child.
        App.waitUntil(() -> {
            ListView list = (ListView) screen.findViewById(R.id.lvlistview);
            return list != null && list.getChildCount() > 0;
        });
        return reviews;
    }

    @Test
    public void reviewsListAndLike() throws Exception {
        View screen = openReviews(Detail.openLoggedIn()).getWindow().getDecorView();
        List<String> texts = App.texts(screen);
        assertTrue(texts.containsAll(Arrays.asList("Wow蜜评论", "67%好评", "全部(3)", "有图(1)", "好评(2)", "中评(1)", "差评(0)",
                "小米粒", "面料很舒服，尺码标准。", "白色 M 常规", "感谢您的支持，欢迎再次光临！")));
        // The adapter holds 3 reviews, the same as 全部(3).
        assertEquals(3, ((ListView) screen.findViewById(R.id.lvlistview)).getAdapter().getCount());
        assertTrue(App.sent("GET /front/comment/init", "type=all", "currentPage=1", "pageSize=10"));

        // The first visible row, which is review 9001 with 12 likes.
        View first = ((ListView) screen.findViewById(R.id.lvlistview)).getChildAt(0);
        assertEquals("12", App.text(first, R.id.tv_like_num));
        first.findViewById(R.id.iv_like_btn).performClick();
        // The vote is awaited first, then the count, which is set once the answer arrives.
        App.awaitSent("GET /user/comment/vote", "commentId=9001", "flag=1");
        App.waitUntil(() -> "13".equals(App.text(first, R.id.tv_like_num)));
    }

    @Test
    public void likeLoggedOutSendsNoVote() throws Exception {
        Activity reviews = openReviews(Detail.open());
        View first = ((ListView) reviews.findViewById(R.id.lvlistview)).getChildAt(0);
        first.findViewById(R.id.iv_like_btn).performClick();
        // Logged out, the tap starts login instead of voting.
        Intent login = App.started(reviews);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        App.settle();
        assertFalse(App.sent("GET /user/comment/vote"));
        assertEquals("12", App.text(first, R.id.tv_like_num));
    }
}
