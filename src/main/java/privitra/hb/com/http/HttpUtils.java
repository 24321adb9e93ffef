/*
 * Keeps one lazily built OkHttpClient and sends form POSTs and GETs through it asynchronously.
 * Every request first calls getInstance, which rebuilds the client when HbAppManager's cookie jar
 * appears or changes. Each callback is wrapped by failing, so callers see onResponse only for 2xx
 * replies.
 */
package privitra.hb.com.http;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import privitra.hb.com.manager.HbAppManager;

/**
 * One shared OkHttpClient, carrying HbAppManager's cookie jar once it is set; form posts and gets.
 */
public class HttpUtils {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        ClearableCookieJar jar = HbAppManager.getClearableCookieJar();
        // The client is rebuilt only when none exists or a non-null jar differs from the current
        // one. newBuilder keeps the old client's settings and connection pool. A jar that later
        // turns null leaves the old jar in place, and synchronization means concurrent first calls
        // build just one client.
        if (client == null || (jar != null && client.cookieJar() != jar)) {
            OkHttpClient.Builder builder = client == null ? new OkHttpClient.Builder() : client.newBuilder();
            if (jar != null) {
                builder.cookieJar(jar);
            }
            client = builder.build();
        }
        return client;
    }

    public static void doPost(String url, Map<String, String> map, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values are skipped rather than sent; an empty map gives a POST with an empty
            // form body.
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        getInstance().newCall(request).enqueue(failing(callback));
    }

    public static void doGet(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        getInstance().newCall(request).enqueue(failing(callback));
    }

    /** The callback, told of a reply that is not 2xx, or whose body can't be read, through its onFailure. */
    private static Callback failing(final Callback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // The reply is closed before reporting, and its code becomes the message, so a
                    // 404 yields IOException "HTTP 404".
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    // Only an IOException from the wrapped onResponse, such as a failed body read,
                    // becomes onFailure; other exceptions pass through.
                    callback.onFailure(call, e);
                }
            }
        };
    }
}
