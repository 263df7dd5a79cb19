/*
 * Sends a form-encoded POST from a background pool and delivers the result on the main thread,
 * through the callback held in VRequestParam. Each post builds a new RestAdapter from the current
 * settings. It passes the params through the pre-handler and the response text through the
 * post-handler. When caching is on, it stores the handled text in the database row that matches
 * the cache key. Settings should be applied with the chained setters before post is called,
 * because the worker thread reads them through the getters when it runs.
 */
package com.orange.pluglib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VRequest extends VRequestParam {

    /**
     * Main-looper handler: every NetDataCallBack call in post is posted through it, so listeners
     * run on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared cached pool that runs each post body, including the database lookups, off the calling
     * thread; Retrofit's HTTP executor then performs the call itself.
     */
    private final static ExecutorService executors = Executors.newCachedThreadPool();


    public VRequest(Context context) {
        super(context);
    }

    public VRequest(Context context, boolean usrHttps) {
        super(context, usrHttps);
    }

    /**
     * Factory form of the constructor, so setters can be chained straight from it; it uses the
     * default HTTPS choice.
     */
    public static VRequest init(Context context) {
        return new VRequest(context);
    }

    /**
     * 初始化
     *
     * @param context
     * @param usrHttps 是否是https
     * @return
     */
    public static VRequest init(Context context, boolean usrHttps) {
        // The usrHttps flag only has an effect if this is the first instance created in the
        // process (see VRequestParam).
        return new VRequest(context, usrHttps);
    }

    /**
     * 根据前面setXXX()中设置好的参数 创建RestAdapter对象
     *
     * @return
     */
    public RestAdapter build() {
        // A new adapter per call, so per-instance overrides such as ip, converter and client take
        // effect, and unset ones fall back to the static defaults.
        return new RestAdapter.Builder().setEndpoint(getIp()).setConverter(getConverter()).setLogLevel(getLogLevel()).setErrorHandler(getErrorHandler()).setExecutors(getHttpExecutor(), getCallbackExecutor()).setLog(getLog()).setClient(getClient()).setRequestInterceptor(getInterceptor()).build();
    }

    /**
     * 发送post请替太
     *
     * @param path     地址
     * @param callBack 回调
     */
    public void post(String path, NetDataCallBack callBack) {
        // Stores the callback on this instance, so it also serves later post(path) calls.
        setCallBack(callBack);
        post(path);
    }


    /**
     * 发送post请求，当post之前setCallBack了，可以直接调用该方法
     *
     * @param path 地址
     */
    public void post(final String path) {

        // Everything below runs on the pool thread, so getters are read at that time and not at
        // the moment post is called.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                //需要cache在请求网络前
                if (isPreCache()) {
                    // Single quotes are doubled so the key stays inside the quoted SQL literal.
                    // Computing the key also removes empty and "null" values from the params map
                    // (see getParamStr).
                    final VRequestCache cache = mdb.findOnebyWhere(VRequestCache.class, "cacheKey='" + getCacheKey().replace("'", "''") + "'");
                    if (cache != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // In pre-cache mode the cached body is delivered first and the
                                // network result is delivered again afterwards, so the callback
                                // can fire twice with the same flag.
                                getCallBack().onAccessSuccess(getFlag(), cache.body);
                            }
                        });
                    }
                }

                RestAdapter restAdapter = build();
                BaseRequestService service = restAdapter.create(BaseRequestService.class);

                //**************预处理数据在访问网络之前
                Map<String, String> params = getPreHandle().dataHandle(mContext, getParams());
                // Asynchronous call. With the default callback executor, Retrofit runs success or
                // failure inline on its HTTP thread, which is why each result is posted to the
                // main handler below.
                service.post(path, params, new Callback<Response>() {


                    @Override
                    public void success(Response response, Response response2) {
                        // The body text is read from the second Response argument, while status,
                        // headers, length, mime type and url come from the first.
                        final String json = getResponseString(response2);

                        //**************后处理数据在访问网络之后
                        final String handledJson = getPostHandle().dataHandle(mContext, json);
                        // Either cache mode stores the response, so each success refreshes the row
                        // that a pre-cache read or a post-cache fallback will use later.
                        if (isPreCache() || isPostCache()) {
                            VRequestCache cache = mdb.findOnebyWhere(VRequestCache.class, "cacheKey='" + getCacheKey().replace("'", "''") + "'");
                            // One row per cache key: an existing row is updated in place,
                            // otherwise a new row is inserted.
                            if (cache == null) {
                                cache = new VRequestCache();
                            }
                            cache.body = handledJson;
                            cache.cacheKey = getCacheKey();
                            cache.headers = response.getHeaders();
                            cache.length = response.getBody().length();
                            cache.status = response.getStatus();
                            cache.mimeType = response.getBody().mimeType();
                            cache.reason = response.getReason();
                            cache.url = response.getUrl();
                            mdb.insertOrUpdate(cache);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getCallBack().onAccessSuccess(getFlag(), handledJson);
                            }
                        });

                    }

                    @Override
                    public void failure(final RetrofitError retrofitError) {
                        //cache的祛出工作
                        if (isPostCache() && !isPreCache()) {
                            final VRequestCache cache = mdb.findOnebyWhere(VRequestCache.class, "cacheKey='" + getCacheKey().replace("'", "''") + "'");
                            if (cache != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCallBack().onAccessSuccess(getFlag(), cache.body);
                                    }
                                });
                                // Returning here skips onAccessFail, so the caller receives the
                                // cached body as a success and never sees the error.
                                return;
                            }
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getCallBack().onAccessFail(getFlag(), retrofitError);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取网络请求返回的string
     *
     * @param response 请求返回的Response
     * @return 请求返回的string
     */
    public static String getResponseString(Response response) {
        // Returns an empty string rather than throwing when the body is missing or can't be read.
        String ret = "";
        try {
            ret = getResponseString(response.getBody().in());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取请求接口返回的String
     *
     * @param inputStream 请求成功返回的流对象
     * @return 请求信息的String
     */
    public static String getResponseString(InputStream inputStream) {
        String ret = "";

        StringBuilder mStringBuilder = new StringBuilder();

        try {
            // The bytes are decoded with the platform default charset.
            InputStreamReader mInputStreamReader = new InputStreamReader(inputStream);
            BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
            String line;
            // readLine drops line terminators, so a body of "a\nb" becomes "ab".
            while ((line = mBufferedReader.readLine()) != null) {
                mStringBuilder.append(line);
            }
            // An exception before this point leaves ret as the empty string.
            mBufferedReader.close();
            mInputStreamReader.close();
            ret = mStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 将请求的参数组合成一个String类型的参数，用于key 和 存储缓存
     * 注意 会remove 掉值为 空 或者 "null"的参数
     *
     * @return 参数组合成的String
     */
    public static String getParamStr(Map<String, String> params) {

        // Starts with "?", appends key=value& for each kept entry and cuts the last character at
        // the end. For example, {a=1, b=""} gives "?a=1&" and then "?a=1"; an empty or null map
        // gives "".
        StringBuffer bf = new StringBuffer("?");
        if (params != null) {
            Set<String> mset = params.keySet();
            // The keys are copied to an array first, so entries can be removed from the map during
            // the loop.
            String[] keys = mset.toArray(new String[mset.size()]);
            // Key order follows the map's iteration order, which HashMap does not define.
            for (String key : keys) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
                    // This removes the entry from the caller's own map, not from a copy.
                    params.remove(key);
                } else {
                    bf.append(key + "=" + params.get(key) + "&");
                }
            }
        }
        String str = bf.toString();
        return str.substring(0, str.length() - 1);
    }

    /**
     * 返回当前请求对象
     *
     * @return
     */
    @Override
    public VRequest getRequester() {
        // Lets the setters inherited from VRequestParam return this object typed as VRequest for
        // chaining.
        return this;
    }
}
