/*
 * Carries the fields of one ad analytics event and flattens them into an Android Bundle. Callers
 * fill it through the nested Builder, whose setters write straight into one AdEventInfo created
 * with the event name, then call toBundle, which copies only the fields holding real data. The
 * mediation field starts out with whatever SdkCore.getPlatformName returns, so it is reported even
 * when no setter touches it.
 */
package com.draletro.paper.lib.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.core.SdkCore;

public class AdEventInfo {
    @NonNull
    public final String eventName;
    @Nullable
    String adId;
    @Nullable
    String adMediation = SdkCore.getPlatformName();
    @Nullable
    String adProvider;
    @Nullable
    String adType;
    @Nullable
    String adUnit;
    @Nullable
    String flags;
    double revenue;

    public AdEventInfo(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * Keys are added only for non-null, non-empty strings and for positive revenue, so a field
     * left unset or set to "" is absent from the bundle rather than present with a blank value;
     * the event name itself is not put in the bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.adId != null && !this.adId.isEmpty()) {
            bundle.putString("ad_id", this.adId);
        }

        if (this.adType != null && !this.adType.isEmpty()) {
            bundle.putString("ad_type", this.adType);
        }

        if (this.adProvider != null && !this.adProvider.isEmpty()) {
            bundle.putString("ad_provider", this.adProvider);
        }

        if (this.adUnit != null && !this.adUnit.isEmpty()) {
            bundle.putString("ad_unit", this.adUnit);
        }

        if (this.flags != null && !this.flags.isEmpty()) {
            bundle.putString("flags", this.flags);
        }

        if (this.adMediation != null && !this.adMediation.isEmpty()) {
            bundle.putString("ad_mediation", this.adMediation);
        }

        if (this.revenue > 0.0) {
            bundle.putDouble("revenue", this.revenue);
        }
        return bundle;
    }

    public static class Builder {
        private final AdEventInfo adEventInfo;

        public Builder(@NonNull String eventName) {
            adEventInfo = new AdEventInfo(eventName);
        }

        /**
         * Returns the very instance the setters write to, so setter calls made after build still
         * change the returned object.
         */
        public AdEventInfo build() {
            return adEventInfo;
        }

        public Builder setAdId(String adId) {
            adEventInfo.adId = adId;
            return this;
        }

        public Builder setAdMediation(String adMediation) {
            adEventInfo.adMediation = adMediation;
            return this;
        }

        public Builder setAdProvider(String adProvider) {
            adEventInfo.adProvider = adProvider;
            return this;
        }

        public Builder setAdType(String adType) {
            adEventInfo.adType = adType;
            return this;
        }

        public Builder setAdUnit(String adUnit) {
            adEventInfo.adUnit = adUnit;
            return this;
        }

        public Builder setFlags(String flags) {
            // A null argument is ignored, so flags set earlier cannot be cleared through this
            // setter.
            if (flags != null)
                adEventInfo.flags = flags;
            return this;
        }

        public Builder setHasAd(boolean hasAd) {
            if (hasAd)
                setFlags("has_ad");
            else
                setFlags("no_ad");
            return this;
        }

        public Builder setRevenue(double revenue) {
            // Zero and negative amounts are ignored and the earlier value stays; e.g.
            // setRevenue(0.02) then setRevenue(-1) keeps 0.02.
            if (revenue > 0.0)
                adEventInfo.revenue = revenue;
            return this;
        }
    }
}
