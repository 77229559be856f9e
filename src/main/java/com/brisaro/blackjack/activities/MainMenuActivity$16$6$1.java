/*
 * Runs on the UI thread with the result of the friends lookup for a private table invite. On a
 * SUCCESS code it opens the invite dialog, wired to the listener that sends invites, builds one
 * SendGiftProfile per friend and hands the list to the dialog. On failure or a missing response it
 * stores itself as the retry task and shows the invite retry dialog.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.dialogs.InviteFriendsToPrivateTableDialog;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.FriendResponse;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;

import java.util.ArrayList;
import java.util.Iterator;

class MainMenuActivity$16$6$1 implements Runnable {
   public final MainMenuActivity$16$6 inviteTask;
   public final Pair pair;

   public MainMenuActivity$16$6$1(MainMenuActivity$16$6 outer, Pair pair) {
      this.inviteTask = outer;
      this.pair = pair;
   }

   @Override
   public void run() {
      if(!this.inviteTask.listener.activity.isFinishing()) {
         // valueOf maps the numeric code to a FriendsResponseCode; only SUCCESS opens the dialog,
         // and a null result goes to retry.
         if(this.pair.first != null && FriendsResponse.FriendsResponseCode.valueOf(((FriendsResponse)this.pair.first).code) == FriendsResponse.FriendsResponseCode.SUCCESS) {
            // The dialog is shown before its friends are set, so it appears first and is filled in
            // afterwards.
            InviteFriendsToPrivateTableDialog dialog = new InviteFriendsToPrivateTableDialog(this.inviteTask.listener.activity, new MainMenuActivity$16$6$1$1(this));
            dialog.show();
            ArrayList profiles = new ArrayList();
            // A null friends list still shows the dialog, with an empty profile list.
            if(((FriendsResponse)this.pair.first).friendsResponse != null) {
               Iterator iterator = ((FriendsResponse)this.pair.first).friendsResponse.iterator();

               while(iterator.hasNext()) {
                  FriendResponse friend = (FriendResponse)iterator.next();
                  // Facebook friends get no profile image request
                  profiles.add(new SendGiftProfile(friend, friend.user_type == UserType.IS_FACEBOOK?null:new GetGeneralUserProfileImageRequest(friend.id, CommonApplication.getApplication().getDisplayMetrics().densityDpi)));
               }
            }

            dialog.setFriends(profiles);
         } else {
            // The stored task holds this same pair, so rerunning it checks that same result again
            // without a new request.
            MainMenuActivity.setInviteFriendsRetryTask(this.inviteTask.listener.activity, this);
            MainMenuActivity.getInviteFriendsRetryDialog(this.inviteTask.listener.activity).show();
         }
      }

   }
}
