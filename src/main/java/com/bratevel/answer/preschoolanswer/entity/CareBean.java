package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply to following a teacher. Only code is read: 1000 ok, -1000 not logged in.
 */
public class CareBean {

    private int code;

    public int getCode() {
        return code;
    }
}
