package unnamed;

/**
 * The choices a TableEventController hands on: stand up, leave the table, or neither.
 */
public interface TableStateListener {
    void onStandUp();

    void onExit();

    void onCancel();
}
