package com.norralin.mall.gooddetail;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;

/** Test helper: reaches the detail page as a user does. */
public final class Detail {

    /** The main screen of the last {@link #open()}. */
    static MainActivity main;

    private Detail() {
    }

    /** Launches the app and taps the first product of the home page's limited-buy floor. */
    static Activity open() throws Exception {
        return open(main = App.launch());
    }

    /** Taps the first product of the home page's limited-buy floor: its detail page, loaded. */
    public static Activity open(MainActivity main) throws Exception {
        View home = main.getWindow().getDecorView();
        App.waitUntil(() -> home.findViewById(R.id.gvMainIndexLimitBuy) != null
                && ((AdapterView<?>) home.findViewById(R.id.gvMainIndexLimitBuy)).getChildCount() > 0);
        App.tapRow(((AdapterView<?>) home.findViewById(R.id.gvMainIndexLimitBuy)).getChildAt(0));
        return next(main);
    }

    /** The detail page the activity starts, once its content has loaded. */
    static Activity next(Activity from) throws Exception {
        Activity next = App.next(from);
        App.waitUntil(() -> {
            TextView name = (TextView) next.findViewById(R.id.tv_good_name);
            return name != null && name.length() > 0;
        });
        return next;
    }

    /** Opens the detail page logged in: its spec popup's add-to-cart button sends the user to login. */
    static Activity openLoggedIn() throws Exception {
        Activity detail = open();
        detail.findViewById(R.id.btn_add_to_shopping_car).performClick();
        App.popup().getContentView().findViewById(R.id.btn_add_shop).performClick();
        App.logIn(App.next(detail));
        App.awaitSent("GET /user/collect/product/isExists");
        App.idle();
        return detail;
    }
}
