/*
 * Static helpers for the MBTI test: they tally answer letters into a Bundle, turn four letter
 * pairs into a four-letter type, format a seconds count as a clock string, compare a channel name
 * with the app's manifest meta-data and turn colour text into a colour int. parseMbtiType reads
 * the per-letter counts that getAnswerStatistics produces, so the two are meant to be chained; the
 * other helpers stand alone.
 */
package cn.drabevex.exam.mbti.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import cn.drabevex.exam.mbti.R;

import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class MbtiUtils {
    /**
     * String ids for the three papers, kept as text so they can be used directly as keys, for
     * example as the paperId of PaperAnswerCacheUtil.
     */
    public static final String PAPER_93 = "1001";
    public static final String PAPER_48 = "1002";
    public static final String PAPER_28 = "1003";

    /**
     * 计算结果
     */
    public static String parseMbtiType(Bundle result) {
        String type = "";
        // Bundle.getInt gives 0 for an absent letter, and a tie goes to the second letter of each
        // pair, so an empty Bundle yields "INFP".
        if (result.getInt("E") > result.getInt("I")) {
            type = "E";
        } else {
            type = "I";
        }

        if (result.getInt("S") > result.getInt("N")) {
            type += "S";
        } else {
            type += "N";
        }

        if (result.getInt("T") > result.getInt("F")) {
            type += "T";
        } else {
            type += "F";
        }

        if (result.getInt("J") > result.getInt("P")) {
            type += "J";
        } else {
            type += "P";
        }
        return type;
    }

    public static Bundle getAnswerStatistics(JsonArray answerList) {
        Bundle statisticsInfo = new Bundle();
        for (JsonElement element : answerList) {
            // Elements without an "answer" field are skipped; every element must still be a JSON
            // object, or getAsJsonObject throws.
            if (GsonUtils.has(element.getAsJsonObject(), "answer")) {
                String answer = element.getAsJsonObject().get("answer").getAsString();
                if (statisticsInfo.containsKey(answer)) {
                    // Each distinct answer string becomes its own key, so answers "E","E","I" give
                    // E=2 and I=1.
                    statisticsInfo.putInt(answer, statisticsInfo.getInt(answer) + 1);
                } else {
                    statisticsInfo.putInt(answer, 1);
                }
            }
        }
        return statisticsInfo;
    }

    public static String getCountdown(Long seconds){
        if(seconds == null || seconds <= 0 ){
            return "00:00:00";
        }

        // Worked example: 3725 seconds gives hour 1, minute 2 and second 5, printed as "01:02:05";
        // hours above 99 print in full, such as "100:00:00".
        long hour = seconds / 3600;
        long minute = ((seconds % 3600) / 60);
        long second = (seconds % 60);

        StringBuffer buffer = new StringBuffer();
        if(hour > 0){
            buffer.append((hour < 10)?"0"+hour:hour);
        } else {
            buffer.append("00");
        }
        buffer.append(":");

        if(minute > 0){
            buffer.append((minute < 10)?"0"+minute:minute);
        } else {
            buffer.append("00");
        }
        buffer.append(":");

        buffer.append((second < 10)?"0"+second:second);
        return buffer.toString();
    }

    /**
     * 判断是否是该渠道
     * 如果 channel 是 xiaomi ，那么 只有在渠道为 xiaomi 的时候才是 true，其他地方都是 false
     */
    public static boolean isThisChannel(Context context, String channel){
        // equalsIgnoreCase returns false when the meta-data value is null, so an app with no such
        // entry matches no channel.
        return channel.equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));
    }

    /**
     * The colour of a string such as "#3F51B5". A missing or malformed one gives the title text
     * colour, so a row still shows.
     */
    public static int parseColor(Context context, String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return ContextCompat.getColor(context, R.color.text_group_title);
        }
    }
}
