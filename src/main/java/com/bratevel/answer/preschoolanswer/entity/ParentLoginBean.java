package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply of the parent login: code plus the ParentEntity in entity.
 */
public class ParentLoginBean {

    private int code;
    private ParentEntity entity;

    public int getCode() {
        return code;
    }

    public ParentEntity getEntity() {
        return entity;
    }
}
