package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply carrying one question in entity. Praise and play-count replies are read through it
 * too, for their code only.
 */
public class TeacherLookQuestion {

    private int code;
    private QuestionEntity entity;

    public int getCode() {
        return code;
    }

    public QuestionEntity getEntity() {
        return entity;
    }
}
