// Stand-in for the maker's app framework (cn.drabevex.easyandroid.http.EasyHttpPost): a POST request
// to the configured server.
package cn.drabevex.easyandroid.http;

import android.content.Context;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the params form-encoded to EasyPreferences.getServerUrl() + url, adding the signed-in
 * user's id as "userId" when the caller gave none, and parses the JSON answer
 * {code, message, data, extra}. Observables run on Schedulers.io() and deliver on the main thread.
 */
public class EasyHttpPost {
    private static final Gson GSON = new Gson();

    private final Context context;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url = "";
    // The stand-in server checks no signature, so the flag is only kept.
    private boolean sign;

    public EasyHttpPost(Context context) {
        this.context = context;
    }

    public EasyHttpPost url(String url) {
        this.url = url;
        return this;
    }

    public EasyHttpPost params(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // null values are left out of the form
                if (e.getValue() != null) {
                    this.params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return this;
    }

    public EasyHttpPost sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    /** Runs the request on the calling thread and answers the parsed JSON object. */
    private JsonObject execute() throws IOException {
        Map<String, String> form = new LinkedHashMap<>(params);
        String userId = form.get("userId");
        if (userId == null || userId.isEmpty()) {
            UserBase user = UserBaseUtils.getCurUser(context, false);
            if (user != null && user.getUserId() != null) {
                form.put("userId", user.getUserId());
            }
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        String address = EasyPreferences.getServerUrl(context) + url;
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : readAll(in);
            JsonElement json;
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = null;
            }
            if (json == null || !json.isJsonObject()) {
                throw new IOException("HTTP " + status + " " + address);
            }
            return json.getAsJsonObject();
        } finally {
            conn.disconnect();
        }
    }

    public Observable<JsonObject> observeToJson() {
        return Observable.fromCallable(this::execute)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<EasyObjectEvent<T>> observeToEasyObject(final Class<T> clazz) {
        return Observable.fromCallable(() -> {
            JsonObject json = execute();
            JsonElement data = json.get("data");
            T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, clazz);
            return new EasyObjectEvent<>(code(json), message(json), value, json.get("extra"));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<EasyBaseEvent> observeToEasyBase() {
        return Observable.fromCallable(() -> {
            JsonObject json = execute();
            return new EasyBaseEvent(code(json), message(json));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Blocking; a failed request answers code -1 with the failure's message. */
    public <T> EasyListEvent<T> executeToEasyList(Class<T> clazz) {
        try {
            JsonObject json = execute();
            List<T> list = new ArrayList<>();
            JsonElement data = json.get("data");
            if (data != null && data.isJsonArray()) {
                for (JsonElement item : data.getAsJsonArray()) {
                    list.add(GSON.fromJson(item, clazz));
                }
            }
            return new EasyListEvent<>(code(json), message(json), list, json.get("extra"));
        } catch (IOException | RuntimeException e) {
            return new EasyListEvent<>(-1, e.getMessage(), null, null);
        }
    }

    private static int code(JsonObject json) {
        JsonElement code = json.get("code");
        return code == null || code.isJsonNull() ? -1 : code.getAsInt();
    }

    private static String message(JsonObject json) {
        JsonElement message = json.get("message");
        return message == null || message.isJsonNull() ? "" : message.getAsString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
