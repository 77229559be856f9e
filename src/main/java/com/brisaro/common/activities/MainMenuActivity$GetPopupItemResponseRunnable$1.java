/*
 * Applies a popup item response to the main menu's video reward view, creating or replacing the
 * view and putting it in the matching state. A view whose reward type differs from the response is
 * destroyed first, and a new view is built when the field is null. pendingClaims decides between a
 * claimable state with the expiry timer stopped and a playable state with the timer started from
 * expiresInMillis. popupItemType and category then choose what setMeUp displays.
 */
package com.brisaro.common.activities;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.enumerations.PopupItemCategory;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.views.VideoRewardView;

//
///================================================================================================================
///		Get Popup Item Response
///================================================================================================================
class MainMenuActivity$GetPopupItemResponseRunnable$1 implements Runnable {
    final private MainMenuActivity mainMenu;

    private PopupItemResponse response;

    public MainMenuActivity$GetPopupItemResponseRunnable$1(MainMenuActivity.GetPopupItemResponseRunnable runnable, PopupItemResponse response) {
        this.mainMenu = runnable.mainMenu;
        this.response = response;
    }

    @Override
    public void run() {
        if (mainMenu.videoRewardView != null) {
            // Switching between reward types destroys the view rather than reusing one set up for
            // the other type.
            if (mainMenu.videoRewardView.getMyRewardType() != response.popupItemType) {
                mainMenu.videoRewardDestroy();
            }
        }

        // A view whose type matches is kept and only reconfigured below.
        if (mainMenu.videoRewardView == null) {
            mainMenu.videoRewardView =
                    new VideoRewardView(
                            mainMenu,
                            mainMenu.mainlayout,
                            mainMenu.videoRewardPanel,
                            mainMenu.findViewById(R.id.J7),
                            mainMenu.videoRewardViewListener
                    );
        }

        VideoRewardView.MyState mustBeState; // state the reward button is set up in
        VideoRewardView.MyChest myChest; // which chest do I see based on platform data

        // set correct data for user
        if (response.pendingClaims > 0) {
            mustBeState = VideoRewardView.MyState.READY_TO_CLAIM;
            mainMenu.videoReward_Expire_Stop();
            if (response.popupItemType == PopupItemType.CHIPS_DIAMONDS) {
                // LOW maps to the simple chest; every other category, null included, maps to the
                // luxury chest.
                myChest = response.category == PopupItemCategory.LOW ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY;
                mainMenu.videoRewardView.setMeUp(
                        mustBeState,
                        myChest,
                        PopupItemType.CHIPS_DIAMONDS,
                        response.rewardAmount,
                        response.scheduleId
                );
            } else if (response.popupItemType == PopupItemType.FREE_SPIN) {
                myChest = response.category == PopupItemCategory.LOW ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY;
                mainMenu.videoRewardView.setMeUp(
                        mustBeState,
                        myChest,
                        PopupItemType.FREE_SPIN,
                        response.rewardAmount,
                        response.scheduleId
                );
            }
        } else {
            // With no pending claims, the countdown is started from the response's remaining time.
            mustBeState = VideoRewardView.MyState.READY_TO_PLAY;
            mainMenu.videoReward_Expire_Start(response.expiresInMillis);
            // Types other than CHIPS_DIAMONDS and FREE_SPIN skip setMeUp, though the view is still
            // created and the timer still started.
            if (response.popupItemType == PopupItemType.CHIPS_DIAMONDS) {
                myChest = response.category == PopupItemCategory.LOW ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY;
                mainMenu.videoRewardView.setMeUp(
                        mustBeState,
                        myChest,
                        PopupItemType.CHIPS_DIAMONDS,
                        response.rewardAmount,
                        response.scheduleId
                );
            } else if (response.popupItemType == PopupItemType.FREE_SPIN) {
                myChest = response.category == PopupItemCategory.LOW ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY;
                mainMenu.videoRewardView.setMeUp(
                        mustBeState,
                        myChest,
                        PopupItemType.FREE_SPIN,
                        response.rewardAmount,
                        response.scheduleId
                );
            }
        }
    }
}
