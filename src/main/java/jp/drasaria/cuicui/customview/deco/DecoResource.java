/*
 * Describes where a decoration image comes from: either a drawable ID or, for premium material, a
 * file path. isPremium tells callers which one to read. Each constructor and setter writes all
 * three fields together, so a drawable resource has a null path and a file resource has ID -1.
 */
package jp.drasaria.cuicui.customview.deco;

/**
 * デコスタンプ用のリソース（drawable ID またはファイルパス）
 *
 */
public class DecoResource {

    // 定数
    // LOG用TAG
    private static final String TAG = DecoResource.class.getSimpleName();

	// drawable ID（プレミアム素材の場合は -1）
	private int mDrawableId;

	// プレミアム素材のファイルパス
    private String mFilePath;
    private boolean isPremium;

    /**
     * Used only by copy, which then fills every field directly.
     */
    private DecoResource() {
    }

    /**
     * drawable ID からリソースを構築。
     */
	public DecoResource(int drawableId){
		this.mDrawableId = drawableId;
        this.mFilePath = null;
        this.isPremium = false;
	}

    /**
     * プレミアム素材のファイルパスからリソースを構築。
     * @param filePath
     */
    public DecoResource(String filePath) {
        this.mDrawableId = -1;
        this.mFilePath = filePath;
        this.isPremium = true;
    }

    /**
     * drawable ID を設定。
     * @param drawableId
     */
    public void setResource(int drawableId) {
        this.mDrawableId = drawableId;
        this.mFilePath = null;
        this.isPremium = false;
    }

    /**
     * プレミアム素材のファイルパスを設定。drawable ID は -1 になる。
     * @param filePath
     */
    public void setResource(String filePath){
        this.mFilePath = filePath;
        this.mDrawableId = -1;
        this.isPremium = true;
    }

	public boolean isPremium() {
		return isPremium;
	}
	
    public int getDrawableId() {
        return this.mDrawableId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Builds a field-by-field duplicate, so later setResource calls on either object do not affect
     * the other.
     */
    public DecoResource copy() {
        DecoResource copy = new DecoResource();

        copy.mDrawableId = this.mDrawableId;
        copy.mFilePath = this.mFilePath;
        copy.isPremium = this.isPremium;

        return copy;
    }
}
