package com.common.android.analyticscenter.utils;

/**
 * The platform code the app was set up with by MkSDK. Any code other than ANDROID or UNITY3D is
 * an engine reached through JNI.
 */
public class AppPlateform {
    public static final int ANDROID = 1;
    public static final int UNITY3D = 4;

    /**
     * Stays 0 until setPlatform() is called, so isAndroid() and isUnity3D() are both false before
     * MkSDK.init().
     */
    private static int sPlatform;

    public static void setPlatform(int platform) {
        sPlatform = platform;
    }

    public static boolean isAndroid() {
        return sPlatform == ANDROID;
    }

    public static boolean isUnity3D() {
        return sPlatform == UNITY3D;
    }
}
