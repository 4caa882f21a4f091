/*
 * Builds GET requests with query parameters or POST requests with form bodies, runs them on
 * OkHttp's background threads, and moves every outcome to the main thread before it touches the
 * callback. Each URL first passes through url(), which can redirect it to the server in the
 * backend setting. The callback sees onBeforeRequest on the caller's thread, then onResponse, then
 * exactly one of onSuccess, onServerError or onError.
 */
package obberen.cn.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * GET and form POST requests on OkHttp; the answer reaches the callback on the main thread.
 */
public class OkHttpHelper {

    /**
     * Setting (system property) that points the app at another server, e.g. http://127.0.0.1:8089:
     * it takes the place of the scheme and host of every URL the app names.
     */
    public static final String BACKEND = "obberen.backend";

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The regex swaps the scheme, host and port (everything before the first path slash) for the
     * setting and keeps the path and query. A URL without an http or https scheme passes
     * unchanged.
     */
    public static String url(String url) {
        String backend = System.getProperty(BACKEND);
        return backend == null ? url : url.replaceFirst("^https?://[^/]+", backend);
    }

    /**
     * Qiniu upload settings: with the backend setting, uploads go to that server too.
     */
    public static Configuration uploadConfiguration() {
        String backend = System.getProperty(BACKEND);
        Configuration.Builder builder = new Configuration.Builder();
        if (backend != null) {
            // The zone wants a bare host and port, so the scheme is cut off, and uploads then go
            // over plain HTTP.
            builder.zone(new FixedZone(new String[]{backend.replaceFirst("^https?://", "")})).useHttps(false);
        }
        return builder.build();
    }

    public void get(String url, Map<String, Object> param, SimpleCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url(url)).newBuilder();
        // Entries with null values are left out rather than sent as the text null. Other values
        // are sent as their String.valueOf text.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(builder.build()).build(), callback);
    }

    public void post(String url, Map<String, Object> param, SimpleCallback callback) {
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(url(url)).post(body.build()).build(), callback);
    }

    private void request(Request request, final SimpleCallback callback) {
        callback.onBeforeRequest(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures also call onResponse, with null, so cleanup placed
                        // there runs on every outcome. Code 0 marks that no HTTP status exists.
                        callback.onResponse(null);
                        callback.onError(null, 0, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read here, on OkHttp's thread, because reading it blocks and can be
                // done only once.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, body, callback);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Response response, String body, SimpleCallback callback) {
        callback.onResponse(response);
        if (!response.isSuccessful()) {
            callback.onServerError(response, response.code(), body);
        } else if (callback.mType == String.class) {
            callback.onSuccess(response, body);
        } else {
            Object result;
            try {
                result = gson.fromJson(body, callback.mType);
            } catch (JsonParseException e) {
                callback.onError(response, response.code(), e);
                return;
            }
            callback.onSuccess(response, result);
        }
    }
}
