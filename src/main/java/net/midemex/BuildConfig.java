package net.midemex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.taxidigitaletx";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.5.1";
  public static final int VERSION_CODE = 236;
}
