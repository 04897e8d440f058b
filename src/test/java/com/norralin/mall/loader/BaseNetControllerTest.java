package com.norralin.mall.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norralin.mall.util.CodeException;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class BaseNetControllerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private MallServer server;

    private void startServer(File dataDir) throws Exception {
        server = MallServer.start(0, dataDir);
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("mall.server");
        server.stop();
    }

    @Test
    public void goodAnswerComesFromTheStandInThatTheSettingNames() throws Exception {
        startServer(new File("stubs/server/data"));
        // www.shop.example does not resolve: the answer arrives only through the rewritten host
        String rsp = BaseNetController.request("http://www.shop.example/third/login/switch", "POST", null, null);
        assertEquals("false", new JSONObject(rsp).getJSONObject("data").getString("wow"));
    }

    @Test
    public void failureResCodeThrowsWithCodeAndMessage() throws Exception {
        new File(data.getRoot(), "user/cart").mkdirs();
        Files.write(new File(data.getRoot(), "user/cart/modify.json").toPath(),
                "{\"resCode\":-3,\"resMsg\":\"库存不足\"}".getBytes("UTF-8"));
        startServer(data.getRoot());
        try {
            BaseNetController.request("https://www.shop.example/user/cart/modify", "POST", null, null);
            fail();
        } catch (CodeException e) {
            assertEquals("-3", e.getCode());
            assertEquals("库存不足", e.getDetailMessage());
        }
    }
}
