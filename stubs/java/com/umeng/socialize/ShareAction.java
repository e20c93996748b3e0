// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): no Umeng or WeChat share
// service is used; the share goes to the system share sheet as text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

public class ShareAction {
    private final Activity activity;
    private UMMin min;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMMin min) {
        this.min = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends the title, the description and the card's address (its url, then the mini program
     * path) as one text.
     */
    public void share() {
        StringBuilder text = new StringBuilder();
        if (min != null) {
            append(text, min.getTitle());
            append(text, min.getDescription());
            append(text, min.getUrl());
            append(text, min.getPath());
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (min != null && !TextUtils.isEmpty(min.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, min.getTitle());
        }
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(cn.drabevex.android.R.string.share_title)));
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
