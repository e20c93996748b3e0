package cn.drabevex.exam.mbti.entity;

/**
 * One frame taken from a video: the image file it was saved to, its place in the strip (0 first)
 * and whether the strip shows it as chosen.
 */
public class VideoPic {
    private String path;
    private int index;
    private boolean selected;

    public VideoPic(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
