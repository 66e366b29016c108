package com.solrorel.vshowapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
