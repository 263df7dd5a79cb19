package com.orange.pluglib.snetwork;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.orange.plugapi.Urls;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.BaseNetApi;
import com.orange.pluglib.entity.BannerVo;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.utils.NetCheckUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {

    private HttpServer server;
    private String serverSetting;
    private volatile String reply;
    private volatile String requested;
    private final List<Object> results = new ArrayList<>();

    private final NetCallback<BaseJson<List<BannerVo>>> callback = new NetCallback<BaseJson<List<BannerVo>>>() {
        @Override
        public void onSuccess(String flag, BaseJson<List<BannerVo>> json) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            results.add(flag);
            results.add(json);
        }

        @Override
        public void onFail(String flag, int code, Exception e) {
            results.add(flag);
            results.add(code);
        }
    };

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requested = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        serverSetting = System.getProperty(OkHttpRequest.SERVER_PROPERTY);
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, serverSetting);
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void codeAddressReachesTheLocalServerAndComesBackTypedWithItsFlag() throws Exception {
        reply = "{\"errorcode\":202,\"message\":\"\",\"data\":[{\"type\":1,\"url\":\"http://127.0.0.1/a.png\"}]}";
        BaseNetApi.getBanner(new Fragment(), "banner", callback);
        awaitResults(2);

        assertEquals("GET /zhs/getBanner", requested);
        assertEquals("banner", results.get(0));
        BaseJson<List<BannerVo>> json = (BaseJson<List<BannerVo>>) results.get(1);
        assertEquals(202, json.errorcode);
        assertEquals("http://127.0.0.1/a.png", json.data.get(0).url);
    }

    @Test
    public void builtInAddressesAreHttpsAndTheSettingStillMapsThem() throws Exception {
        String setting = System.getProperty(OkHttpRequest.SERVER_PROPERTY);
        for (Field field : Urls.class.getFields()) {
            String url = (String) field.get(null);
            if (!url.startsWith("file:")) {
                assertTrue(url, url.startsWith("https://203.0.113.10"));
                assertTrue(url, OkHttpRequest.serverUrl(url).startsWith(setting + "/"));
            }
        }
        assertEquals(setting + "/data/upload/shop/brand/b.jpg", AppApi.buildImageUrlBrand("b.jpg"));
    }

    @Test
    public void errorCodesAndAnUnreachableServerTakeTheirErrorPaths() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        reply = "{\"errorcode\":101,\"message\":\"登录失效\",\"data\":null}";
        BaseNetApi.getBanner(new Fragment(), "", callback);
        awaitResults(2);
        assertFalse(NetCheckUtil.check(activity, (BaseJson) results.get(1)));
        assertNotNull(ShadowDialog.getLatestDialog());

        reply = "{\"errorcode\":203,\"message\":\"余额不足\",\"data\":null}";
        BaseNetApi.getBanner(new Fragment(), "", callback);
        awaitResults(4);
        assertFalse(NetCheckUtil.check(activity, (BaseJson) results.get(3)));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        BaseNetApi.getBanner(new Fragment(), "down", callback);
        awaitResults(6);
        assertEquals("down", results.get(4));
        assertEquals(-1, results.get(5));
    }

    @Test
    public void cancelledRequestsCallBackNoMore() throws Exception {
        reply = "{\"errorcode\":202,\"message\":\"\",\"data\":[]}";
        Fragment tag = new Fragment();
        BaseNetApi.getBanner(tag, "", callback);
        OkHttpRequest.getInstance().cancel(tag);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
