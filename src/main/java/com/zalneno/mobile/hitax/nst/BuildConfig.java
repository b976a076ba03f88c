package com.zalneno.mobile.hitax.nst;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
