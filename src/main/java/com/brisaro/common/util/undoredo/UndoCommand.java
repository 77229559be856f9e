package com.brisaro.common.util.undoredo;

/**
 * An action that can be applied (redo) and taken back (undo).
 */
public interface UndoCommand {
    void undo();

    void redo();
}
