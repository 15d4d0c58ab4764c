/*
 * Holds the app's custom permission names as string constants in a nested permission class; each
 * is the package name plus a push-related suffix.
 */
package com.talnono.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.talnono.app.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.talnono.app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.talnono.app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.talnono.app.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.talnono.app.permission.PUSH_WRITE_PROVIDER";
  }
}
