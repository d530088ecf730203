/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.jalderex.lrs.topiclibraryapplication;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jalderex.lrs.topiclibraryapplication.permission.JPUSH_MESSAGE";
  }
}
