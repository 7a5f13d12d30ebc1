/*
 * Application interceptor that reads the stored cookie set from SPUtils before each request. After
 * the response it merges the Set-Cookie values back into that set, then records the Date header.
 */
package com.fenvator.http.interceptor;

import com.fenvator.http.utils.SPUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored session cookies with every request, and keeps the cookies the server sets
 * under "cookie" and the server's time under "date".
 */
public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Set<String> cookies = SPUtils.get("cookie", new HashSet<String>());
        for (String cookie : cookies) {
            // Each stored cookie is sent as its own Cookie header.
            builder.addHeader("Cookie", cookie);
        }
        Response response = chain.proceed(builder.build());
        // The store is rewritten only when the response sets cookies.
        if (!response.headers("Set-Cookie").isEmpty()) {
            Set<String> saved = new HashSet<>(cookies);
            for (String header : response.headers("Set-Cookie")) {
                // Keeps only the name=value part and drops the attributes. For example, "sid=abc;
                // Path=/" becomes "sid=abc", and it replaces any stored cookie that starts with
                // "sid=".
                String cookie = header.split(";")[0];
                String name = cookie.split("=")[0] + "=";
                for (String old : cookies) {
                    if (old.startsWith(name)) {
                        saved.remove(old);
                    }
                }
                saved.add(cookie);
            }
            SPUtils.put("cookie", saved);
        }
        Date date = response.headers().getDate("Date");
        if (date != null) {
            // Stored as epoch milliseconds.
            SPUtils.put("date", date.getTime());
        }
        return response;
    }
}
