package com.brilavik;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
