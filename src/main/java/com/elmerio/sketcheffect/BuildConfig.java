package com.elmerio.sketcheffect;

/** Aumatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
