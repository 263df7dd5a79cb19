/*
 * Sends HTTP requests through one shared OkHttp client and turns each answer into a Resp whose
 * data type comes from the callback's generic argument. get, getWithCache and post build a Request
 * tagged with the caller and hand it to send. send may show a progress dialog and may answer first
 * from the Mdb cache, then enqueues a Task. The Task parses on OkHttp's worker thread, lets an
 * optional processor change the result there, and posts the callback to the main thread. A Task
 * remembers its tag's cancel count when made and drops its result if cancel has moved that count
 * since.
 */
package com.orange.pluglib.snetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.network.VRequestCache;
import com.orange.pluglib.utils.DialogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * 网络请求：GET参数放在地址上，POST为表单；结果按回调的泛型解析后在主线程回调，flag原样带回
 */
public class OkHttpRequest {

    /**
     * The server setting: a base address such as http://127.0.0.1:7080 that takes the place of
     * every server address the app names (both API hosts, images and web pages).
     */
    public static final String SERVER_PROPERTY = "zhs.server";

    private static OkHttpRequest instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * How often each tag was cancelled; a result is dropped when its tag was cancelled after the
     * request started.
     */
    private final Map<Object, Integer> cancels = Collections.synchronizedMap(new WeakHashMap<Object, Integer>());

    /**
     * Creates the shared instance early; the context is not used.
     */
    public static void init(Context context) {
        getInstance();
    }

    /**
     * Synchronized, so threads calling at the same time share one instance and one client.
     */
    public static synchronized OkHttpRequest getInstance() {
        if (instance == null) {
            instance = new OkHttpRequest();
        }
        return instance;
    }

    /**
     * The address with the server setting applied; as it is without the setting.
     */
    public static String serverUrl(String url) {
        // The JVM system property is read on every call, so a change takes effect on the next
        // request.
        String server = System.getProperty(SERVER_PROPERTY);
        // Only addresses matching the fixed http or https host pattern are rewritten; all others,
        // and null, come back unchanged.
        if (server == null || url == null || !url.matches("https?://203\\.0\\.113\\..*")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public void cancel(Object tag) {
        // Example: a tag never cancelled has no entry, and the first cancel stores 1. Tasks made
        // before that saw null, so they drop their results. Requests made after it record 1 and
        // still deliver.
        Integer count = cancels.get(tag);
        cancels.put(tag, count == null ? 1 : count + 1);
        // Also stops OkHttp calls with this tag that are still queued or running. Their failures
        // are then dropped by the count check in deliver.
        client.cancel(tag);
    }

    public <T> void get(Object tag, String flag, String url, Map<String, Object> params, NetCallback<T> callback) {
        get(tag, false, flag, url, params, callback, null);
    }

    public <T> void get(Object tag, boolean showLoading, String flag, String url, Map<String, Object> params, NetCallback<T> callback) {
        get(tag, showLoading, flag, url, params, callback, null);
    }

    public <T> void get(Object tag, boolean showLoading, String flag, String url, Map<String, Object> params, NetCallback<T> callback, UiThread.Processor processor) {
        send(tag, showLoading, flag, getRequest(tag, url, params), callback, processor, null);
    }

    /**
     * Answers first from the body cached for the same address and parameters, if any, then from
     * the network; the callback may run twice.
     */
    public <T> void getWithCache(Object tag, boolean showLoading, String flag, String url, Map<String, Object> params, NetCallback<T> callback, UiThread.Processor processor) {
        Request request = getRequest(tag, url, params);
        // The full URL, query included, is the cache key.
        send(tag, showLoading, flag, request, callback, processor, request.urlString());
    }

    public <T> void post(Object tag, String flag, String url, Map<String, Object> params, NetCallback<T> callback) {
        post(tag, false, flag, url, params, callback);
    }

    public <T> void post(Object tag, boolean showLoading, String flag, String url, Map<String, Object> params, NetCallback<T> callback) {
        // Null values are left out of the form; the rest are sent as their toString text, in the
        // map's own order.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue().toString());
                }
            }
        }
        Request request = new Request.Builder().url(serverUrl(url)).tag(tag).post(form.build()).build();
        // POST runs with no processor and no cache.
        send(tag, showLoading, flag, request, callback, null, null);
    }

    private Request getRequest(Object tag, String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.parse(serverUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue().toString());
                }
            }
        }
        return new Request.Builder().url(builder.build()).tag(tag).get().build();
    }

    private <T> void send(Object tag, boolean showLoading, String flag, Request request,
                          NetCallback<T> callback, UiThread.Processor processor, String cacheKey) {
        final Task<T> task = new Task<>(tag, showLoading, flag, callback, processor, cacheKey);
        if (showLoading) {
            // Posted to the main thread because callers may be on any thread; the dialog is shown
            // over the tag's activity.
            main.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showProgressDialog(task.activity);
                }
            });
        }
        if (task.mdb != null) {
            // The cached body is read on OkHttp's executor, so the database is not read on the
            // calling thread. It is delivered with code 200 and fromCache set, which keeps the
            // dialog open for the network answer. The network call below is enqueued without
            // waiting for this.
            client.getDispatcher().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    VRequestCache cache = task.cached();
                    if (cache != null) {
                        task.deliver(task.parse(cache.body, 200), true);
                    }
                }
            });
        }
        client.newCall(request).enqueue(task);
    }

    /**
     * One request: parses the body on the worker thread, runs the processor there, and calls back
     * on the main thread unless its tag was cancelled in the meantime.
     */
    private class Task<T> implements Callback {
        final Object tag;
        final boolean showLoading;
        final String flag;
        final NetCallback<T> callback;
        final UiThread.Processor processor;
        final String cacheKey;
        /**
         * The tag's cancel count when the request was issued, or null if the tag was never
         * cancelled; deliver compares against it.
         */
        final Integer started;
        /**
         * Taken now for the progress dialog; null when the tag leads to no activity.
         */
        final Activity activity;
        final Mdb mdb;

        Task(Object tag, boolean showLoading, String flag, NetCallback<T> callback, UiThread.Processor processor, String cacheKey) {
            this.tag = tag;
            this.showLoading = showLoading;
            this.flag = flag;
            this.callback = callback;
            this.processor = processor;
            this.cacheKey = cacheKey;
            this.started = cancels.get(tag);
            this.activity = activityOf(tag);
            // Non-null only for getWithCache requests, so it also serves as the flag that caching
            // is on.
            this.mdb = cacheKey == null ? null : Mdb.getInstance();
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // Network errors and calls stopped by cancel arrive here with code -1.
            deliver(failure(-1, e), false);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body is read before the status check, so error bodies are read and closed too;
            // string() loads it all into memory.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                // A non-2xx answer fails with its HTTP code and status message, and is not cached.
                deliver(failure(response.code(), new IOException(response.message())), false);
                return;
            }
            if (mdb != null) {
                // Reusing the existing row keeps its _id, so insertOrUpdate replaces that row and
                // each key keeps one row.
                VRequestCache cache = cached();
                if (cache == null) {
                    cache = new VRequestCache();
                }
                cache.cacheKey = cacheKey;
                cache.body = body;
                mdb.insertOrUpdate(cache);
            }
            deliver(parse(body, response.code()), false);
        }

        VRequestCache cached() {
            // Single quotes are doubled to keep the key a valid SQL string literal; for example, a
            // key containing it's becomes 'it''s'.
            return mdb.findOnebyWhere(VRequestCache.class, "cacheKey='" + cacheKey.replace("'", "''") + "'");
        }

        @SuppressWarnings("unchecked")
        Resp<T> parse(String body, int code) {
            Resp<T> resp = new Resp<>();
            resp.code = code;
            try {
                // Example: a callback declared as NetCallback<BaseJson<UserLoginInfoEntity>>
                // yields the full parameterized type, which fastjson uses to build the nested
                // objects.
                Type type = resultType(callback.getClass());
                if (type == String.class) {
                    resp.data = (T) body;
                } else if (type == org.json.JSONObject.class) {
                    resp.data = (T) new org.json.JSONObject(body);
                } else {
                    resp.data = JSON.parseObject(body, type);
                }
                // Any parse exception leaves success false and keeps the HTTP code, so onFail can
                // get a 200 together with the parse error.
                resp.success = true;
            } catch (Exception e) {
                resp.error = e;
            }
            return resp;
        }

        Resp<T> failure(int code, Exception e) {
            Resp<T> resp = new Resp<>();
            resp.code = code;
            resp.error = e;
            return resp;
        }

        @SuppressWarnings("unchecked")
        void deliver(Resp<T> resp, final boolean fromCache) {
            if (processor != null) {
                // Runs on the worker thread. Only a Resp return replaces the result; any other
                // returned value is ignored.
                Object processed = processor.doSomething(resp);
                if (processed instanceof Resp) {
                    resp = (Resp<T>) processed;
                }
            }
            final Resp<T> result = resp;
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog closes on the network answer only, and before the cancel check,
                    // so a cancelled request still closes it.
                    if (showLoading && !fromCache) {
                        DialogUtil.closeProgressDialog();
                    }
                    Integer now = cancels.get(tag);
                    // No entry means the tag was never cancelled, and an unchanged count means no
                    // cancel since this Task was made; either way the result is delivered.
                    if (now != null && !now.equals(started)) {
                        return;
                    }
                    if (result.success) {
                        callback.onSuccess(flag, result.data);
                    } else {
                        callback.onFail(flag, result.code, result.error);
                    }
                }
            });
        }
    }

    /**
     * The T of NetCallback&lt;T&gt; as the callback's class declares it; String when not declared.
     */
    private static Type resultType(Class<?> cls) {
        // Walks the class and its superclasses, looking only at the interfaces each class declares
        // directly.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NetCallback.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A type variable or wildcard argument falls back to String, so the raw body
                    // is delivered.
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : String.class;
                }
            }
        }
        return String.class;
    }

    private static Activity activityOf(Object tag) {
        if (tag instanceof Fragment) {
            // A fragment not attached to an activity gives null here.
            return ((Fragment) tag).getActivity();
        }
        if (tag instanceof AbstractViewPagerCotroller) {
            return ((AbstractViewPagerCotroller) tag).mActivity;
        }
        // A View gives its context, which is an Activity when the view was inflated there; a tag
        // that is itself an Activity is returned as it is.
        Object context = tag instanceof View ? ((View) tag).getContext() : tag;
        return context instanceof Activity ? (Activity) context : null;
    }
}
