/*
 * Turns profile-dialog callbacks into game events and forwards each to the parent chain element
 * given at construction. Favorite, friend, mute and report actions wrap the user id in an event
 * and pass through onChainEventOccurred, which hands it straight to the parent; private messages
 * go to the parent directly, with the same effect. The avatar, gift, close, account and policy
 * callbacks are empty and do nothing here.
 */
package com.brisaro.blackjack.models;

import android.app.Activity;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.AddFavoriteEvent;
import com.brisaro.blackjack.events.ingame.AddFriendEvent;
import com.brisaro.blackjack.events.ingame.MuteUserEvent;
import com.brisaro.blackjack.events.ingame.RemoveFavoriteEvent;
import com.brisaro.blackjack.events.ingame.RemoveFriendEvent;
import com.brisaro.blackjack.events.ingame.ReportAbuseEvent;
import com.brisaro.blackjack.events.ingame.SendPrivateMessageEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;

public class BlackJackProfileDialogListener  implements  UserProfileDialogListener , GameEventChainElement {

    final GameEventChainElement parent;

    final Activity activity;

    public BlackJackProfileDialogListener(Activity activity, GameEventChainElement parent) {
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    public void onAddFavorite(long uId) {
        onChainEventOccurred(new AddFavoriteEvent(uId));
    }

    @Override
    public void onMuteUser(long uId, int muteForMinutes) {
        // muteForMinutes is passed on as given.
        onChainEventOccurred(new MuteUserEvent(uId, muteForMinutes));
    }

    @Override
    public void onSendMessage(long uId, String message) {
        parent.onChainEventOccurred(new SendPrivateMessageEvent(uId,message));
    }

    public void onCloseDialog() {

    }

    @Override
    public void onReport(long uId) {
        onChainEventOccurred(new ReportAbuseEvent(uId));
    }

    @Override
    public void onAddFriend(long uId) {
        onChainEventOccurred(new AddFriendEvent(uId));
    }

    @Override
    public void onRemoveFavorite(long uId) {
        onChainEventOccurred(new RemoveFavoriteEvent(uId));
    }

    @Override
    public void onRemoveFriend(GeneralUserLightResponse generalUserLightResponse) {
        // Only this event also carries the Activity taken at construction.
        onChainEventOccurred(new RemoveFriendEvent(generalUserLightResponse,activity));
    }

    public void onSendGift(long receiverId) {

    }

    public void onBuildYourAvatar() {

    }

    @Override
    public void onShowAvatarsDialog() {

    }

    public void onSelectAvatar() {

    }

    public void onFacebookSelectAvatar() {

    }

    @Override
    public void onChangeNameAndEmailClick(String name, String email, Boolean check) {

    }

    @Override
    public void onPrivacyPolicyClick() {

    }

    @Override
    public void onTermsAndConditionsClick() {

    }

    /**
     * The parent is fixed at construction; this setter ignores its argument and getParentElement
     * returns null, so the chain cannot be re-parented or inspected through these methods.
     */
    @Override
    public void setParentElement(GameEventChainElement parentElement) {

    }

    @Override
    public GameEventChainElement getParentElement() {
        return null;
    }

    /**
     * Passes the event on unchanged; parent must not be null.
     */
    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {
        parent.onChainEventOccurred(gameEvent);
    }
}
