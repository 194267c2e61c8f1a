/*
 * Keeps in-app purchase item records in a greenDAO table, reached through the DAO session held by
 * the application object. The two insertItemInfo overloads read an item's store listing (price,
 * trimmed title, description) from an Inventory. They merge it into the record found by store item
 * ID, or into a new record, and write the result back with insertOrReplace. A record is marked
 * purchased, and flagged with shouldRegister, only when the inventory reports a purchase and the
 * record is still in the default state.
 */
package jp.drasaria.cuicui.greendao;

import android.content.Context;

import greendao.PremiumItem;
import greendao.PremiumItemDao;

import java.util.List;

import jp.drasaria.cuicui.api.ShopItem;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.Inventory;
import jp.drasaria.cuicui.billing.Purchase;
import jp.drasaria.cuicui.billing.SkuDetails;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * 課金アイテム用Greendaoリポジトリ
 */
public class PremiumItemRepository {

    private static final String TAG = PremiumItemRepository.class.getSimpleName();

    /**
     * 全削除
     * @param c コンテキスト
     */
    public static void clear(Context c) {
        // Removes every row of the premium item table, whatever its purchase state.
        getDao(c).deleteAll();
    };

    /**
     * 全件取得
     * @param c コンテキスト
     * @return アイテムリスト
     */
    public static List<PremiumItem> getAll(Context c) {
        return getDao(c).loadAll();
    }

    /**
     * ストアアイテムIDから取得
     * @param c コンテキスト
     * @param id ストアアイテムID
     * @return 取得アイテム (nullable)
     */
    public static PremiumItem getByStoreItemId(Context c, String id) {
        LogUtil.d(TAG, "#getByStoreItemId");
        LogUtil.d(TAG, "id = " + id);
        PremiumItem i = null;
        try {
            // Matches on store item ID only; if several rows share the ID, the first row in the
            // returned list wins.
            List<PremiumItem> result = getDao(c.getApplicationContext()).queryBuilder().where(PremiumItemDao.Properties.StoreItemId.eq(id)).list();
            // An empty result and a failed query (the exception is only printed) both come back as
            // null, so callers cannot tell them apart.
            i = (result.size() == 0) ? null : result.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 登録 or 更新
     * @param c コンテキスト
     * @param item アイテム
     */
    public static void insertOrUpdate(Context c, PremiumItem item) {
        // greenDAO's insertOrReplace overwrites the row with the same primary key, or inserts a
        // new row if there is none.
        getDao(c).insertOrReplace(item);
    }

    /**
     * DAOの取得
     * @param c コンテキスト
     * @return DAO
     */
    public static PremiumItemDao getDao(Context c) {
        // The cast requires the application object to be an AppController; any other application
        // class throws ClassCastException here.
        AppController app = (AppController)c.getApplicationContext();
        return app.getDaoSession().getPremiumItemDao();
    }

    /**
     * 購入情報登録 (ShopItem指定)
     * @param c コンテキスト
     * @param item 登録アイテム
     * @param inv インベントリ
     * @return 登録アイテム
     */
    public static PremiumItem insertItemInfo(Context c, ShopItem item, Inventory inv) {
        SkuDetails skuDetails = inv.getSkuDetails(item.itemStoreID);
        String trimedTitle = CCUtils.trimItemName(skuDetails.getTitle());
        PremiumItem p = null;
        p = getByStoreItemId(c, item.itemStoreID);
        // A new record starts in the default state with shouldRegister false, so only the purchase
        // check below can raise the flag.
        if (p == null) {
            p = new PremiumItem();
            p.setItemId(item.itemID);
            p.setStoreItemId(item.itemStoreID);
            p.setState(Constants.ITEM_STATE_DEFAULT);
            p.setPrice(skuDetails.getPrice());
            p.setName(trimedTitle);
            p.setDescription(skuDetails.getDescription());
            p.setShouldRegister(false);
        } else {
            p.setItemId(item.itemID);
            p.setPrice(skuDetails.getPrice());
            p.setName(trimedTitle);
            p.setDescription(skuDetails.getDescription());
        }
        // Order ID and purchase time are overwritten on every call while the inventory reports the
        // item as purchased.
        if (inv.isPurchased(item.itemStoreID)) {
            LogUtil.d(TAG, "purchased");
            Purchase purchase = inv.getPurchase(item.itemStoreID);
            LogUtil.d(TAG, "orderId = " + purchase.getOrderId());
            p.setOrderId(purchase.getOrderId());
            p.setPurchaseTime(purchase.getPurchaseTime());
            // The state changes only from default to purchased; a record already in any other
            // state keeps it, and its shouldRegister is left unchanged.
            if (p.getState().intValue() == Constants.ITEM_STATE_DEFAULT) {
                p.setState(Constants.ITEM_STATE_PURCHASED);
                p.setShouldRegister(true);
            }
        }
        insertOrUpdate(c, p);
        return p;
    }

    /**
     * 購入情報登録 (ストアアイテムID指定)
     * @param c コンテキスト
     * @param storeID ストアアイテムID
     * @param inv インベントリ
     * @return 登録アイテム
     */
    public static PremiumItem insertItemInfo(Context c, String storeID, Inventory inv) {
        // Same merge as the ShopItem overload, except that the item ID is never set: new records
        // get none and existing ones keep theirs.
        LogUtil.d(TAG, "#insertItemInfo: storeID = " + storeID);
        SkuDetails skuDetails = inv.getSkuDetails(storeID);
        String trimedTitle = CCUtils.trimItemName(skuDetails.getTitle());
        PremiumItem p = null;
        p = getByStoreItemId(c, storeID);
        if (p == null) {
            p = new PremiumItem();
            p.setStoreItemId(storeID);
            p.setState(Constants.ITEM_STATE_DEFAULT);
            p.setPrice(skuDetails.getPrice());
            p.setName(trimedTitle);
            p.setDescription(skuDetails.getDescription());
            p.setShouldRegister(false);
        } else {
            p.setPrice(skuDetails.getPrice());
            p.setName(trimedTitle);
            p.setDescription(skuDetails.getDescription());
        }
        if (inv.isPurchased(storeID)) {
            LogUtil.d(TAG, "purchased");
            Purchase purchase = inv.getPurchase(storeID);
            LogUtil.d(TAG, "orderId = " + purchase.getOrderId());
            p.setOrderId(purchase.getOrderId());
            p.setPurchaseTime(purchase.getPurchaseTime());
            if (p.getState().intValue() == Constants.ITEM_STATE_DEFAULT) {
                p.setState(Constants.ITEM_STATE_PURCHASED);
                p.setShouldRegister(true);
            }
        }
        insertOrUpdate(c, p);
        return p;
    }

}
