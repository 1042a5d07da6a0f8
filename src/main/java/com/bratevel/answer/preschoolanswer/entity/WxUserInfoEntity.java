/*
 * Fields have getters only and stay null when nothing fills them. nickname and headimgurl give the
 * display name and the avatar picture address.
 */
package com.bratevel.answer.preschoolanswer.entity;

/**
 * WeChat's user profile reply (sns/userinfo).
 */
public class WxUserInfoEntity {

    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
