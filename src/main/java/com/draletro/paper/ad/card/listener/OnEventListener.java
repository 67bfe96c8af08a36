/*
 * Callback that receives a data agent, an event tag and its parameter map.
 */
package com.draletro.paper.ad.card.listener;

import androidx.annotation.NonNull;

import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.Map;

public interface OnEventListener {
    void onEvent(@NonNull YFDataAgent agent, @NonNull String tag, @NonNull Map<String, Object> params);
}
