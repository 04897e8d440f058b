package com.norralin.mall.view.customview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordViewTest {

    private final List<String> finished = new ArrayList<String>();

    @Test
    public void theSixthDigitFinishesTheInputOnce() {
        final PasswordView view = new PasswordView(RuntimeEnvironment.getApplication());
        view.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                finished.add(view.getStrPassword());
            }
        });
        for (String digit : new String[] { "1", "2", "3", "4", "5" }) {
            key(view, digit).performClick();
        }
        assertEquals(0, finished.size());
        key(view, "6").performClick();
        key(view, "7").performClick();
        assertEquals(1, finished.size());
        assertEquals("123456", finished.get(0));
        assertEquals("123456", view.getStrPassword());
    }

    /** The number-pad key showing text. */
    private static View key(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
