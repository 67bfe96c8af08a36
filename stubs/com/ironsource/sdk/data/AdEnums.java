// Stand-in for the IronSource SDK: the SDK's enums.
package com.ironsource.sdk.data;

public class AdEnums {
    public enum ProductType {
        RewardedVideo, Interstitial, OfferWall, Banner
    }
}
