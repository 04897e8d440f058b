/*
 * Checks that BaseNetController.request turns a failing resCode into a CodeException carrying code
 * and server message, after App.reset and App.serve set the reply.
 */
package com.norralin.mall.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norralin.mall.App;
import com.norralin.mall.util.CodeException;

import org.junit.Test;

public class BaseNetControllerTest extends App {

    @Test
    public void failureResCodeThrowsWithCodeAndMessage() throws Exception {
        App.reset();
        App.serve("user/cart/modify", "{\"resCode\":-3,\"resMsg\":\"库存不足\"}");
        try {
            BaseNetController.request("https://www.shop.example/user/cart/modify", "POST", null, null);
            fail();
        } catch (CodeException e) {
            // The numeric resCode -3 comes back as the text "-3".
            assertEquals("-3", e.getCode());
            assertEquals("库存不足", e.getDetailMessage());
        }
    }
}
