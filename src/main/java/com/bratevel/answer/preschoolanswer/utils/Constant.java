package com.bratevel.answer.preschoolanswer.utils;

/**
 * Third-party app keys (placeholders) and the codes telling a question details page where it was
 * opened from (the "type" extra).
 */
public class Constant {
    public static final String WX_ID = "wx0123456789abcdef";
    public static final String WX_SERCET = "wxsecret0123456789abcdef01234567";
    public static final String QQ_ID = "1100000000";
    public static final String WB_APP_KEY = "1000000000";

    public static final int HOMEPRO = 1;
    public static final int FINDPRO = 2;
    public static final int PARENTPRO = 3;
    public static final int TEACHERPRO = 4;
    public static final int SEARCHDETAIL = 5;
    public static final int SEARCHMORE = 6;
    public static final int PROLIST = 7;
    public static final int TEACHERHOME = 8;
    public static final int TEACHERMORE = 9;
}
