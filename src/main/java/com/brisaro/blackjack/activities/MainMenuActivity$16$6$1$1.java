/*
 * Listener for the dialog that invites friends to a private table. With no friends chosen it shows
 * a prompt toast. Otherwise it submits a SendPrivateTableInvitesToFriends task to the activity's
 * executor, with a message built from the table's id and invitation code.
 */
package com.brisaro.blackjack.activities;

import com.brisaro.blackjack.dialogs.InviteFriendsToPrivateTableDialog;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.List;

class MainMenuActivity$16$6$1$1 implements InviteFriendsToPrivateTableDialog.InviteFriendsToPrivateTableDialogListener {
    public final MainMenuActivity$16$6$1 showFriendsTask;

    public MainMenuActivity$16$6$1$1(MainMenuActivity$16$6$1 outer) {
        this.showFriendsTask = outer;
    }

    @Override
    public void onInvitesSent(List friends) {
        // An empty selection sends nothing and leaves the user to pick again.
        if(friends.size() == 0) {
            CommonApplication.getApplication().showToastShort("Please select your friends to send invitations", true);
        } else {
            // The template's %1 becomes the table id and %2 the invitation code, so id 42 and code
            // ab12 fill the two placeholders in that order; replace swaps every occurrence of
            // each.
            MainMenuActivity.getExecutorService(this.showFriendsTask.inviteTask.listener.activity).submit(this.showFriendsTask.inviteTask.listener.activity.new SendPrivateTableInvitesToFriends(friends, this.showFriendsTask.inviteTask.listener.activity.getString(R.string.private_table_private_message_with_pass).replace("%1", String.valueOf(this.showFriendsTask.inviteTask.response.tableId)).replace("%2", this.showFriendsTask.inviteTask.response.invitationCode)));
        }

    }
}
