/*
 * Compile-time build constants: application id, debug flag, version code and name, build type, and
 * a shared empty-string default.
 */
package com.jalnoren.baseservice;

public final class BaseServiceConfig {
  public static final String APPLICATION_ID = "com.jalnoren.baseservice";
  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TYPE = "release";
  public static final String DEFAULT_EMPTY = "";
}
