package unnamed;

/**
 * The choice made in a NetworkDialog.
 */
public interface NetworkDialogListener {
    void onSettings();

    void onRetry();

    void onCancel();
}
