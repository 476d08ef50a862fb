package com.example.polygonspheretest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
