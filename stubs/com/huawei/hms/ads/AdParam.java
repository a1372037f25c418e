// Stand-in for HMS AdParam (not the real SDK): the stand-in ads ignore the request parameters.
package com.huawei.hms.ads;

public class AdParam {
    private AdParam() {
    }

    public static class Builder {
        public Builder addBiddingParamMap(String adId, BiddingParam param) {
            return this;
        }

        public Builder setTMax(int tMax) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
