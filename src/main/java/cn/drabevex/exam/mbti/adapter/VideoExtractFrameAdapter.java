/*
 * Binds extracted video frames into recycler rows, each showing the frame image and a selection
 * mark. setSelected and unSelected change the selected flags on the items in mList and redraw the
 * list, and convert reads those flags back on each bind.
 */
package cn.drabevex.exam.mbti.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.file.FileProviderUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.VideoPic;

import java.io.File;

public class VideoExtractFrameAdapter extends CommonAdapter<VideoPic> {
    private int mItemWidth;

    public VideoExtractFrameAdapter(EasyActivity activity, int itemViewLayoutId, int itemWidth) {
        super(activity, itemViewLayoutId);
        this.mItemWidth = itemWidth;
    }

    public VideoExtractFrameAdapter(EasyActivity activity, int itemViewLayoutId) {
        super(activity, itemViewLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, VideoPic videoPic, int position) {
        // A width of 0 is the default when the two-argument constructor is used, and it keeps the
        // layout's own width.
        if(mItemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
            layoutParams.width = mItemWidth;
            holder.getConvertView().setLayoutParams(layoutParams);
        }

        // The frame file is loaded through a FileProvider content URI built from its path.
        GlideUtils.with(activity).load(FileProviderUtils.getUriForFile(activity, new File(videoPic.getPath()))).into((ImageView) holder.getView(R.id.item_image));

        if(videoPic.isSelected()) {
            holder.setVisibility(R.id.item_select, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_select, View.GONE);
        }
    }

    public void setSelected(int position) {
        if(mList != null && mList.size() > 0) {
            for (VideoPic videoPic : mList) {
                videoPic.setSelected(false);
            }
            // Every flag is cleared first, so only this item stays selected. A position outside
            // the list throws, and an empty list does nothing.
            mList.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    public void unSelected() {
        if(mList != null && mList.size() > 0) {
            for (VideoPic videoPic : mList) {
                videoPic.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
