package com.norralin.mall.assets;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.wowpower.tools.view.adapterview.GenericAdapter;

/** What this package's tests share: opening a personal-centre entry and its list. */
final class Assets {

    /** The main screen of the latest openLoggedIn. */
    static MainActivity main;

    private Assets() {
    }

    /** Launches the app, opens the personal tab's entry (the app's login first) and returns its screen. */
    static Activity openLoggedIn(int grid, int label) throws Exception {
        main = App.launch();
        App.logIn(open(main, grid, label));
        App.settle();
        return open(main, grid, label);
    }

    /** My footmarks (personal tab, logged in): the detail page of the first good, once loaded. */
    static Activity detail() throws Exception {
        Activity footmarks = openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        App.rows(footmarks, R.id.footmark_lv, 2).getChildAt(0).performClick();
        Activity detail = App.next(footmarks);
        App.waitUntil(() -> {
            TextView name = (TextView) detail.findViewById(R.id.tv_good_name);
            return name != null && name.length() > 0;
        });
        App.idle();
        return detail;
    }

    /** Taps the entry with this label in a personal-tab grid; returns the screen it opens. */
    static Activity open(MainActivity main, int grid, int label) throws Exception {
        App.tab(main, 4);
        AdapterView<?> items = (AdapterView<?>) main.findViewById(grid);
        GenericAdapter adapter = (GenericAdapter) items.getAdapter();
        String name = main.getString(label);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(String.valueOf(adapter.queryDataHolder(i).getData()))) {
                items.performItemClick(items.getChildAt(i), i, i);
                return App.next(main);
            }
        }
        throw new AssertionError("no entry " + name);
    }
}
