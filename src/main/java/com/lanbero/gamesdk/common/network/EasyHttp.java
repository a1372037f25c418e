/*
 * Sends each request on its own new thread. The thread resolves the host, posts the body and
 * parses the answer with Gson into the listener's declared type. A null answer or a non-zero code
 * becomes an IOException. The outcome is posted to the main looper, where the activity is checked
 * before onSucceed or onFail runs. api must be set before request, which reads the path from it.
 */
package com.lanbero.gamesdk.common.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body to the game server on a background thread and hands the parsed answer to the
 * listener on the main thread. A non-zero code, an HTTP error or an I/O error is a failure; an
 * answer that arrives after the activity is destroyed is dropped.
 */
public class EasyHttp {
    private static final Gson sGson = new Gson();

    public static PostRequest post(Activity lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static class PostRequest {
        private final Activity mLifecycle;
        private IRequestApi mApi;
        /**
         * The body sent when json is never called: an empty JSON object.
         */
        private String mJson = "{}";

        PostRequest(Activity lifecycle) {
            mLifecycle = lifecycle;
        }

        public PostRequest api(IRequestApi api) {
            mApi = api;
            return this;
        }

        public PostRequest json(String json) {
            mJson = json;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> void request(final OnHttpListener<T> listener) {
            // An api that also implements IRequestServer supplies its own host. Otherwise
            // serverHost from the start config is read at this call.
            final String host = mApi instanceof IRequestServer ? ((IRequestServer) mApi).getHost()
                    : RequestServerManager.getInstance().getHostServer().getHost();
            final String url = host + mApi.getApi();
            final Type type = resultType(listener);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Object result = null;
                Exception error = null;
                try {
                    HttpData<?> data = sGson.fromJson(postJson(url, mJson), type);
                    // Gson returns null for an empty body, so that case also becomes a failure.
                    if (data == null) {
                        throw new IOException("empty answer from " + url);
                    }
                    if (data.getCode() != 0) {
                        // The server's msg becomes the exception message, which can be null.
                        throw new IOException(data.getMsg());
                    }
                    result = data;
                } catch (Exception e) {
                    error = e;
                }
                final Object success = result;
                final Exception failure = error;
                main.post(() -> {
                    // Checked on the main thread at delivery time. A null activity never causes
                    // the answer to be dropped.
                    if (mLifecycle != null && mLifecycle.isDestroyed()) {
                        return;
                    }
                    if (failure != null) {
                        listener.onFail(failure);
                    } else {
                        // Unchecked cast: success is whatever Gson built for the resolved type, so
                        // T must match the listener's type argument.
                        listener.onSucceed((T) success);
                    }
                });
            }).start();
        }

        private static Type resultType(OnHttpListener<?> listener) {
            // This finds the type only when the listener's own class names OnHttpListener with a
            // concrete argument. An anonymous new OnHttpListener<HttpData<CodeConfig>>(){} does,
            // and gives HttpData<CodeConfig>.
            for (Type type : listener.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
            // Fallback for lambdas and for listeners that inherit the interface. The answer is
            // parsed as raw HttpData, and Gson fills its data with maps, lists or primitives.
            return HttpData.class;
        }

        private static String postJson(String url, String json) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                // 10000 ms for connecting and another 10000 ms for each read, so a silent server
                // fails instead of holding the thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Only 200 counts as success. Every other status, including other 2xx codes, is a
                // failure.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int read;
                    while ((read = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    // Decoded once after all the chunks are in, so a multi-byte UTF-8 character
                    // split across two 4096-byte reads still decodes correctly.
                    return buffer.toString("UTF-8");
                }
            } finally {
                // Runs on success and on every exception path.
                connection.disconnect();
            }
        }
    }
}
