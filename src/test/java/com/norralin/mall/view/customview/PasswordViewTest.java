/*
 * Taps the digit keys of a PasswordView and records the password each time its finish callback
 * runs.
 */
package com.norralin.mall.view.customview;

import static org.junit.Assert.assertEquals;

import com.norralin.mall.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordViewTest {

    /**
     * Holds one entry per finish callback, with the password read at that moment.
     */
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
            App.find(view, digit).performClick();
        }
        // Five digits do not finish; the sixth finishes once, and the seventh neither calls again
        // nor lengthens the password.
        assertEquals(0, finished.size());
        App.find(view, "6").performClick();
        App.find(view, "7").performClick();
        assertEquals(1, finished.size());
        assertEquals("123456", finished.get(0));
        assertEquals("123456", view.getStrPassword());
    }
}
