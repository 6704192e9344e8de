// Stand-in for Play billing (the served 4.x has no Purchase.getSku): see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * Built straight from its fields, unlike Play billing's Purchase, which parses a JSON purchase
 * string and its signature.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }

    private final String mSku;
    private final String mPurchaseToken;
    private final String mPackageName;
    private final int mPurchaseState;
    boolean mAcknowledged;

    public Purchase(String sku, String purchaseToken, String packageName, int purchaseState, boolean acknowledged) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mPackageName = packageName;
        mPurchaseState = purchaseState;
        mAcknowledged = acknowledged;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }
}
