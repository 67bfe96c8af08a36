/*
 * Mutable status of one service: a state, a name, a content text and an optional tip. The
 * constructor sets state to EMPTY and gives placeholder name and content, but leaves tip null. So
 * getTip can return null while getName and getContent start non-null. As with CheckStatus, state
 * is a plain int carrying no @ServiceState.
 */
package com.draletro.paper.lib.console.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ServiceStatus {

    private int state;
    @NonNull
    private String name;
    @NonNull
    private String content;
    @Nullable
    private String tip;

    public ServiceStatus() {
        state = ServiceState.EMPTY;
        name = "服务";
        content = "内容";
    }

    @NonNull
    public String getContent() {
        return content;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    @Nullable
    public String getTip() {
        return tip;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTip(@Nullable String tip) {
        this.tip = tip;
    }
}
