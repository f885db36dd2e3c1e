package com.huawei.hwddmp.arkmiddlesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huawei.hwddmp.arkmiddlesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "softbus";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
