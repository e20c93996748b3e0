package cn.drabevex.exam.mbti.entity;

import java.util.List;

/**
 * Data of the init call: the home description and the papers the home screen lists.
 */
public class InitEntity {
    public String description;
    private List<PaperEntity> paperList;

    public List<PaperEntity> getPaperList() {
        return paperList;
    }
}
