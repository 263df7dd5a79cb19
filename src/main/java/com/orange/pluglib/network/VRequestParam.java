/*
 * Holds the settings of one request and the process-wide defaults they fall back to. Each getter
 * returns the instance value when it is set (for timeouts, when it is above zero) and the static
 * default otherwise. Setters return getRequester(), so calls chain. The static defaults, including
 * the shared OkHttp client and the database handle, are filled lazily by the first constructor
 * call and kept for the life of the process, so the first instance decides the HTTPS setup and
 * timeouts of the default client. VRequest reads everything through the getters when it builds and
 * sends a request.
 */
package com.orange.pluglib.network;

import android.content.Context;

import com.google.gson.Gson;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.utils.Logutil;
import com.squareup.okhttp.OkHttpClient;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public abstract class VRequestParam {
    //默认服务器地址
    protected final static String RootAddr = "http://server.example:8080";
    /**
     * Created once by the first constructor; every request that sets no client of its own shares
     * it.
     */
    private static Client defClient;//okhttp的客户端默认参数
    /**
     * 1000 * 60 * 5 = 300000 ms; within this code it is read only while the constructor builds
     * defClient.
     */
    private static long defReadTime = 1000 * 60 * 5;//默认网络读取超时时间5分钟
    private static long defWriteTime = 1000 * 60 * 5;//默认网络写入超时时间5分钟
    /**
     * 1000 * 60 * 2 = 120000 ms.
     */
    private static long defConnectTime = 1000 * 60 * 2;//默认连接超时时间2分钟
    /**
     * Filled with a no-op callback, so a request with no callback set drops its result.
     */
    private static NetDataCallBack defCallBack;//默认回调
    private static Converter defConverter;//默认转换器
    private static Executor defHttpExecutor;//默认Htpp的异步访问处理线程池
    private static Executor defCallbackExecutor;//默认Http的callback线程池
    private static ErrorHandler defErrorHandler;//默认异常处理器
    private static RestAdapter.Log defLog;//默认log日志记录器
    private static RestAdapter.LogLevel defLogLevel;//默认日志记录级别
    private static DataHandler<Map<String, String>> defPreHandle;//默认访问网络之前的请求参数的处理器
    private static DataHandler<String> defPostHandle;//默认访问网络之后的请求返回字符串的处理器
    /**
     * Shared by every instance that never calls setParams, so entries put into it through
     * getParams reach all of them.
     */
    private static Map<String, String> defParams;//默认请求参数
    private static String defFlag;//默认数据标识

    /**
     * null means the key is derived from the params each time getCacheKey is called.
     */
    protected String cacheKey; //缓存的key，默认为params组合成的字符串

    //默认缓存数据库， 主要用于缓存请求的返回数据
    protected static Mdb mdb;

    /**
     * Facade to add header and query parameters to an outgoing request.
     * 这里可添加额外的请求头
     */
    protected static final RequestInterceptor interceptor;

    //默认额外的请求头
    protected static final Map<String, String> defAddHeader = new HashMap<>();

    //要用Https请求则 默认为true
    protected static final boolean defUseHttps = false;


    /**
     * Receives the params map just before sending and returns the map that is actually sent.
     */
    protected DataHandler<Map<String, String>> preHandle;//访问网络之前的请求参数的处理器
    /**
     * Receives the raw response text and returns the text that is cached and delivered.
     */
    protected DataHandler<String> postHandle;//访问网络之后的请求返回字符串的处理器

    protected RestAdapter.Log log;//log日志记录器
    protected RestAdapter.LogLevel logLevel; //日志记录级别

    protected ErrorHandler errorHandler;//异常处理器
    protected Executor httpExecutor;//http访问线程池
    /**
     * Where Retrofit runs success and failure; the default runs them inline on the HTTP thread.
     */
    protected Executor callbackExecutor;//http返回处理线程池
    protected Converter converter;//转换器
    protected NetDataCallBack callBack;//数据返回接口

    /**
     * Endpoint base URL; null falls back to RootAddr.
     */
    protected String ip;
    protected Client client;//okttp客户端
    /**
     * Within this code it is read only through getReadTime in the constructor, before any setter
     * can run, so a value set later does not reach defClient.
     */
    protected long readTime;//读取超时时间
    protected long writeTime;//写入超时时间
    protected long connectTime;//连接超时时间

    protected Map<String, String> params;//请求参数

    /**
     * Passed back to the callback so one callback can tell requests apart; null falls back to an
     * empty string.
     */
    protected String flag;//数据标识
    /**
     * Passed to the pre- and post-handlers, and used to open the database on first construction.
     */
    public Context mContext;//上下文

    /**
     * When true, each success is stored and a later failure delivers the stored body as a success,
     * unless preCache is also on.
     */
    protected boolean postCache;//是否要换存请求返回的数据，以便在请求失败时调用缓存
    /**
     * When true, the stored body is delivered before the request is sent, and the fresh result is
     * delivered after it.
     */
    protected boolean preCache;//是否在发送请求之前 先调用缓存


    //initial
    static {
        // Runs for every request built with getInterceptor. It copies each entry of the shared
        // defAddHeader map whose key and value are both non-null into the request headers. The map
        // starts empty, so no headers are added until entries are put into it.
        interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                if (defAddHeader == null || defAddHeader.size() == 0) {
                    return;
                }
                Object keyobj = null;
                Object valueobj = null;
                for (Object key : defAddHeader.keySet()) {
                    keyobj = key;
                    valueobj = defAddHeader.get(keyobj);
                    if (keyobj != null && valueobj != null) {
                        requestFacade.addHeader(String.valueOf(keyobj), String.valueOf(valueobj));
                    }

                }

            }
        };

    }

    public VRequestParam(Context context) {
        // defUseHttps is false, so the default path does no custom SSL setup.
        this(context, defUseHttps);
    }

    public VRequestParam(Context context, boolean usrHttps) {

        mContext = context;

        // Only the first instance builds the client; later instances, including ones that pass
        // usrHttps = true, reuse it unchanged.
        if (defClient == null) {

            OkHttpClient httpClient = new OkHttpClient();
            // The instance timeouts are still zero here, so the getters yield the defaults of
            // 300000, 300000 and 120000 ms.
            httpClient.setReadTimeout(getReadTime(), TimeUnit.MILLISECONDS);//设置超时时间
            httpClient.setWriteTimeout(getWriteTime(), TimeUnit.MILLISECONDS);
            httpClient.setConnectTimeout(getConnectTime(), TimeUnit.MILLISECONDS);
            if (usrHttps) {
                try {


                    // The same keystore serves both as the key store, which supplies client keys,
                    // and as the trust store, which decides the accepted server certificates.
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    char[] password = null;

                    //具体的密钥库文件位置
                    FileInputStream fis = new FileInputStream("keyStoreName");
                    keyStore.load(fis, password);


                    SSLContext sslContext = SSLContext.getInstance("SSL");

                    TrustManagerFactory trustManagerFactory =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);
                    KeyManagerFactory keyManagerFactory =
                            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

                    //这里设置密钥工厂的密钥
                    keyManagerFactory.init(keyStore, "keystore_pass".toCharArray());
                    sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                            new SecureRandom());
                    httpClient.setSslSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {
                    // Any failure is only printed, and the client is then built without the custom
                    // SSL socket factory.
                    e.printStackTrace();
                }
            }
            // Wraps the OkHttp client in Retrofit 1's Client interface.
            defClient = new OkClient(httpClient);

        }

        if (defCallBack == null) {
            defCallBack = new NetDataCallBack<String>() {
                @Override
                public void onAccessSuccess(String flag, String msg) {

                }

                @Override
                public void onAccessFail(String flag, RetrofitError msg) {

                }
            };
        }


        // Logs through Logutil under the tag NetRequest; at the default FULL level this includes
        // headers and bodies.
        if (defLog == null) {
            defLog = new RestAdapter.Log() {
                @Override
                public void log(String message) {
                    Logutil.i("NetRequest", message);
                }
            };
        }
        if (defConverter == null) {
            defConverter = new GsonConverter(new Gson());
        }
        if (defErrorHandler == null) {
            defErrorHandler = ErrorHandler.DEFAULT;
        }
        // Runs each Retrofit HTTP call on a cached pool of threads named VRequest.
        if (defHttpExecutor == null) {
            defHttpExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The priority is set from inside the thread, just before the task
                            // runs, so every task on these threads runs at minimum priority.
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                            r.run();
                        }
                    }, "VRequest");
                }
            });
        }
        if (defCallbackExecutor == null) {
            // Runs callbacks inline on the HTTP thread. VRequest then posts to the main handler
            // itself, so results reach the UI after a single thread hop.
            defCallbackExecutor = new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            };
        }
        if (defLogLevel == null) {
            // FULL logs request and response lines, headers and bodies.
            defLogLevel = RestAdapter.LogLevel.FULL;
        }
        if (defFlag == null) {
            // An empty flag means callbacks never receive a null flag, because getFlag falls back
            // here.
            defFlag = "";
        }
        if (defParams == null) {
            defParams = new HashMap<>();
        }
        // Identity handler: the params map is sent unchanged.
        if (defPreHandle == null) {
            defPreHandle = new DataHandler<Map<String, String>>() {
                @Override
                public Map<String, String> dataHandle(Context mContext, Map<String, String> data) {
                    return data;
                }
            };
        }
        if (defPostHandle == null) {
            // Identity handler: the response text is cached and delivered unchanged.
            defPostHandle = new DataHandler<String>() {
                @Override
                public String dataHandle(Context mContext, String data) {
                    return data;
                }
            };
        }
        if (mdb == null) {
            // Opened with the first context and shared by all later instances.
            mdb = new Mdb(context);
        }

    }

    /***************get set 方法组********************/

    public RestAdapter.LogLevel getLogLevel() {
        return logLevel == null ? defLogLevel : logLevel;
    }

    public String getFlag() {
        return flag == null ? defFlag : flag;
    }

    public VRequest setFlag(String flag) {
        this.flag = flag;
        return getRequester();
    }

    public RequestInterceptor getInterceptor() {
        // Always the shared static interceptor; there is no per-instance override.
        return interceptor;
    }

    /**
     * 设置日志记录级别
     *
     * @param logLevel
     */
    public VRequest setLogLevel(RestAdapter.LogLevel logLevel) {
        this.logLevel = logLevel;
        return getRequester();
    }

    public Converter getConverter() {
        return converter == null ? defConverter : converter;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler == null ? defErrorHandler : errorHandler;
    }

    public String getCacheKey() {
        // Without an explicit key, builds one from the current params; for example, {id=7} gives
        // "?id=7". As a side effect, this call removes empty and "null" values from that params
        // map.
        return cacheKey == null ? VRequest.getParamStr(getRequester().getParams()) : cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        // Unlike the other setters it returns nothing, so it can't be chained. Setting null
        // returns to the derived key.
        this.cacheKey = cacheKey;
    }

    /**
     * 设置异常处理器
     *
     * @param errorHandler
     */
    public VRequest setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return getRequester();
    }

    /**
     * 設置转换器
     *
     * @param converter
     */
    public VRequest setConverter(Converter converter) {
        this.converter = converter;
        return getRequester();
    }

    public String getIp() {
        // Falls back to RootAddr when no ip was set.
        return ip == null ? RootAddr : ip;
    }

    public RestAdapter.Log getLog() {
        return log == null ? defLog : log;
    }

    public VRequest setLog(RestAdapter.Log log) {
        this.log = log;
        return getRequester();
    }

    public VRequest setIp(String ip) {
        this.ip = ip;
        return getRequester();
    }

    public boolean isPostCache() {
        return postCache;
    }

    /**
     * 设置是否有缓存功能，选择后如果请求失败则会调用缓存数据
     *
     * @param postCache
     */
    public VRequest setPostCache(boolean postCache) {
        this.postCache = postCache;
        return getRequester();
    }

    public boolean isPreCache() {
        return preCache;
    }

    /**
     * 设置发送请求之前是否先加载缓存数据
     *
     * @param preCache
     */
    public VRequest setPreCache(boolean preCache) {
        this.preCache = preCache;
        return getRequester();
    }

    public Client getClient() {
        // An instance client replaces defClient entirely, including its timeouts and SSL setup.
        return client == null ? defClient : client;
    }

    /**
     * 设置访问时的客户端，如果用okhttp则需要new OkClient(okhttpClient)
     *
     * @param client
     */
    public VRequest setClient(Client client) {
        this.client = client;
        return getRequester();
    }

    public long getReadTime() {
        // Zero or a negative value means the default; for example, setReadTime(0) gives 300000 ms.
        return readTime <= 0 ? defReadTime : readTime;
    }

    public VRequest setReadTime(long readTime) {
        this.readTime = readTime;
        return getRequester();
    }

    public long getWriteTime() {
        return writeTime <= 0 ? defWriteTime : writeTime;
    }

    public VRequest setWriteTime(long writeTime) {
        this.writeTime = writeTime;
        return getRequester();
    }

    public long getConnectTime() {
        return connectTime <= 0 ? defConnectTime : connectTime;
    }

    public VRequest setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        return getRequester();
    }

    public NetDataCallBack getCallBack() {
        // Never null, so VRequest calls it without checking.
        return callBack == null ? defCallBack : callBack;
    }

    /**
     * 设置请求访问回调
     *
     * @param callBack
     */
    public VRequest setCallBack(NetDataCallBack callBack) {
        this.callBack = callBack;
        return getRequester();
    }

    public Executor getHttpExecutor() {
        // Used by build() for Retrofit's HTTP calls; the separate pool in VRequest only prepares
        // each request.
        return httpExecutor == null ? defHttpExecutor : httpExecutor;
    }

    /**
     * 设置Http访问异步线程池
     *
     * @param httpExecutor
     */
    public VRequest setHttpExecutor(Executor httpExecutor) {
        this.httpExecutor = httpExecutor;
        return getRequester();
    }

    public Executor getCallbackExecutor() {
        // A custom executor here changes the thread on which the database writes in VRequest run,
        // but not the thread on which listeners run.
        return callbackExecutor == null ? defCallbackExecutor : callbackExecutor;
    }

    /**
     * 设置请求返回的回调线程执行器
     *
     * @param callbackExecutor
     */
    public VRequest setCallbackExecutor(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
        return getRequester();
    }

    public Map<String, String> getParams() {
        // Returns the live map, not a copy; getCacheKey and the pre-handler receive this same
        // object.
        return params == null ? defParams : params;
    }

    /**
     * 设置请求参数
     *
     * @param params
     */
    public VRequest setParams(Map<String, String> params) {
        // The map is kept by reference and can lose entries when the cache key is computed.
        this.params = params;
        return getRequester();
    }

    public DataHandler<String> getPostHandle() {
        // The handled string is what gets cached, so a cache hit delivers post-handled text
        // without running the handler again.
        return postHandle == null ? defPostHandle : postHandle;
    }

    /**
     * 设置请求后对返回数据的预处理方法
     *
     * @param postHandle
     */
    public VRequest setPostHandle(DataHandler<String> postHandle) {
        this.postHandle = postHandle;
        return getRequester();
    }

    public DataHandler<Map<String, String>> getPreHandle() {
        // Its result is the map actually sent, while the cache key is computed from getParams.
        return preHandle == null ? defPreHandle : preHandle;
    }

    /**
     * 设置请求前对请求参数的预处理方法
     *
     * @param preHandle
     */
    public VRequest setPreHandle(DataHandler<Map<String, String>> preHandle) {
        this.preHandle = preHandle;
        return getRequester();
    }

    //引用本对象，解决子类方法可以直接this指向子类
    public abstract VRequest getRequester();


}
