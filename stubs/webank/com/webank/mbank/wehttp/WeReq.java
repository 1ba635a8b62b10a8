/*
 * Stand-in for the WeBank SDK's request (com.webank.mbank.wehttp.WeReq): sends the body as JSON over
 * HttpURLConnection on a background thread, parses the reply with Gson into the caller's class and
 * hands it to the callback on the main thread. Fields of type File are not part of the JSON body and
 * are not uploaded.
 */
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WeReq {

    public interface WeCallback<T> {
        void onSuccess(WeReq call, T result);

        /**
         * code is the HTTP status, or -1 when no reply arrived (then e holds the cause)
         */
        void onFailed(WeReq call, int code, String msg, IOException e);
    }

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == File.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final String method;
    private final String url;
    private Object body;

    WeReq(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public WeReq body(Object body) {
        this.body = body;
        return this;
    }

    public <T> void execute(final Class<T> cls, final WeCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (body != null) {
                        String json = body instanceof String ? (String) body : GSON.toJson(body);
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(bytes);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    String reply = read(ok ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    if (!ok) {
                        post(main, callback, null, code, reply, null);
                        return;
                    }
                    T result = GSON.fromJson(reply, cls);
                    post(main, callback, result, code, null, null);
                } catch (IOException e) {
                    post(main, callback, null, -1, e.getMessage(), e);
                } catch (RuntimeException e) {
                    post(main, callback, null, code, String.valueOf(e.getMessage()), new IOException(e));
                }
            }
        }).start();
    }

    private <T> void post(Handler main, final WeCallback<T> callback, final T result, final int code, final String msg, final IOException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(WeReq.this, result);
                } else {
                    callback.onFailed(WeReq.this, code, msg, e);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
