/*
 * Stacks six child views vertically and switches them between two arrangements chosen by
 * CCLayoutMode. Children are found only by index: 0 to 2 form the showcase set and 3 to 5 the
 * editor set. onMeasure sizes each child from fixed dp heights. onLayout places the first six so
 * that the set not in use sits just outside the top or bottom edge. setCCLayoutMode stores the new
 * mode, then runs two chained 200 ms ValueAnimator phases that move children with layout(): the
 * current set slides out, then the other slides in. When the second phase ends, an event carrying
 * the mode is posted on the default EventBus.
 */
package jp.drasaria.cuicui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.constants.CCLayoutMode;
import jp.drasaria.cuicui.event.CCEditorViewAnimationFinishEvent;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Main ViewGroup.
 */
public class DecoParentView extends ViewGroup {

    private static final String TAG = DecoParentView.class.getSimpleName();
    /**
     * Duration of each phase. A mode switch runs two phases back to back, so about 400 ms pass
     * before the finish event is posted.
     */
    private static final int ANIM_DURATION_MILLIS = 200;

    /**
     * Bar heights in dp, converted to pixels at the current density wherever they are used. Title
     * plus tab (48 + 90) equals editor bar plus title (90 + 48), so the image child is 138 dp
     * shorter than the content in both modes and only translates during a switch.
     */
    private final int TITLE_BAR_HEIGHT = 48;
    private final int TAB_BAR_HEIGHT = 90;
    private final int EDITOR_BAR_HEIGHT = 90;
    private final int SIZE_BAR_HEIGHT = 30;

    private int mWidth, mHeight;

    /**
     * When false, the size bar (child 3) gets zero height in measurement and in the editor layout,
     * and the tool bar (child 4) takes over its 30 dp; the animations also squeeze or restore it.
     */
    private boolean mIsSizeEnabled = true;

    /**
     * Read by onMeasure and onLayout to pick the arrangement; a new view starts in the showcase
     * arrangement.
     */
    private CCLayoutMode mLayoutMode = CCLayoutMode.LAYOUT_SHOWCASE;

    public DecoParentView(Context context) {
        this(context, null);
    }

    public DecoParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.d(TAG, "#onMeasure");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Both axes must arrive as EXACTLY, because the bar heights are carved out of a fixed
        // total; AT_MOST or UNSPECIFIED on either axis throws.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Must measure width an exact width!");
        }

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        this.mWidth = widthSize;
        this.mHeight = heightSize;

        LogUtil.d(TAG, "(widthSize,heightSize) = (" + mWidth + "," + mHeight + ")");

        setMeasuredDimension(widthSize, heightSize);

        /* Let's measure child views */

        int width = widthSize - getPaddingLeft() - getPaddingRight();
        // Content area inside the padding; each child gets the full padded width and a height from
        // getViewHeight.
        int height = heightSize - getPaddingTop() - getPaddingBottom();

        LogUtil.d(TAG, "(width,height) = (" + width + "," + height + ")");

        int childCount = getChildCount();

        LogUtil.d(TAG, "childCount = " + childCount);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            LogUtil.d(TAG, "child = " + child);

            int childWidth;
            int childHeight;

            childWidth = width;
            // Example at density 2 with a 1000 px content height: indexes 0 to 5 get 96, 724, 180,
            // 60, 120 and 96 px, or 96, 724, 180, 0, 180 and 96 with the size bar disabled.
            childHeight = getViewHeight(mLayoutMode, i, height);

            LogUtil.d(TAG, "i = " + i);
            LogUtil.d(TAG, "childWidth = " + childWidth);
            LogUtil.d(TAG, "childHeight = " + childHeight);

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

            // Exact specs ask each child for exactly these sizes, ignoring its LayoutParams.
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.d(TAG, "#onLayout");
        LogUtil.d(TAG, "changed = " + changed);
        LogUtil.d(TAG, "(l, t, r, b) = (" + l + "," + t + "," + r + "," + b + ")");

        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();

        switch (mLayoutMode) {
            case LAYOUT_SHOWCASE:
                layoutShowCase(width, height);
                break;
            case LAYOUT_EDITOR:
                layoutEditor(width, height);
                break;
            // Any other mode value leaves the children where they were for this pass.
            default:
                break;
        }
    }

    /**
     * Maps a child index to a pixel height: the title bars are 48 dp, the image gets the
     * remainder, the tab 90 dp, the size bar 30 dp or 0, and the tool bar the rest of the 90 dp
     * editor bar. Indexes above 5 get 0, so extra children are measured with zero height.
     */
    private int getViewHeight(CCLayoutMode mode, final int num, final int parentHeight) {
        int childHeight = 0;

        switch (num) {
            case 0:
                childHeight = getPxOfInt(TITLE_BAR_HEIGHT);
                break;
            case 1:
                childHeight = calcImageHeight(mode, parentHeight);
                break;
            case 2:
                childHeight = getPxOfInt(TAB_BAR_HEIGHT);
                break;
            case 3:
                childHeight = getSizeBarHeight();
                break;
            case 4:
                // Tool bar plus size bar always add up to getPxOfInt(EDITOR_BAR_HEIGHT); with the
                // size bar disabled, the tool bar takes all of it.
                childHeight = getPxOfInt(EDITOR_BAR_HEIGHT) - getSizeBarHeight();
                break;
            case 5:
                childHeight = getPxOfInt(TITLE_BAR_HEIGHT);
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "num = " + num + " -> " + childHeight);
        return childHeight;
    }

    private int getSizeBarHeight() {
        // getPxOfInt(0) is 0, so a disabled size bar has no height at all.
        return mIsSizeEnabled ? getPxOfInt(SIZE_BAR_HEIGHT) : getPxOfInt(0);
    }

    /**
     * Both modes subtract 138 dp from the content height, so the image height is the same in each.
     * For example, 1000 px at density 2 gives 1000 - 276 = 724 px. An unknown mode yields 0, and
     * the result is not clamped below zero.
     */
    private int calcImageHeight(final CCLayoutMode mode, final int parentHeight) {
        int calcHeight = 0;

        switch (mode) {
            case LAYOUT_SHOWCASE:
                calcHeight = parentHeight - getPxOfInt(TITLE_BAR_HEIGHT + TAB_BAR_HEIGHT);
                break;
            case LAYOUT_EDITOR:
                calcHeight = parentHeight - getPxOfInt(TITLE_BAR_HEIGHT + EDITOR_BAR_HEIGHT);
                break;
            default:
                break;
        }

        return calcHeight;
    }

    /**
     * Showcase arrangement: title, image and tab fill the content top to bottom, and the editor
     * views are stacked just below the bottom edge, ready to rise. At density 2 and 1000 px
     * height, the top/bottom pairs are 0-96, 96-820, 820-1000, 1000-1060, 1060-1180 and 1180-1276.
     */
    private void layoutShowCase(final int width, final int height) {
        final int childCount = getChildCount();

        // Only the first six children are positioned; a later child is never laid out here.
        for (int i = 0; i < childCount && i <= 5; i++) {
            final View child = getChildAt(i);
            int l, r, t, b;

            l = 0;
            t = 0;
            r = width;
            b = height;

            switch (i) {
                case 0:
                    t = 0;
                    b = t + getPxOfInt(TITLE_BAR_HEIGHT);
                    break;
                case 1:
                    t = getPxOfInt(TITLE_BAR_HEIGHT);
                    b = height - getPxOfInt(TAB_BAR_HEIGHT);
                    break;
                case 2:
                    b = height;
                    t = b - getPxOfInt(TAB_BAR_HEIGHT);
                    break;
                // The off-screen slot uses a fixed 30 dp regardless of mIsSizeEnabled. That is the
                // shape slideOutEditorLayout restores when the size bar was disabled.
                case 3:
                    t = height;
                    b = t + getPxOfInt(SIZE_BAR_HEIGHT);
                    break;
                case 4:
                    t = height + getPxOfInt(SIZE_BAR_HEIGHT);
                    b = height + getPxOfInt(EDITOR_BAR_HEIGHT);
                    break;
                case 5:
                    t = height + getPxOfInt(EDITOR_BAR_HEIGHT);
                    b = height + getPxOfInt(EDITOR_BAR_HEIGHT + TITLE_BAR_HEIGHT);
                    break;
            }

            child.layout(l, t, r, b);
        }
    }

    /**
     * Editor arrangement: the showcase title sits just above the top, the image moves to the top,
     * the tab sits just below the bottom, and size bar, tool bar and editor title fill the bottom
     * 138 dp. At density 2 and 1000 px height: -96-0, 0-724, 1000-1180, 724-784, 784-904,
     * 904-1000. With the size bar disabled, child 3 becomes 724-724 and child 4 becomes 724-904.
     */
    private void layoutEditor(final int width, final int height) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount && i <= 5; i++) {
            final View child = getChildAt(i);
            int l, r, t, b;

            l = 0;
            t = 0;
            r = width;
            b = height;

            switch (i) {
                case 0:
                    // Placed entirely above the top edge, where slideOutShowCaseLayout leaves it.
                    t = -getPxOfInt(TITLE_BAR_HEIGHT);
                    b = 0;
                    break;
                case 1:
                    t = 0;
                    b = height - getPxOfInt(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT);
                    break;
                case 2:
                    t = height;
                    b = t + getPxOfInt(EDITOR_BAR_HEIGHT);
                    break;
                case 3:
                    t = height - getPxOfInt(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT);
                    b = t + getSizeBarHeight();
                    break;
                case 4:
                    t = height - getPxOfInt(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT) + getSizeBarHeight();
                    b = height - getPxOfInt(TITLE_BAR_HEIGHT);
                    break;
                case 5:
                    b = height;
                    t = b - getPxOfInt(TITLE_BAR_HEIGHT);
                    break;
            }

            child.layout(l, t, r, b);
        }
    }

    /**
     * Changing layout.
     */
    public void setCCLayoutMode(final CCLayoutMode layoutMode) {
        // The mode is stored before animating, so any layout pass during or after the animation,
        // and the finish event, already use the new mode. Each animation moves children by fixed
        // distances from their current bounds, so it relies on them starting in the other mode's
        // arrangement.
        mLayoutMode = layoutMode;

        switch (mLayoutMode) {
            case LAYOUT_SHOWCASE:
                animateToShowCaseLayout();
                break;
            case LAYOUT_EDITOR:
                animateToEditorLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Phase two is started from the end listener of phase one, not here.
     */
    private void animateToEditorLayout() {
        // Slide out.
        slideOutShowCaseLayout();
    }

    /**
     * Phase one of the editor switch: title and image move up 48 dp, so the title leaves the top
     * and the image takes its place, while the tab moves down 90 dp past the bottom edge. Children
     * 0 to 2 must exist.
     */
    private void slideOutShowCaseLayout() {
        LogUtil.d(TAG, "#slideOutShowCaseLayout");

        final View showCaseTitle = getChildAt(0);
        final View image = getChildAt(1);
        final View showCaseTab = getChildAt(2);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(ANIM_DURATION_MILLIS);

        // Start bounds are captured once, so each frame offsets from a fixed origin; reading
        // getTop() inside the listener would stack each shift on top of the previous frame's.
        final int showCaseTitleTop = showCaseTitle.getTop();
        final int showCaseTitleBottom = showCaseTitle.getBottom();
        final int imageTop = image.getTop();
        final int imageBottom = image.getBottom();
        final int tabTop = showCaseTab.getTop();
        final int tabBottom = showCaseTab.getBottom();

        LogUtil.d(TAG, "showCaseTitle:(t, b) = (" + showCaseTitleTop + ", " + showCaseTitleBottom + ")");
        LogUtil.d(TAG, "imageTop:(t, b) = (" + imageTop + ", " + imageBottom + ")");
        LogUtil.d(TAG, "tab:(t, b) = (" + tabTop + ", " + tabBottom + ")");

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // At density 2 and fraction 0.5 this is round(-96 * 0.5) = -48 px. At fraction 1
                // it is -96, which matches layoutEditor's title at -96-0 and image at 0-724.
                int diff1 = Math.round(getPxOfFloat(-TITLE_BAR_HEIGHT) * percent);

                showCaseTitle.layout(showCaseTitle.getLeft(),
                        showCaseTitleTop + diff1,
                        showCaseTitle.getRight(),
                        showCaseTitleBottom + diff1);

                image.layout(image.getLeft(),
                        imageTop + diff1,
                        image.getRight(),
                        imageBottom + diff1);

                // Same fraction times +90 dp, so at the end the tab sits at 1000-1180 px in the
                // density-2 example.
                int diff2 = Math.round(getPxOfFloat(TAB_BAR_HEIGHT) * percent);

                showCaseTab.layout(showCaseTab.getLeft(),
                        tabTop + diff2,
                        showCaseTab.getRight(),
                        tabBottom + diff2);

                // Redraws this group after the children have been moved by hand.
                invalidate();
            }
        });

        // Phase two reads the editor views' bounds only once phase one has finished.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "The first animation is end!!");

                // Slide in editor tool bar
                slideInEditorToolBar();
            }
        });

        anim.start();
    }

    /**
     * Phase two of the editor switch: size bar, tool bar and editor title rise together by 138 dp
     * from below the bottom edge into the bottom region.
     */
    private void slideInEditorToolBar() {
        LogUtil.d(TAG, "#slideInEditorToolBar");

        final View sizeBar = getChildAt(3);

        // Visibility is set before the slide, so a disabled size bar draws nothing while the else
        // branch below collapses it.
        if (mIsSizeEnabled) {
            sizeBar.setVisibility(View.VISIBLE);
        } else {
            sizeBar.setVisibility(View.INVISIBLE);
        }

        final View editorToolBar = getChildAt(4);
        final View editorTitle = getChildAt(5);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(ANIM_DURATION_MILLIS);

        final int sizeBarTop = sizeBar.getTop();
        final int sizeBarBottom = sizeBar.getBottom();
        final int toolBarTop = editorToolBar.getTop();
        final int toolBarBottom = editorToolBar.getBottom();
        final int editorTitleTop = editorTitle.getTop();
        final int editorTitleBottom = editorTitle.getBottom();

        LogUtil.d(TAG, "sizeBar:(t, b) = (" + sizeBarTop + ", " + sizeBarBottom + ")");
        LogUtil.d(TAG, "toolBar:(t, b) = (" + toolBarTop + ", " + toolBarBottom + ")");
        LogUtil.d(TAG, "editorTitle:(t, b) = (" + editorTitleTop + ", " + editorTitleBottom + ")");

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                if (mIsSizeEnabled) {
                    // Density-2 example: -276 px at the end moves 1000-1060, 1060-1180 and
                    // 1180-1276 to 724-784, 784-904 and 904-1000.
                    int transDiff = Math.round(getPxOfFloat(-(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT)) * percent);

                    sizeBar.layout(sizeBar.getLeft(),
                            sizeBarTop + transDiff,
                            sizeBar.getRight(),
                            sizeBarBottom + transDiff);

                    editorToolBar.layout(editorToolBar.getLeft(),
                            toolBarTop + transDiff,
                            editorToolBar.getRight(),
                            toolBarBottom + transDiff);

                    editorTitle.layout(editorTitle.getLeft(),
                            editorTitleTop + transDiff,
                            editorTitle.getRight(),
                            editorTitleBottom + transDiff);
                } else {
                    int transDiff = Math.round(getPxOfFloat(-(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT)) * percent);
                    // With the size bar disabled, its bottom and the tool bar's top rise a further
                    // 30 dp. The size bar shrinks to zero height and the tool bar grows to the
                    // full 90 dp, ending at 724-724 and 724-904 px in the example.
                    int sizeDiff = Math.round(getPxOfFloat(SIZE_BAR_HEIGHT) * percent);

                    sizeBar.layout(sizeBar.getLeft(),
                            sizeBarTop + transDiff,
                            sizeBar.getRight(),
                            sizeBarBottom + transDiff - sizeDiff);

                    editorToolBar.layout(editorToolBar.getLeft(),
                            toolBarTop + transDiff - sizeDiff,
                            editorToolBar.getRight(),
                            toolBarBottom + transDiff);

                    editorTitle.layout(editorTitle.getLeft(),
                            editorTitleTop + transDiff,
                            editorTitle.getRight(),
                            editorTitleBottom + transDiff);
                }

                invalidate();
            }
        });

        // mLayoutMode is read when the animation ends, so the event reports the mode stored at
        // that moment.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "The second animation is end!!");

                // Post event if sliding out animation and sliding in animation are end.
                EventBus.getDefault().post(new CCEditorViewAnimationFinishEvent(mLayoutMode));
            }
        });

        anim.start();
    }

    /**
     * Mirror of the editor switch: the editor views leave first, then slideInShowCaseLayout runs
     * from phase one's end listener.
     */
    private void animateToShowCaseLayout() {
        slideOutEditorLayout();
    }

    /**
     * Phase one of the showcase switch: size bar, tool bar and editor title drop 138 dp below the
     * bottom edge. Children 3 to 5 must exist.
     */
    private void slideOutEditorLayout() {
        LogUtil.d(TAG, "#slideOutEditorLayout");

        final View sizeBar = getChildAt(3);
        final View editorToolBar = getChildAt(4);
        final View editorTitle = getChildAt(5);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(ANIM_DURATION_MILLIS);

        final int sizeBarTop = sizeBar.getTop();
        final int sizeBarBottom = sizeBar.getBottom();
        final int editorToolBarTop = editorToolBar.getTop();
        final int editorToolBarBottom = editorToolBar.getBottom();
        final int editorTitleTop = editorTitle.getTop();
        final int editorTitleBottom = editorTitle.getBottom();

        LogUtil.d(TAG, "sizeBar:(t, b) = (" + sizeBarTop + ", " + sizeBarBottom + ")");
        LogUtil.d(TAG, "toolBar:(t, b) = (" + editorToolBarTop + ", " + editorToolBarBottom + ")");
        LogUtil.d(TAG, "editorTitle:(t, b) = (" + editorTitleTop + ", " + editorTitleBottom + ")");

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                if (mIsSizeEnabled) {
                    int transDiff = Math.round(getPxOfFloat(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT) * percent);

                    sizeBar.layout(sizeBar.getLeft(),
                            sizeBarTop + transDiff,
                            sizeBar.getRight(),
                            sizeBarBottom + transDiff);

                    editorToolBar.layout(editorToolBar.getLeft(),
                            editorToolBarTop + transDiff,
                            editorToolBar.getRight(),
                            editorToolBarBottom + transDiff);

                    editorTitle.layout(editorTitle.getLeft(),
                            editorTitleTop + transDiff,
                            editorTitle.getRight(),
                            editorTitleBottom + transDiff);
                } else {
                    int transDiff = Math.round(getPxOfFloat(TAB_BAR_HEIGHT + TITLE_BAR_HEIGHT) * percent);
                    // With the size bar disabled, its bottom and the tool bar's top drop an extra
                    // 30 dp. This restores layoutShowCase's 30 dp size bar and 60 dp tool bar:
                    // 724-724 and 724-904 become 1000-1060 and 1060-1180 at density 2.
                    int sizeDiff = Math.round(getPxOfFloat(SIZE_BAR_HEIGHT) * percent);

                    sizeBar.layout(sizeBar.getLeft(),
                            sizeBarTop + transDiff,
                            sizeBar.getRight(),
                            sizeBarBottom + transDiff + sizeDiff);

                    editorToolBar.layout(editorToolBar.getLeft(),
                            editorToolBarTop + transDiff + sizeDiff,
                            editorToolBar.getRight(),
                            editorToolBarBottom + transDiff);

                    editorTitle.layout(editorTitle.getLeft(),
                            editorTitleTop + transDiff,
                            editorTitle.getRight(),
                            editorTitleBottom + transDiff);
                }

                invalidate();
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "The first animation is end!!");

                // The size bar is off-screen by now; its visibility is decided again by
                // slideInEditorToolBar on the next editor switch.
                sizeBar.setVisibility(View.VISIBLE);

                slideInShowCaseLayout();
            }
        });

        anim.start();
    }

    /**
     * Phase two of the showcase switch reverses slideOutShowCaseLayout: title and image move down
     * 48 dp and the tab rises 90 dp, ending on layoutShowCase's positions.
     */
    private void slideInShowCaseLayout() {
        LogUtil.d(TAG, "#slideInShowCaseLayout");

        final View showCaseTitle = getChildAt(0);
        final View image = getChildAt(1);
        final View showCaseTab = getChildAt(2);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(ANIM_DURATION_MILLIS);

        final int showCaseTitleTop = showCaseTitle.getTop();
        final int showCaseTitleBottom = showCaseTitle.getBottom();
        final int imageTop = image.getTop();
        final int imageBottom = image.getBottom();
        final int tabTop = showCaseTab.getTop();
        final int tabBottom = showCaseTab.getBottom();

        LogUtil.d(TAG, "showCaseTitle:(t, b) = (" + showCaseTitleTop + ", " + showCaseTitleBottom + ")");
        LogUtil.d(TAG, "imageTop:(t, b) = (" + imageTop + ", " + imageBottom + ")");
        LogUtil.d(TAG, "tab:(t, b) = (" + tabTop + ", " + tabBottom + ")");

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // Move views down.
                int diff1 = Math.round(getPxOfFloat(TITLE_BAR_HEIGHT) * percent);

                showCaseTitle.layout(showCaseTitle.getLeft(),
                        showCaseTitleTop + diff1,
                        showCaseTitle.getRight(),
                        showCaseTitleBottom + diff1);

                image.layout(image.getLeft(),
                        imageTop + diff1,
                        image.getRight(),
                        imageBottom + diff1);

                // Move tab bar up.
                int diff2 = Math.round(getPxOfFloat(-TAB_BAR_HEIGHT) * percent);

                showCaseTab.layout(showCaseTab.getLeft(),
                        tabTop + diff2,
                        showCaseTab.getRight(),
                        tabBottom + diff2);

                invalidate();
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "The second animation is end!!");

                // Post event if sliding out animation and sliding in animation are end.
                EventBus.getDefault().post(new CCEditorViewAnimationFinishEvent(mLayoutMode));
            }
        });

        anim.start();
    }

    public CCLayoutMode getCCLayoutMode() {
        return mLayoutMode;
    }

    /**
     * Get device's density.
     *
     * @return Density.
     */
    public float getDensity() {
        // Density is looked up from the default display on every call, so each dp conversion in
        // measure, layout and each animation frame queries the WindowManager.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

    public int getPxOfInt(int dp) {
        // The cast drops the fraction: 90 dp at density 2.625 is 236.25 and is returned as 236.
        return (int) (dp * getDensity());
    }

    public float getPxOfFloat(int dp) {
        // Keeps the fraction; the animators round it at fraction 1, so 30 dp at density 1.75
        // (52.5) lands on 53 px, while getPxOfInt gives 52.
        return dp * getDensity();
    }

    public void setSizeEnabled(final boolean isEnabled) {
        // Only stores the flag, with no layout request; it takes effect on the next measure,
        // layout or animation.
        mIsSizeEnabled = isEnabled;
    }
}
