// Stand-in for EpMedia's VideoHandle.EpVideo (an FFmpeg build for Android that no registry serves).
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * One source video and the edits to make on it, which
 * {@link EpEditor#exec} turns into ffmpeg arguments. Edits apply in the order they are called.
 */
public class EpVideo {
    final String path;
    /** ffmpeg video filters, e.g. "crop=320:240:10:20". */
    final List<String> filters = new ArrayList<>();
    private float clipStart;
    /** Seconds; negative while no clip is set. */
    private float clipDuration = -1;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps the width x height area whose top-left corner is x, y (video pixels). */
    public EpVideo crop(float width, float height, float x, float y) {
        filters.add("crop=" + EpEditor.even(width) + ":" + EpEditor.even(height) + ":" + Math.round(x) + ":" + Math.round(y));
        return this;
    }

    /** Keeps duration seconds from start seconds. */
    public EpVideo clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    public float getClipStart() {
        return clipStart;
    }

    public float getClipDuration() {
        return clipDuration;
    }

    /** Turns the picture angle degrees clockwise (a multiple of 90), then mirrors it left to right. */
    public EpVideo rotation(int angle, boolean mirror) {
        int turns = ((angle / 90) % 4 + 4) % 4;
        if (turns == 1) filters.add("transpose=1");
        if (turns == 2) filters.add("hflip,vflip");
        if (turns == 3) filters.add("transpose=2");
        if (mirror) filters.add("hflip");
        return this;
    }

    boolean isClipped() {
        return clipDuration >= 0;
    }
}
