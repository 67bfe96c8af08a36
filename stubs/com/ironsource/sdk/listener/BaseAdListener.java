// Stand-in for the IronSource SDK: the common part of the ad listeners.
package com.ironsource.sdk.listener;

public interface BaseAdListener {
}
