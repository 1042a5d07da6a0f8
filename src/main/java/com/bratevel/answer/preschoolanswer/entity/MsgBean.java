package com.bratevel.answer.preschoolanswer.entity;

/**
 * In-process message from a question details screen to the list that opened it: play count,
 * praise count and whether this user praised.
 */
public class MsgBean {

    private int palyNum;
    private int praiseNum;
    private boolean praise;

    public int getPalyNum() {
        return palyNum;
    }

    public void setPalyNum(int palyNum) {
        this.palyNum = palyNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
