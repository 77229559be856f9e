/*
 * Background task that starts inviting friends to a private table. Between posted progress show
 * and hide steps it requests the user's social gift friends with the main response's access code
 * and the token from the activity's facebookSDKWrapper. It then posts a follow-up runnable that
 * opens the invite dialog or the retry dialog.
 */
package com.brisaro.blackjack.activities;

import android.util.Pair;

import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetSocialGiftFriendsRequest;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.brisaro.common.platform.responses.ResponseError;

class MainMenuActivity$16$6 implements Runnable {
   public final MainMenuActivity$16 listener;
   public final BjPrivateTableResponse response;

   public MainMenuActivity$16$6(MainMenuActivity$16 outer, BjPrivateTableResponse response) {
      this.listener = outer;
      this.response = response;
   }

   @Override
   public void run() {
      // This run has no isFinishing check; the follow-up runnable makes that check on the UI
      // thread.
      this.listener.activity.runOnUiThread(MainMenuActivity.inviteFriendsShowProgress(this.listener.activity));
      Pair<FriendsResponse, ResponseError> result = (new GetSocialGiftFriendsRequest(CommonApplication.getApplication().getMainResponse().access_code, this.listener.activity.facebookSDKWrapper.getFbToken())).call();
      this.listener.activity.runOnUiThread(MainMenuActivity.inviteFriendsHideProgress(this.listener.activity));
      // The whole result pair is handed over, and the table response stays reachable through this
      // task for the invitation message.
      this.listener.activity.runOnUiThread(new MainMenuActivity$16$6$1(this, result));
   }
}
