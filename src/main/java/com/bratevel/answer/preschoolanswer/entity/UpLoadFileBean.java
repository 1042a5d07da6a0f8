/*
 * Holds an int code, an info string, an Object entityList and one nested EntityBean, exposing each
 * only through plain getters and setters. The nested bean has 20 fields, of which only id,
 * teacherid and updatorid (int), updatetime (long) and replyaudiourl (String) are concretely
 * typed; the other 15 are Object. Nothing converts or validates values, so whoever reads an Object
 * field must cast it.
 */
package com.bratevel.answer.preschoolanswer.entity;

public class UpLoadFileBean {

    private EntityBean entity;
    private String info;
    /**
     * Reads 0 until setCode is called, so a 0 check cannot tell an explicit 0 from a missing
     * value.
     */
    private int code;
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

    /**
     * A static nested class, constructible without an outer instance; its accessors appear in a
     * different order than its fields, so find them by name.
     */
    public static class EntityBean {

        private Object classid;
        private Object commends;
        private Object content;
        /**
         * createtime is Object while updatetime is a long, so the two cannot be subtracted
         * directly; createtime must first be cast or converted.
         */
        private Object createtime;
        private Object creatorid;
        private Object customer;
        private Object customerid;
        private Object hasread;
        private int id;
        /**
         * price is Object here but int in TeacherEntity and RegisterEntity.EntityBean, so copying
         * it across needs a cast to Integer and unboxing, which throws NullPointerException on
         * null.
         */
        private Object price;
        private Object replyaudiolength;
        /**
         * replyaudiourl is the only String field in this bean and stays null until
         * setReplyaudiourl is called.
         */
        private String replyaudiourl;
        private Object schoolClass;
        private Object status;
        private Object teacher;
        /**
         * teacherid is an int while creatorid and customerid are Object, so only teacherid reads 0
         * when unset; the Object ones read null.
         */
        private int teacherid;
        private long updatetime;
        private int updatorid;
        private Object views;
        private Object visible;

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public int getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(int teacherid) {
            this.teacherid = teacherid;
        }

        public int getUpdatorid() {
            return updatorid;
        }

        public void setUpdatorid(int updatorid) {
            this.updatorid = updatorid;
        }

        public Object getCreatorid() {
            return creatorid;
        }

        public void setCreatorid(Object creatorid) {
            this.creatorid = creatorid;
        }

        public Object getPrice() {
            return price;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public Object getCreatetime() {
            return createtime;
        }

        public void setCreatetime(Object createtime) {
            this.createtime = createtime;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        public Object getClassid() {
            return classid;
        }

        public void setClassid(Object classid) {
            this.classid = classid;
        }

        public Object getCustomerid() {
            return customerid;
        }

        public void setCustomerid(Object customerid) {
            this.customerid = customerid;
        }

        public Object getCustomer() {
            return customer;
        }

        public void setCustomer(Object customer) {
            this.customer = customer;
        }

        public Object getVisible() {
            return visible;
        }

        public void setVisible(Object visible) {
            this.visible = visible;
        }

        public Object getHasread() {
            return hasread;
        }

        public void setHasread(Object hasread) {
            this.hasread = hasread;
        }

        public Object getReplyaudiolength() {
            return replyaudiolength;
        }

        public void setReplyaudiolength(Object replyaudiolength) {
            this.replyaudiolength = replyaudiolength;
        }

        public Object getSchoolClass() {
            return schoolClass;
        }

        public void setSchoolClass(Object schoolClass) {
            this.schoolClass = schoolClass;
        }

        public String getReplyaudiourl() {
            return replyaudiourl;
        }

        public void setReplyaudiourl(String replyaudiourl) {
            this.replyaudiourl = replyaudiourl;
        }

        public Object getCommends() {
            return commends;
        }

        public void setCommends(Object commends) {
            this.commends = commends;
        }

        public Object getViews() {
            return views;
        }

        public void setViews(Object views) {
            this.views = views;
        }

        public Object getTeacher() {
            return teacher;
        }

        public void setTeacher(Object teacher) {
            this.teacher = teacher;
        }

        /**
         * id reads 0 until setId runs, so 0 cannot signal that an id was assigned.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * content is Object, so a caller expecting text must check that it is a String before
         * casting.
         */
        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }
    }
}
