// Stand-in for the HMS task failure listener (not the real SDK).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
