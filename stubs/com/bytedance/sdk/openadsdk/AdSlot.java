// Stand-in for the Pangle ad SDK (bytedance openadsdk): an ad request slot (code id, bidding markup, native type).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final String bidAdm;
    private final int nativeAdType;

    public AdSlot(String codeId, String bidAdm, int nativeAdType) {
        this.codeId = codeId;
        this.bidAdm = bidAdm;
        this.nativeAdType = nativeAdType;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }
}
