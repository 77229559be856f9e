/*
 * Lets the user pick friends from a filterable list and hands the chosen user ids to a listener.
 * onCreate wires the views. The search text feeds the adapter's filter, row clicks toggle one
 * friend's selected flag, the select-all checkbox sets every flag, and the send button collects
 * the selected ids, calls onInvitesSent and dismisses. setFriends uses the views and the adapter,
 * so it must be called after onCreate. The search watcher is attached in onStart and removed in
 * onStop.
 */
package com.brisaro.blackjack.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.adapters.SocialGiftsSendAdapter;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsToPrivateTableDialog extends GeneralBigDialog {

	public interface InviteFriendsToPrivateTableDialogListener {
		public void onInvitesSent(List<Long> friendsToInvite);
	}
	
	public Context hostContext;
	public InviteFriendsToPrivateTableDialogListener dialogListener;
	public DialogEditText searchEditText;
	public MyButton sendInvitesButton;
	public CheckBox selectAllCheckBox;
	public ListView friendsListView;
	public FrameLayout noFriendsContainer;
	public SocialGiftsSendAdapter friendsAdapter;
	public TextWatcher searchWatcher;
	
	public InviteFriendsToPrivateTableDialog(Context context, InviteFriendsToPrivateTableDialogListener listener) {
		super(context, R.layout.invite_friends_to_pt_dialog);		
		this.hostContext = context;	
		dialogListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});	
		searchEditText = (DialogEditText) findViewById(R.id.intiveFriendsPT_editTxtSearch);
		searchEditText.setShowIconAtLeft(true);
		sendInvitesButton = (MyButton) findViewById(R.id.intiveFriendsPT_btnSendInvites);
		selectAllCheckBox = (CheckBox) findViewById(R.id.intiveFriendsPT_chkSelectAll);
		friendsListView = (ListView) findViewById(R.id.intiveFriendsPT_listView);
		noFriendsContainer = (FrameLayout) findViewById(R.id.intiveFriendsPT_containerNoFriends);
		
		searchWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// friendsAdapter is created later in onCreate but before the watcher is attached
				// in onStart, so it is set whenever this runs.
				friendsAdapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};	
		friendsAdapter = new SocialGiftsSendAdapter(hostContext, (position) -> {
			toggleFriendSelection(position);
		});
		
		selectAllCheckBox.setOnCheckedChangeListener((compoundButton, value) -> { setAllFriendsSelected(compoundButton, value); });
		friendsListView.setAdapter(friendsAdapter);
		sendInvitesButton.setOnClickListener((button) -> { sendInvites(button);  });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		searchEditText.addTextWatcher(searchWatcher);
		// Setting empty text after adding the watcher runs the filter with an empty query, so each
		// showing starts from the unfiltered list.
		searchEditText.setText("");
	}
	
	@Override
	public void onStop() {
		searchEditText.removeTextWatcher(searchWatcher);
	}
	
	public void setFriends(List<SendGiftProfile> friendsList) {
		// An empty list disables select-all and shows the no-friends container instead.
		selectAllCheckBox.setEnabled(friendsList.size()==0 ? false : true);
		noFriendsContainer.setVisibility(friendsList.size()==0 ? View.VISIBLE : View.GONE);
		for (SendGiftProfile friend : friendsList) {
			// A null entry ends the method at once: later friends keep their resend delay and the
			// adapter never receives the list.
			if (friend == null) {
				return;
			}
			friend.getProfile().millis_to_resend_gift = 0L; //allow to send to all friends
		}
		friendsAdapter.setProfiles(friendsList);
	} 
	
	private void toggleFriendSelection(int position) {
		// Flips the selected flag on the clicked row's profile; notifyDataSetChanged then redraws
		// the rows so their checkmarks follow.
		friendsAdapter.getItem(position).setSelected(!friendsAdapter.getItem(position).isSelected());
		friendsAdapter.notifyDataSetChanged();
	}
	
	private void setAllFriendsSelected(CompoundButton compoundButton, boolean value) {
		for (SendGiftProfile friend : friendsAdapter.getProfiles()) {
			if (friend == null) {
				// A null entry returns before notifyDataSetChanged, so flags already set are not
				// redrawn.
				return;
			}
			friend.setSelected(value);
		}
		friendsAdapter.notifyDataSetChanged();
	}
	
	private void sendInvites(View button) {
		List<Long> selectedFriendsList = new ArrayList<>();
		for (SendGiftProfile friend : friendsAdapter.getProfiles()) {
			if (friend == null) {
				// A null entry returns before the listener call, so nothing is sent and the dialog
				// stays open.
				return;
			}
			if (friend.isSelected()) {
				selectedFriendsList.add(friend.getUserId());
			}
		}
		// The listener is called even when no friend is selected, in which case it gets an empty
		// list.
		dialogListener.onInvitesSent(selectedFriendsList);
		dismiss();
	}
}
