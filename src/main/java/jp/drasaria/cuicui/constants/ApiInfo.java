package jp.drasaria.cuicui.constants;

public class ApiInfo {
	public static final String BASE_DOMAIN_DEV = "https://dev-api.decoapp.example/";
	public static final String BASE_DOMAIN_PRODUCTION = "https://api.decoapp.example/";
	/** The setting (system property) that points the API at another host. */
	public static final String SETTING_BASE_DOMAIN = "cuicui.api.base";
	/**
	 * Every endpoint below is built from this, so pointing it at BASE_DOMAIN_DEV switches all of
	 * them at once. The setting, when given, replaces the production host.
	 */
	public static final String BASE_DOMAIN = System.getProperty(SETTING_BASE_DOMAIN, BASE_DOMAIN_PRODUCTION);
	
	/**
	 * The base ends with a slash, so endpoint paths carry none. They are read once, when this class
	 * is loaded.
	 */
	public static final String AUTO_MEMBER_REGIST = (BASE_DOMAIN + "auto_member_info_regist");
	public static final String UPDATE_DEVICE_INFO = (BASE_DOMAIN + "update_device_info");
	public static final String REGIST_PURCHASE_INFO = (BASE_DOMAIN + "regist_purchase_info");
	public static final String RESTORE = (BASE_DOMAIN + "restore");
	public static final String GET_PURCHASE_HISTORY = (BASE_DOMAIN + "get_purchase_history");
	public static final String GET_NOTIFICATION = (BASE_DOMAIN + "get_notification");
	public static final String GET_SHOP_INFO = (BASE_DOMAIN + "get_shop_info");
	public static final String GET_ITEM_DATA = (BASE_DOMAIN + "get_item_data");
	public static final String GET_ITEM_THUMB = (BASE_DOMAIN + "get_item_thumb");
	public static final String GET_SET_THUMB = (BASE_DOMAIN + "get_set_thumb");
	public static final String GET_SHOP_ITEM_LIST = (BASE_DOMAIN + "get_shop_item_list");
	public static final String GET_SHOP_ITEM_DETAIL = (BASE_DOMAIN + "get_shop_item_detail");

	private static final String TAG = ApiInfo.class.getSimpleName();

	/**
	 * Request parameter keys. The bracketed note gives the type of the value sent.
	 */
	public class Params {
		// Commons
		public static final String MEMBER_ID = "member_id";			// [String]
		public static final String APP_VERSION = "app_version";		// [String]
		public static final String OS_VERSION = "os_version";		// [String]
		public static final String DEVICE = "device";				// [String]
		public static final String MODEL = "model";					// [String]
		public static final String LANGUAGE = "language";			// [String]
		public static final String OFFSET = "offset";				// [Int]
		public static final String NUMBER = "number";				// [Int]
		public static final String ITEM_ID = "item_id";				// [String]
		public static final String ITEM_SET_ID = "item_set_id";		// [String]
		public static final String CATEGORY_TYPE = "category_type";	// [Int]
		
		// Update Device
		public static final String PUSH_CODE = "push_code";
		// RequestRegistPurchaseInfo
		public static final String PURCHASE_STORE_RECEIPT = "purchase_store_receipt";
		// Restore
		public static final String STORE_ITEM_IDS = "store_item_ids";
		// Purchase History
		public static final String ORDER_ID_LIST = "order_id_list";
	}
}
