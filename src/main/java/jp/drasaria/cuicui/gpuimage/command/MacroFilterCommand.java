/*
 * Records edits in order and replays every one from the given source bitmap on each execute,
 * feeding each output into the next. Undo moves the newest edit to a second stack, and redo moves
 * it back.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.graphics.Bitmap;

import java.util.Stack;

public class MacroFilterCommand implements FilterCommand {

    private static final String TAG = MacroFilterCommand.class.getSimpleName();
    private Stack<FilterCommand> history = new Stack<>();
    private Stack<FilterCommand> undoHistory = new Stack<>();

    public Bitmap execute(Bitmap srcBitmap) {
        Bitmap dstBitmap = srcBitmap;

        for (FilterCommand command : history) {
            dstBitmap = command.execute(dstBitmap);
        }
        return dstBitmap;
    }

    public void append(FilterCommand command) {
        // Adding itself would make execute call itself without end.
        if (command != this) {
            history.push(command);
        }
    }

    public void clearUndoHistory() {
        undoHistory.clear();
    }

    public void undo() {
        if (!history.empty()) {
            undoHistory.push(history.pop());
        }
    }

    public void redo() {
        if (!undoHistory.empty()) {
            history.push(undoHistory.pop());
        }
    }

    /**
     * undoHistory is kept, so redo can still restore edits after clear.
     */
    public void clear() {
        history.clear();
    }
}
