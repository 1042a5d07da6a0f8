package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply of the teacher login and teacher details: code, info (the message shown when the
 * login fails) and the TeacherEntity in entity.
 */
public class TeacherLoginBean {

    private int code;
    private String info;
    private TeacherEntity entity;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public TeacherEntity getEntity() {
        return entity;
    }
}
