/*
 * Keeps two stacks of deco commands. Undo moves the newest command from history to undoHistory and
 * reverses it, and redo moves it back and reapplies it. Appending a new command throws away
 * everything waiting to be redone. A nested MacroDecoCommand counts as one step, and its whole
 * history is undone or redone at once.
 */
package jp.drasaria.cuicui.customview.deco.command;

import java.util.Iterator;
import java.util.Stack;

import jp.drasaria.cuicui.util.LogUtil;

public class MacroDecoCommand implements DecoCommand {
	private static final String TAG = MacroDecoCommand.class.getSimpleName();
    private Stack<DecoCommand> history = new Stack<DecoCommand>();
    private Stack<DecoCommand> undoHistory = new Stack<DecoCommand>();

    public MacroDecoCommand() {
    }

    public void append(DecoCommand cmd) {
        // A macro is never appended to itself.
        if (cmd != this) {
        	// remove "undo able command"
        	clearUndoHistory();
        	// append new command
            history.push(cmd);
        }
    }

    // undo last command
    public void undo() {
        undo(true);
    }

    /**
     * With cache false, the popped command is reversed and then dropped, so it cannot be redone.
     * For example, history [A, B] becomes [A] and undoHistory stays unchanged.
     */
    public void undo(boolean cache) {
        if (!history.empty()) {
            DecoCommand command = history.pop();
            if(command instanceof MacroDecoCommand){
            	((MacroDecoCommand)command).undoAll();
            }else{
            	command.undo();
            	LogUtil.d(TAG, "popped command = "+command.getClass());
            }
            if (cache) {
            	undoHistory.push(command);
            }
        }
    }

    // redo last pushed command
    public void redo() {
    	redo(true);
    }

    public void redo(boolean cache) {
        if (!undoHistory.empty()) {
        	DecoCommand command = undoHistory.pop();
            if(command instanceof MacroDecoCommand){
            	((MacroDecoCommand)command).redoAll();
            }else{
            	command.redo();
            }
            if(cache){
            	history.push(command);
            }
        }
    }

    /**
     * Undo all commands already pushed. History not be kept.
     */
    public void rollback() {
    	// undoAll leaves the undone commands on undoHistory, so clearing it afterwards makes the
    	// rollback final.
    	undoAll();
    	undoHistory.clear();
    }

    // undo all pushed command
    public void undoAll() {
        // The iterator is never advanced, so the loop keeps calling undo() until history is empty.
        // The oldest command ends up on top of undoHistory, which lets redoAll reapply them in
        // their original order.
        for (Iterator<DecoCommand> it = history.iterator(); it.hasNext(); undo());
    }

    // redo all pushed command.
    public void redoAll() {
        for (Iterator<DecoCommand> it = undoHistory.iterator(); it.hasNext(); redo());
    }

    public int getHistoryCount() {
        return this.history.size();
    }

    public int getUndoHistoyCount(){
    	return this.undoHistory.size();
    }

    public void clearUndoHistory(){
    	undoHistory.clear();
    }
}
