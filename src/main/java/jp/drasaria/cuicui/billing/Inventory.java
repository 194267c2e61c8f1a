/*
 * Collects what one inventory query found: purchases and item details, each keyed by SKU, filled
 * only from inside the billing package.
 */
package jp.drasaria.cuicui.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store items' details and the purchases the user owns.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * A second entry for the same SKU replaces the first.
     */
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** @return the item's details, or null when the store does not know it */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean isPurchased(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /**
     * Returns a new list, so changing it leaves the inventory as it was.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(mPurchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
