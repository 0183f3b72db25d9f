package com.sylatra;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
