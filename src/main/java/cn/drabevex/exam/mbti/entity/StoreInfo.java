/*
 * Holds one store's settings as a plain mutable bean with no logic of its own. Every field is read
 * and written only through its getter and setter pair, and nothing here checks or converts a
 * value. Besides the name and id, it keeps several need* settings, a default paper id, a VIP
 * expiry and a creating user id, all as raw strings, plus one int counter.
 */
package cn.drabevex.exam.mbti.entity;

public class StoreInfo {
    private String storeName;
    private String storeId;
    /**
     * Like the other need* fields, this is kept as an unparsed string, so any meaning of its value
     * is decided by the code that reads it.
     */
    private String needEmail;
    private String needName;
    private String needPhone;
    private String defaultPaperId;
    /**
     * Stored as text rather than a date type, so any comparison or parsing is left to callers.
     */
    private String vipExpireAt;
    private String createUserId;
    private String needAge;
    private String needSex;
    private String needReferrer;
    /**
     * This is the only primitive field, and it starts at 0 rather than null, so a store whose data
     * never sets it reads as 0.
     */
    private int vipComboTimesLeft = 0;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getNeedEmail() {
        return needEmail;
    }

    public void setNeedEmail(String needEmail) {
        this.needEmail = needEmail;
    }

    public String getNeedName() {
        return needName;
    }

    public void setNeedName(String needName) {
        this.needName = needName;
    }

    public String getNeedPhone() {
        return needPhone;
    }

    public void setNeedPhone(String needPhone) {
        this.needPhone = needPhone;
    }

    public int getVipComboTimesLeft() {
        return vipComboTimesLeft;
    }

    public void setVipComboTimesLeft(int vipComboTimesLeft) {
        this.vipComboTimesLeft = vipComboTimesLeft;
    }

    public String getDefaultPaperId() {
        return defaultPaperId;
    }

    public void setDefaultPaperId(String defaultPaperId) {
        this.defaultPaperId = defaultPaperId;
    }

    public String getVipExpireAt() {
        return vipExpireAt;
    }

    public void setVipExpireAt(String vipExpireAt) {
        this.vipExpireAt = vipExpireAt;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getNeedAge() {
        return needAge;
    }

    public void setNeedAge(String needAge) {
        this.needAge = needAge;
    }

    public String getNeedSex() {
        return needSex;
    }

    public void setNeedSex(String needSex) {
        this.needSex = needSex;
    }

    public String getNeedReferrer() {
        return needReferrer;
    }

    public void setNeedReferrer(String needReferrer) {
        this.needReferrer = needReferrer;
    }
}
