// Stand-in for the maker's user library (cn.drabevex.android.user): the signed-in user's record.
package cn.drabevex.android.user;

/**
 * The user kept on the device after a phone number login. The id is the phone number itself, so
 * the same phone always gives the same user.
 */
public class UserBase {
    private String userId;
    private String nickName;
    private int employeeType;

    public UserBase(String phone) {
        this.userId = phone;
        this.nickName = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getEmployeeType() {
        return employeeType;
    }

    void setEmployeeType(int employeeType) {
        this.employeeType = employeeType;
    }
}
