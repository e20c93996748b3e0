package cn.drabevex.exam.mbti.emp;

/**
 * One employee of a store as the storeEmployee* calls answer it. employeeType picks the
 * emp_list_type_* label and badge (10 to 13).
 */
public class EmpEntity {
    private String employeeId;
    private String userId;
    private String nickName;
    private String avatar;
    private String employeePhone;
    private int employeeType;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmployeePhone() {
        return employeePhone;
    }

    public int getEmployeeType() {
        return employeeType;
    }
}
