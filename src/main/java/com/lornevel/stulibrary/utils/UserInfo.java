/*
 * Process-wide holder of the logged-in user's identity and tokens, mirrored in SpUtils string
 * preferences. getInstance creates the single instance on first use and calls save with all nulls,
 * which takes the load branch and fills the fields from stored values. save with a non-empty user
 * id instead writes every value to storage and to the fields. isLoggedIn depends only on userId,
 * and clear empties the stored id and token and nulls those two fields while keeping the rest.
 */
package com.lornevel.stulibrary.utils;

import android.text.TextUtils;

/**
 * @brief 用户登录信息
 */
public class UserInfo {

    public static final String USER_NO_KEY = "UserInfo.KEY_USER_NO";
    public static final String USER_TOKEN_KEY = "UserInfo.KEY_USER_TOKEN";
    private static final String IM_IDENTIFY_KEY = "UserInfo.KEY_IM_IDENTIFY";
    private static final String IM_TOKEN_KEY = "UserInfo.KEY_IM_TOKEN";
    private static final String AVATAR_KEY = "UserInfo.KEY_AVATAR";
    public static final String NAME_KEY = "UserInfo.KEY_NAME";
    public static final String PHONE_KEY = "UserInfo.KEY_PHONE";


    /**
     * Key for the last user number; only setLastUserNo writes it and the load branch reads it
     * back, while save and clear leave it alone.
     */
    private static final String LAST_USER_NO_KEY = "UserInfo.KEY_LAST_USER_NO";


    /**
     * volatile, so the double-checked locking in getInstance publishes a fully loaded object.
     */
    private static volatile UserInfo instance;

    private String token;
    private String userId;
    private String imIdentify;
    private String imToken;
    private String lastUserNo;
    private String avatar;
    private String name;
    private String phone;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    UserInfo created = new UserInfo();
                    // Fields are loaded from storage before the instance is assigned, so another
                    // thread sees it only after loading.
                    created.save(null, null, null, null, null, null,null);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public String getPhone() {
        return phone;
    }


    /**
     * Updates memory only; the stored phone stays as it is until the next save.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getToken() {
        return token;
    }

    public String getImIdentify() {
        return imIdentify;
    }

    public String getImToken() {
        return imToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getLastUserNo(){
        return lastUserNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    /**
     * The parameter named phone holds the last user number, and it is stored immediately.
     */
    public void setLastUserNo(String phone){
        lastUserNo = phone;
        SpUtils.setString(LAST_USER_NO_KEY,phone);
    }

    public void save(String userId, String token, String imIdentify, String imToken, String avatar, String name, String phone) {
        // An empty or null userId means reload everything from storage, ignoring all the other
        // arguments.
        if (!TextUtils.isEmpty(userId)) {
            SpUtils.setString(USER_NO_KEY, userId);
            SpUtils.setString(USER_TOKEN_KEY, token);
            SpUtils.setString(IM_IDENTIFY_KEY, imIdentify);
            SpUtils.setString(IM_TOKEN_KEY, imToken);
            SpUtils.setString(AVATAR_KEY, avatar);
            SpUtils.setString(NAME_KEY,name);
            SpUtils.setString(PHONE_KEY,phone);
            this.token = token;
            this.userId = userId;
            this.imIdentify = imIdentify;
            this.imToken = imToken;
            this.avatar = avatar;
            this.name = name;
            this.phone = phone;
        } else {
            this.userId = SpUtils.getString(USER_NO_KEY);
            this.token = SpUtils.getString(USER_TOKEN_KEY);
            this.lastUserNo = SpUtils.getString(LAST_USER_NO_KEY);
            this.imToken = SpUtils.getString(IM_TOKEN_KEY);
            this.imIdentify = SpUtils.getString(IM_IDENTIFY_KEY);
            this.avatar = SpUtils.getString(AVATAR_KEY);
            this.name = SpUtils.getString(NAME_KEY);
            this.phone = SpUtils.getString(PHONE_KEY);
        }
    }

    public void setAvatar(String avatar) {
        // An empty avatar does not clear the value; it reloads the stored one instead, and setName
        // follows the same rule.
        if (!TextUtils.isEmpty(avatar)){
            SpUtils.setString(AVATAR_KEY, avatar);
            this.avatar = avatar;
        }else {
            this.avatar = SpUtils.getString(AVATAR_KEY);
        }
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)){
            SpUtils.setString(NAME_KEY, name);
            this.name = name;
        }else {
            this.name = SpUtils.getString(NAME_KEY);
        }
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Because it goes through getInstance, clear first creates and loads the instance if none
     * exists.
     */
    public static void clear() {
        SpUtils.setString(USER_NO_KEY, "");
        SpUtils.setString(USER_TOKEN_KEY, "");
        getInstance().userId = null;
        getInstance().token = null;
    }

}
