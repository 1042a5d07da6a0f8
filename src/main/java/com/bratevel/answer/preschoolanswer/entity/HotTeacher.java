/*
 * Each list element adds one wrapping level compared with the plain list replies. A teacher is
 * reached through getEntityList().getList().get(i).getTeacher(), and any step returns null when
 * the reply omitted that part.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Hot teachers reply: each element of entityList.list wraps one TeacherEntity in teacher.
 */
public class HotTeacher {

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

            private TeacherEntity teacher;

            public TeacherEntity getTeacher() {
                return teacher;
            }
        }
    }
}
