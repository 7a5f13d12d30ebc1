package com.melvolio.duorouandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
