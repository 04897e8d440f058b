/*
 * Checks which address shapes RegularExpressionUtil.isEmail accepts: dots and a plus in the name
 * with a two-level domain pass, while a domain without a dot, an empty name or a space fail.
 */
package com.norralin.mall.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegularExpressionUtilTest {

    @Test
    public void emailNeedsNameAtDomainDotSuffix() {
        assertTrue(RegularExpressionUtil.isEmail("li.ming+shop@mail.example.cn"));
        assertFalse(RegularExpressionUtil.isEmail("liming@example"));
        assertFalse(RegularExpressionUtil.isEmail("@example.com"));
        assertFalse(RegularExpressionUtil.isEmail("li ming@example.com"));
    }
}
