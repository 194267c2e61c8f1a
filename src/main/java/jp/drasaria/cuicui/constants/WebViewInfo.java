package jp.drasaria.cuicui.constants;

public class WebViewInfo {
	public static final String BASE_DOMAIN_DEV = "https://dev-sp.decoapp.example/";
	public static final String BASE_DOMAIN_PRODUCTION = "https://sp.decoapp.example/";
	/** The setting (system property) that points the pages at another host. */
	public static final String SETTING_BASE_DOMAIN = "cuicui.web.base";
	/**
	 * The production domain is selected unless the setting gives another. Switching to
	 * BASE_DOMAIN_DEV moves every page at once.
	 */
	public static final String BASE_DOMAIN = System.getProperty(SETTING_BASE_DOMAIN, BASE_DOMAIN_PRODUCTION);

	// Page paths appended to BASE_DOMAIN
	public static String NOTICE = "notice?";
	/**
	 * Each path ends with "?", so query parameters follow directly. The fields are not final, so
	 * they can be reassigned. Paths with _EN are the English pages.
	 */
	public static String HOW_TO_USE = "info/howto_use?";
	public static String HOW_TO_USE_EN = "info/howto_use_en?";
	public static String FAQ = "faq?";
	public static String TERMS_OF_USE = "info/terms_of_use?";
	public static String TERMS_OF_USE_EN = "info/terms_of_use_en?";
	public static String PRIVACY_POLICY = "info/privacy_policy?";
	public static String PRIVACY_POLICY_EN = "info/privacy_policy_en?";
	public static String SCT = "info/sct?";
	public static String SCT_EN = "info/sct_en?";
	public static String OSL = "info/open_source_license_a?";
	
	private static final String TAG = WebViewInfo.class.getSimpleName();
}
