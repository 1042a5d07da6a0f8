package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Paged list of a parent's own questions: code plus entityList.list of QuestionEntity.
 */
public class AllAskBean {

    private int code;
    private EntityListBean entityList;

    public int getCode() {
        return code;
    }

    public EntityListBean getEntityList() {
        return entityList;
    }

    public static class EntityListBean {

        private List<QuestionEntity> list;

        public List<QuestionEntity> getList() {
            return list;
        }
    }
}
