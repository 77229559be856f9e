package unnamed;

import com.brisaro.common.interfaces.UserProfileDialogListener;

/**
 * The table screen's listener of a UserProfileDialog: the common profile dialog's callbacks plus
 * the table's own. Muting, reporting and editing one's own profile are not offered at the table.
 */
public interface ProfileListener extends UserProfileDialogListener {
    void onOpened();

    void onClosed();

    void onBack();

    void onRefresh();

    void onStatusChanged(String status);

    void onOpenPlayerMenu(long generalUid);

    void onMenuAction(long generalUid, int item);

    default void onMuteUser(long uId, int muteForMinutes) {
    }

    default void onReport(long uId) {
    }

    default void onChangeNameAndEmailClick(String name, String email, Boolean hasGPR) {
    }

    default void onPrivacyPolicyClick() {
    }

    default void onTermsAndConditionsClick() {
    }

    default void onShowAvatarsDialog() {
    }
}
