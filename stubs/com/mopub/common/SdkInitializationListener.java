// Stand-in for the MoPub SDK (an ad service that can't be had here), written from how this project calls it.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
