package com.galrania.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galrania.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String GALRANIA_SDK_VERSION = "2.1.0";
  public static final String GALRANIA_SDK_BUILD_ID = "20261012_nogit_1a165471fe30_17604486c43c_1f605df5936e_96c9ee165b8592076017525507bcd312";
  public static final String GALRANIA_COMMIT = "nogit";
  public static final boolean GALRANIA_PACK_AC = false;
  public static final boolean GALRANIA_PACK_SK = false;
  public static final boolean GALRANIA_PACK_OAID = false;
}
