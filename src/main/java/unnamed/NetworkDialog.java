/*
 * Builds a three-button message dialog in which each button's layout and label are paired by
 * index. setListener maps the pressed position to one callback of the NetworkDialogListener.
 */
package unnamed;

import android.content.Context;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.GeneralMessageDialog;

/**
 * The connection problem dialog: cancel, open the wireless settings, or retry.
 */
public class NetworkDialog extends GeneralMessageDialog {

    public NetworkDialog(Context context) {
        super(context, context.getString(R.string.network_connection_problems_dialog_text), new int[]{
                R.layout.general_dialog_black_button,
                R.layout.general_dialog_black_button,
                R.layout.general_dialog_green_button}, new int[]{
                R.string.network_connection_problems_dialog_cancel,
                R.string.network_connection_problems_dialog_wireless_settings,
                R.string.network_connection_problems_dialog_retry});
    }

    public void setListener(final NetworkDialogListener listener) {
        // The dialog closes before the callback runs. Positions follow the constructor's arrays: 0
        // is cancel and 1 is wireless settings, and any other position counts as retry.
        addListener(position -> {
            dismiss();
            if (position == 0) {
                listener.onCancel();
            } else if (position == 1) {
                listener.onSettings();
            } else {
                listener.onRetry();
            }
        });
    }
}
