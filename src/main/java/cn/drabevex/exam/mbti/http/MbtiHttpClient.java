/*
 * Builds the POST requests for the exam and store endpoints, with one static factory per call.
 * Each factory puts its arguments into a fresh ArrayMap and hands the map and a relative path to
 * EasyHttp.post. It returns the unsent EasyHttpPost, so the caller chooses how to observe and
 * parse the reply. No state is shared between the factories.
 */
package cn.drabevex.exam.mbti.http;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class MbtiHttpClient {
    /**
     * Sends an empty parameter map. MainActivity parses the reply as InitEntity to fill its
     * description and its paper list.
     */
    public static EasyHttpPost init(final EasyActivity activity) {
        final Map<String, String> params = new ArrayMap<>();
        return EasyHttp.post(activity).url("/api/exam/init").params(params);
    }

    /**
     * Arguments are stored as given, so a null argument becomes a null map value. usedTime arrives
     * already as a string.
     */
    public static EasyHttpPost answerAdd(final EasyActivity activity, String userId, String paperId, String answer, String usedTime) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("userId", userId);
        params.put("paperId", paperId);
        params.put("answer", answer);
        params.put("usedTime", usedTime);
        return EasyHttp.post(activity).url("/api/exam/answerAdd").params(params);
    }

    public static EasyHttpPost getPaperResult(final EasyActivity activity, final String answerId) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("answerId", answerId);
        return EasyHttp.post(activity).url("/api/exam/resultGet").params(params);
    }

    public static EasyHttpPost getHistorys(final EasyActivity activity, String keyword, String storeId, String userId, int page, int count) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("userId", userId);
        params.put("keyword", keyword);
        params.put("storeId", storeId);
        // page and count are turned into text by string concatenation, for example page 2 becomes
        // "2".
        params.put("page", "" + page);
        params.put("count", "" + count);
        return EasyHttp.post(activity).url("/api/exam/userResultList").params(params);
    }

    public static EasyHttpPost getQuestionList(final EasyActivity activity, String paperId) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("paperId", paperId);
        // Always asks for the first page with a count of 300, so one request carries the question
        // list of a paper with up to 300 questions.
        params.put("page", "1");
        params.put("count", "300");
        return EasyHttp.post(activity).url("/api/exam/questionList").params(params);
    }

    public static EasyHttpPost getStoreInfo(final EasyActivity activity, String userId) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("userId", userId);
        // These three values are fixed and are sent with every store lookup, alongside userId.
        params.put("storeInfoWithPermission", "1");
        params.put("needStoreOwner", "1");
        params.put("payGoodsType", "exam_combo");
        return EasyHttp.post(activity).url("/api/queueCommon/storeDetail").params(params);
    }

    public static EasyHttpPost setStoreInfo(final EasyActivity activity, String storeId, String storeName, String defaultPaperId, String needName, String needPhone, String needEmail, String needAge, String needSex, String needReferrer) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        params.put("storeName", storeName);
        params.put("defaultPaperId", defaultPaperId);
        params.put("needName", needName);
        params.put("needPhone", needPhone);
        params.put("needEmail", needEmail);
        params.put("needAge", needAge);
        params.put("needSex", needSex);
        params.put("needReferrer", needReferrer);
        String url = "/api/queueCommon/storeUpdate";
        // An empty, null or "0" store id means no store exists yet, so the same fields are posted
        // to storeAdd instead of storeUpdate. For example, storeId "0" posts to
        // /api/queueCommon/storeAdd.
        if (TextUtils.isEmpty(storeId) || "0".equals(storeId)) {
            url = "/api/queueCommon/storeAdd";
        }
        return EasyHttp.post(activity).url(url).params(params);
    }

    public static EasyHttpPost storeQRCode(final EasyActivity activity, String storeId) {
        final Map<String, String> params = new ArrayMap<>();
        // A null id is sent as an empty string, unlike the other factories, which pass their
        // arguments through unchanged.
        params.put("storeId", TextUtils.isEmpty(storeId) ? "" : storeId);
        return EasyHttp.post(activity).url("/api/queueCommon/storeCode").params(params);
    }

    public static EasyHttpPost answerDelete(final EasyActivity activity, String answerId) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("answerId", answerId);
        return EasyHttp.post(activity).url("/api/exam/answerDelete").params(params);
    }
}
