/*
 * Contract for a source that reports its check results as a list of CheckStatus entries.
 */
package com.draletro.paper.lib.console.imp;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.console.info.CheckStatus;

import java.util.List;

public interface CheckImp {
    @NonNull List<CheckStatus> onGetStatus();
}
