package com.weltemex.peixian.classify;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
