/*
 * Runs the in-game screen for a normal blackjack table. initTable builds the table from intent
 * extras, and each onStart queues a join: after a short pause the join request goes to the parent
 * element and network time is synced. Server game events arrive in onGameEventReceived, where
 * notifications become top banners and errors become toasts or dialogs. Leaving, either through
 * the back button or onLeaveTable, opens a dialog whose buttons send SitOutEvent codes. onCreate
 * adds the leagues view and gifts button only when the user is online and logged in, and onDestroy
 * drops them.
 */
package com.brisaro.blackjack.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.enums.LeaveTableAction;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.ErrorGameEvent;
import com.brisaro.blackjack.events.ingame.NewNotificationEvent;
import com.brisaro.blackjack.events.ingame.NotificationExecutionEvent;
import com.brisaro.blackjack.events.protocol.JoinTableEvent;
import com.brisaro.blackjack.events.protocol.SitOutEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.ServerActionType;
import com.brisaro.blackjack.models.NormalGameTable;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.runnables.OpenGiftsDialogRunnable;
import com.brisaro.blackjack.settings.QuickSettingsPrefs;
import com.brisaro.blackjack.views.NormalGameSubViews;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.table.DiamondsCollectibleView;
import com.brisaro.blackjack.views.ingame.table.GiftsButton;
import com.brisaro.blackjack.views.ingame.table.LeaquesInGameView;
import com.brisaro.blackjack.views.ingame.table.NotificationTopWideView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.util.AnalyticsUtils;

import eu.weldaria.games.R;

public class BlackjackActivity extends InGameActivity
{
    public BitmapScaledButton giftsButton;
    public LeaquesInGameView leaguesView;

    public BlackjackActivity()
    {
    }

    /**
     * These static accessors let the anonymous gifts click listener pass this activity's
     * progress-bar runnables to OpenGiftsDialogRunnable.
     */
    public static Runnable getShowProgressBarRunnable(BlackjackActivity activity)
    {
        return activity.showProgressBarRunnable;
    }

    public static Runnable getHideProgressBarRunnable(BlackjackActivity activity)
    {
        return activity.hideProgressBarRunnable;
    }

    private void setTableImage(Bitmap bitmap)
    {
        ((ImageView) findViewById(R.id.table)).setImageBitmap(bitmap);
    }

    /**
     * With index 1, the method stores 1 under the profile-details popup key and then sits out with
     * code 6004. Index 2 sits out with code 6002, and any other index only closes the dialog.
     */
    private void onLeaveDialogResult(GeneralMessageDialog dialog, int i)
    {
        dialog.dismiss();
        if(i == 1)
        {
            CommonApplication.getInstance().putInt(getString(R.string.get_profile_details_not_show_popup), 1);
            onChainEventOccurred(new SitOutEvent(6004));
        } else
        if(i == 2)
        {
            onChainEventOccurred(new SitOutEvent(6002));
        }
    }

    /**
     * Only index 1 records the analytics confirm event and sits out with code 6008. Every other
     * index just closes the dialog.
     */
    private void onJoinSpecificTableDialogResult(GeneralMessageDialog dialog, int i)
    {
        dialog.dismiss();
        if(i == 1)
        {
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.LEAGUES_INGAME_JOIN_CONFIRM);
            onChainEventOccurred(new SitOutEvent(6008));
        }
    }

    /**
     * The cast holds because this method is reached only from the banner that showNotification
     * builds for a NewNotificationEvent.
     */
    private void replayNotificationEvent(GameEvent gameEvent)
    {
        onChainEventOccurred(((NewNotificationEvent)gameEvent).getFollowUpEvent());
    }

    /**
     * Any banners already present are dismissed before the new one is added. The new banner's
     * button re-dispatches the notification's follow-up event through replayNotificationEvent.
     */
    private void showNotification(GameEvent gameEvent)
    {
        for(int i = 0; i < parentLayout.getChildCount(); i++)
            if(parentLayout.getChildAt(i) instanceof NotificationTopWideView)
                ((NotificationTopWideView)parentLayout.getChildAt(i)).dismiss();

        NewNotificationEvent notificationEvent = (NewNotificationEvent)gameEvent;
        parentLayout.addView((new NotificationTopWideView(this, notificationEvent.getTitle(), notificationEvent.getText(), notificationEvent.getButtonText(), () -> replayNotificationEvent(gameEvent))).show());
    }

    public static void dismissDialogOnClick(GeneralMessageDialog dialog, int i)
    {
        dialog.dismiss();
    }

    /**
     * This runs on the executor, so the 133 ms sleep never blocks the UI thread. If the sleep is
     * interrupted, that is only logged and the join is still sent.
     */
    private void joinTableAfterDelay()
    {
        try
        {
            Thread.sleep(133L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        // The join carries the connection address, the port and this table's identity, and it goes
        // to the parent element rather than to this activity.
        getParentElement().onChainEventOccurred(new JoinTableEvent(address, port, table.tableIdentity()));
        CommonApplication.syncNetworkTime();
    }

    @Override
    public void onLeaveTable(LeaveTableAction leaveTableAction)
    {
        // Base handling runs first, and then the dialog that matches the action is shown.
        super.onLeaveTable(leaveTableAction);
        GeneralMessageDialog leaveDialog = createLeaveTableDialog(leaveTableAction);
        leaveDialog.showDialog();
    }

    public final void addGiftsButton()
    {
        giftsButton = new GiftsButton(this, eventsCenter);
        // Each click starts a new thread that runs OpenGiftsDialogRunnable with the show and hide
        // progress runnables and the gifts dialog.
        giftsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Thread thread = new Thread(new OpenGiftsDialogRunnable(BlackjackActivity.this, getShowProgressBarRunnable(BlackjackActivity.this), getHideProgressBarRunnable(BlackjackActivity.this), giftsDialog));
                thread.start();
            }
        });
        parentLayout.addView(giftsButton);
    }

    public final void addLeaguesView()
    {
        leaguesView = new LeaquesInGameView(this, table.tableIdentity(), eventsCenter, this);
        parentLayout.addView(leaguesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Chooses the dialog from the action and the player's level. For example, a level 9 player
     * pressing EXIT gets Cancel and Back to lobby, while a level 10 player gets Cancel, Back to
     * casino and Back to lobby. EXIT_AND_JOIN_SPECIFIC_TABLE asks for confirmation before joining,
     * and any other action returns null.
     */
    public final GeneralMessageDialog createLeaveTableDialog(LeaveTableAction leaveTableAction)
    {
        GeneralMessageDialog leaveDialog;
        // Players below level 10 are only offered the way back to the lobby
        if(leaveTableAction == LeaveTableAction.EXIT && CommonApplication.getInstance().getMainResponse().level < 10)
        {
            final GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.leave_table_dialog_title2, R.string.leave_table_dialog_title2, new int[] {
                R.layout.general_dialog_black_button, R.layout.general_dialog_green_button
            }, new int[] {
                R.string.cancel, R.string.back_to_lobby
            });
            dialog.addListener(new GeneralMessageDialogListener() {

                @Override
                public void onButtonClicked(int i)
                {
                    dialog.dismiss();
                    // Index 1 sits out with code 6002, the same code that index 2 sends in the
                    // three-button exit dialog.
                    if(i == 1)
                        onChainEventOccurred(new SitOutEvent(6002));
                }
            });
            leaveDialog = dialog;
        } else
        if(leaveTableAction == LeaveTableAction.EXIT)
        {
            final GeneralMessageDialog exitDialog = new GeneralMessageDialog(this, R.string.leave_table_dialog_title2, R.string.leave_table_dialog_title2, new int[] {
                R.layout.general_dialog_black_button, R.layout.general_dialog_black_button, R.layout.general_dialog_green_button
            }, new int[] {
                R.string.cancel, R.string.back_to_casino, R.string.back_to_lobby
            });
            exitDialog.addListener(i -> onLeaveDialogResult(exitDialog, i));
            leaveDialog = exitDialog;
        } else
        if(leaveTableAction == LeaveTableAction.EXIT_AND_JOIN_SPECIFIC_TABLE)
        {
            final GeneralMessageDialog joinDialog = new GeneralMessageDialog(this, R.string.leave_table_dialog_title2, R.string.leave_table_dialog_join_user_at_table, new int[] {
                R.layout.general_dialog_black_button, R.layout.general_dialog_green_button
            }, new int[] {
                R.string.cancel, R.string.yes
            });
            joinDialog.addListener(i -> onJoinSpecificTableDialogResult(joinDialog, i));
            leaveDialog = joinDialog;
        } else
        {
            leaveDialog = null;
        }
        return leaveDialog;
    }

    @Override
    public void addTableInfoLabels()
    {
        super.addTableInfoLabels();
        // The diamonds panel is as wide as the level-up progress bar image and sits 95% of that
        // image's height down; a 100 px tall image gives a 95 px top margin. The right margin
        // equals the menu button width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.level_up_progress_bar_panel, this).getSize().width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The result is truncated to an int after scaling by 0.95, so a 101 px image gives a top
        // margin of 95.
        layoutParams.topMargin = (int)(new BJImage(R.drawable.level_up_progress_bar_panel, this).getSize().height * 0.95F);
        layoutParams.rightMargin = new BJImage(R.drawable.ingame_menu_button, this).getSize().width;
        layoutParams.gravity = Gravity.RIGHT;
        DiamondsCollectibleView diamondsCollectibleView = new DiamondsCollectibleView(this, eventsCenter, this);
        parentLayout.addView(diamondsCollectibleView, layoutParams);
    }

    @Override
    public void onTableSetup()
    {
        BitmapScaledImageView watermarkView = new BitmapScaledImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        watermarkView.setBackgroundResource(table.tableWatermark(), layoutParams);
        // The watermark sits at 13% of the screen height, so a 1000 px screen gives y = 130.
        watermarkView.setY((float)ScreenDimension.getInstance(this).height * 0.13F);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(watermarkView);
    }

    @Override
    public void onTableAssigned(Table table)
    {
        try
        {
            // This callback sets the table background once the image loads. Any exception thrown
            // while starting the load is logged instead of crashing the activity.
            table.tableImage(this).load(bitmap -> setTableImage(bitmap));
        }
        catch(Exception exception)
        {
            CommonApplication.getInstance().logException(exception);
        }
    }

    @Override
    public Table initTable(Intent intent)
    {
        // The table id is read through getExtras() while the other values use the typed getters.
        // Any missing numeric extra becomes -1 and a missing side bet becomes null.
        return new NormalGameTable(intent.getIntExtra(getString(R.string.seatsNum), -1), intent.getExtras().getLong(getString(R.string.tableId), -1L), intent.getLongExtra(getString(R.string.minbet), -1L), intent.getLongExtra(getString(R.string.maxBet), -1L), intent.getIntExtra(getResources().getString(R.string.table_type), -1), intent.getIntExtra(getString(R.string.nextLevel), -1), intent.getStringExtra(getString(R.string.sidebet)));
    }

    @Override
    public boolean isPaymentActivity()
    {
        return true;
    }

    @Override
    public void layoutSubviews(Table table, TypedGameEventSource gameEventSource)
    {
        (new NormalGameSubViews(parentLayout, table, this, gameEventSource)).layout();
    }

    @Override
    public void onBackPressed()
    {
        // Base handling runs first, and then the EXIT leave dialog is always shown.
        super.onBackPressed();
        GeneralMessageDialog leaveDialog = createLeaveTableDialog(LeaveTableAction.EXIT);
        leaveDialog.showDialog();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // When offline or logged out, no leagues view or gifts button is added. The null checks in
        // onDestroy cover this case.
        if(!CommonApplication.isOnlineAndLoggedIn())
            return;
        addLeaguesView();
        addGiftsButton();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(giftsButton != null)
        {
            // Clearing the listener drops the anonymous class's reference back to this activity.
            giftsButton.setOnClickListener(null);
            giftsButton = null;
        }
        if(leaguesView != null)
            leaguesView = null;
    }

    @Override
    public void onGameEventReceived(GameEvent gameEvent)
    {
        super.onGameEventReceived(gameEvent);
        if(gameEvent.getEventType() == GameEvent.EventType.NEW_NOTIFICATION)
            onChainEventOccurred(new NotificationExecutionEvent(() -> showNotification(gameEvent), ((NewNotificationEvent)gameEvent).isDismissable()));
        if(gameEvent.getEventType() == GameEvent.EventType.ERROR)
        {
            ErrorGameEvent errorEvent = (ErrorGameEvent)gameEvent;
            // For a chip shortage, a short toast is shown and the chip handler is called. If the
            // player is already at another table or a tournament table, the client disconnects and
            // shows an OK dialog that cannot be cancelled. A taken seat shows an OK dialog that
            // only closes.
            switch(errorEvent.errorType)
            {
            case SIT_IN_FAILED_NOT_ENOUGH_CHIPS:
            case SIT_IN_FAILED_PLATFORM_NOT_ENOUGH_CHIPS:
                CommonApplication.getInstance().showToastShort(getString(R.string.not_enough_balance), true);
                getChipsHandler();
                break;

            case JOIN_TABLE_FAILED_ALREADY_IN_TOURNAMENT_TABLE:
            case JOIN_TABLE_FAILED_ALREADY_IN_OTHER_TABLE:
            {
                final GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.empty_string, errorEvent.errorType == ServerActionType.JOIN_TABLE_FAILED_ALREADY_IN_TOURNAMENT_TABLE ? R.string.already_in_tournament : R.string.already_in_other_table, new int[] {
                    R.layout.general_dialog_green_button
                }, new int[] {
                    R.string.ok
                });
                dialog.setCancelable(false);
                dialog.addListener(new GeneralMessageDialogListener() {

                    @Override
                    public void onButtonClicked(int i)
                    {
                        dialog.dismiss();
                        // Index 0 is the dialog's only button, and it closes the activity as well
                        // as the dialog.
                        if(i == 0)
                            finish();
                    }
                });
                // The disconnect is sent before the dialog appears, and the method returns without
                // further handling.
                onChainEventOccurred(new DisconnectEvent(true));
                dialog.show();
                return;
            }

            case SIT_IN_FAILED_SEAT_TAKEN:
            {
                final GeneralMessageDialog seatTakenDialog = new GeneralMessageDialog(this, R.string.empty_string, R.string.seat_already_taken_dialog_msg, new int[] {
                    R.layout.general_dialog_green_button
                }, new int[] {
                    R.string.ok
                });
                seatTakenDialog.setCancelable(false);
                seatTakenDialog.addListener(i -> dismissDialogOnClick(seatTakenDialog, i));
                seatTakenDialog.show();
                break;
            }

            default:
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        // Panel sounds are disabled before super.onResume() runs.
        QuickSettingsPrefs.disablePanelSounds();
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // This runs on every start, so an activity that comes back from the background queues
        // another join.
        startConnection();
    }

    @Override
    public void setLayout()
    {
        setContentView(R.layout.blackjack_layout);
    }

    @Override
    public void startConnection()
    {
        executor.submit(() -> joinTableAfterDelay());
    }

}
