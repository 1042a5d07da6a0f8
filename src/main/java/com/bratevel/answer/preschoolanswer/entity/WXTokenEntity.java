package com.bratevel.answer.preschoolanswer.entity;

/**
 * WeChat's reply to the sign-in code exchange (sns/oauth2/access_token).
 */
public class WXTokenEntity {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
