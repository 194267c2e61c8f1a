package jp.drasaria.cuicui.model;

/**
 * 画像情報
 */
public class ImageInfo {

    private static final String TAG = ImageInfo.class.getSimpleName();

    /**
     * Both constructors overwrite isPremium. false means a resource image given by drawableId,
     * true means a file given by path. The source not in use stays -1 or null.
     */
    public boolean isPremium = true;
    public String path = null;
    public int drawableId = -1;
    public int reqWidth = -1;
    public int reqHeight = -1;
    public boolean isSelected = false;

    /**
     * コンストラクタ
     * リソース画像側のインスタンス作成時に
     * @param drawableId リソースID
     * @param w 幅
     * @param h 高さ
     * @param sel 選択状態
     */
    public ImageInfo(int drawableId, int w, int h, boolean sel) {
        isPremium = false;
        this.drawableId = drawableId;
        reqWidth = w;
        reqHeight = h;
        isSelected = sel;
    }

    /**
     * コンストラクタ
     * ファイルパス指定の画像のインスタンス作成時に
     * @param path 画像パス
     * @param w 幅
     * @param h 高さ
     * @param sel 選択状態
     */
    public ImageInfo(String path, int w, int h, boolean sel) {
        isPremium = true;
        this.path = path;
        reqWidth = w;
        reqHeight = h;
        isSelected = sel;
    }

}
