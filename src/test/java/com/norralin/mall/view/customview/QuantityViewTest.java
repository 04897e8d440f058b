/*
 * Drives a QuantityView through its buttons and setQuantity, and counts how often it reports the
 * limit.
 */
package com.norralin.mall.view.customview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuantityViewTest {

    /**
     * Counts onLimitReached calls across the whole test.
     */
    private int limits;

    @Test
    public void theAmountNeverGoesBelowOne() {
        QuantityView view = new QuantityView(RuntimeEnvironment.getApplication());
        view.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
            }

            @Override
            public void onLimitReached() {
                limits++;
            }
        });
        view.getChildAt(0).performClick(); // "-" at 1
        assertEquals(1, view.getQuantity());
        view.getChildAt(2).performClick(); // "+"
        view.getChildAt(2).performClick();
        assertEquals(3, view.getQuantity());
        // Setting 0 is refused like the tap on "-" at 1, leaving 3; these two refused changes
        // match the two limits counted.
        view.setQuantity(0);
        assertEquals(3, view.getQuantity());
        assertEquals(2, limits);
        // mTextViewQuantity is static and read through the class; it shows the kept 3.
        assertEquals("3", QuantityView.mTextViewQuantity.getText().toString());
    }
}
