/*
 * Lets the user browse external storage and pick either a video file or, when the
 * "chooseDirectory" extra is "1", a directory. The chosen absolute path is returned in a "path"
 * extra with RESULT_OK. setItems lists one directory into the adapter and writes its path to
 * mPathTextView, which acts both as the shown location and as the navigation state. Tapping a
 * directory calls setItems on it, and the back key climbs to the parent until the storage root.
 * onInitData starts the listing at that root.
 */
package cn.drabevex.exam.mbti.ui.video.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFileChooseActivity extends EasyActivity {
    /**
     * Stays null when the extra is absent; only the value "1" turns on directory mode.
     */
    String chooseDirectory;

    RecyclerView mRecyclerView;
    CommonAdapter<File> mAdapter;
    TitleBar mTitleBar;

    TextView mPathTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("chooseDirectory")) {
            chooseDirectory = BundleUtils.getExtra(getIntent(), "chooseDirectory", "");
        }

        setContentView(R.layout.video_activity_file_choose);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle("选择");
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        if (TextUtils.equals(chooseDirectory, "1")) {
            mTitleBar.setTitle("选择");
            // In directory mode the right action returns the directory currently listed, read from
            // mPathTextView.
            mTitleBar.setRightAction(new TitleBar.AbstractAction("确定") {
                @Override
                public void performAction(View view) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("path", mPathTextView.getText().toString()));
                    finish();
                }
            });
        }

        mAdapter = new CommonAdapter<File>(activity, R.layout.video_file_choose_item) {
            @Override
            public void convert(ViewHolder viewHolder, final File item, int position) {
                viewHolder.setText(R.id.file_choose_path, item.getName());
                // Directories get the video icon; files get an icon by MIME type prefix, and a
                // null or empty type uses the unknown icon.
                if (item.isDirectory()) {
                    viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_video);
                } else {
                    String mimeType = FileUtils.getMimeType(item);
                    if (TextUtils.isEmpty(mimeType)) {
                        viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_unknown);
                    } else {
                        if (mimeType.startsWith("text/")) {
                            viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_txt);
                        } else if (mimeType.startsWith("image/")) {
                            viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_zip);
                        } else if (mimeType.startsWith("video/")) {
                            viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_video);
                        } else if (mimeType.equals("application/zip")) {
                            viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_zip);
                        } else {
                            viewHolder.setImageResource(R.id.file_choose_icon, cn.drabevex.android.R.drawable.file_unknown);
                        }
                    }
                }
                // Tapping a file returns its path only in file mode; in directory mode file taps
                // do nothing and the right action confirms instead.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.isDirectory()) {
                            VideoFileChooseActivity.this.setItems(item);
                        } else {
                            if (!TextUtils.equals(chooseDirectory, "1")) {
                                setResult(Activity.RESULT_OK, new Intent().putExtra("path", item.getAbsolutePath()));
                                finish();
                            }
                        }
                    }
                });
            }
        };
        mRecyclerView = ViewFindUtils.findView(view, cn.drabevex.android.R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mPathTextView = ViewFindUtils.findView(view, R.id.file_choose_path);
    }

    public void setItems(File file) {
        File[] files = file.listFiles();
        List<File> list = new ArrayList<>();
        // Keep non-empty directories and non-empty video files
        for (File f : files) {
            // A directory is kept only if list() returns at least one entry, so empty or
            // unreadable directories are hidden; a file is kept only if it is non-empty and its
            // MIME type starts with video/.
            if (f.isDirectory() && f.list() != null && f.list().length > 0) {
                list.add(f);
            } else {
                if (f.length() > 0 && FileUtils.getMimeType(f) != null && FileUtils.getMimeType(f).startsWith("video/")) {
                    list.add(f);
                }
            }
        }
        // Directories first, then by name
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Directories sort before files, then names compare case-sensitively; for example,
                // file b.mp4 with directories c and A gives A, c, b.mp4.
                if (file.isDirectory() && t1.isFile()) return -1;
                if (file.isFile() && t1.isDirectory()) return 1;
                return file.getName().compareTo(t1.getName());
            }
        });
        mAdapter.setItems(list);
        // The shown path is also the state that onBackPressed reads to find the parent.
        mPathTextView.setText(file.getAbsolutePath());
    }

    @Override
    public void onInitData() {
        super.onInitData();
        setItems(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        // At the storage root, or before any listing, back leaves the activity; elsewhere it lists
        // the parent, so from root/Movies back shows root.
        if (TextUtils.isEmpty(mPathTextView.getText()) || mPathTextView.getText().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            super.onBackPressed();
        } else {
            setItems(new File(mPathTextView.getText().toString()).getParentFile());
        }
    }
}
