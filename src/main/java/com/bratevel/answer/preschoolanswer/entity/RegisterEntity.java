/*
 * Holds a code, an info string, an Object entityList and one nested EntityBean record, all reached
 * only through plain getters and setters with no validation or conversion. The nested record has
 * 35 fields: 10 String, 7 int, 2 long and 16 declared as Object, whose real type is only known
 * when read at run time. Setters store exactly what they are given, including null for any
 * reference field, and no accessor touches any field but its own.
 */
package com.bratevel.answer.preschoolanswer.entity;

public class RegisterEntity {

    private EntityBean entity;
    private String info;
    /**
     * Defaults to 0 when never set, so checking code == 0 cannot tell an explicit 0 from a missing
     * one.
     */
    private int code;
    /**
     * Object, so reading it needs an instanceof check before a cast; a wrong cast throws
     * ClassCastException.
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

    /**
     * A static nested class, so it can be created without an outer RegisterEntity instance. Its
     * accessors are listed in a different order than its fields, so find members by name, not
     * position.
     */
    public static class EntityBean {

        /**
         * Object fields such as answers take any value; callers must cast them, and a null stays
         * null with no default.
         */
        private Object answers;
        private Object area;
        private int classid;
        /**
         * createtime and updatetime are long, so values such as 1,000,000,000,000 fit, while an
         * int field would overflow past 2,147,483,647.
         */
        private long createtime;
        private int creatorid;
        private String detailimg1;
        private String detailimg2;
        private String detailimg3;
        private String detailimg4;
        private Object iconurl;
        private int id;
        private String introduction;
        private Object level;
        private String mobile;
        private Object netincome;
        private String nickname;
        private Object notreplyquestions;
        private Object personalsign;
        /**
         * price is an int, so only whole numbers fit, and an unset price reads as 0.
         */
        private int price;
        private String pwd;
        private Object questions;
        private String realname;
        private Object schoolClass;
        private Object specials;
        /**
         * status and visible are ints that read 0 until set, so 0 is also what is seen when
         * nothing was assigned.
         */
        private int status;
        private Object tags;
        /**
         * token, tokencreatetime and tokenlifetime are all Object here, while
         * LookParentBean.EntityBean keeps token as String and tokencreatetime as long, so moving
         * values between the two beans needs casts.
         */
        private Object token;
        private Object tokencreatetime;
        private Object tokenlifetime;
        private Object totalincome;
        private long updatetime;
        private int updatorid;
        private int visible;
        private String wechatnumber;
        private Object wechatopenid;

        public Object getLevel() {
            return level;
        }

        public void setLevel(Object level) {
            this.level = level;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public Object getTags() {
            return tags;
        }

        public void setTags(Object tags) {
            this.tags = tags;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getWechatopenid() {
            return wechatopenid;
        }

        public void setWechatopenid(Object wechatopenid) {
            this.wechatopenid = wechatopenid;
        }

        public Object getTokenlifetime() {
            return tokenlifetime;
        }

        public void setTokenlifetime(Object tokenlifetime) {
            this.tokenlifetime = tokenlifetime;
        }

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        /**
         * Returns the pwd string exactly as stored by setPwd, with no masking or transformation.
         */
        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public Object getArea() {
            return area;
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public String getWechatnumber() {
            return wechatnumber;
        }

        public void setWechatnumber(String wechatnumber) {
            this.wechatnumber = wechatnumber;
        }

        public String getDetailimg2() {
            return detailimg2;
        }

        public void setDetailimg2(String detailimg2) {
            this.detailimg2 = detailimg2;
        }

        public String getDetailimg3() {
            return detailimg3;
        }

        public void setDetailimg3(String detailimg3) {
            this.detailimg3 = detailimg3;
        }

        public Object getPersonalsign() {
            return personalsign;
        }

        public void setPersonalsign(Object personalsign) {
            this.personalsign = personalsign;
        }

        public Object getAnswers() {
            return answers;
        }

        public void setAnswers(Object answers) {
            this.answers = answers;
        }

        public Object getTotalincome() {
            return totalincome;
        }

        public void setTotalincome(Object totalincome) {
            this.totalincome = totalincome;
        }

        public Object getQuestions() {
            return questions;
        }

        public void setQuestions(Object questions) {
            this.questions = questions;
        }

        public Object getNotreplyquestions() {
            return notreplyquestions;
        }

        public void setNotreplyquestions(Object notreplyquestions) {
            this.notreplyquestions = notreplyquestions;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getCreatorid() {
            return creatorid;
        }

        public void setCreatorid(int creatorid) {
            this.creatorid = creatorid;
        }

        public Object getTokencreatetime() {
            return tokencreatetime;
        }

        public void setTokencreatetime(Object tokencreatetime) {
            this.tokencreatetime = tokencreatetime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }


        /**
         * iconurl is Object here but String in LookParentBean.EntityBean and TeacherEntity, so it
         * must be cast before any string use.
         */
        public Object getIconurl() {
            return iconurl;
        }

        public void setIconurl(Object iconurl) {
            this.iconurl = iconurl;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        /**
         * Returns the long as stored; an unset createtime reads 0.
         */
        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public Object getSchoolClass() {
            return schoolClass;
        }

        public void setSchoolClass(Object schoolClass) {
            this.schoolClass = schoolClass;
        }

        public String getDetailimg4() {
            return detailimg4;
        }

        public void setDetailimg4(String detailimg4) {
            this.detailimg4 = detailimg4;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public int getUpdatorid() {
            return updatorid;
        }

        public void setUpdatorid(int updatorid) {
            this.updatorid = updatorid;
        }

        public String getDetailimg1() {
            return detailimg1;
        }

        public void setDetailimg1(String detailimg1) {
            this.detailimg1 = detailimg1;
        }

        public Object getSpecials() {
            return specials;
        }

        public void setSpecials(Object specials) {
            this.specials = specials;
        }

        public Object getNetincome() {
            return netincome;
        }

        public void setNetincome(Object netincome) {
            this.netincome = netincome;
        }

        /**
         * id is an int and reads 0 until setId is called, so 0 cannot serve as a marker that an id
         * was assigned.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
