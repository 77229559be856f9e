/*
 * Loads a player's general profile statistics on whatever thread runs it and reports the outcome
 * through a listener: first started, then failed or completed. The work is a synchronous
 * GetGeneralUserProfileStatisticsAllRequest call, and every callback runs on that same thread, so
 * a listener doing UI work must switch threads itself.
 */
package com.brisaro.blackjack.requests;

import android.content.Context;
import android.util.Pair;

import com.brisaro.blackjack.interfaces.UserProfileRequestListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public class UserProfileRequest implements Runnable {

    final long playerId;
    final UserProfileRequestListener listener;
    final Context context;

    public UserProfileRequest(long playerId, Context context, UserProfileRequestListener listener) {
        this.playerId = playerId;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {

        listener.onRequestStarted();

        final Pair<Pair<GeneralUserProfileResponse, String>, Integer> userProfileRequestResultPair =
                new GetGeneralUserProfileStatisticsAllRequest(
                        GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, playerId).call();

        // Fails when the outer pair is missing, the parsed response is missing, or its code is not
        // SUCCESS; a code string naming no enum constant makes valueOf throw, so neither callback
        // runs.
        if (userProfileRequestResultPair.first == null || userProfileRequestResultPair.first.first == null ||
                GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(
                        userProfileRequestResultPair.first.first.code) != GeneralUserProfileResponse
                        .GeneralUserProfileResponseCode.SUCCESS) {
            listener.onRequestFailed();
        }
        else {
            // Passes the parsed response together with the string returned alongside it.
            listener.onRequestCompleted(userProfileRequestResultPair.first.first,
                    userProfileRequestResultPair.first.second);
        }
    }
}
