/*
 * Custom application class that starts the MkSDK once the app is created, configured for a Unity3D
 * app, with the store code and debug mode read through MkSDK's own lookups.
 */
package com.zenbevio.game;

import android.content.Context;

import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.MkSDK;

/**
 * 自定义Application,实现App初始化
 *
 */
public class MyApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // The super call gives this wrapper its base Context, and nothing else is added here.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The parent's setup runs first; MkSDK.init then receives the application context and this
        // instance.
        super.onCreate();
        //SDK setup
        MkSDK.init(new MkSDK.Builder(getApplicationContext())
                .setApplication(this)
                .appPlatform(AppPlateform.UNITY3D)
                .appStoreCode(MkSDK.getPlatformCode(this))
                .checkNetwork(false)
                .needShowNetwrokCheckingProgress(true)
                .debugMode(MkSDK.getDebugMode(this))
                .needDataSync(true)
                .needIAP(false)
                .enableRemoteConfig(true)//enable or disable you data remote config
                .enableAdsEvent(false)

        );
    }
}
