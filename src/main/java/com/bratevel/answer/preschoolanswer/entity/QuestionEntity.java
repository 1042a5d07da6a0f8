/*
 * Record of one question as the replies deliver it, nested with the asking parent in customer and
 * the answering teacher in teacher. Only status, hascharge, hasrecommend, views and commends have
 * setters, so only these can change on a local copy, for example after a praise or a play. Every
 * other field is read-only here.
 */
package com.bratevel.answer.preschoolanswer.entity;

/**
 * One question with its answer. price is in fen, createtime in seconds since the epoch,
 * replyaudiolength in seconds; status 0 unanswered, 1 answered; hascharge and hasrecommend are 1
 * when this user has paid for or praised the answer.
 */
public class QuestionEntity {

    private int id;
    private int status;
    private String content;
    /**
     * Fen, so divide by 100 for yuan: a price of 150 is 1.50.
     */
    private int price;
    private int hascharge;
    private int hasrecommend;
    private int views;
    private int commends;
    private int teacherid;
    /**
     * Seconds, kept as long. Multiply by 1000 before passing it to java.util.Date, which expects
     * milliseconds, so 1500000000 becomes 1500000000000.
     */
    private long createtime;
    private String replyaudiourl;
    private int replyaudiolength;
    private ParentEntity customer;
    private TeacherEntity teacher;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public int getPrice() {
        return price;
    }

    public int getHascharge() {
        return hascharge;
    }

    public void setHascharge(int hascharge) {
        this.hascharge = hascharge;
    }

    public int getHasrecommend() {
        return hasrecommend;
    }

    public void setHasrecommend(int hasrecommend) {
        this.hasrecommend = hasrecommend;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getCommends() {
        return commends;
    }

    public void setCommends(int commends) {
        this.commends = commends;
    }

    public int getTeacherid() {
        return teacherid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getReplyaudiourl() {
        return replyaudiourl;
    }

    public int getReplyaudiolength() {
        return replyaudiolength;
    }

    public ParentEntity getCustomer() {
        return customer;
    }

    public TeacherEntity getTeacher() {
        return teacher;
    }
}
