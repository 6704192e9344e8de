/*
 * Runs the in-app purchase flow of SolritroCocos2dxActivity against a billing client whose
 * products and purchases are static lists. Each test fills those lists, and the @After method
 * empties them. Results of requestProductData only show up after idle. restorePurchases is what
 * acknowledges an owned subscription and makes it count as active.
 */
package com.solritro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.solritro.SolritroBlockCoding.AppTestBase;

import libgame.LibGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends AppTestBase {
    @After
    public void forgetStore() {
        BillingClient.PRODUCTS.clear();
        BillingClient.PURCHASES.clear();
    }

    @Test
    public void productsListedPurchaseUnpaidRestoreReported() {
        BillingClient.PRODUCTS.add(new SkuDetails("monthly", "Monthly", "All worlds", "4.99"));
        BillingClient.PRODUCTS.add(new SkuDetails("yearly", "Yearly", "All worlds", "39.99"));

        // Only listed products that were asked for are reported: lifetime is missing from
        // PRODUCTS, and yearly was not requested.
        SolritroCocos2dxActivity.requestProductData(new String[] {"monthly", "lifetime"});
        idle();
        assertTrue(SolritroCocos2dxActivity.canMakePurchases());
        assertEquals("nativeRequestInfoCallback [monthly] [Monthly] [All worlds] [4.99]", LibGame.CALLS.get(0));

        SolritroCocos2dxActivity.purchase("monthly");
        // Buying with no matching purchase reports failed with code 0 and empty fields, and leaves
        // no active subscription.
        assertEquals("nativePurchaseCallback monthly   failed 0", LibGame.CALLS.get(1));
        assertFalse(SolritroCocos2dxActivity.hasActiveSubscription());
        assertNull(SolritroCocos2dxActivity.getPurchasedItemForActiveSubscription());
        assertEquals("", SolritroCocos2dxActivity.getPurchaseDetails().sProductId);

        SolritroCocos2dxActivity.restorePurchases();
        assertEquals("nativeRestorePurchasesCallback", LibGame.CALLS.get(2));
    }

    @Test
    public void onlyListedAcknowledgedSubscriptionsAreActive() {
        BillingClient.PRODUCTS.add(new SkuDetails("monthly", "Monthly", "All worlds", "4.99"));
        // A purchase of a product that was not requested counts for nothing even when
        // acknowledged, and the requested one is not yet acknowledged.
        BillingClient.PURCHASES.add(new Purchase("other", "tok-other", "com.solritro.SolritroBlockCoding",
                Purchase.PurchaseState.PURCHASED, true));
        BillingClient.PURCHASES.add(new Purchase("monthly", "tok-monthly", "com.solritro.SolritroBlockCoding",
                Purchase.PurchaseState.PURCHASED, false));
        SolritroCocos2dxActivity.requestProductData(new String[] {"monthly"});
        idle();

        // Before restore, an unacknowledged purchase gives no active subscription.
        assertFalse(SolritroCocos2dxActivity.hasActiveSubscription());
        assertFalse(SolritroCocos2dxActivity.getPurchaseDetails().bHasActiveSubscription);

        SolritroCocos2dxActivity.restorePurchases();
        // Restore acknowledges the requested purchase, after which it is active and returned with
        // its token.
        assertTrue(BillingClient.PURCHASES.get(1).isAcknowledged());
        assertTrue(SolritroCocos2dxActivity.hasActiveSubscription());
        SolritroCocos2dxActivity.AndroidPurchasedItem item = SolritroCocos2dxActivity.getPurchasedItemForActiveSubscription();
        assertEquals("monthly tok-monthly", item.sProductId + " " + item.sPurchaseToken);
        SolritroCocos2dxActivity.AndroidPurchaseDetails details = SolritroCocos2dxActivity.getPurchaseDetails();
        assertEquals("monthly", details.sProductId);
        assertTrue(details.bHasActiveSubscription);
    }
}
