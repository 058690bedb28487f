// Stand-in for the ad service, which is not rebuilt here: an ad as its listener sees it.
package com.google.ads;

/**
 * Empty here, unlike the SDK interface, which declares ad loading methods.
 */
public interface Ad {
}
