package cn.drabevex.exam.mbti.entity;

/**
 * One card of the video toolbox grid: image, name and description resources, and the request code
 * the picker is started with for this function.
 */
public class VideoHomePageItem {
    private int image;
    private int name;
    private int desc;
    private int requestCode;

    public VideoHomePageItem(int image, int name, int desc, int requestCode) {
        this.image = image;
        this.name = name;
        this.desc = desc;
        this.requestCode = requestCode;
    }

    public int getImage() {
        return image;
    }

    public int getName() {
        return name;
    }

    public int getDesc() {
        return desc;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
