// Stand-in for HMS IAP OwnedPurchasesReq (not the real SDK); the stand-in client ignores the price type.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
