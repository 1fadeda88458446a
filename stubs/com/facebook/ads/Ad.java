// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here), written from how this project calls it.
package com.facebook.ads;

/**
 * An ad of the network, handed to its listener.
 */
public interface Ad {
}
