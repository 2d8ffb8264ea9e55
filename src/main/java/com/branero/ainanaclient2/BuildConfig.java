package com.branero.ainanaclient2;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
