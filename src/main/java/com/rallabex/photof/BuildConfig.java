package com.rallabex.photof;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
