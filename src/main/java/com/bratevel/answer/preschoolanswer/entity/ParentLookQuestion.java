/*
 * Holds an int code, an info string, a QuestionEntity and an untyped entityList, reached only
 * through plain getters and setters with no checks.
 */
package com.bratevel.answer.preschoolanswer.entity;

public class ParentLookQuestion {

    private QuestionEntity entity;
    private String info;
    /**
     * Typed as Object, so callers must test its runtime type before any cast.
     */
    private Object entityList;
    private int code;

    public QuestionEntity getEntity() {
        return entity;
    }

    public void setEntity(QuestionEntity entity) {
        this.entity = entity;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getEntityList() {
        return entityList;
    }

    public void setEntityList(Object entityList) {
        this.entityList = entityList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


}
