package com.sellario._extensions.web.filter;

/**
 * The user of one request, as the application's IWebContextHandle.populate fills it.
 */
public class WebContextHandle {

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
