package com.norralin.mall.community;

import android.view.View;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.PostOrderActivity;

/** Helpers shared by the community tests. */
final class Community {

    private Community() {
    }

    /** Launches the app and opens the 社区 tab, waiting for its articles and groups. */
    static MainActivity openCommunity() throws Exception {
        MainActivity main = App.launch();
        App.tab(main, 2);
        for (String text : new String[] {"春日野餐清单", "带上这些出门刚刚好", "小满", "美食小组"}) {
            App.await(main.getWindow().getDecorView(), text);
        }
        return main;
    }

    /** From the 社区 tab: taps 发帖, logs in on the login screen it opens, taps 发帖 again. */
    static PostOrderActivity openPost(MainActivity main) throws Exception {
        View release = main.findViewById(R.id.ivCommunityIndexRelease);
        release.performClick();
        App.logIn(App.next(main));
        release.performClick();
        return (PostOrderActivity) App.next(main);
    }
}
