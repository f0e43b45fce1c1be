package com.mirero.fortressusa;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
