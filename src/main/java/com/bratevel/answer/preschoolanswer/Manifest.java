/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.bratevel.answer.preschoolanswer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.bratevel.answer.preschoolanswer.permission.JPUSH_MESSAGE";
  }
}
