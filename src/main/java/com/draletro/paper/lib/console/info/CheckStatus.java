/*
 * Mutable result of one check, holding a state, a name and a tag. A new instance is EMPTY with a
 * placeholder name and an empty tag. State is a plain int without @CheckState, so lint won't
 * restrict it to CheckState values.
 */
package com.draletro.paper.lib.console.info;

import androidx.annotation.NonNull;

public class CheckStatus {

    private int state;
    @NonNull
    private String name;
    private String tag;

    public CheckStatus() {
        state = CheckState.EMPTY;
        name = "检查项";
        tag = "";
    }

    @NonNull
    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
