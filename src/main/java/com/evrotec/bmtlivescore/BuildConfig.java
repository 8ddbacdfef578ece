package com.evrotec.bmtlivescore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
