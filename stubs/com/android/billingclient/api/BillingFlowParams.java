// Stand-in for Play billing (the served 4.x has no Purchase.getSku): see BillingClient.
package com.android.billingclient.api;

/** The stand-in takes no payment, so the product to pay for is not kept. */
public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
