// Stand-in for the HMS task success listener (not the real SDK), under the name the callers import.
package com.alipay.internal;

public interface qn<T> {
    void onSuccess(T result);
}
