package com.common.android.analyticscenter.listener;

/**
 * Handed in by the Unity host; forwards a message to a method of a Unity game object.
 */
public interface UnityMessageListener {
    /**
     * Takes the game object name, the method to call on it, and the text argument.
     */
    void sendMessage(String gameObject, String method, String message);
}
