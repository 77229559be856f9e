/*
 * Asks the user to confirm before a friend is removed. executeOn shows a yes/no dialog that names
 * the friend, and only a yes hands the runnable on to the parent's direct executor dispatch. The
 * inherited user id stays at -1, so the friend's id comes from getFriendId.
 */
package com.brisaro.blackjack.events.ingame;

import android.app.Activity;

import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.util.UserName;

import eu.weldaria.games.R;

import java.util.concurrent.ExecutorService;

public class RemoveFriendEvent extends ProfileDialogEvent {

	public final GeneralUserLightResponse friend;
	public final Activity activity;

	public RemoveFriendEvent(GeneralUserLightResponse friend, Activity activity) {
		super(EventType.REMOVE_FRIEND);
		this.friend = friend;
		this.activity = activity;
	}

	@Override
	public void executeOn(final ExecutorService service, final Runnable runnable) {
		final YesNoDialog dialog = new YesNoDialog(activity,
												   R.string.are_you_sure_you_want_to_remove___from_your_friends, true);
		dialog.addYesNoDialogListener(new YesNoDialogListener() {
			// Choosing no never runs the runnable.
			@Override
			public void onNo() {
			}

			@Override
			public void onYes() {
				dialog.dismiss();
				RemoveFriendEvent.super.executeOn(service, runnable);
			}
		});
		// The $1 placeholder in the localized message is replaced with the friend's name.
		dialog.showTitleAndMessage(activity.getString(R.string.remove_friend),
								   activity.getString(R.string.are_you_sure_you_want_to_remove___from_your_friends)
										   .replace("$1", UserName.of(friend)));
	}

	public long getFriendId() {
		return friend.id;
	}
}
