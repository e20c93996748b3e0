package cn.drabevex.exam.mbti.entity;

/**
 * One dimension bar of a result: the pair's title and letter names, the two letter counts, the
 * progress drawable of each side and the colour of the winning side's name.
 */
public class ResultAnalysisEntity {
    private final String title;
    private final String leftName;
    private final String rightName;
    private final int leftValue;
    private final int rightValue;
    private final int leftDrawable;
    private final int rightDrawable;
    private final int textColor;

    public ResultAnalysisEntity(String title, String leftName, String rightName, int leftValue, int rightValue, int leftDrawable, int rightDrawable, int textColor) {
        this.title = title;
        this.leftName = leftName;
        this.rightName = rightName;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.leftDrawable = leftDrawable;
        this.rightDrawable = rightDrawable;
        this.textColor = textColor;
    }

    public String getTitle() {
        return title;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getRightName() {
        return rightName;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public int getLeftDrawable() {
        return leftDrawable;
    }

    public int getRightDrawable() {
        return rightDrawable;
    }

    public int getTextColor() {
        return textColor;
    }
}
