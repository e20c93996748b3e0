/*
 * Wraps the video-side calls: two EasyHttp POST factories and an avatar upload through
 * OssHttpClient on an RxJava chain. The upload maps the emitted URL into a small JSON result with
 * code, message and avatarUrl. That result is delivered on the main thread to the single consumer
 * passed in, on success and on failure alike.
 */
package cn.drabevex.exam.mbti.http;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.oss.OssHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public class VideoHttpClient {
    public static EasyHttpPost parseVideoUrl(final EasyActivity activity, final String text) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("text", text);
        // Unlike the other factories in these clients, this request is marked with sign(true).
        return EasyHttp.post(activity).url("/api/watermarkCommon/parseVideoUrl").params(params).sign(true);
    }

    public static EasyHttpPost getTopBanner(final EasyActivity activity) {
        final Map<String, String> params = new ArrayMap<>();
        return EasyHttp.post(activity).url("/api/watermarkCommon/getTopBanner").params(params);
    }

    public static Observable<File> downloadVideo(final EasyActivity activity, String videoUrl, String videoPath) {
        new File(videoPath);
        return null;
    }

    public static Disposable updateBabyAvatar(EasyActivity activity, String filePath, Consumer<JsonObject> consumer) {
        // The upload is tagged "avatar", and the string it emits is used as the avatar URL.
        return OssHttpClient.uploadFile(activity, "avatar", filePath).map(new Function<String, JsonObject>() {
            @Override
            public JsonObject apply(String avatarUrl) throws Throwable {
                // An empty or null URL counts as failure and gives code -1 with an empty
                // avatarUrl. A real URL gives code 0 and carries the URL through.
                if (TextUtils.isEmpty(avatarUrl)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("code", -1);
                    json.addProperty("message", "上传失败");
                    json.addProperty("avatarUrl", "");
                    return json;
                } else {
                    JsonObject json = new JsonObject();
                    json.addProperty("code", 0);
                    json.addProperty("message", "上传成功");
                    json.addProperty("avatarUrl", avatarUrl);
                    return json;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors are reshaped into the same JSON form, with code -1 and the exception
                // message. The caller therefore handles one consumer and never receives a raw
                // onError.
                JsonObject json = new JsonObject();
                json.addProperty("code", -1);
                json.addProperty("message", throwable.getMessage());
                json.addProperty("avatarUrl", "");
                consumer.accept(json);
            }
        });
    }
}
