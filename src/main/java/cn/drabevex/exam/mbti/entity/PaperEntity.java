package cn.drabevex.exam.mbti.entity;

/**
 * One test paper as the init call lists it. It travels to PaperPrepareActivity as JSON.
 */
public class PaperEntity {
    private String paperId;
    private String paperTitle;
    private String paperDesc;
    private String icon;

    public String getPaperId() {
        return paperId;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getPaperDesc() {
        return paperDesc;
    }

    public String getIcon() {
        return icon;
    }
}
