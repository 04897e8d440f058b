/*
 * Checks that FormatUtils.formatNumber keeps two decimals unless its flag is set and the value is
 * whole.
 */
package com.norralin.mall.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void wholePricesDropTheirDecimalsOnlyWhenAsked() {
        assertEquals("3", FormatUtils.formatNumber(3.0, 2, true));
        assertEquals("3.00", FormatUtils.formatNumber(3.0, 2, false));
        // 3.5 keeps both decimals even with the flag set.
        assertEquals("3.50", FormatUtils.formatNumber(3.5, 2, true));
    }
}
