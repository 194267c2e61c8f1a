/*
 * Holds a filter, cast to T when set, and offers range to turn the strength bar's value into that
 * filter's parameter.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base of the adjusters: maps the strength bar's 0..100 onto one parameter of its filter.
 */
public abstract class Adjuster<T extends GPUImageFilter> {
    private T filter;

    @SuppressWarnings("unchecked")
    public Adjuster<T> filter(GPUImageFilter filter) {
        // The cast is unchecked, so a filter of the wrong type fails only where it is used as T.
        this.filter = (T) filter;
        return this;
    }

    public T getFilter() {
        return filter;
    }

    public abstract void adjust(int percentage);

    /**
     * 0 gives start, 100 gives end, linearly between.
     */
    protected float range(int percentage, float start, float end) {
        // For example, 50 between 0 and 1 gives 0.5; values past 0..100 extrapolate.
        return (end - start) * percentage / 100.0f + start;
    }

    protected int range(int percentage, int start, int end) {
        // Integer division truncates: 55 between 0 and 10 gives 550 / 100 = 5.
        return (end - start) * percentage / 100 + start;
    }
}
