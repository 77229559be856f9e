package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

/**
 * The table screen's profile dialog: the common profile dialog, shown with an avatar already
 * loaded, and remembering the player that gifts go to.
 */
public class UserProfileDialog extends com.brisaro.common.dialogs.UserProfileDialog {
    private Long selectedUser;

    public UserProfileDialog(Context context) {
        super(context);
    }

    public void setListener(ProfileListener listener) {
        addListener(listener);
    }

    public void showProfile(GeneralUserProfileResponse profile, Bitmap avatar, String rawJson) {
        showProfile(profile, rawJson);
        if (avatar != null) {
            avatarImage.setImageBitmap(avatar);
        }
    }

    public void setSelectedUser(Long generalUid) {
        selectedUser = generalUid;
    }

    public Long getSelectedUser() {
        return selectedUser;
    }
}
