package cn.drabevex.exam.mbti.util;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import java.util.List;

/**
 * EpEditor's merge with a frame rate for the output, so that videos of other rates (a cover clip
 * made from one picture, then the source) join at one size and one rate.
 */
public class VideoExtendEpEditor {

    /** Output path, width and height as in EpEditor, and frameRate (frames a second, 0 = as the videos). */
    public static class OutputOption extends EpEditor.OutputOption {
        public OutputOption(String outPath) {
            super(outPath);
        }
    }

    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        EpEditor.merge(videos, option, listener);
    }
}
