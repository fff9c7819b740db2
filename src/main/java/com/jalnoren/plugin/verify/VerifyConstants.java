/*
 * Fixed build constants for the verify plugin: release build with debug off, version code 1, name
 * "1.0", and its application id.
 */
package com.jalnoren.plugin.verify;

public final class VerifyConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.verify";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_SUFFIX = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
