/*
 * Records a change of the frame resource as two resource snapshots, taken in the constructor and
 * by setAfterState. A null snapshot means no visible frame, so undo or redo marks the frame
 * deleted. Otherwise it clears the flag, swaps in the snapshot and lays the frame out again with
 * the view size captured at construction.
 */
package jp.drasaria.cuicui.customview.deco.command;

import jp.drasaria.cuicui.customview.deco.DecoResource;
import jp.drasaria.cuicui.customview.deco.FrameStamp;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Change the frame resource
 */
public class SetFrame implements DecoCommand{
	private static final String TAG = SetFrame.class.getSimpleName();
    private FrameStamp mFrame;
    private DecoResource mBeforeResState;
    private DecoResource mAfterResState;
    private int mViewWidth;
    private int mViewHeight;

    public SetFrame(FrameStamp frame, int viewWidth, int viewHeight){
    	LogUtil.d(TAG, "item = "+frame.getClass());
    	mViewWidth = viewWidth;
    	mViewHeight = viewHeight;
    	mFrame = frame;
    	setBeforeState(frame);
    }

    /**
     * A frame with no resource and a frame already deleted both count as having no frame, so
     * undoing back to either state leaves the frame deleted.
     */
    public void setBeforeState(FrameStamp frame){
    	LogUtil.d(TAG, "#setBeforeState:");
    	if(frame.getDecoResource() == null){
    		// Frame has nothing yet
    		mBeforeResState = null;
    	}else if(frame.isDeleted()){
    		// Frame already deleted
    		mBeforeResState = null;
    	}else{
        	mBeforeResState = frame.getDecoResource().copy();
    	}
    }

    public void setAfterState(FrameStamp frame){
    	LogUtil.d(TAG, "#setAfterState:");
    	mAfterResState = frame.getDecoResource().copy();
    }

	@Override
	public void undo() {
		if(mBeforeResState == null){
			mFrame.setDeleted(true);
		}else{
			mFrame.setDeleted(false);
			mFrame.changeFrame(mBeforeResState);
			mFrame.initLayout(mViewWidth, mViewHeight);
		}
	}

	@Override
	public void redo() {
		LogUtil.d(TAG, "#redo");
		// mAfterResState stays null until setAfterState runs, so a redo before that deletes the
		// frame.
		if(mAfterResState == null){
			mFrame.setDeleted(true);
		}else{
			mFrame.setDeleted(false);
			mFrame.changeFrame(mAfterResState);
			mFrame.initLayout(mViewWidth, mViewHeight);
		}
	}
}
