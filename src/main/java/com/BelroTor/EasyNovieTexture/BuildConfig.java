package com.BelroTor.EasyNovieTexture;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
