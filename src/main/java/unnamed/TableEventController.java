package unnamed;

import android.content.Context;

/**
 * Holds the table screen's listener for stand-up, exit and cancel.
 */
public class TableEventController {
    public final Context context;
    public TableStateListener listener;

    public TableEventController(Context context) {
        this.context = context;
    }

    public void setListener(TableStateListener listener) {
        this.listener = listener;
    }
}
