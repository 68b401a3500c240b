package com.dranotix.ninja;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
