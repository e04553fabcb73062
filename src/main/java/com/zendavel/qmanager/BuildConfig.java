package com.zendavel.qmanager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mynasapp.genericqmanager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavorPublishGeneric";
    public static final int VERSION_CODE = 43;
    public static final String VERSION_NAME = "2.7.1.0411";
}
