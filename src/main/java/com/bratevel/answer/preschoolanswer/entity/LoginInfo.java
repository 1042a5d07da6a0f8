/*
 * Mutable holder for the current session: a login flag, identity, token and profile fields, all
 * written through setters. Because identity starts non-null, comparing it with a string cannot
 * throw unless setIdentity is given null. nickname, iconUrl and the WeChat id have setters only,
 * so nothing here reads them back. id stays 0 until setId is called.
 */
package com.bratevel.answer.preschoolanswer.entity;

/**
 * The signed-in user held in memory by MyApplication. identity is "teacher", "parent" or "" when nobody is signed in.
 */
public class LoginInfo {

    private boolean login;
    private String identity = "";
    private String token;
    private String nickname;
    private String iconUrl;
    private String weChatOepnId;
    private int id;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setWeChatOepnId(String weChatOepnId) {
        this.weChatOepnId = weChatOepnId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
