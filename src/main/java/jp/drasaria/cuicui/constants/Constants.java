/*
 * Gathers app-wide values in one place: request codes, delays, item state codes, size limits,
 * preference file names and keys, error codes, Intent argument keys, dialog tags, file name
 * prefixes, ad settings and pass-through shader sources. Most are final, but sDoesOutputLogs,
 * admobFlag and admobTest are mutable statics, so a change made anywhere at runtime is seen by
 * every reader.
 */
package jp.drasaria.cuicui.constants;

public class Constants {
	/**
	 * Starts false; being non-final, any code may switch it on at runtime.
	 */
	public static boolean sDoesOutputLogs = false;
	/**
	 * A request code; it must differ from any other request code handled by the same receiver.
	 */
	public static final int REQUEST_CODE_PURCHASE_ITEM = 666;
	public static final int SPLASH_LENGTH_MILLIS = 400;
	/**
	 * The three item states are distinct ints, so a state is identified by equality.
	 */
	public static final int ITEM_STATE_DEFAULT = 0;
	public static final int ITEM_STATE_PURCHASED = 1;
	public static final int ITEM_STATE_DOWNLOADED = 2;
	public static final int NUM_OF_VERTICES_OF_ONE_SIDE = 20;
	public static final int SAVE_COMPLETE_DIALOG_DELAY_MILLIS = 400;
	/**
	 * Fractions of a base size; with a 1080-pixel base, 0.95 gives 1026 and 0.9 gives 972.
	 */
	public static final float DIALOG_WIDTH_RATIO = 0.95F;
	public static final float DIALOG_HEIGHT_RATIO = 0.9F;
	public static final int UNDO_STEP_MAX = 5;
	
	/**
	 * Despite the MAX names, the comments mark these as limits on the short and long side; 640 to
	 * 960 is a 2:3 ratio.
	 */
	public static final float MAX_SHORT = 640.0F;	/* 制限最小辺 */
	public static final float MAX_LONG = 960.0F;	/* 制限最大辺 */

	public static final String WEBVIEW_ERROR = "webview_error";
	/**
	 * These names are stored on the device, so changing a string leaves values saved under the old
	 * name unread.
	 */
	public static final String PREF_FILE_NAME_COOKIE = "preferece_cookie";
	public static final String PREF_FILE_NAME_USER_DATA = "user_data";
	public static final String PREF_KEY_COOKIE_API = "key_cookie_api";
	public static final String PREF_KEY_MEMBER_ID = "member_id";
	public static final String PREF_KEY_PUSH_CODE = "push_code";
	public static final String PREF_KEY_TOP_NOTIFICATION_OLD_IDS = "top_notification_old_ids";
	public static final String PREF_KEY_PREMIUM_FRAME_TABLE = "premium_frame_table";
	public static final String PREF_KEY_PREMIUM_CORO_TABLE = "premium_coro_table";
	public static final String PREF_KEY_PREMIUM_STAMP_TABLE = "premium_stamp_table";
	public static final String PREF_KEY_PREMIUM_FRAME_ICON_LIST = "premium_frame_icon_list";
	public static final String PREF_KEY_PREMIUM_CORO_ICON_LIST = "premium_coro_icon_list";
	public static final String PREF_KEY_PREMIUM_STAMP_ICON_LIST = "premium_stamp_icon_list";
	
	public static final String ERROR_CODE_APP_VERSION = "E90001";
	public static final String ERROR_CODE_MAINTAINANCE = "E90002";
	
	/* Intentに渡す引数のキー */
	public static final String ARGS_ERROR_CODE = "error_code";
	/**
	 * Keys for Intent extras; each must stay unique, since putting a repeated key overwrites the
	 * earlier value.
	 */
	public static final String ARGS_ERROR_MESSAGE = "error_message";
	public static final String ARGS_ERROR_BTN_TXT = "error_btn_txt";
	public static final String ARGS_TOP_NOTIFICATION_BODY = "top_notification_body";
	public static final String ARGS_TOP_NOTIFICATION_TITLE = "top_notification_title";
	public static final String ARGS_SHOP_NOTIFICATION_URL = "shop_notification_url";
	public static final String ARGS_SHOP_STORE_ITEM_ID = "shop_store_item_id";
	public static final String ARGS_SHOP_ITEM_ID = "shop_item_id";
	public static final String ARGS_SHOP_ITEM_NAME = "shop_item_name";
	public static final String ARGS_SELECTED_CATEGORY = "shop_selected_category";
	public static final String ARGS_SIMPLE_DIALOG_TITLE = "simple_dialog_title";
	public static final String ARGS_SIMPLE_DIALOG_MESSAGE = "simple_dialog_message";
	public static final String ARGS_DIALOG_CANCELABLE = "dialog_cancelable";
	
	/**
	 * Both prefixes end in an underscore and neither starts with the other, so names built from
	 * them do not collide.
	 */
	public static final String IMAGE_HISTORY_PATH = "image_history_";
	public static final String IMAGE_MACRO_HISTORY_PATH = "image_macro_history_";
	
	
	public static final boolean allowSelfCertificate = false;
	/**
	 * Mutable, so these hold whatever value was last assigned anywhere in the app.
	 */
	public static boolean admobFlag = false;
	public static String admobTest = "A795D5517B466F7B0113E08EEA36B52A";
	
	/* Dialog */
	public static final String DIALOG_PROGRESS = "progress";
	/**
	 * Tags for dialogs; each string is distinct, so one tag finds one dialog.
	 */
	public static final String DIALOG_SIMPLE = "simple";
	public static final String DIALOG_ERROR = "error";
	public static final String DIALOG_SHOP_NOTIFICATION = "shop_notification";
	public static final String DIALOG_TOP_NOTIFICATION = "top_notification";

	public static final String SAVE_COMPLETED = "save_completed";
	public static final String CONFIRM_CANCEL = "confirm_cancel";
	public static final String EDIT_CANCEL = "edit_cancel";
	public static final String MODE_SELECT = "mode_select";
	public static final String TMP_IMG = "tmp_img.png";
	
	/* エフェクト処理で使う定数 */
	public static final String NO_FILTER_VERTEX_SHADER = "\n" +
	"\n" +
	"attribute vec4 position;    // Per-vertex position information we will pass in.                      \n" +
				                "                            \n" +
	"attribute vec4 inputTextureCoordinate;   // This will be passed into the fragment shader.        \n" +
	              "      \n" +
	"varying vec2 textureCoordinate;\n" +
	"// The entry point for our vertex shader.  \n" +
	"void main()                                                   \n" +
	"{                                                         \n" +
	"  // Pass through the texture coordinate.\n" +
	"  textureCoordinate = inputTextureCoordinate.xy;                                      \n" +
	"          \n" +
	"  // gl_Position is a special variable used to store the final position.\n" +
	"  // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.\n" +
	"  gl_Position = position;                             \n" +
	"}     ";
	
	/**
	 * Samples inputImageTexture at the interpolated coordinate and outputs the colour unchanged;
	 * the varying textureCoordinate must keep the same name in both shaders. The vertex shader
	 * passes position through with no matrix, so positions must already be in clip coordinates.
	 */
	public static final String NO_FILTER_FRAGMENT_SHADER = "precision mediump float;\n" +
	"uniform sampler2D inputImageTexture;\n" +
	"varying highp vec2 textureCoordinate; \n" +
	"\n" +
	"void main() \n" +
	"{ \n" +
	"     gl_FragColor = (texture2D(inputImageTexture, textureCoordinate)); \n" +
	"}";
}
