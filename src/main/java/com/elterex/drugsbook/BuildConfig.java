package com.elterex.drugsbook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
