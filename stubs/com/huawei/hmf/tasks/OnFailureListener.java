// Stand-in for Huawei's hmf tasks: told of a task's failure.
package com.huawei.hmf.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
