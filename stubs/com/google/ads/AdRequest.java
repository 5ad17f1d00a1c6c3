/*
 * Stand-in for the AdMob ad service's AdRequest, which is not rebuilt here: a request that asks
 * for nothing.
 */
package com.google.ads;

public class AdRequest {
}
