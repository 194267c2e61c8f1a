/*
 * An ImageView that lets the user decorate a photo, drawing three layers (the photo, one frame,
 * then stamps, coro trails and pen strokes) into an offscreen bitmap and copying it to the screen.
 * Touches pass through onTouchEvent to onDown, onMove, onUp and onCancel, plus a delayed
 * long-press runnable and a tap-duration check, and the current DecoMode decides what each gesture
 * does. Each finished edit becomes a command appended to the per-session history, which exists
 * only after setMode; finishEdit folds that session into macroHistory as one entry, while
 * cancelEdit rolls it back. Most changes post a DecoHistoryUpdatedEvent on EventBus so listeners
 * can refresh their undo and redo state. A photo must be set with setImage before FRAME mode or
 * saveImage, since both read the first image item.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.DecoMode;
import jp.drasaria.cuicui.constants.PenType;
import jp.drasaria.cuicui.customview.deco.command.Add;
import jp.drasaria.cuicui.customview.deco.command.MacroDecoCommand;
import jp.drasaria.cuicui.customview.deco.command.Move;
import jp.drasaria.cuicui.customview.deco.command.Reflect;
import jp.drasaria.cuicui.customview.deco.command.Remove;
import jp.drasaria.cuicui.customview.deco.command.ScaleAndRotate;
import jp.drasaria.cuicui.customview.deco.command.SetFrame;
import jp.drasaria.cuicui.event.DecoHistoryUpdatedEvent;
import jp.drasaria.cuicui.model.ItemTable;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Layer lists are drawn in order, image then frame then deco, so later items cover earlier ones;
 * selection searches a list from its end so the top-most item wins.
 */
public class DecoEditorView extends ImageView {

    private static final String TAG = DecoEditorView.class.getSimpleName();

    // ================================================================================
    // constants
    // ================================================================================
    // coro scale
    private static final float CORO_SCALE_S = 0.2f;
    /**
     * Coro scale factors: the value is passed to each new Coro and also sets how far a swipe must
     * travel before addCoro adds a child; entering CORO mode resets it to M.
     */
    private static final float CORO_SCALE_M = 0.6f;
    private static final float CORO_SCALE_L = 1.0f;
    private static final float CORO_SCALE_EL = 1.4f;
    // pen scale
    private static final float PEN_SCALE_S = 6.0f;
    /**
     * Pen scale factors, passed to each new Pen at startPath; entering PEN mode resets it to M.
     */
    private static final float PEN_SCALE_M = 12.0f;
    private static final float PEN_SCALE_L = 18.0f;
    private static final float PEN_SCALE_EL = 24.0f;

    // ================================================================================
    // fields
    // ================================================================================
    private List<PointF> mTouchPoints = new ArrayList<PointF>();
    /**
     * True from a down (or a long press) on the selected item's body until onUp or onCancel
     * commits the Move.
     */
    private boolean mIsDragging = false;
    /**
     * Built at the down on the resize/rotate handle so it can hold the item's state from before
     * the gesture; the after state is added when the gesture ends.
     */
    private ScaleAndRotate mScaleAndRotate;
    /**
     * Per-axis distance swiped since the last coro child was added; startCoro zeroes it and
     * addCoro spends it.
     */
    private PointF mSwipingDist = new PointF(0, 0);

    /**
     * Set in onLayout and used to lay out the photo and the frame and to build SetFrame.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * setImage keeps exactly one ImageStamp here, and the code reads it at index 0.
     */
    private List<DecoItem> mImageLayerItems = new ArrayList<DecoItem>();
    /**
     * Holds at most one FrameStamp, created on first use by setFrame.
     */
    private List<DecoItem> mFrameLayerItems = new ArrayList<DecoItem>();
    /**
     * Stamps, coros and pens. deleteItem only marks an item as deleted, so it stays in this list
     * and is still iterated by draw.
     */
    private List<DecoItem> mDecoLayerItems = new ArrayList<DecoItem>();
    /**
     * The item whose handles respond to touches. Its flag can be cleared by deselectItem while
     * this reference stays, so callers also check isSelected(). In FRAME mode it is the photo.
     */
    private DecoItem mSelected = null;
    /**
     * Null outside an editing session (before setMode and after finishEdit or cancelEdit); most
     * handlers return early on null.
     */
    private DecoMode mode = null;
    private Pen mEditingPen = null;
    private Coro mEditingCoro = null;
    /**
     * Built at the down on the selected item's body, so it captures the position before dragging.
     */
    private Move mMove;
    private boolean mIsScalingAndRotating = false;

    // selection
    private boolean mIsDeselectEnabled = true;

    // deco type
    private float mCoroScale = CORO_SCALE_M;
    private float mPenScale = PEN_SCALE_M;

    // res
    private DecoResource mFrameRes = new DecoResource(R.drawable.frame_edit_001);
    /**
     * Mutated in place by onItemIconSelected and passed to each new Stamp in addStamp; mCoroRes
     * works the same way for new Coros.
     */
    private DecoResource mStampRes = new DecoResource(R.drawable.stamp_edit_001_deco);
    private DecoResource mCoroRes = new DecoResource(R.drawable.coro_edit_001_deco);
    /**
     * Color resource ids for the next pen; startPath makes a fluorescent pen when there are
     * exactly two ids and a normal one otherwise.
     */
    private int[] mPenIds = new int[] { R.color.pen_normal_01 };

    // cache
    Bitmap mBitmapCache = null;
    /**
     * Bitmap, canvas and paint are created once by createCache at the first measure and keep that
     * size; draw renders every layer into the bitmap, and saveImage crops from it.
     */
    Canvas mBitmapCacheCanvas = null;
    Paint mPaintCache = null;
    /**
     * Gets one MacroDecoCommand per finished session, so a macro undo reverts a whole session.
     * history is the current session's log, replaced in initMode.
     */
    private MacroDecoCommand macroHistory = new MacroDecoCommand();
    private MacroDecoCommand history;

    /**
     * Cleared by finishEdit and cancelEdit so that touches are swallowed until the next setMode.
     */
    private boolean mIsTouchable = true;

    /**
     * Static, so it is shared by every instance of this view; holds the time of the last down for
     * the tap test in onTouchEvent.
     */
    private static long onDownMillis;
    /**
     * Milliseconds after a down before onLongPress runs, unless a move, up or cancel removes it
     * first.
     */
    static int longPressTimeout = 150;
    /**
     * An up less than this many milliseconds after the down counts as a tap: a down at 0 ms and an
     * up at 100 ms is a tap, an up at 130 ms is not.
     */
    private static long singleTapUpTimeout = 125;

    /**
     * Built by setFrame holding the frame's earlier state; finishEdit and cancelEdit add the after
     * state and append it to history.
     */
    private SetFrame mFrameCommand = null;
    /**
     * Set by deleteItem and reflectItem on any down while an item is selected, so a quick tap that
     * only deselects does not also add a stamp; cleared at each down.
     */
    private boolean mIgnoreAddStamp = false;

    // ================================================================================
    // constructor
    // ================================================================================
    public DecoEditorView(Context context) {
        this(context, null);
    }

    public DecoEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ================================================================================
    // drawing
    // ================================================================================
    public void createCache(int w, int h) {
        // Each object is created only when null, so a later call with a different size keeps the
        // first bitmap.
        if (mBitmapCache == null) {
            mBitmapCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (mBitmapCacheCanvas == null) {
            mBitmapCacheCanvas = new Canvas(mBitmapCache);
        }
        if (mPaintCache == null) {
            mPaintCache = new Paint();
            mPaintCache.setFilterBitmap(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LogUtil.d(TAG, "#onMeasure");

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);

        // Only an exact width is accepted; the height is taken from the spec's size whatever its
        // mode.
        if (widthMeasureMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Must measure with an exact width!!");
        }

        // get view dimensions
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // The cache must exist before draw runs, which writes to mBitmapCacheCanvas without a null
        // check.
        createCache(w, h);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mViewWidth = right - left;
        mViewHeight = bottom - top;

        // No photo has been set yet, so only the view size is recorded.
        if (mImageLayerItems == null || mImageLayerItems.size() == 0) {
            return;
        }

        // The photo is laid out again against the new view size on every layout pass.
        ImageStamp image = (ImageStamp) mImageLayerItems.get(0);
        image.initLayout(mViewWidth, mViewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The ImageView's own drawing happens first; the cache bitmap drawn at the end covers it
        // wherever they overlap.
        super.draw(canvas);

        // Filling with an opaque color clears the previous frame, so every item is redrawn from
        // scratch on each pass.
        mBitmapCacheCanvas.drawColor(0xFFEBEDF0);

        Iterator<DecoItem> iterator = mImageLayerItems.iterator();
        while (iterator.hasNext()) {
            DecoItem item = iterator.next();
            item.draw(mBitmapCacheCanvas);
        }

        iterator = mFrameLayerItems.iterator();
        while (iterator.hasNext()) {
            DecoItem item = iterator.next();
            item.draw(mBitmapCacheCanvas);
        }

        iterator = mDecoLayerItems.iterator();
        while (iterator.hasNext()) {
            DecoItem item = iterator.next();
            LogUtil.d(TAG, "item.isDeleted = " + item.isDeleted());
            item.draw(mBitmapCacheCanvas);
        }

        // The filtering paint from createCache is used for this copy.
        canvas.drawBitmap(mBitmapCache, 0.0f, 0.0f, mPaintCache);
    }

    // ================================================================================
    // select
    // ================================================================================
    public DecoItem selectItem(PointF touchedPoint) {
        LogUtil.d(TAG, "#selectItem");
        DecoItem newlySelectedItem = null;

        // Only FRAME and STAMP can select; in CORO and PEN nothing new is found, and the switch
        // falls to the default case.
        switch (mode) {
        case FRAME:
            // Searches the image layer from its end; the first touchable item hit is selected.
            for (int i = mImageLayerItems.size() - 1; i >= 0; i--) {
                DecoItem item = mImageLayerItems.get(i);
                if (item.isTouchable() && item.isItemTouched(touchedPoint)) {
                    LogUtil.d(TAG, "Image touched");
                    item.setSelected(true);
                    newlySelectedItem = item;
                    break;
                }
            }
            break;

        case STAMP:
            // Searches from the end of the deco layer, that is from the top-most stamp down,
            // stopping at the first touchable hit.
            for (int i = mDecoLayerItems.size() - 1; i >= 0; i--) {
                DecoItem item = mDecoLayerItems.get(i);
                if (item.isTouchable() && item.isItemTouched(touchedPoint)) {
                    LogUtil.d(TAG, "Stamp touched");
                    item.setSelected(true);
                    newlySelectedItem = item;
                    // bring the touched stamp to the front
                    mDecoLayerItems.remove(i);
                    mDecoLayerItems.add(item);
                    break;
                }
            }
            break;

        default:
            break;
        }

        // A different hit, or a miss while deselect is enabled, clears the previous selection's
        // flag. Such a miss leaves mSelected null, and a repeat hit keeps it unchanged.
        if (mSelected == null) {
            mSelected = newlySelectedItem;
        } else if (mSelected != newlySelectedItem && (newlySelectedItem != null || mIsDeselectEnabled)) {
            mSelected.setSelected(false);
            mSelected = null;
            mSelected = newlySelectedItem;
        }

        return mSelected;
    }

    public void deselectItem() {
        // Only the item's flag is cleared; mSelected keeps its reference. With deselect disabled,
        // as in FRAME mode, this does nothing.
        if (mIsDeselectEnabled && mSelected != null) {
            mSelected.setSelected(false);
            invalidate();
        }
    }

    // ================================================================================
    // event handler
    // ================================================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so a locked view also keeps touches from
        // passing on.
        if (!mIsTouchable) {
            return true;
        }

        boolean consumed = true;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Arms the long press; the ACTION_MOVE, ACTION_UP and ACTION_CANCEL branches each
            // remove it.
            handler.postDelayed(longPress, longPressTimeout);
            onDownMillis = System.currentTimeMillis();
            onDown(event);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            LogUtil.d(TAG, "ACTION_POINTER_DOWN");

            break;

        case MotionEvent.ACTION_MOVE:
            // The distance is measured from the last recorded point, not the down point.
            PointF originPoint = mTouchPoints.get(mTouchPoints.size() - 1);
            PointF touchedPoint = new PointF(event.getX(), event.getY());
            float d = CCUtils.getDist(originPoint, touchedPoint);
            LogUtil.d(TAG, "#ACTION_MOVE: dist = " + d);
            // ignore small moves
            if (d < 3.0f * getDensity()) {
                // Skipped moves are not recorded in mTouchPoints, so small steps add up until one
                // reaches the threshold: at density 2 the threshold is 6 px, and three 2.5 px
                // steps pass it on the third.
                break;
            }

            // A real move cancels the pending long press before the move is handled.
            handler.removeCallbacks(longPress);
            onMove(event);
            break;

        case MotionEvent.ACTION_UP:
            handler.removeCallbacks(longPress);
            long upMillis = System.currentTimeMillis();
            // A tap runs onSingleTapUp before onUp, so a stamp added on tap exists before onUp
            // finishes the gesture.
            if (upMillis - onDownMillis < singleTapUpTimeout && !mIgnoreAddStamp) {
                onSingleTapUp(event);
            }
            onUp(event);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            LogUtil.d(TAG, "ACTION_POINTER_UP");

            break;

        case MotionEvent.ACTION_CANCEL:
            handler.removeCallbacks(longPress);
            onCancel(event);
            break;

        default:
            break;
        }

        return consumed;
    }

    public void onDown(MotionEvent e) {

        LogUtil.d(TAG, "#onDown");
        // Each gesture starts with the flag cleared; deleteItem and reflectItem may set it again
        // below.
        mIgnoreAddStamp = false;
        PointF downPoint = new PointF(e.getX(), e.getY());
        // Restarting the point list at the down point gives moveItem and addCoro a previous point
        // to measure from.
        mTouchPoints.clear();
        mTouchPoints.add(downPoint);

        if (mode == null) {
            return;
        }

        switch (mode) {
        case STAMP:
            if (mSelected != null && mSelected.isSelected()) {
                // Handles are tried in order: delete, reflect, resize/rotate, then the body.
                // Because of the short-circuit, reflect is tried only when delete misses, and a
                // hit on either ends the down.
                if (deleteItem(downPoint) || reflectItem(downPoint)) {
                    break;
                }

                if (mSelected.isResizeRotateBtnTouched(downPoint)) {
                    mIsScalingAndRotating = true;
                    mIsDragging = false;
                    mScaleAndRotate = new ScaleAndRotate(mSelected);
                } else if (mSelected.isItemTouched(downPoint)) {
                    mIsDragging = true;
                    mIsScalingAndRotating = false;
                    mMove = new Move(mSelected);
                    LogUtil.d(TAG, "#move start: mMove = " + mMove);
                } else {
                    // Pressing off the selected stamp only deselects it; the tap that follows adds
                    // nothing because mIgnoreAddStamp is already set.
                    deselectItem();
                }
            }
            break;

        case FRAME:
            // In FRAME mode mSelected is the photo chosen in initMode. A down outside the photo
            // starts nothing here, though a long press can still start a drag.
            if (mSelected.isResizeRotateBtnTouched(downPoint)) {
                mIsScalingAndRotating = true;
                mIsDragging = false;
                mScaleAndRotate = new ScaleAndRotate(mSelected);

            } else if (mSelected.isItemTouched(downPoint)) {
                mIsDragging = true;
                mIsScalingAndRotating = false;
                mMove = new Move(mSelected);
                LogUtil.d(TAG, "#move start: mMove = " + mMove);
            }

            break;

        case CORO:
            // CORO and PEN begin a new trail or stroke at every down, whatever is selected.
            startCoro(downPoint);
            break;

        case PEN:
            startPath(downPoint);
            break;

        default:
            break;
        }
    }

    public void onMove(MotionEvent e) {

        PointF movePoint = new PointF(e.getX(), e.getY());
        mTouchPoints.add(movePoint);

        // Editing a selected item takes priority; trails and strokes grow only when no item is
        // selected.
        if (mSelected != null && mSelected.isSelected()) {
            if (mIsDragging) {
                moveItem(movePoint);

            } else if (mIsScalingAndRotating) {
                scaleAndRotateItem(movePoint);
            }

        } else {
            if (mode == null) {
                return;
            }

            switch (mode) {
            case CORO:
                addCoro(movePoint);
                break;

            case PEN:
                addPath(movePoint);
                break;

            default:
                break;
            }
        }

    }

    public void onSingleTapUp(MotionEvent e) {
        LogUtil.d(TAG, "#onSingleTapUp");

        PointF downPoint = new PointF(e.getX(), e.getY());

        // With an item selected a tap does nothing, so only a tap on empty space in STAMP mode
        // adds a stamp.
        if (mSelected != null && mSelected.isSelected()) {
        } else {
            if (mode == null) {
                return;
            }

            switch (mode) {
            case STAMP:
                addStamp(downPoint);
                break;
            }
        }
    }

    public void onUp(MotionEvent e) {
        LogUtil.d(TAG, "#onUp");

        PointF upPoint = new PointF(e.getX(), e.getY());
        mTouchPoints.add(upPoint);

        if (mode == null) {
            return;
        }

        switch (mode) {
        case STAMP:
        case FRAME:
            // A command is committed only if its gesture began; otherwise any half-built command
            // is dropped so it cannot be appended later.
            if (mIsDragging) {
                finishMoving();
            } else {
                mMove = null;
            }
            if (mIsScalingAndRotating) {
                finishScaleAndRotating();
            } else {
                mScaleAndRotate = null;
            }
            mIsDragging = false;
            mIsScalingAndRotating = false;
            break;

        case CORO:
            // The up point extends the trail before it is committed, so the lift position is part
            // of it.
            addCoro(upPoint);
            endCoro();
            break;

        case PEN:
            addPath(upPoint);
            endPath();
            break;

        default:
            break;
        }

        invalidate();
    }

    public void onCancel(MotionEvent e) {
        LogUtil.d(TAG, "#onCancel");

        PointF upPoint = new PointF(e.getX(), e.getY());
        mTouchPoints.add(upPoint);

        if (mode == null) {
            return;
        }

        // A cancelled gesture is committed just like an up, not rolled back.
        switch (mode) {
        case STAMP:
        case FRAME:
            if (mIsDragging) {
                finishMoving();
            } else {
                mMove = null;
            }
            if (mIsScalingAndRotating) {
                finishScaleAndRotating();
            } else {
                mScaleAndRotate = null;
            }
            mIsDragging = false;
            mIsScalingAndRotating = false;
            break;

        case CORO:
            addCoro(upPoint);
            endCoro();
            break;

        case PEN:
            addPath(upPoint);
            endPath();
            break;

        default:
            break;
        }

        invalidate();
    }

    public void onLongPress() {
        LogUtil.d(TAG, "#onLongPress");

        // With no mode, or if a drag or scale already began at the down, the long press does
        // nothing. Otherwise it selects the item under the last point and starts dragging it at once.
        if (mode == null || mIsDragging || mIsScalingAndRotating) {
            return;
        }

        // Any move past the threshold removes this runnable before it records a point, so when it
        // runs the last point is always the down point.
        PointF pressedPoint = mTouchPoints.get(mTouchPoints.size() - 1);
        selectItem(pressedPoint);
        // In FRAME the photo stays selected after a miss, so it is dragged only when pressed.
        if (mSelected != null && mSelected.isItemTouched(pressedPoint)) {
            mIsDragging = true;
            mMove = new Move(mSelected);
        }
        invalidate();
    }

    // ================================================================================
    // mode changing interfaces
    // ================================================================================
    public void setMode(DecoMode m) {
        this.mode = m;
        // initMode reads the field just assigned, so setMode is how a session starts.
        this.initMode(mode);
    }

    public DecoMode getMode() {
        return mode;
    }

    public void initMode(DecoMode mode) {
        // Each session starts a fresh log; a log never handed to finishEdit or cancelEdit is
        // dropped here.
        history = new MacroDecoCommand();

        switch (mode) {
        case FRAME:
            // setFrame creates or reuses the frame and records its earlier state in a SetFrame
            // before the photo is locked as the selection.
            setFrame();

            mIsDeselectEnabled = false;
            // Needs a photo from setImage; in FRAME the photo stays selected because deselect is
            // disabled.
            mSelected = mImageLayerItems.get(0);
            mSelected.setSelected(true);

            invalidate();

            break;

        case STAMP:
            mIsDeselectEnabled = true;
            break;

        case CORO:
            // Entering CORO or PEN resets the brush size to M, whatever size was chosen in an
            // earlier session.
            mCoroScale = CORO_SCALE_M;
            mIsDeselectEnabled = true;
            break;

        case PEN:
            mPenScale = PEN_SCALE_M;
            mIsDeselectEnabled = true;
            break;

        default:
            break;
        }

        mIsTouchable = true;
    }

    public void finishEdit() {
        // In FRAME mode every frame change of the session is recorded as one SetFrame, completed
        // only now.
        if (mode == DecoMode.FRAME) {
            mFrameCommand.setAfterState((FrameStamp) mFrameLayerItems.get(0));
            history.append(mFrameCommand);
        }
        history.clearUndoHistory();
        // The whole session becomes a single entry in macroHistory.
        macroHistory.append(history);

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());

        invalidate();

        // Deselect is re-enabled first so that the locked FRAME selection is actually cleared.
        setDeselectEnabled(true);
        deselectItem();
        mode = null;
        mIsTouchable = false;
    }

    public void cancelEdit() {
        if (mode == DecoMode.FRAME) {
            mFrameCommand.setAfterState((FrameStamp) mFrameLayerItems.get(0));
            history.append(mFrameCommand);
        }
        // Undoes the session's commands, including the SetFrame just appended, and adds nothing to
        // macroHistory.
        history.rollback();

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());

        invalidate();

        setDeselectEnabled(true);
        deselectItem();
        mode = null;
        mIsTouchable = false;
    }

    // ================================================================================
    // each mode methods
    // ================================================================================
    public void addStamp(PointF point) {
        LogUtil.d(TAG, "#addStamp");

        if (mode == null) {
            return;
        }

        // Built from the current stamp resource at the tap point; the new stamp is then selected
        // so its handles appear at once.
        Stamp di = new Stamp(getContext(), mStampRes, point);
        mDecoLayerItems.add(di);
        history.append(new Add(di));

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());

        di.setSelected(true);
        mSelected = di;
        this.invalidate();
    }

    public void scaleAndRotateItem(PointF movePoint) {

        // The item works out its new scale and angle from the absolute touch point.
        mSelected.scaleAndRotate(movePoint);
        invalidate();
    }

    public void moveItem(PointF movePoint) {

        // The previous recorded point gives the step: from (100, 50) to (110, 48) the item moves
        // by (10, -2). Since only recorded points count, the steps add up to the whole drag.
        PointF originPoint = mTouchPoints.get(mTouchPoints.size() - 2);

        PointF vector = new PointF(movePoint.x - originPoint.x, movePoint.y - originPoint.y);

        mSelected.move(vector);

        invalidate();
    }

    public void finishMoving() {
        LogUtil.d(TAG, "#finishMoving: mMove = " + mMove);

        // Move already holds the before state from onDown or onLongPress; the after state is taken
        // at the end of the gesture.
        mMove.setAfterState(mSelected);
        history.append(mMove);

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
    }

    public void finishScaleAndRotating() {

        LogUtil.d(TAG, "#finishScaleAndRotating: mScaleAndRotate = " + mScaleAndRotate);

        mScaleAndRotate.setAfterState(mSelected);
        history.append(mScaleAndRotate);

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
    }

    public boolean reflectItem(PointF downPoint) {
        LogUtil.d(TAG, "#reflectItem");

        boolean isHit = false;
        if (mSelected != null) {
            // Set whenever an item is selected, even when this button misses.
            mIgnoreAddStamp = true;
            if (mSelected.isReflectBtnTouched(downPoint)) {
                // The Reflect command is built before the flip.
                Reflect reflect = new Reflect(mSelected);
                mSelected.reflect();
                history.append(reflect);
                EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
                isHit = true;
            }
        }
        return isHit;
    }

    public boolean deleteItem(PointF downPoint) {
        LogUtil.d(TAG, "#deleteItem");

        boolean isHit = false;
        if (mSelected != null) {
            mIgnoreAddStamp = true;
            if (mSelected.isDeleteBtnTouched(downPoint)) {
                // The item is only marked as deleted and stays in the deco layer; the Remove
                // command lets undo bring it back.
                mSelected.delete();
                history.append(new Remove(mSelected));
                EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
                deselectItem();
                isHit = true;
            }
        }
        return isHit;
    }

    public void startCoro(PointF touchedPoint) {

        LogUtil.d(TAG, "#startCoro");

        mSwipingDist.x = 0.0f;
        mSwipingDist.y = 0.0f;

        mEditingCoro = new Coro(getContext(), mCoroRes, touchedPoint, mCoroScale);
        // The trail joins the deco layer at once so it shows while being drawn; its Add command is
        // appended only in endCoro.
        mDecoLayerItems.add(mEditingCoro);

        invalidate();
    }

    public void addCoro(PointF touchedPoint) {
        LogUtil.d(TAG, "#addCoro");

        // Guards the case of a single recorded point, which has no previous point to measure from.
        if (mTouchPoints.size() < 2) {
            return;
        }

        PointF originPoint = mTouchPoints.get(mTouchPoints.size() - 2);

        // Absolute per-axis steps are summed, so back-and-forth swiping also counts toward the
        // spacing.
        mSwipingDist.x += Math.abs(touchedPoint.x - originPoint.x);
        mSwipingDist.y += Math.abs(touchedPoint.y - originPoint.y);

        // Spacing is the child's size less 6 px, times the scale: a 56 px child at scale 0.6 gives
        // W = 30.
        float W = (mEditingCoro.getChildW() - 6.0f) * mCoroScale;
        float H = (mEditingCoro.getChildH() - 6.0f) * mCoroScale;

        // add a child once the swipe has covered about one child's span
        if (mSwipingDist.x >= W || mSwipingDist.y >= H) {

            // Both axes are reduced even if only one reached its limit: x summed to 36 against W =
            // 30 leaves 6, while y may go negative and delay the next child.
            mSwipingDist.x -= W;
            mSwipingDist.y -= H;

            mEditingCoro.addChild(touchedPoint);
            invalidate();
        }
    }

    public void endCoro() {
        history.append(new Add(mEditingCoro));

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
    }

    public void startPath(PointF touchedPoint) {

        LogUtil.d(TAG, "#startPath");

        PenType penType = PenType.NORMAL;
        // A pen with two color ids is fluorescent; any other count gives a normal pen.
        if (mPenIds.length == 2) {
            penType = PenType.FLUORESCENCE;
        }
        mEditingPen = new Pen(getContext(), touchedPoint, penType, mPenScale, mPenIds);
        mDecoLayerItems.add(mEditingPen);
        invalidate();
    }

    public void addPath(PointF touchedPoint) {
        LogUtil.d(TAG, "#addPath");
        mEditingPen.addPath(touchedPoint);
        invalidate();
    }

    public void endPath() {

        // The stroke is rasterized from the whole gesture's points, from the down to the up.
        mEditingPen.rasterize(mTouchPoints);

        history.append(new Add(mEditingPen));

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());

        invalidate();
    }

    public void setImage(Bitmap image) {

        LogUtil.d(TAG, "#setImage");

        // The photo is replaced, not added, and this is not recorded in history. It starts at (0,
        // 0) with scale 1; onLayout fits it to the view.
        mImageLayerItems.clear();
        ImageStamp item = new ImageStamp(getContext(), image, new PointF(0, 0), 1.0f);
        mImageLayerItems.add(item);

        EventBus.getDefault().post(new DecoHistoryUpdatedEvent());
    }

    public void setFrame() {
        LogUtil.d(TAG, "#setFrame");

        FrameStamp item;
        // The single frame is created on first use and reused in later FRAME sessions.
        if (mFrameLayerItems.size() == 0) {
            item = new FrameStamp(getContext(), getResources());
            mFrameLayerItems.add(item);
        } else {
            item = (FrameStamp) mFrameLayerItems.get(0);
        }
        // The command is built before the new resource is applied, so it holds the frame's earlier
        // state.
        mFrameCommand = new SetFrame(item, mViewWidth, mViewHeight);

        item.changeFrame(mFrameRes);
        item.initLayout(mViewWidth, mViewHeight);

        invalidate();
    }

    public void changeFrame() {
        LogUtil.d(TAG, "#changeFrame");

        FrameStamp item = (FrameStamp) mFrameLayerItems.get(0);
        // The frame is hidden while its resource and layout change, then shown; it ends visible
        // even if it was marked as deleted before.
        item.setDeleted(true);
        item.changeFrame(mFrameRes);
        item.initLayout(mViewWidth, mViewHeight);
        item.setDeleted(false);

        invalidate();
    }

    public int getHistoryCount() {
        return history.getHistoryCount();
    }

    public int getUndoHistoryCount() {
        return history.getUndoHistoyCount();
    }

    public int getMacroHistoryCount() {
        return macroHistory.getHistoryCount();
    }

    public int getMacroUndoHistoryCount() {
        return macroHistory.getUndoHistoyCount();
    }

    public void undoHistory() {
        history.undo();
        invalidate();
    }

    public void redoHistory() {
        history.redo();
        invalidate();
    }

    /**
     * macro undo
     */
    public void undoMacroHistory() {
        macroHistory.undo();
        invalidate();
    }

    /**
     * macro redo
     */
    public void redoMacroHistory() {
        macroHistory.redo();
        invalidate();
    }

    public Bitmap saveImage() {
        Bitmap trimedBitmap;
        int x, y, width, height;

        DecoItem item = mImageLayerItems.get(0);
        // The crop covers the frame when one is visible, otherwise the photo. A frame centered at
        // (540, 700) with scale 1.5 and a 600x800 image gives a 900x1200 area starting at (90,
        // 100).
        if (mFrameLayerItems.size() > 0 && !mFrameLayerItems.get(0).isDeleted()) {
            DecoItem frame = mFrameLayerItems.get(0);
            PointF center = frame.getCenter();
            float w = frame.getScale() * frame.getImgWidth();
            float h = frame.getScale() * frame.getImgHeight();

            x = (int) (center.x - 0.5f * w);
            y = (int) (center.y - 0.5f * h);
            width = (int) w;
            height = (int) h;

        } else {
            PointF center = item.getCenter();
            float w = item.getScale() * item.getImgWidth();
            float h = item.getScale() * item.getImgHeight();

            x = (int) (center.x - 0.5f * w);
            y = (int) (center.y - 0.5f * h);
            width = (int) w;
            height = (int) h;
        }

        // The crop comes from the cache, so it holds everything drawn on top, the deco layer
        // included.
        trimedBitmap = Bitmap.createBitmap(mBitmapCache, x, y, width, height, null, false);

        // scale back to the original image size
        Matrix m = new Matrix();
        // Dividing by the photo's display scale returns to its original pixel size: with scale
        // 1.5, a 900 px wide crop becomes 600 px.
        m.postScale(1.0f / item.getScale(), 1.0f / item.getScale());
        Bitmap resizedBitmap = Bitmap.createBitmap(trimedBitmap, 0, 0, trimedBitmap.getWidth(), trimedBitmap.getHeight(), m, true);
        // At image scale 1 the matrix is identity and createBitmap may return trimedBitmap itself.
        if (resizedBitmap != trimedBitmap) {
            trimedBitmap.recycle();
        }

        return resizedBitmap;
    }

    public void changeBrushSize(int id) {
        if (mode == null) {
            return;
        }

        // Only CORO and PEN have sizes. A pen gets its scale at startPath, so a change applies
        // from the next stroke; addCoro reads mCoroScale at each step.
        switch (mode) {
        case CORO:
            setCoroSize(id);
            break;

        case PEN:
            setPenSize(id);
            break;

        default:
            break;
        }
    }

    public void setPenSize(int id) {
        switch (id) {
        case R.id.size_s:
            mPenScale = PEN_SCALE_S;
            break;

        case R.id.size_m:
            mPenScale = PEN_SCALE_M;
            break;

        case R.id.size_l:
            mPenScale = PEN_SCALE_L;
            break;

        case R.id.size_el:
            mPenScale = PEN_SCALE_EL;
            break;

        // Unknown ids leave the current size unchanged.
        default:
            break;
        }
    }

    public void setCoroSize(int id) {
        switch (id) {
        case R.id.size_s:
            mCoroScale = CORO_SCALE_S;
            break;

        case R.id.size_m:
            mCoroScale = CORO_SCALE_M;
            break;

        case R.id.size_l:
            mCoroScale = CORO_SCALE_L;
            break;

        case R.id.size_el:
            mCoroScale = CORO_SCALE_EL;
            break;

        default:
            break;
        }
    }

    public void onItemIconSelected(int id) {

        switch (mode) {
        case FRAME:
            // A new frame resource is applied to the frame at once; stamp and coro resources
            // change only for items made after this.
            mFrameRes = new DecoResource(ItemTable.INSTANCE.getFrame(id));
            changeFrame();
            break;

        case STAMP:
            mStampRes.setResource(ItemTable.INSTANCE.getStamp(id));
            break;

        case CORO:
            mCoroRes.setResource(ItemTable.INSTANCE.getCoro(id));
            break;

        case PEN:
            // The number of ids returned decides the pen type at the next startPath.
            mPenIds = ItemTable.INSTANCE.getPen(id);
            break;

        default:
            break;
        }
    }

    public void onItemIconSelected(String path) {
        LogUtil.d(TAG, "onItemIconSelected: path = " + path);

        // Premium items come by path; this switch has no PEN case, so in PEN mode the call does
        // nothing.
        switch (mode) {
        case FRAME:
            mFrameRes = new DecoResource(ItemTable.INSTANCE.getPremiumFrame(path));
            changeFrame();
            break;

        case STAMP:
            mStampRes.setResource(ItemTable.INSTANCE.getPremiumStamp(path));
            break;

        case CORO:
            mCoroRes.setResource(ItemTable.INSTANCE.getPremiumCoro(path));
            break;
        }
    }

    public void setDeselectEnabled(boolean enable) {
        mIsDeselectEnabled = enable;
    }

    public boolean isDeselectEnabled() {
        return mIsDeselectEnabled;
    }

    public void setTouchable(boolean enable) {
        mIsTouchable = enable;
    }

    /**
     * Read from the window's display metrics on each call, which is once per move event.
     */
    public float getDensity() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.density;
    }

    /**
     * Made without a Looper, so it posts to the thread that builds the view, and onLongPress runs
     * there too.
     */
    final Handler handler = new Handler();

    /**
     * Posted at each down and removed by move, up or cancel; if still pending after
     * longPressTimeout, it runs onLongPress.
     */
    Runnable longPress = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };
}
