package com.meldemex.mumbuy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
