package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply to unfollowing a teacher. Only code is read: 1000 ok, -1000 not logged in.
 */
public class CancelCareBean {

    private int code;

    public int getCode() {
        return code;
    }
}
