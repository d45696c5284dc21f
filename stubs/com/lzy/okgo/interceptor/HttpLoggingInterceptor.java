/* Stand-in for OkGo 3 (com.lzy.okgo) HttpLoggingInterceptor: logs requests and responses to java.util.logging under a tag. */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        // At BODY this stub logs only the response body, up to 64 KB; OkGo's interceptor also logs
        // the request body.
        logger.log(colorLevel, "--> " + request.method() + ' ' + request.url()
                + (printLevel != Level.BASIC ? "\n" + request.headers() : ""));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + ' ' + response.message() + ' ' + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)"
                + (printLevel != Level.BASIC ? "\n" + response.headers() : "")
                + (printLevel == Level.BODY ? response.peekBody(64 * 1024).string() : ""));
        return response;
    }
}
