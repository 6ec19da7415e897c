package com.meltavex.kaifu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
