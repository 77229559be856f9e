/*
 * Tracks one seat avatar in a gift picker through three states: no user, a reserved user, or an
 * occupied seat. Setting a user id moves it between empty and reserved, taps toggle reserved and
 * occupied, and each state set shows the state image only when occupied and notifies the listener
 * with the seat index.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brisaro.blackjack.interfaces.GiftAvatarSelectListener;
import com.brisaro.common.views.CircleImageView;

import eu.weldaria.games.R;

public class GiftAvatarView extends CircleImageView implements View.OnClickListener{

	public final ImageView stateImageView;
	public final GiftAvatarSelectListener selectListener;
	public final int STATE_EMPTY 	  = 0;
	public final int STATE_RESERVED  = 1;
	public final int STATE_OCCUPIED  = 2;
	/**
	 * -1 only until the constructor's initAvatar sets EMPTY.
	 */
	public int avatarState = -1;
	public final int seatIndex;
	public long userId;
	
	/**
	 * selectListener must not be null, because initAvatar already notifies it during construction.
	 */
	public GiftAvatarView(Context context, int seatIndex, ImageView stateImageView, GiftAvatarSelectListener selectListener) {
		super(context);
		this.seatIndex = seatIndex;
		this.stateImageView = stateImageView;
		this.selectListener = selectListener;
		initAvatar();
	}

	public final void initAvatar() {
		// setUserId(0) already sets EMPTY, so the listener is notified twice on each reset.
		setUserId(0);
		setAvatarToState(STATE_EMPTY);
		setImageResource(R.drawable.player_avatar_seat_solid);
		this.setOnClickListener(this);
	}
	
	public int getAvatarState() {
		return avatarState;
	}
	public int getSeatIndex() {
		return seatIndex;
	}
	public long getUserId() {
		return userId;
	}
	public boolean isOccupied() {
		return avatarState == STATE_OCCUPIED;
	}
	public boolean hasUserId() {
		return userId > 0;
	}
	public ImageView getStateImageView() {
		return stateImageView;
	}
	
	public void reset() {
		initAvatar();
	}

	public void markOccupied() {
		setAvatarToState(STATE_OCCUPIED);
	}
	
	@Override
	public void onClick(View v) {
		// Empty seats ignore taps; any state other than RESERVED, including OCCUPIED, goes back to
		// RESERVED.
		if(avatarState == STATE_EMPTY)
			return;
		else if(avatarState == STATE_RESERVED)
			setAvatarToState(STATE_OCCUPIED);
		else
			setAvatarToState(STATE_RESERVED);
	}

	public void setAvatarToState(int newState) {
		avatarState = newState;
		boolean shouldShow = (avatarState == STATE_OCCUPIED);
		stateImageView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
		// Called on every set, even when the state is unchanged.
		selectListener.onAvatarStateChanged(seatIndex);
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
		// A positive id sets RESERVED and anything else EMPTY, replacing OCCUPIED as well.
		setAvatarToState((userId > 0) ? STATE_RESERVED : STATE_EMPTY);
	}
}
