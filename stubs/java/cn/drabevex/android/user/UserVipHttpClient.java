// Stand-in for the maker's user library (cn.drabevex.android.user.UserVipHttpClient): VIP goods and
// orders, asked of the server through EasyHttp.
package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;

import java.util.Map;

import cn.drabevex.easyandroid.http.EasyHttp;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Both calls answer the consumer on the main thread; a failed request is answered as code -1 with
 * the no-network message. An order is only created here: paying it is PayActivity's, which never
 * succeeds.
 */
public class UserVipHttpClient {

    /** The goods of one type, e.g. "exam_combo". */
    public static Disposable vipUserGoodsList(Context context, String payGoodsType, Consumer<JsonObject> consumer) {
        Map<String, String> params = new ArrayMap<>();
        params.put("payGoodsType", payGoodsType);
        return post(context, "/api/vipUser/goodsList", params, consumer);
    }

    /** A new order for goodsNum of the goods; data holds orderPrefix, orderId, subject, body, payPrice. */
    public static Disposable vipUserOrderAdd(Context context, String goodsId, String goodsNum, String couponId, String remark, Consumer<JsonObject> consumer) {
        Map<String, String> params = new ArrayMap<>();
        params.put("goodsId", goodsId);
        params.put("goodsNum", goodsNum);
        params.put("couponId", couponId);
        params.put("remark", remark);
        return post(context, "/api/vipUser/orderAdd", params, consumer);
    }

    private static Disposable post(final Context context, String url, Map<String, String> params, final Consumer<JsonObject> consumer) {
        return EasyHttp.post(context).url(url).params(params).observeToJson().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                JsonObject json = new JsonObject();
                json.addProperty("code", -1);
                json.addProperty("message", context.getString(cn.drabevex.android.R.string.tips_no_network));
                consumer.accept(json);
            }
        });
    }
}
