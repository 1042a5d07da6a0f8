/*
 * Getters only. entityList and list are null when absent, so a caller checks both before iterating
 * the teachers found.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Reply of a teacher search: code plus entityList.list of TeacherEntity.
 */
public class SearchTeacherBean {

    private int code;
    private EntityListBean entityList;

    public int getCode() {
        return code;
    }

    public EntityListBean getEntityList() {
        return entityList;
    }

    public static class EntityListBean {

        private List<TeacherEntity> list;

        public List<TeacherEntity> getList() {
            return list;
        }
    }
}
