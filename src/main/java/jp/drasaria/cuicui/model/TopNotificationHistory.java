/*
 * Keeps the ten most recently seen notification IDs, so isNew reports whether an ID was seen
 * before.
 */
package jp.drasaria.cuicui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一度表示した通知を把握するのに使う「アプリケーションモデル」オブジェクトです。
 */
public class TopNotificationHistory {
	
	private static final String TAG = TopNotificationHistory.class.getSimpleName();
	
	// Global Variable ///////////////////////////////////////////////////////
	
	/** 古いIDの一覧（最大10件） */
	public List<String> oldIds = new ArrayList<String>();

	// Method ////////////////////////////////////////////////////////////////
	
	/**
	 * 指定されたIDが新しいかを判定し、新しい場合は一覧に追加します。
	 * @param id IDを設定します。
	 * @return 一覧に存在しない場合はtrueを返します。
	 */
	public boolean isNew(String id) {
		// 保存されている場合は新しくない
		boolean ret = oldIds.contains(id) ? false : true;
		
		// For example, when ten IDs are already held, a new ID removes oldIds[0], the oldest, and
		// is appended, so the size stays at ten.
		if (ret) {
			// IDを追加する（10件を超える場合は最も古いものを削除）
			if (oldIds.size() < 10) {
				oldIds.add(id);
			} else {
				oldIds.remove(0);
				oldIds.add(id);
			}
		}
		
		return ret;
	}
}
