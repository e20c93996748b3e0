/*
 * Keeps an unfinished paper's answers, current question number and save time in one private
 * SharedPreferences file, under keys suffixed with the paper id so each paper's progress is kept
 * apart. A caller checks hasCache before reading the three values back, saves with saveCache
 * during answering and calls clearCache when the paper no longer needs resuming.
 */
package cn.drabevex.exam.mbti.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;

public class PaperAnswerCacheUtil {
    // 独立的 SharedPreferences 文件名
    private static final String SP_NAME = "paper_answer_cache";

    // 从构造传入 paperId，生成唯一的 Key，实现多试卷隔离
    private final String SP_KEY_DATA; // 答案数据
    /**
     * With paperId "1001" the keys become "paper_data_1001", "paper_index_1001" and
     * "paper_time_1001"; every instance shares the same file and differs only in these keys.
     */
    private final String SP_KEY_INDEX; // 当前答到第几题
    private final String SP_KEY_TIME; // 缓存的时间

    private final SharedPreferences mSp;

    /**
     * 构造函数
     * @param context 上下文
     * @param paperId 试卷ID，用于生成唯一的缓存 Key，必须传递
     */
    public PaperAnswerCacheUtil(Context context, String paperId) {
        // 使用试卷ID拼接，确保不同试卷的缓存互不干扰
        this.SP_KEY_DATA = "paper_data_" + paperId;
        this.SP_KEY_INDEX = "paper_index_" + paperId;
        this.SP_KEY_TIME = "paper_time_" + paperId;
        // 初始化 SharedPreferences 实例
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 检查是否有缓存（只需要这三个 Key 都存在就认为有缓存）
     */
    public boolean hasCache() {
        // A partial set of keys counts as no cache, so the three getters are only meaningful after
        // this returns true.
        return mSp.contains(SP_KEY_DATA)
                && mSp.contains(SP_KEY_INDEX)
                && mSp.contains(SP_KEY_TIME);
    }

    /**
     * 保存缓存（异步保存，不阻塞主线程）
     * @param answerArray 答案 JsonArray，为空则不保存
     * @param currentIndex 当前题号
     * @param backupTime 缓存的时间
     */
    public void saveCache(JsonArray answerArray, int currentIndex, long backupTime) {
        // 空数组不需要保存
        if (answerArray == null || answerArray.isEmpty()) {
            // An empty or null array leaves any earlier cache for this paper untouched rather than
            // clearing it.
            return;
        }
        // 原子操作保存三个字段，apply()异步提交到磁盘
        mSp.edit()
                .putString(SP_KEY_DATA, answerArray.toString())
                .putInt(SP_KEY_INDEX, currentIndex)
                .putLong(SP_KEY_TIME, backupTime)
                .apply(); // .commit() 是同步阻塞的，我们这里用异步.apply()
    }

    /**
     * 获取缓存的答案数据（返回空字符串表示无缓存）
     */
    public String getCacheData() {
        // The value is the JsonArray's JSON text, which the caller must parse back itself.
        return mSp.getString(SP_KEY_DATA, "");
    }

    /**
     * 获取当前题号，默认为 1
     */
    public int getCacheIndex() {
        return mSp.getInt(SP_KEY_INDEX, 1);
    }

    /**
     * 获取缓存的时间，默认为 0
     */
    public long getCacheTime() {
        return mSp.getLong(SP_KEY_TIME, 0L);
    }

    /**
     * 清除当前试卷的所有缓存
     */
    public void clearCache() {
        // Only this paper's three keys are removed; other papers' entries in the shared file stay.
        mSp.edit()
                .remove(SP_KEY_DATA)
                .remove(SP_KEY_INDEX)
                .remove(SP_KEY_TIME)
                .apply(); // 同样异步提交
    }
}
