package com.bratatia.mzyx;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
