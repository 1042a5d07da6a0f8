package com.bratevel.answer.preschoolanswer.entity;

/**
 * A parent account as the parent login returns it; also the asker in QuestionEntity.customer.
 */
public class ParentEntity {

    private int id;
    private String token;
    private String nickname;
    private String iconurl;
    private String wechatopenid;
    private String introduction;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getWechatopenid() {
        return wechatopenid;
    }

    public String getIntroduction() {
        return introduction;
    }
}
