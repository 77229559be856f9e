/*
 * A user-profile block showing the player's league number, name and badge, built from a profile
 * JSON string; it is hidden when the profile has no league id. The league id indexes three tables
 * in parallel: the badge image array, the name string array and an inline list of eleven colours.
 * The id must therefore be valid in all three, from 0 to 10 for the colour list.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.responses.GeneralUserProfileResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.UserProfileLeaguesCommonView;
import com.google.gson.JsonParser;

import eu.weldaria.games.R;

public class UserProfileLeaguesSpecificCommonView extends UserProfileLeaguesCommonView {

    public FrameLayout leagueParent;
    public View leagueTextBackground;
    public MyTextView leagueText;
    public ImageView leagueBadge;

    public UserProfileLeaguesSpecificCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.user_profile_leagues_layout, this, true);
        }

        leagueParent = (FrameLayout)findViewById(R.id.user_profile_leagues_specific_leagueParent);
        leagueTextBackground = findViewById(R.id.user_profile_leagues_specific_leagueTxtBg);
        leagueText = (MyTextView)findViewById(R.id.user_profile_leagues_specific_leagueTxt);
        leagueBadge = (ImageView)findViewById(R.id.user_profile_leagues_specific_leagueBadge);
    }

    @Override
    public void setGeneralUserProfileResponse(String generalUserProfileResponseString) {
        final GeneralUserProfileResponse_9 generalUserProfileResponse = CommonApplication.getGson().fromJson(new JsonParser().parse(generalUserProfileResponseString), GeneralUserProfileResponse_9.class);

        // A null league id hides the whole league block, with GONE so it takes no space.
        if (generalUserProfileResponse.leagueId != null) {

            TypedArray leaguesBadgeImages = getContext().getResources().obtainTypedArray(R.array.leaguesBadgeImages);
            // Returns -1 when the entry has no resource; the typed array is recycled right after
            // reading.
            leagueBadge.setBackgroundResource(leaguesBadgeImages.getResourceId(generalUserProfileResponse.leagueId, -1));
            leaguesBadgeImages.recycle();
            // The id is shown with its uppercased name; id 3 gives "3. " followed by entry 3 of
            // the name array in capitals.
            leagueText.setText(generalUserProfileResponse.leagueId + ". " + getContext().getResources().getStringArray(R.array.leaguesBadgeString)[generalUserProfileResponse.leagueId].toUpperCase());
            // Deferred until after layout so leagueText has a measured width to size the
            // background from.
            Utilities.postAfterLayout(leagueText, new Runnable() {
                @Override
                public void run() {
                    // Background color per league id
                    leagueTextBackground.setBackgroundColor((new int[]{0, -15162518, -10833438, -1255879, -16765868, -16776961,
                            -12995254, -4118739, -12995254, -16733441, -12601867})[generalUserProfileResponse.leagueId]);
                    // The background strip is 90% of the text width, so a 200 px label gets a 180
                    // px strip.
                    leagueTextBackground.getLayoutParams().width = (int) (leagueText.getWidth() * 0.90f);
                    leagueTextBackground.requestLayout();
                }
            });
            leagueParent.setVisibility(View.VISIBLE);
        } else {
            leagueParent.setVisibility(View.GONE);
        }
    }
}
