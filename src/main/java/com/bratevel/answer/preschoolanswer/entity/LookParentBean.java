/*
 * Holds four values behind plain getters and setters, with no other logic: an int code, an info
 * string, a nested EntityBean and an entityList typed as Object. The nested bean stores one
 * record's token, token time, nickname, icon URL string and id, plus two Object-typed fields.
 */
package com.bratevel.answer.preschoolanswer.entity;

public class LookParentBean {

    private EntityBean entity;
    private String info;
    /**
     * An int field reads 0 until setCode runs, so 0 cannot be told apart from a value that was
     * never set.
     */
    private int code;
    /**
     * Declared as Object, so any value fits; a caller must check its runtime type before casting,
     * or the cast throws ClassCastException.
     */
    private Object entityList;

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getEntityList() {
        return entityList;
    }

    public void setEntityList(Object entityList) {
        this.entityList = entityList;
    }

    public static class EntityBean {
        private String token;
        /**
         * Kept as a long, so values past 2,147,483,647 (the int maximum) still fit without
         * overflow.
         */
        private long tokencreatetime;
        private String nickname;
        /**
         * Object here but String in RegisterEntity.EntityBean, so copying between the two needs a
         * cast.
         */
        private Object introduction;
        private String iconurl;
        private Object wechatopenid;
        private int id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTokencreatetime() {
            return tokencreatetime;
        }

        public void setTokencreatetime(long tokencreatetime) {
            this.tokencreatetime = tokencreatetime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Object getIntroduction() {
            return introduction;
        }

        public void setIntroduction(Object introduction) {
            this.introduction = introduction;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public Object getWechatopenid() {
            return wechatopenid;
        }

        public void setWechatopenid(Object wechatopenid) {
            this.wechatopenid = wechatopenid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
