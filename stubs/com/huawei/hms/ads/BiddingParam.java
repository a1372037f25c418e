// Stand-in for HMS BiddingParam (not the real SDK): carries nothing.
package com.huawei.hms.ads;

public class BiddingParam {
    public BiddingParam() {
    }
}
