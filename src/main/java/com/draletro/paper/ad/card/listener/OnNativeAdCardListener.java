/*
 * Callbacks for a card ad being shown, closed, clicked or selected.
 */
package com.draletro.paper.ad.card.listener;

import com.draletro.paper.ad.card.info.AdInfo;

public interface OnNativeAdCardListener {
    void onShow();

    void onClose();

    void onAdClick(AdInfo info);

    void onAdSelect(AdInfo info);
}
