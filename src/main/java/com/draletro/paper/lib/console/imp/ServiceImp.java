/*
 * Contract for a provider that returns one non-null ServiceStatus on request.
 */
package com.draletro.paper.lib.console.imp;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.console.info.ServiceStatus;

public interface ServiceImp {
    @NonNull ServiceStatus onGetStatus();
}
