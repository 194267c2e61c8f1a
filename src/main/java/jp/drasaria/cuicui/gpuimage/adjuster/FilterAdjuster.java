/*
 * Holds one Adjuster for any GPUImage filter type and forwards each percentage to it, so callers
 * need not know the concrete filter type.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 *フィルター調整クラス
 *
 */
public class FilterAdjuster {

  private final Adjuster<? extends GPUImageFilter> adjuster;

  /**
   *コンストラクタ
   *
   * @param ad
   */
  public FilterAdjuster(Adjuster<? extends GPUImageFilter>  ad) {
    adjuster = ad;
  }

  /**
   *<p>
   *0-100のパーセンテージを受けて、それぞれの値の範囲に収まるように調整する
   *</p>
   *
   * @param percentage 0-100のパーセンテージ
   */
  public void adjust(int percentage) {
    // An adjuster built with null makes this method do nothing.
    if (adjuster != null) {
      adjuster.adjust(percentage);
    }
  }
}
