package com.pelnotia.time.neo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
