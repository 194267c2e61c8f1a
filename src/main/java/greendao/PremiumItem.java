/*
 * Holds one PREMIUM_ITEM row as boxed fields with getters and setters. PremiumItemDao reads and
 * writes it only through these accessors, so any field may be null when its column is NULL.
 */
package greendao;

/**
 * Entity mapped to table PREMIUM_ITEM: a shop item, its store data and its purchase state.
 */
public class PremiumItem {

    /**
     * Row key, null until the row is inserted, when PremiumItemDao sets it to the rowid SQLite
     * assigned.
     */
    private Long id;
    private String itemId;
    private String storeItemId;
    private String name;
    private String description;
    private String price;
    private Integer state;
    /**
     * Stored in SQLite as 1 or 0, and read back as true for any nonzero value.
     */
    private Boolean shouldRegister;
    private String orderId;
    /**
     * Kept as a Long in the INTEGER column PURCHASE_TIME; null when the column is NULL.
     */
    private Long purchaseTime;

    public PremiumItem() {
    }

    /**
     * Arguments follow the column order of PREMIUM_ITEM, the same order that
     * PremiumItemDao.Properties numbers from 0 to 9 and that bindValues and readEntity use.
     */
    public PremiumItem(Long id, String itemId, String storeItemId, String name, String description, String price,
            Integer state, Boolean shouldRegister, String orderId, Long purchaseTime) {
        this.id = id;
        this.itemId = itemId;
        this.storeItemId = storeItemId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.state = state;
        this.shouldRegister = shouldRegister;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getShouldRegister() {
        return shouldRegister;
    }

    public void setShouldRegister(Boolean shouldRegister) {
        this.shouldRegister = shouldRegister;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
