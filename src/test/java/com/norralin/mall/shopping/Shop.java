package com.norralin.mall.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: reaches the cart and the order page from it as a user does. */
public final class Shop {

    private Shop() {
    }

    /** Launches, taps the cart tab, logs in on the login screen it opens, taps the tab again. */
    public static MainActivity openCart() throws Exception {
        MainActivity main = App.launch();
        View tab = App.tab(main, 3);
        App.logIn(App.next(main));
        tab.performClick();
        App.await(main.getWindow().getDecorView(), R.id.tv_edit);
        App.idle();
        return main;
    }

    /** Checks all in the cart, settles the other (not bonded) goods, and waits for the order page. */
    public static Activity confirmFromCart(MainActivity main) throws Exception {
        View cart = main.getWindow().getDecorView();
        cart.findViewById(R.id.ck_all).performClick();
        cart.findViewById(R.id.btn_settlement).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.radio_bonded).getParent()).getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_go_settlement).performClick();
        return App.next(main, R.id.tv_my_order_payment);
    }

    /** The shown row of the list holding the text, or null. */
    static View row(View root, int listId, String text) {
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
