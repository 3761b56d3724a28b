package cn.selnorex.baselib.bean;

/**
 * The logged-in user, stored as JSON.
 */
public class UserInfo {
    private long userInfoId;
    private String accountId;
    private long refUserId;
    /**
     * Path of the avatar on the server, appended to ServerVal.host.
     */
    private String iconUrl;
    /**
     * 1 miles, anything else kilometres.
     */
    private int unitType;
    /**
     * Logged in through a third-party account.
     */
    private boolean thirdLogin;

    public long getUserInfoId() {
        return userInfoId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getRefUserId() {
        return refUserId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getUnitType() {
        return unitType;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }
}
