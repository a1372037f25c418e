// Stand-in for HMS IAP PurchaseIntentReq (not the real SDK).
package com.huawei.hms.iap.entity;

/**
 * Keeps only these three request fields; the HMS PurchaseIntentReq also takes reservedInfor, which
 * this stub lacks.
 */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;
    private String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
