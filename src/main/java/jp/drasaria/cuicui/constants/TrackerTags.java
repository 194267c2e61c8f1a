/*
 * Holds fixed Japanese label strings that are sent as screen names, a category and action names
 * for tracking. Every public member is a final string, so changing one changes the label that is
 * reported.
 */
package jp.drasaria.cuicui.constants;

public class TrackerTags {
	private static final String TAG = TrackerTags.class.getSimpleName();
	
	// Screen Name
	public static final String SCREEN_SCT = "特定商取引法の表示画面";
	public static final String SCREEN_OSL = "オープンソースライセンス";
	public static final String SCREEN_HOW_TO = "CuiCuiの使い方画面";
	public static final String SCREEN_FAQ = "FAQ画面";
	public static final String SCREEN_PRIVACY_POLICY = "プライバシーポリシー画面";
	public static final String SCREEN_TERMS_OF_USE = "利用規約画面";
	public static final String SCREEN_PURCHASE_HISTORY = "購入履歴画面";
	public static final String SCREEN_SETTING = "設定画面";
	
	public static final String SCREEN_CROPPING = "領域選択画面";
	public static final String SCREEN_TOP = "TOP画面";
	public static final String SCREEN_SAVE_COMPLETE = "保存完了画面";
	
	public static final String SCREEN_DECO = "DECO画面";
	public static final String SCREEN_BEAUTY = "BEAUTY画面";
	public static final String SCREEN_FILTER = "FILTER画面";

	public static final String SCREEN_SHOP_TOP = "SHOPトップ画面";
	public static final String SCREEN_SHOP_FRAME = "SHOPフレーム一覧画面";
	public static final String SCREEN_SHOP_CORO = "SHOPコロコロ一覧画面";
	public static final String SCREEN_SHOP_STAMP = "SHOPスタンプ一覧画面";
	public static final String SCREEN_SHOP_DETAIl = "SHOP素材詳細画面";
	public static final String SCREEN_SHOP_NOTIFICATION_LIST = "お知らせ一覧画面";
	
	// Category
	public static final String CATEGORY_ACTION = "アクション";
	
	// Action
	public static final String ACTION_PURCHASE = "アイテム購入";
	
	/**
	 * The three continue-editing actions share one label and differ only in the mode name after
	 * the space.
	 */
	public static final String ACTION_CONTINUE_DECO = "続けて編集 DECO";
	public static final String ACTION_CONTINUE_BEAUTY = "続けて編集 BEAUTY";
	public static final String ACTION_CONTINUE_FILTER = "続けて編集 FILTER";
	
	/**
	 * Labels for opening the camera or the album.
	 */
	public static final String ACTION_GO_CAMERA = "カメラ起動";
	public static final String ACTION_GO_ALBUM = "アルバム起動";
}
