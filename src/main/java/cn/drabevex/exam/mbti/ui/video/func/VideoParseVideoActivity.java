/*
 * Resolves a pasted link into a direct video URL through a remote parse call, then opens the save
 * screen with the result. The parse button checks that the input is not empty, shows a loading
 * dialog and subscribes to the JSON response. A code of 0 passes data.videoUrl on as the
 * "videoPath" extra; any other code shows the server's message. Request errors show the exception
 * message.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.http.VideoHttpClient;
import cn.drabevex.exam.mbti.ui.video.common.VideoSaveActivity;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class VideoParseVideoActivity extends EasyActivity {
    private TitleBar mTitleBar;
    private EditText mParseText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_parse_video);
        super.setNavigationBar(ContextCompat.getColor(activity, cn.drabevex.android.R.color.easy_activity_background), null, null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mParseText = ViewFindUtils.findView(view, R.id.edit_parse_text);

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        ViewFindUtils.setOnClickListener(view, R.id.btn_parse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onParseClick(v);
            }
        });
    }

    @Override
    public void onInitData() {

    }

    private void onParseClick(View view) {
        // Only zero-length input is rejected; text made of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(mParseText.getText())) {
            ToastUtils.show(activity, "12313");
        } else {
            LoadingDialogFragment.newInstance().text("").show(activity);
            // The raw field text is sent unchanged, and the response is parsed as a JsonObject.
            VideoHttpClient.parseVideoUrl(activity, mParseText.getText().toString())
                    .observeToJson()
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            // The dialog is dismissed before the response is examined, so both
                            // branches return to a usable screen.
                            LoadingDialogFragment.dismissCurrent(activity);
                            int code = jsonObject.get("code").getAsInt();
                            // The response must contain an integer "code"; 0 means success, and on
                            // success a "data" object with a string "videoUrl" is expected.
                            if (code == 0) {
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                String videoUrl = data.get("videoUrl").getAsString();
                                // The save screen receives a remote URL rather than a local file
                                // under the "videoPath" key.
                                startActivity(new Intent(activity, VideoSaveActivity.class).putExtra("videoPath", videoUrl));
                            } else {
                                ToastUtils.show(activity, jsonObject.get("message").getAsString());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // Network or parse errors also dismiss the dialog, then show the
                            // throwable's message.
                            LoadingDialogFragment.dismissCurrent(activity);
                            ToastUtils.show(activity, throwable.getMessage());
                        }
                    });
        }
    }
}
