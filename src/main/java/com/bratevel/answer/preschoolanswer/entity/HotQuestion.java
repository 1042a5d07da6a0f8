/*
 * Each list element adds one wrapping level compared with the plain list replies. A question is
 * reached through getEntityList().getList().get(i).getQuestion(), and any step returns null when
 * the reply omitted that part.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Hot questions reply: each element of entityList.list wraps one QuestionEntity in question.
 */
public class HotQuestion {

    private int code;
    private EntityListBean entityList;

    public int getCode() {
        return code;
    }

    public EntityListBean getEntityList() {
        return entityList;
    }

    public static class EntityListBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private QuestionEntity question;

            public QuestionEntity getQuestion() {
                return question;
            }
        }
    }
}
