/*
 * Keeps the lookup tables that turn a showcase drawable ID picked in the UI into the drawable or
 * color resource used while editing, plus string-keyed premium tables stored as JSON through
 * AppController's string store. The built-in stamp, coro, frame and pen maps are filled once by
 * the constructor from the parallel icon arrays, pairing index i of each array with the i-th edit
 * resource. The premium tables and their icon lists start null and are loaded from stored JSON on
 * first use by a getter or an add method. Each add method appends a new key, then writes both the
 * table and the icon list back as JSON, so each list keeps the order in which keys were first
 * added.
 */
package jp.drasaria.cuicui.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * 変更可能ID と　変更前後ID の辞書・変更可能IDの番号を提供する「アプリケーションモデル」オブジェクトです。
 */
public enum ItemTable {
	/**
	 * The only constant, created once when the enum class is initialized, so every caller shares
	 * the same tables and the same lazily loaded premium state.
	 */
	INSTANCE;
	
	private static final String TAG = ItemTable.class.getSimpleName();
	
	// Table /////////////////////////////////////////////////////////////////
	
	public final Map<Integer, Integer> defaultStampTable = new HashMap<Integer, Integer>();
	/**
	 * Null until first loaded or created; maps a premium path key string to its pre-change ID
	 * string, and the matching icon list holds the same keys in the order they were added.
	 */
	public Map<String, String> premiumStampTable = null;
	public List<String> premiumStampIcons = null;
	public final Map<Integer, Integer> defaultFrameTable = new HashMap<Integer, Integer>();
	public Map<String, String> premiumFrameTable = null;
	public List<String> premiumFrameIcons = null;
	public final Map<Integer, Integer> defaultCoroTable = new HashMap<Integer, Integer>();
	public Map<String, String> premiumCoroTable = null;
	public List<String> premiumCoroIcons = null;
	public final Map<Integer, Integer> normalPenTable = new HashMap<Integer, Integer>();
	/**
	 * Each value is a two-element array of {stroke color, blur color} resources, which lets getPen
	 * tell neon pens from normal ones by length.
	 */
	public final Map<Integer, int[]> blurPenTable = new HashMap<Integer, int[]>();
	
	/* コンストラクタ */
	ItemTable() {
		// The icon arrays are declared below this constructor, but Java runs all field
		// initializers before the constructor body, so the arrays are already filled when these
		// methods read them. Each method writes only its own map, so the order of the five calls
		// does not matter.
		createTableFrameDefault();
		createTableStampDefault();
		createTableCoroDefault();
		createTablePenNormal();
		createTablePenBlur();
	}
	
	/** スタンプ辞書の初期化 */
	private void createTableStampDefault() {
		// Pairs entries by position: stampIcons[0] (stamp_showcase_001) maps to
		// stamp_edit_001_deco, and so on through index 19. A new stamp needs both a new array
		// element and a matching put here.
		defaultStampTable.put(stampIcons[0], R.drawable.stamp_edit_001_deco);
		defaultStampTable.put(stampIcons[1], R.drawable.stamp_edit_002_deco);
		defaultStampTable.put(stampIcons[2], R.drawable.stamp_edit_003_deco);
		defaultStampTable.put(stampIcons[3], R.drawable.stamp_edit_004_deco);
		defaultStampTable.put(stampIcons[4], R.drawable.stamp_edit_005_deco);
		defaultStampTable.put(stampIcons[5], R.drawable.stamp_edit_006_deco);
		defaultStampTable.put(stampIcons[6], R.drawable.stamp_edit_007_deco);
		defaultStampTable.put(stampIcons[7], R.drawable.stamp_edit_008_deco);
		defaultStampTable.put(stampIcons[8], R.drawable.stamp_edit_009_deco);
		defaultStampTable.put(stampIcons[9], R.drawable.stamp_edit_010_deco);
		defaultStampTable.put(stampIcons[10], R.drawable.stamp_edit_011_deco);
		defaultStampTable.put(stampIcons[11], R.drawable.stamp_edit_012_deco);
		defaultStampTable.put(stampIcons[12], R.drawable.stamp_edit_013_deco);
		defaultStampTable.put(stampIcons[13], R.drawable.stamp_edit_014_deco);
		defaultStampTable.put(stampIcons[14], R.drawable.stamp_edit_015_deco);
		defaultStampTable.put(stampIcons[15], R.drawable.stamp_edit_016_deco);
		defaultStampTable.put(stampIcons[16], R.drawable.stamp_edit_017_deco);
		defaultStampTable.put(stampIcons[17], R.drawable.stamp_edit_018_deco);
		defaultStampTable.put(stampIcons[18], R.drawable.stamp_edit_019_deco);
		defaultStampTable.put(stampIcons[19], R.drawable.stamp_edit_020_deco);
	}
	
	/** コロテーブルの初期化 */
	private void createTableCoroDefault() {
		// Same positional pairing as the stamps: coroIcons[i] maps to coro_edit_(i+1)_deco for
		// indexes 0 to 19.
		defaultCoroTable.put(coroIcons[0], R.drawable.coro_edit_001_deco);
		defaultCoroTable.put(coroIcons[1], R.drawable.coro_edit_002_deco);
		defaultCoroTable.put(coroIcons[2], R.drawable.coro_edit_003_deco);
		defaultCoroTable.put(coroIcons[3], R.drawable.coro_edit_004_deco);
		defaultCoroTable.put(coroIcons[4], R.drawable.coro_edit_005_deco);
		defaultCoroTable.put(coroIcons[5], R.drawable.coro_edit_006_deco);
		defaultCoroTable.put(coroIcons[6], R.drawable.coro_edit_007_deco);
		defaultCoroTable.put(coroIcons[7], R.drawable.coro_edit_008_deco);
		defaultCoroTable.put(coroIcons[8], R.drawable.coro_edit_009_deco);
		defaultCoroTable.put(coroIcons[9], R.drawable.coro_edit_010_deco);
		defaultCoroTable.put(coroIcons[10], R.drawable.coro_edit_011_deco);
		defaultCoroTable.put(coroIcons[11], R.drawable.coro_edit_012_deco);
		defaultCoroTable.put(coroIcons[12], R.drawable.coro_edit_013_deco);
		defaultCoroTable.put(coroIcons[13], R.drawable.coro_edit_014_deco);
		defaultCoroTable.put(coroIcons[14], R.drawable.coro_edit_015_deco);
		defaultCoroTable.put(coroIcons[15], R.drawable.coro_edit_016_deco);
		defaultCoroTable.put(coroIcons[16], R.drawable.coro_edit_017_deco);
		defaultCoroTable.put(coroIcons[17], R.drawable.coro_edit_018_deco);
		defaultCoroTable.put(coroIcons[18], R.drawable.coro_edit_019_deco);
		defaultCoroTable.put(coroIcons[19], R.drawable.coro_edit_020_deco);
	}
	
	/** フレームテーブルの初期化 */
	private void createTableFrameDefault() {
		// Frames use all 29 entries of frameIcons (indexes 0 to 28), and their edit resources
		// carry no _deco suffix.
		defaultFrameTable.put(frameIcons[0], R.drawable.frame_edit_001);
		defaultFrameTable.put(frameIcons[1], R.drawable.frame_edit_002);
		defaultFrameTable.put(frameIcons[2], R.drawable.frame_edit_003);
		defaultFrameTable.put(frameIcons[3], R.drawable.frame_edit_004);
		defaultFrameTable.put(frameIcons[4], R.drawable.frame_edit_005);
		defaultFrameTable.put(frameIcons[5], R.drawable.frame_edit_006);
		defaultFrameTable.put(frameIcons[6], R.drawable.frame_edit_007);
		defaultFrameTable.put(frameIcons[7], R.drawable.frame_edit_008);
		defaultFrameTable.put(frameIcons[8], R.drawable.frame_edit_009);
		defaultFrameTable.put(frameIcons[9], R.drawable.frame_edit_010);
		defaultFrameTable.put(frameIcons[10], R.drawable.frame_edit_011);
		defaultFrameTable.put(frameIcons[11], R.drawable.frame_edit_012);
		defaultFrameTable.put(frameIcons[12], R.drawable.frame_edit_013);
		defaultFrameTable.put(frameIcons[13], R.drawable.frame_edit_014);
		defaultFrameTable.put(frameIcons[14], R.drawable.frame_edit_015);
		defaultFrameTable.put(frameIcons[15], R.drawable.frame_edit_016);
		defaultFrameTable.put(frameIcons[16], R.drawable.frame_edit_017);
		defaultFrameTable.put(frameIcons[17], R.drawable.frame_edit_018);
		defaultFrameTable.put(frameIcons[18], R.drawable.frame_edit_019);
		defaultFrameTable.put(frameIcons[19], R.drawable.frame_edit_020);
		defaultFrameTable.put(frameIcons[20], R.drawable.frame_edit_021);
		defaultFrameTable.put(frameIcons[21], R.drawable.frame_edit_022);
		defaultFrameTable.put(frameIcons[22], R.drawable.frame_edit_023);
		defaultFrameTable.put(frameIcons[23], R.drawable.frame_edit_024);
		defaultFrameTable.put(frameIcons[24], R.drawable.frame_edit_025);
		defaultFrameTable.put(frameIcons[25], R.drawable.frame_edit_026);
		defaultFrameTable.put(frameIcons[26], R.drawable.frame_edit_027);
		defaultFrameTable.put(frameIcons[27], R.drawable.frame_edit_028);
		defaultFrameTable.put(frameIcons[28], R.drawable.frame_edit_029);
	}
	
	/** 通常ペンテーブルの初期化 */
	private void createTablePenNormal() {
		// Only the first ten penIcons (pensample_01 to pensample_10) are normal pens, each mapped
		// to a single color resource.
		normalPenTable.put(penIcons[0], R.color.pen_normal_01);
		normalPenTable.put(penIcons[1], R.color.pen_normal_02);
		normalPenTable.put(penIcons[2], R.color.pen_normal_03);
		normalPenTable.put(penIcons[3], R.color.pen_normal_04);
		normalPenTable.put(penIcons[4], R.color.pen_normal_05);
		normalPenTable.put(penIcons[5], R.color.pen_normal_06);
		normalPenTable.put(penIcons[6], R.color.pen_normal_07);
		normalPenTable.put(penIcons[7], R.color.pen_normal_08);
		normalPenTable.put(penIcons[8], R.color.pen_normal_09);
		normalPenTable.put(penIcons[9], R.color.pen_normal_10);
	}
	
	/** ネオンペンテーブルの初期化 */
	private void createTablePenBlur() {
		// penIcons indexes 10 to 19 are the neon samples; for example, penIcons[10] maps to
		// {pen_neon_stroke_01, pen_neon_blur_01}.
		blurPenTable.put(penIcons[10], new int[] { R.color.pen_neon_stroke_01, R.color.pen_neon_blur_01 });
		blurPenTable.put(penIcons[11], new int[] { R.color.pen_neon_stroke_02, R.color.pen_neon_blur_02 });
		blurPenTable.put(penIcons[12], new int[] { R.color.pen_neon_stroke_03, R.color.pen_neon_blur_03 });
		blurPenTable.put(penIcons[13], new int[] { R.color.pen_neon_stroke_04, R.color.pen_neon_blur_04 });
		blurPenTable.put(penIcons[14], new int[] { R.color.pen_neon_stroke_05, R.color.pen_neon_blur_05 });
		blurPenTable.put(penIcons[15], new int[] { R.color.pen_neon_stroke_06, R.color.pen_neon_blur_06 });
		blurPenTable.put(penIcons[16], new int[] { R.color.pen_neon_stroke_07, R.color.pen_neon_blur_07 });
		blurPenTable.put(penIcons[17], new int[] { R.color.pen_neon_stroke_08, R.color.pen_neon_blur_08 });
		blurPenTable.put(penIcons[18], new int[] { R.color.pen_neon_stroke_09, R.color.pen_neon_blur_09 });
		blurPenTable.put(penIcons[19], new int[] { R.color.pen_neon_stroke_10, R.color.pen_neon_blur_10 });
	}
	
	// アイコンテーブルのスタンプアイコン
	public final int[] stampIcons = new int[] {
			R.drawable.stamp_showcase_001, R.drawable.stamp_showcase_002,
			R.drawable.stamp_showcase_003, R.drawable.stamp_showcase_004,
			R.drawable.stamp_showcase_005, R.drawable.stamp_showcase_006,
			R.drawable.stamp_showcase_007, R.drawable.stamp_showcase_008,
			R.drawable.stamp_showcase_009, R.drawable.stamp_showcase_010,
			R.drawable.stamp_showcase_011, R.drawable.stamp_showcase_012,
			R.drawable.stamp_showcase_013, R.drawable.stamp_showcase_014,
			R.drawable.stamp_showcase_015, R.drawable.stamp_showcase_016,
			R.drawable.stamp_showcase_017, R.drawable.stamp_showcase_018,
			R.drawable.stamp_showcase_019, R.drawable.stamp_showcase_020
	};
	
	// アイコンテーブルのコロアイコン
	public final int[] coroIcons = new int[] {
			R.drawable.coro_showcase_001, R.drawable.coro_showcase_002,
			R.drawable.coro_showcase_003, R.drawable.coro_showcase_004,
			R.drawable.coro_showcase_005, R.drawable.coro_showcase_006,
			R.drawable.coro_showcase_007, R.drawable.coro_showcase_008,
			R.drawable.coro_showcase_009, R.drawable.coro_showcase_010,
			R.drawable.coro_showcase_011, R.drawable.coro_showcase_012,
			R.drawable.coro_showcase_013, R.drawable.coro_showcase_014,
			R.drawable.coro_showcase_015, R.drawable.coro_showcase_016,
			R.drawable.coro_showcase_017, R.drawable.coro_showcase_018,
			R.drawable.coro_showcase_019, R.drawable.coro_showcase_020
	};
	
	// アイコンテーブルのフレームアイコン
	public final int[] frameIcons = new int[] {
			R.drawable.frame_showcase_001, R.drawable.frame_showcase_002,
			R.drawable.frame_showcase_003, R.drawable.frame_showcase_004,
			R.drawable.frame_showcase_005, R.drawable.frame_showcase_006,
			R.drawable.frame_showcase_007, R.drawable.frame_showcase_008,
			R.drawable.frame_showcase_009, R.drawable.frame_showcase_010,
			R.drawable.frame_showcase_011, R.drawable.frame_showcase_012,
			R.drawable.frame_showcase_013, R.drawable.frame_showcase_014,
			R.drawable.frame_showcase_015, R.drawable.frame_showcase_016,
			R.drawable.frame_showcase_017, R.drawable.frame_showcase_018,
			R.drawable.frame_showcase_019, R.drawable.frame_showcase_020,
			R.drawable.frame_showcase_021, R.drawable.frame_showcase_022,
			R.drawable.frame_showcase_023, R.drawable.frame_showcase_024,
			R.drawable.frame_showcase_025, R.drawable.frame_showcase_026,
			R.drawable.frame_showcase_027, R.drawable.frame_showcase_028,
			R.drawable.frame_showcase_029
	};
	
	// アイコンテーブルのペンアイコン
	public final int[] penIcons = new int[] {
			R.drawable.pensample_01, R.drawable.pensample_02,
			R.drawable.pensample_03, R.drawable.pensample_04,
			R.drawable.pensample_05, R.drawable.pensample_06,
			R.drawable.pensample_07, R.drawable.pensample_08,
			R.drawable.pensample_09, R.drawable.pensample_10,
			R.drawable.pensample_neon_01, R.drawable.pensample_neon_02,
			R.drawable.pensample_neon_03, R.drawable.pensample_neon_04,
			R.drawable.pensample_neon_05, R.drawable.pensample_neon_06,
			R.drawable.pensample_neon_07, R.drawable.pensample_neon_08,
			R.drawable.pensample_neon_09, R.drawable.pensample_neon_10
	};
	
	// End Table /////////////////////////////////////////////////////////////
	
	// Getter/Setter /////////////////////////////////////////////////////////
	
	/**
	 * スタンプの変更前のIDを取得します。
	 * @param showcaseId 変更後のIDを設定します。
	 * @return 変更前のIDを返します。
	 */
	public int getStamp(int showcaseId) {
		// The Integer stored for the showcase ID is unboxed to the int returned.
		return defaultStampTable.get(showcaseId);
	}
	
	/**
	 * コロの変更前のIDを取得します。
	 * @param showcaseId 変更後のIDを設定します。
	 * @return 変更前のIDを返します。
	 */
	public int getCoro(int showcaseId) {
		return defaultCoroTable.get(showcaseId);
	}
	
	/**
	 * フレームの変更前のIDを取得します。
	 * @param showcaseId 変更後のIDを設定します。
	 * @return 変更前のIDを返します。
	 */
	public int getFrame(int showcaseId) { return defaultFrameTable.get(showcaseId); }
	
	/**
	 * プレミアムスタンプの変更前のIDを取得します。
	 * @param path 変更後のIDを設定します。
	 * @return 変更前のIDを返します。
	 */
	public String getPremiumStamp(String path) {
		// The stored JSON is parsed only while the field is null. Later calls reuse the cached
		// map, which also holds any entries added by addPremiumStamp in this process.
		if (premiumStampTable == null) {
			// プレミアムスタンプ変換テーブル読み込み
			String jsonString = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_STAMP_TABLE);
			if (jsonString != null) {
				LogUtil.d(TAG, "jsonString = " + jsonString);
				Gson gson = new Gson();
				premiumStampTable = gson.fromJson(jsonString, Map.class);
			}
		}
		
		return premiumStampTable.get(path);
	}
	
	/**
	 * 指定したプレミアムフレーム変更前のID文字列を取得します。
	 * @param path 変更後のIDを設定します。
	 * @return 変更前のID文字列を取得します。
	 */
	public String getPremiumFrame(String path) {
		// The path is logged before the lookup to show which key was asked for.
		LogUtil.d(TAG, "#getPremiumFrame: path = " + path);
		// Same lazy load as getPremiumStamp, but reading the frame table key; once set, the map is
		// never reloaded from storage.
		if (premiumFrameTable == null) {
			String jsonString = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_FRAME_TABLE);
			if (jsonString != null) {
				LogUtil.d(TAG, "jsonString = " + jsonString);
				Gson gson = new Gson();
				premiumFrameTable = gson.fromJson(jsonString, Map.class);
			}
		}
		
		return premiumFrameTable.get(path);
	}
	
	/**
	 * プレミアムコロの変更前のIDを取得します。
	 * @param path 変更後のIDを設定します。
	 * @return 変更前のIDを返します。
	 */
	public String getPremiumCoro(String path) {
		// Lazy load of the coro table from its own preference key, following the same pattern as
		// the stamp and frame getters.
		if (premiumCoroTable == null) {
			String jsonString = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_CORO_TABLE);
			if (jsonString != null) {
				LogUtil.d(TAG, "jsonString = " + jsonString);
				Gson gson = new Gson();
				premiumCoroTable = gson.fromJson(jsonString, Map.class);
			}
		}
		
		return premiumCoroTable.get(path);
	}
	
	/**
	 * ペンIDから変更前のIDを取得します。
	 * @param id ペンIDを設定します。
	 * @return 変更前のIDを返します。配列の要素数によって通常かネオンかを判断可能です。1は通常、2はネオンです。
	 */
	public int[] getPen(int id) {
		// Normal pens are checked first and wrapped in a fresh one-element array. Neon pens return
		// the two-element array held in blurPenTable itself, so changing the result changes the
		// table. An ID in neither map gives null.
		return normalPenTable.containsKey(id) ? new int[] { normalPenTable.get(id) } : blurPenTable.containsKey(id) ? blurPenTable.get(id) : null;
	}
	
	/**
	 * プレミアムデータを追加します。
	 * @param key 辞書のキーを設定します。
	 * @param value 辞書の値を設定します。
	 * @param categoryIdentifierString カテゴリを識別する文字列を設定します。 f：フレーム s：スタンプ c：コロ
	 */
	public void addPremiumItem(String key, String value, String categoryIdentifierString) {
		LogUtil.d(TAG, "categoryIdentifierString = " + categoryIdentifierString);
		LogUtil.d(TAG, "[ key, value ] = [ " + key + ", " + value + " ]");
		// Only the exact lower-case codes s, f and c are handled; any other string leaves every
		// table unchanged.
		if (categoryIdentifierString.equals("s")) {
			addPremiumStamp(key, value);
		} else if (categoryIdentifierString.equals("f")){
			addPremiumFrame(key, value);
		} else if (categoryIdentifierString.equals("c")){
			addPremiumCoro(key, value);
		}
	}
	
	/**
	 * プレミアムスタンプ変換テーブルに追加します。
	 * @param key 変換テーブルのキーを設定します。
	 * @param value 変換テーブルの値を設定します。
	 */
	public void addPremiumStamp(String key, String value) {
		LogUtil.d(TAG, "#addPremiumStamp");
		
		// プレミアムスタンプ変換テーブル読み込み
		if (premiumStampTable == null) {
			// When nothing is stored yet, an empty map is started so that the first add creates
			// the table.
			String jsonString = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_STAMP_TABLE);
			if (jsonString == null) {
				LogUtil.d(TAG, "PREMIUM_STAMP_TABLE null. Create New");
				premiumStampTable = new HashMap<String, String>();
			} else {
				LogUtil.d(TAG, "jsonString = " + jsonString);
				Gson gson = new Gson();
				premiumStampTable = gson.fromJson(jsonString, Map.class);
			}
		}
		
		// プレミアムスタンプのアイコン一覧を読み込み
		if (premiumStampIcons == null) {
			// The icon list is loaded or created separately from the table, because it is stored
			// under its own key.
			String jsonString = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_STAMP_ICON_LIST);
			if (jsonString == null) {
				premiumStampIcons = new ArrayList<String>();
			} else {
				Gson gson = new Gson();
				premiumStampIcons = gson.fromJson(jsonString, List.class);
			}
		}
		
		// すでに登録されている場合は何もしない
		if (premiumStampTable.containsKey(key)) {
			// An existing key returns before anything is changed or saved, so the first stored
			// value is kept and the icon list gets no duplicate.
			return;
		}
		
		// プレミアムスタンプ変換テーブルに追加
		premiumStampTable.put(key, value);
		// The key goes to the end of the list, so getPremiumStampIcons yields keys in the order
		// they were first added.
		premiumStampIcons.add(key);
		
		// 保存する
		Gson gson = new Gson();
		try {
			String savedJson;
			// The whole table and the whole list are serialized again on every add, with the table
			// written first. If either step throws, the exception is only printed, and the
			// in-memory table and list are left holding entries that were not saved.
			savedJson = gson.toJson(premiumStampTable, Map.class);
			AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_STAMP_TABLE, savedJson);
			
			savedJson = gson.toJson(premiumStampIcons, List.class);
			AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_STAMP_ICON_LIST, savedJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** プレミアムフレームを追加する */
	public void addPremiumFrame(String key, String value) {
		LogUtil.d(TAG, "#addPremiumFrame");
		
		// プレミアムフレーム変換テーブルを読み込む
		if (premiumFrameTable == null) {
			// The same lazy load as addPremiumStamp, creating an empty map when no frame table is
			// stored.
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_FRAME_TABLE);
			if (json == null) {
				LogUtil.d(TAG, "PREMIUM_FRAME_TABLE null. Create New");
				premiumFrameTable = new HashMap<String, String>();
			} else {
				LogUtil.d(TAG, "jsonString = " + json);
				premiumFrameTable = new Gson().fromJson(json, Map.class);
			}
		}
		
		// プレミアムフレームアイコンを読み込む
		if (premiumFrameIcons == null) {
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_FRAME_ICON_LIST);
			if (json == null) {
				premiumFrameIcons = new ArrayList<String>();
			} else {
				premiumFrameIcons = new Gson().fromJson(json, List.class);
			}
		}
		
		// すでに登録されている場合は何もしない
		if (premiumFrameTable.containsKey(key)) { return; }
		
		// プレミアムフレームを追加
		premiumFrameTable.put(key, value);
		// The key is appended after the duplicate check, so the frame icon list holds each key
		// once, in the order it was added.
		premiumFrameIcons.add(key);
		
		// 保存
		Gson gson = new Gson();
		// Unlike addPremiumStamp, no try block surrounds this save, so an exception from
		// serializing or storing reaches the caller.
		String json = gson.toJson(premiumFrameTable, Map.class);
		AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_FRAME_TABLE, json);
		
		json = gson.toJson(premiumFrameIcons, List.class);
		AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_FRAME_ICON_LIST, json);
	}
	
	/** プレミアムコロを追加する */
	public void addPremiumCoro(String key, String value) {
		LogUtil.d(TAG, "#addPremiumCoro");
		
		// プレミアムコロ変換テーブルを読み込む
		if (premiumCoroTable == null) {
			// Loads or creates the coro table as the stamp and frame add methods do, using the
			// coro preference key.
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_CORO_TABLE);
			if (json == null) {
				LogUtil.d(TAG, "PREMIUM_CORO_TABLE null. Create New");
				premiumCoroTable = new HashMap<String, String>();
			} else {
				LogUtil.d(TAG, "jsonString = " + json);
				premiumCoroTable = new Gson().fromJson(json, Map.class);
			}
		}
		
		// プレミアムコロアイコンを読み込む
		if (premiumCoroIcons == null) {
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_CORO_ICON_LIST);
			if (json == null) {
				premiumCoroIcons = new ArrayList<String>();
			} else {
				premiumCoroIcons = new Gson().fromJson(json, List.class);
			}
		}
		
		// すでに登録されている場合何もしない
		if (premiumCoroTable.containsKey(key)) { return; }
		
		// プレミアムコロを追加
		premiumCoroTable.put(key, value);
		// The key is added to both the table and the icon list, so the two stay matched.
		premiumCoroIcons.add(key);
		
		// 保存
		Gson gson = new Gson();
		// The table is saved before the icon list, and no exception is caught here.
		String json = gson.toJson(premiumCoroTable, Map.class);
		AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_CORO_TABLE, json);
		
		json = gson.toJson(premiumCoroIcons, List.class);
		AppController.getInstance().putString(Constants.PREF_KEY_PREMIUM_CORO_ICON_LIST, json);
	}
	
	/**
	 * プレミアムスタンプのアイコン一覧を取得する
	 * @return 保存されている場合にIDの配列を返す
	 */
	public List<String> getPremiumStampIcons() {
		LogUtil.d(TAG, "#getPremiumStampIcons");
		
		// Only a null field triggers a read, so a list built by addPremiumStamp in this process is
		// returned as is.
		if (premiumStampIcons == null) {
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_STAMP_ICON_LIST);
			if(json != null) {
				LogUtil.d(TAG, "json not null");
				Gson gson = new Gson();
				List<String> list;
				try {
					// If parsing throws, the trace is printed and the field stays null, so the
					// method returns null and the next call reads the stored JSON again.
					list = gson.fromJson(json, List.class);
					return premiumStampIcons = list;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				LogUtil.d(TAG, "json null");
			}
		}
		
		return premiumStampIcons;
	}
	
	/**
	 * プレミアムフレームのアイコン一覧を取得する
	 * @return 保存されていればIDの配列を返す
	 */
	public List<String> getPremiumFrameIcons() {
		// Returns null when no frame list is stored and none has been added in this process.
		if (premiumFrameIcons == null) {
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_FRAME_ICON_LIST);
			if (json != null) {
				premiumFrameIcons = new Gson().fromJson(json, List.class);
			}
		}
		
		return premiumFrameIcons;
	}
	
	/**
	 * プレミアムコロアイコン一覧を取得する
	 * @return 保存されていればIDの配列を返す
	 */
	public List<String> getPremiumCoroIcons() {
		// Like getPremiumFrameIcons, this returns null until a coro list is stored or added.
		if (premiumCoroIcons == null) {
			String json = AppController.getInstance().getString(Constants.PREF_KEY_PREMIUM_CORO_ICON_LIST);
			if (json != null) {
				premiumCoroIcons = new Gson().fromJson(json, List.class);
			}
		}
		
		return premiumCoroIcons;
	}
	// End Getter/Setter /////////////////////////////////////////////////////
	
}
