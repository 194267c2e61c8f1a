/*
 * Holds the display values of one shop list row. Every string field defaults to "" and state
 * defaults to -1, so unset fields are empty rather than null.
 */
package jp.drasaria.cuicui.listitem;

/**
 * リストアイテム用コンテナ
 */
public class ShopItemContainer {

    private static final String TAG = ShopItemContainer.class.getSimpleName();

    public String imageUrl = "";
    public String nameText = "";
    public String priceText = "";
    public String description = "";
    public String storeItemId = "";
    public String itemId = "";
    public String purchaseDate = "";
    public String downloadUrl = "";
    public int state = -1;

    public ShopItemContainer() {
    }

    /**
     * コンストラクタ
     * @param imgUrl 画像URL
     * @param nName 名称テキスト
     * @param pText 価格テキスト
     */
    public ShopItemContainer(String imgUrl, String nName, String pText) {
        // Only image, name and price are set here; the other fields keep their defaults.
        imageUrl = imgUrl;
        nameText = nName;
        priceText = pText;
    }

    public boolean isEmpty(String s) {
        // Treats null and a zero-length string alike, returning true for both.
        return (s == null) ? true : s.isEmpty();
    }

}
