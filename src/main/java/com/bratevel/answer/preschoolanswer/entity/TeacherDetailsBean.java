package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply carrying one teacher record in entity.
 */
public class TeacherDetailsBean {

    private int code;
    private TeacherEntity entity;

    public int getCode() {
        return code;
    }

    public TeacherEntity getEntity() {
        return entity;
    }
}
