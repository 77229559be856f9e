/*
 * Keeps two stacks: commands that can be undone and commands that can be redone. undo and redo
 * move the top command from one stack to the other and run its undo or redo on the way. execute
 * and clear always notify the listener once, after the stacks are updated; undo and redo notify
 * only when a command moved.
 */
package com.brisaro.common.util.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo/redo history: execute applies a command and clears the redo side.
 */
public class UndoStack {

    public interface OnChangeListener {
        void onChange();
    }

    private final Deque<UndoCommand> undoCommands = new ArrayDeque<>();
    private final Deque<UndoCommand> redoCommands = new ArrayDeque<>();
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void execute(UndoCommand command) {
        // The command runs before it is pushed, so if redo throws, neither stack changes.
        command.redo();
        undoCommands.push(command);
        // Once a new command is applied, the redo history no longer follows from the current
        // state.
        redoCommands.clear();
        changed();
    }

    public void undo() {
        // On an empty stack nothing happens and the listener is not called.
        if (canUndo()) {
            UndoCommand command = undoCommands.pop();
            command.undo();
            redoCommands.push(command);
            changed();
        }
    }

    public void redo() {
        if (canRedo()) {
            UndoCommand command = redoCommands.pop();
            command.redo();
            undoCommands.push(command);
            changed();
        }
    }

    public boolean canUndo() {
        return !undoCommands.isEmpty();
    }

    public boolean canRedo() {
        return !redoCommands.isEmpty();
    }

    public void clear() {
        undoCommands.clear();
        redoCommands.clear();
        changed();
    }

    private void changed() {
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
    }
}
