// Stand-in for the HMS task failure listener (not the real SDK), under the name the callers import.
package com.alipay.internal;

public interface pn {
    void onFailure(Exception e);
}
