/*
 * Three codes can be read: the outer one and one in each section. A section's entityList and list
 * stay null when that part of the reply is missing, so a caller that wants both questions and
 * teachers checks each section separately.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Reply of the combined search: content holds a question section and a teacher section, each
 * with its own code and entityList.list.
 */
public class SearchResultBean {

    private int code;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private QuestionListBean questionList;
        private TeacherListBean teacherList;

        public QuestionListBean getQuestionList() {
            return questionList;
        }

        public TeacherListBean getTeacherList() {
            return teacherList;
        }

        public static class QuestionListBean {

            private int code;
            private EntityListBeanX entityList;

            public int getCode() {
                return code;
            }

            public EntityListBeanX getEntityList() {
                return entityList;
            }

            /**
             * The X suffix only keeps this class name apart from TeacherListBean.EntityListBean.
             * Both are plain list holders.
             */
            public static class EntityListBeanX {

                private List<QuestionEntity> list;

                public List<QuestionEntity> getList() {
                    return list;
                }
            }
        }

        public static class TeacherListBean {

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
    }
}
