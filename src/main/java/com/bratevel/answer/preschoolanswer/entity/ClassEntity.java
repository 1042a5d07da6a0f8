package com.bratevel.answer.preschoolanswer.entity;

/**
 * One school class: its id and its name.
 */
public class ClassEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
