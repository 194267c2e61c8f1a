/*
 * Stacks up to five children in a fixed vertical order by index: title bar, main area, tab bar,
 * editor bar, editor title. It switches between two arrangements. In showcase mode the first three
 * fill the view and the last two wait below its bottom edge; in editor mode the title sits above
 * the top, the tab bar below the bottom, and main, editor bar and editor title fill the view.
 * onMeasure and onLayout size and place children from the stored mode. setCCLayoutMode runs two
 * chained slide animations that move children with layout(), then posts an event on the default
 * EventBus.
 */
package jp.drasaria.cuicui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.CCLayoutMode;
import jp.drasaria.cuicui.event.CCEditorViewAnimationFinishEvent;
import jp.drasaria.cuicui.util.LogUtil;

public class BeautyParentView extends ViewGroup {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = BeautyParentView.class.getSimpleName();

	/**
	 * Length of one slide phase. A mode switch runs two phases back to back, so it takes about 400
	 * ms in all.
	 */
	private static final int ANIM_DURATION_MILLIS = 200;

	// ===========================================================
	// Fields
	// ===========================================================
	// 各Viewの高さ(デフォルト)
	private final int TITLE_BAR_HEIGHT = 48; // dp
	/**
	 * Also in dp. Every use goes through getPxOfInt or getPxOfFloat, as the title height does.
	 */
	private final int TAB_BAR_HEIGHT = 90;
	/**
	 * Editor bar height in dp. It stays at the tab bar's 90 unless the styled attribute supplies
	 * another value.
	 */
	private int mEditorBarHeight = TAB_BAR_HEIGHT;

	// LayoutMode
	private CCLayoutMode mLayoutMode;
	// Width
	private int mWidth;
	// Height
	private int mHeight;

	// ===========================================================
	// Constructors
	// ===========================================================
	public BeautyParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The styled attribute is read only when attrs and a non-zero defStyle are both given. The
		// one- and two-argument constructors pass 0, so views built through them keep the default
		// height.
		if (attrs != null) {
			if (defStyle != 0) {
				// Index 0 of the BeautyParentView styleable is read as a plain integer of dp, not
				// as a dimension, so it is scaled by density later like the other heights.
				TypedArray typedArray = context.obtainStyledAttributes(attrs,
						R.styleable.BeautyParentView, defStyle, 0);
				try {
					// エディターバーの高さ(dp)
					mEditorBarHeight = typedArray
							.getInteger(0, TAB_BAR_HEIGHT);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Recycled in finally so the TypedArray is released even when reading it
					// throws.
					typedArray.recycle();
				}

			}
		}

		// LayoutModeの初期値はShowCase
		mLayoutMode = CCLayoutMode.LAYOUT_SHOWCASE;

	}

	public BeautyParentView(Context context) {
		this(context, null);
	}

	public BeautyParentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// ===========================================================
	// Initialize
	// ===========================================================

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returning false whatever the superclass did means this view never consumes a touch, so
		// it gets no further events of that gesture.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtil.d(TAG, "#onMeasure");

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Both specs must be EXACTLY, because child heights are found by subtracting fixed bar
		// heights from the given height. A wrap_content or unspecified spec throws here instead.
		if (widthMode != MeasureSpec.EXACTLY
				|| heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Must measure width an exact width!");
		}

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		mWidth = widthSize;
		mHeight = heightSize;

		// set the measured dimensions for this View
		setMeasuredDimension(widthSize, heightSize);

		// measure of all child views.
		int width = widthSize - getPaddingLeft() - getPaddingRight();
		int height = heightSize - getPaddingTop() - getPaddingBottom();
		int childCount = getChildCount();
		View child;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			int childWidth = width;
			// Each child gets the full inner width and a height chosen by index for the current
			// mode. For example, at density 2.0 and inner height 1280 in showcase mode, child 0 is
			// 96 px, child 1 is 1280 − 276 = 1004 px and child 2 is 180 px.
			int childHeight = getViewHeight(mLayoutMode, i, height);
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
					MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					childHeight, MeasureSpec.EXACTLY);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();

		// setCCLayoutMode stores the new mode before its animation starts. So a layout pass during
		// an animation puts the children straight at their final positions for the new mode.
		switch (mLayoutMode) {
		case LAYOUT_SHOWCASE:
			layoutShowCase(width, height);
			break;
		case LAYOUT_EDITOR:
			layoutEditor(width, height);
			break;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private int getViewHeight(CCLayoutMode mode, int num, int parentHeight) {
		int childHeight = 0;
		// Children past index 4 get height 0. Bars 3 and 4 are measured at full height in both
		// modes, even while off screen, so the slides only have to move them.
		switch (num) {
		case 0:
			// Title
			childHeight = getPxOfInt(TITLE_BAR_HEIGHT);
			break;
		case 1:
			// Main
			childHeight = calcImageHeight(mode, parentHeight);
			break;
		case 2:
			// TabBar
			childHeight = getPxOfInt(TAB_BAR_HEIGHT);
			break;
		case 3:
			// Editor
			childHeight = getPxOfInt(mEditorBarHeight);
			break;
		case 4:
			// EditorTitle
			childHeight = getPxOfInt(TITLE_BAR_HEIGHT);
			break;
		}
		return childHeight;
	}

	private int calcImageHeight(CCLayoutMode mode, int parentHeight) {
		int calcHeight = 0;
		// The main area gets the height left by the two bars visible in the given mode, and their
		// dp sum is converted once. For example, editor mode with the default 90 dp bar at density
		// 2.0 on 1280 px gives 1280 − (int)(138 × 2) = 1004.
		switch (mode) {
		case LAYOUT_SHOWCASE:
			// Title + TabBar
			calcHeight = parentHeight
					- getPxOfInt(TITLE_BAR_HEIGHT + TAB_BAR_HEIGHT);
			break;
		case LAYOUT_EDITOR:
			// Editor + EditorTitle
			calcHeight = parentHeight
					- getPxOfInt(mEditorBarHeight + TITLE_BAR_HEIGHT);
			break;
		}
		return calcHeight;
	}

	private void layoutShowCase(int width, int height) {
		int childCount = getChildCount();
		int top;
		int left;
		int bottom;
		int right;
		// The first three children cover exactly 0..height, and the editor views are parked below
		// the bottom edge. At density 2.0, height 1280 and the default bar this gives 0..96,
		// 96..1100, 1100..1280, then 1280..1460 and 1460..1556.
		for (int i = 0; i < childCount && i <= 4; i++) {
			View child = getChildAt(i);
			left = 0;
			top = 0;
			bottom = height;
			right = width;
			switch (i) {
			case 0:
				bottom = getPxOfInt(TITLE_BAR_HEIGHT);
				break;
			case 1:
				top = getPxOfInt(TITLE_BAR_HEIGHT);
				bottom = height - getPxOfInt(TAB_BAR_HEIGHT);
				break;
			case 2:
				top = height - getPxOfInt(TAB_BAR_HEIGHT);
				bottom = height;
				break;
			case 3:
				top = height;
				bottom = height + getPxOfInt(mEditorBarHeight);
				break;
			case 4:
				top = height + getPxOfInt(mEditorBarHeight);
				bottom = height + getPxOfInt(mEditorBarHeight + TITLE_BAR_HEIGHT);
				break;
			}
			child.layout(left, top, right, bottom);
		}
	}

	private void layoutEditor(int width, int height) {
		int childCount = getChildCount();
		int top;
		int left;
		int bottom;
		int right;
		// Main, editor bar and editor title split 0..height, while the title goes to -96..0 and
		// the tab bar to 1280..1460. With the same numbers, main is 0..1004, the editor bar
		// 1004..1184 and the editor title 1184..1280.
		for (int i = 0; i < childCount && i <= 4; i++) {
			View child = getChildAt(i);
			left = 0;
			top = 0;
			bottom = height;
			right = width;
			switch (i) {
			case 0:
				top = -getPxOfInt(TITLE_BAR_HEIGHT);
				bottom = 0;
				break;
			case 1:
				top = 0;
				bottom = height - getPxOfInt(mEditorBarHeight + TITLE_BAR_HEIGHT);
				break;
			case 2:
				top = height;
				bottom = height + getPxOfInt(TAB_BAR_HEIGHT);
				break;
			case 3:
				top = height - getPxOfInt(mEditorBarHeight + TITLE_BAR_HEIGHT);
				bottom = height - getPxOfInt(TITLE_BAR_HEIGHT);
				break;
			case 4:
				top = height - getPxOfInt(TITLE_BAR_HEIGHT);
				bottom = height;
				break;
			}
			child.layout(left, top, right, bottom);
		}
	}

	/**
	 * Children slide from wherever they currently are. Callers learn the switch is done only from
	 * the CCEditorViewAnimationFinishEvent posted at the end of the second phase.
	 */
	public void setCCLayoutMode(CCLayoutMode mode) {
		mLayoutMode = mode;
		switch (mLayoutMode) {
		case LAYOUT_SHOWCASE:
			animateToShowCaseLayout();
			break;
		case LAYOUT_EDITOR:
			animateToEditorLayout();
			break;
		}
	}

	private void animateToEditorLayout() {
		slideOutShowCaseLayout();
	}

	private void slideOutShowCaseLayout() {
		// ShowCaseタイトル、ShowCase TabBarをスライドアウト
		final View showCaseTitle = getChildAt(0);
		final View image = getChildAt(1);
		final View showCaseTab = getChildAt(2);

		final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(ANIM_DURATION_MILLIS);

		// Start edges are captured once before the animator starts. Each frame then sets an
		// absolute position of start plus offset rather than adding up per-frame moves.
		final int showCaseTitleTop = showCaseTitle.getTop();
		final int showCaseTitleBottom = showCaseTitle.getBottom();

		final int imageTop = image.getTop();
		final int imageBottom = image.getBottom();

		final int tabTop = showCaseTab.getTop();
		final int tabBottom = showCaseTab.getBottom();

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The value runs from 0 to 1, and each offset is that fraction of the full
				// distance, rounded to the nearest pixel.
				float percent = (Float) animation.getAnimatedValue();

				// ShowCaseTitleのアニメーション
				int diff = Math.round(getPxOfFloat(-TITLE_BAR_HEIGHT)
						* percent);
				// Title and main area rise together by up to the title height. At the end the
				// title is above the top and the main area starts at 0, matching layoutEditor.
				showCaseTitle.layout(showCaseTitle.getLeft(), showCaseTitleTop
						+ diff, showCaseTitle.getRight(), showCaseTitleBottom
						+ diff);

				// ImageViewのアニメーション
				image.layout(image.getLeft(), imageTop + diff,
						image.getRight(), imageBottom + diff);

				// ShowCase Tabのアニメーション
				int diff2 = Math.round(getPxOfFloat(TAB_BAR_HEIGHT) * percent);
				// The tab bar drops by its own height, ending just below the bottom edge.
				showCaseTab.layout(showCaseTab.getLeft(), tabTop + diff2,
						showCaseTab.getRight(), tabBottom + diff2);

				// Redraws this view on every frame so the moved children are shown.
				invalidate();

				// The next phase starts only on the frame whose value is exactly 1.0f. So the
				// editor views begin rising only after the showcase bars have left.
				if (percent == 1.0f) {
					slideInEditorToolBar();
				}
			}
		});

		anim.start();
	}

	private void slideInEditorToolBar() {
		final View editorToolBar = getChildAt(3);
		final View editorTitle = getChildAt(4);

		final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(ANIM_DURATION_MILLIS);

		final int toolBarTop = editorToolBar.getTop();
		final int toolBarBottom = editorToolBar.getBottom();

		final int editorTitleTop = editorTitle.getTop();
		final int editorTitleBottom = editorTitle.getBottom();

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = (Float) animation.getAnimatedValue();

				// EditorToolBarのアニメーション
				int transDiff = Math.round(getPxOfFloat(-(mEditorBarHeight + TITLE_BAR_HEIGHT)) * percent);
				// Both editor views rise by editor bar plus title height. At density 2.0 that is
				// 180 + 96 = 276 px, taking the bar from 1280 to 1004 as in layoutEditor.
				editorToolBar.layout(editorToolBar.getLeft(), toolBarTop
						+ transDiff, editorToolBar.getRight(), toolBarBottom
						+ transDiff);

				// EditorTitleのアニメーション
				editorTitle.layout(editorTitle.getLeft(),
						editorTitleTop + transDiff, editorTitle.getRight(),
						editorTitleBottom + transDiff);

				invalidate();

				// The event carries the mode stored by setCCLayoutMode, read when this last frame
				// runs.
				if (percent == 1.0f) {
					EventBus.getDefault().post(
							new CCEditorViewAnimationFinishEvent(mLayoutMode));
				}
			}
		});
		anim.start();
	}

	private void animateToShowCaseLayout() {
		slideOutEditorLayout();
	}

	private void slideOutEditorLayout() {
		final View editorToolBar = getChildAt(3);
		final View editorTitle = getChildAt(4);

		final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(ANIM_DURATION_MILLIS);

		final int editorToolBarTop = editorToolBar.getTop();
		final int editorToolBarBottom = editorToolBar.getBottom();

		final int editorTitleTop = editorTitle.getTop();
		final int editorTitleBottom = editorTitle.getBottom();

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = (Float) animation.getAnimatedValue();

				// EditorToolBar、EditorTitleのアニメーション
				int transDiff = Math.round(getPxOfFloat(mEditorBarHeight + TITLE_BAR_HEIGHT)
						* percent);
				// Both editor views drop by the same distance they rose, returning below the
				// bottom edge before the showcase bars come back.
				editorToolBar.layout(editorToolBar.getLeft(),
						editorToolBarTop + transDiff, editorToolBar.getRight(),
						editorToolBarBottom + transDiff);

				editorTitle.layout(editorTitle.getLeft(), editorTitleTop
						+ transDiff, editorTitle.getRight(), editorTitleBottom
						+ transDiff);

				invalidate();

				// Chains into the showcase slide-in only on this phase's final frame.
				if (percent == 1.0f) {
					slideInShowCaseLayout();
				}
			}
		});
		anim.start();
	}

	private void slideInShowCaseLayout() {
		// ShowCaseタイトル、ShowCase TabBarをスライドイン
		final View showCaseTitle = getChildAt(0);
		final View image = getChildAt(1);
		final View showCaseTab = getChildAt(2);

		final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(ANIM_DURATION_MILLIS);

		final int showCaseTitleTop = showCaseTitle.getTop();
		final int showCaseTitleBottom = showCaseTitle.getBottom();

		final int imageTop = image.getTop();
		final int imageBottom = image.getBottom();

		final int tabTop = showCaseTab.getTop();
		final int tabBottom = showCaseTab.getBottom();

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = (Float) animation.getAnimatedValue();

				// ShowCaseTitleのアニメーション
				int diff = Math.round(getPxOfFloat(TITLE_BAR_HEIGHT) * percent);
				// Title and main area drop by the title height and the tab bar rises by its own
				// height. This undoes the slide-out, so the end positions match layoutShowCase.
				showCaseTitle.layout(showCaseTitle.getLeft(), showCaseTitleTop
						+ diff, showCaseTitle.getRight(), showCaseTitleBottom
						+ diff);

				// ImageViewのアニメーション
				image.layout(image.getLeft(), imageTop + diff,
						image.getRight(), imageBottom + diff);

				// ShowCase Tabのアニメーション
				int diff2 = Math.round(getPxOfFloat(-TAB_BAR_HEIGHT) * percent);
				showCaseTab.layout(showCaseTab.getLeft(), tabTop + diff2,
						showCaseTab.getRight(), tabBottom + diff2);

				invalidate();

				// Posting here marks the end of the whole switch back to showcase mode.
				if (percent == 1.0f) {
					EventBus.getDefault().post(
							new CCEditorViewAnimationFinishEvent(mLayoutMode));
				}
			}
		});

		anim.start();
	}

	public CCLayoutMode getCCLayoutMode() {
		return mLayoutMode;
	}

	/**
	 * Queries the default display's metrics through WindowManager on every call, and it is called
	 * several times per animation frame.
	 */
	public float getDensity(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.density;
	}

	public int getPxOfInt(int dp){
		// Truncates toward zero. For example, 90 dp at density 1.5 is 135 px and 48 dp at 1.33 is
		// 63 px. Measuring and layout use this form.
		return (int)(dp * getDensity());
	}

	public float getPxOfFloat(int dp){
		// Unrounded form used by the animations, which scale it by the fraction and then round
		// with Math.round.
		return dp * getDensity();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
