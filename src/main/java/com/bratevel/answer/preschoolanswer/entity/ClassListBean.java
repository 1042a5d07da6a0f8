/*
 * Nothing here sets a field. getEntityList or getList returns null when the reply lacks that part,
 * so test both before walking the classes.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Reply listing the school classes: code plus entityList.list of ClassEntity.
 */
public class ClassListBean {

    private int code;
    private EntityListBean entityList;

    public int getCode() {
        return code;
    }

    public EntityListBean getEntityList() {
        return entityList;
    }

    public static class EntityListBean {

        private List<ClassEntity> list;

        public List<ClassEntity> getList() {
            return list;
        }
    }
}
