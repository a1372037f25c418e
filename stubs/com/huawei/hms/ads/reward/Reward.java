// Stand-in for HMS reward item (not the real SDK): carries nothing.
package com.huawei.hms.ads.reward;

public class Reward {
    public Reward() {
    }
}
