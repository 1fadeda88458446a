package com.common.android.ads;

/**
 * Error codes reported to AdsListener.onAdsFailed.
 */
public enum AdsErrorCode {
    /**
     * The only code. Every failed load reports it, whatever the SDK error was.
     */
    NETWORK_NO_FILL
}
