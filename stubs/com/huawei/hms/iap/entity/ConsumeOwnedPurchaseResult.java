// Stand-in for HMS IAP ConsumeOwnedPurchaseResult (not the real SDK): carries nothing.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
