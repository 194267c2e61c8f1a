package jp.drasaria.cuicui.customview.deco.command;

/**
 * Base interface for UndoReDo feature.<br>
 * Wrap any operation to redo or undo functions.<br>
 * Each classes refer to roles below<dl>
 * <dt>Receiver object</dt><dd>undo() and redo() function mostly delegate this object</dd>
 * <dt>(Invoker class)</dt><dd>Who have reference of Commands and run undo() or redo()</dd>
 * <dt>(Client class)</dt><dd>Who create this command add to history and DO action</dd>
 */
public interface DecoCommand {
	/**
	 * This command must be wrapped the important object,<br>
	 * do some delegate to that.
	 */
	void undo();

	/**
	 * This command must restore the receiver to the state<br>
	 * it had after the operation.
	 */
	void redo();
}
