package com.tordabex.conference.guangxi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
