/*
 * Shows a friends list with two tabs, friends and favorites, backed by a GeneralUserListAdapter.
 * Clicking a tab does not switch it: tabClickListener asks the FriendsDialogListener, which is
 * expected to load data and come back through showFavoriteUsers or selectTab. Every user action
 * from the adapter is forwarded to the listener as the user's id, and private messages go through
 * a lazily created SendPrivateMessageDialog. The listener must be set before the dialog is
 * dismissed or any button is pressed, because those paths call it without a null check.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.interfaces.FriendsDialogListener;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class FriendsDialog extends GeneralBigDialog {

  public MyTextView emptyStateText;
  public ListView listView;
  public View footerView;
  public final Context context;
  public FrameLayout containerLayout;
  public GeneralUserListAdapter adapter;
  public FriendsDialogListener listener;
  public TABS currentTab;
  public MyTextView friendsTabButton;
  public MyTextView favoritesTabButton;
  public SendPrivateMessageDialog sendMessageDialog;
  public YesNoDialog yesNoDialog;

  public FriendsDialog(Context context) {
    super(context, R.layout.friends_dialog);
    this.context = context;
  }

  /**
   * Clears the adapter after dismissing so the list holds no users while hidden, then notifies the
   * listener.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (adapter != null) {
      adapter.clear();
    }
    listener.onDismissed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    friendsTabButton = findViewById(R.id.friends_tab);
    favoritesTabButton = findViewById(R.id.favorites_tab);
    containerLayout = findViewById(R.id.friends_container);
    emptyStateText = findViewById(R.id.friends_empty_text);
    containerLayout.setVisibility(View.GONE);
    emptyStateText.setVisibility(View.GONE);

    // adapterListener is a field initialiser, so it is already assigned by the time onCreate runs.
    adapter = new GeneralUserListAdapter(context, adapterListener);
    listView = findViewById(R.id.friends_list);
    listView.setAdapter(adapter);
    footerView = findViewById(R.id.friends_footer);
    yesNoDialog = new YesNoDialog(context, R.string.friends_dialog_confirm);
    friendsTabButton.setOnClickListener(tabClickListener);
    favoritesTabButton.setOnClickListener(tabClickListener);

    ((MyButton) findViewById(R.id.friends_action_button)).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        listener.onActionClicked();
      }
    });


  }

  public void setListener(FriendsDialogListener listener) {
    this.listener = listener;
  }

  public TABS getCurrentTab() {
    return currentTab;
  }

  public GeneralUserListAdapter getAdapter() {
    return adapter;
  }

  public MyTextView getEmptyStateText() {
    return emptyStateText;
  }

  @Override
  public void show() {
    // The open event is tracked only when the dialog was hidden, so calling show on an already
    // visible dialog logs nothing.
    if (!isShowing()) {
      AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SOCIAL_OPEN);
    }
    super.show();
    if (currentTab != null) {
      selectTab(currentTab);
    }
  }

  public void onItemUpdated(int position, long id) {

  }

  public void onLoadingChanged(boolean finished) {

  }

  public void selectTab(TABS tab) {
    // Returns without touching any view when the tab is already current.
    if (currentTab == tab) {
      return;
    }

    switch (tab) {
      case FRIENDS:
        friendsTabButton.setSelected(true);
        favoritesTabButton.setSelected(false);
        // The footer appears on the friends tab only when the adapter has no friends; on the
        // favorites tab it is always shown.
        footerView.setVisibility(adapter.getFriendsCount() > 0 ? View.GONE : View.VISIBLE);
        emptyStateText.setVisibility(View.GONE);
        // Each tab sets its empty-state text but keeps it hidden; setEmptyStateVisible decides
        // later whether it shows.
        emptyStateText.setText(context.getString(R.string.friends_empty));
        break;
      case FAVORITES:
        friendsTabButton.setSelected(false);
        favoritesTabButton.setSelected(true);
        footerView.setVisibility(View.VISIBLE);
        emptyStateText.setVisibility(View.GONE);
        emptyStateText.setText(context.getString(R.string.favorites_empty));
        break;
    }

    currentTab = tab;
  }

  /**
   * The argument is compared with View.VISIBLE: that value shows the empty text and any other
   * value hides it. Calls made before onCreate are ignored.
   */
  public void setEmptyStateVisible(int percent) {
    if (emptyStateText == null) {
      return;
    }
    if (percent == View.VISIBLE) {
      emptyStateText.setVisibility(View.VISIBLE);
    } else {
      emptyStateText.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing before onCreate has built the adapter; otherwise it sets the list type and users,
   * then switches to the favorites tab.
   */
  public void showFavoriteUsers(GeneralUserListAdapter.Type listType, List usersList) {
    if (adapter == null) {
      return;
    }

    adapter.listType = listType;
    adapter.setUsers(usersList);
    selectTab(TABS.FAVORITES);
  }

  /**
   * Tab identifiers, each holding a fixed number: 0 for friends and 1 for favorites.
   */
  public enum TABS {
    FRIENDS(0),
    FAVORITES(1);

    private int value;

    TABS(int value) {
      this.value = value;
    }
  }

  public View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Tab clicks are ignored until some tab has been selected; any clicked view other than the
      // friends tab counts as the favorites tab.
      if (currentTab == null) {
        return;
      }
      if (view == friendsTabButton) {
        listener.onFriendsTabClicked();
      } else {
        listener.onFavoritesTabClicked();
      }
    }
  };

  public GeneralUserListAdapterListener adapterListener = new GeneralUserListAdapterListener() {
    @Override
    public void onUserClicked(GeneralUserProfileResponse user) {
      listener.onViewProfile(user.generalUserLightResponse.id);
    }

    @Override
    public void onAcceptClicked(GeneralUserProfileResponse user) {
      listener.onFollowUser(user.generalUserLightResponse.id);
    }

    @Override
    public void onRemoveClicked(GeneralUserProfileResponse user) {
      listener.onRemoveUser(user.generalUserLightResponse.id);
    }

    // Declining a friend request removes it, like removing a friend.
    @Override
    public void onDeclineClicked(GeneralUserProfileResponse user) {
      onRemoveClicked(user);
    }

    public void onSendMessage(GeneralUserProfileResponse user) {
      // The message dialog is created on first use and reused until a message is submitted; after
      // a send it is dismissed and cleared, so the next call builds a new one.
      if (sendMessageDialog == null) {
        sendMessageDialog = new SendPrivateMessageDialog(context);

        sendMessageDialog.setListener(new SendPrivateMessageDialogListener() {
          @Override
          public void onSendPrivateMessage(long uid, String message) {
            // An empty message is not sent; a short toast reports the error instead, and the
            // dialog closes either way.
            if (message.length() > 0) {
              listener.onSendMessage(uid, message);
            } else {
              CommonApplication.getInstance().showToastShort(
                  context.getString(R.string.empty_message_error), false);
            }
            sendMessageDialog.dismiss();
            sendMessageDialog = null;
          }
        });
      }
      sendMessageDialog.showFor(user.generalUserLightResponse.id, UserName.getDisplayName(user.generalUserLightResponse));
    }
  };

}
