/*
 * Shows a two-tab gift dialog: one tab lists received gifts to collect, the other lists friend
 * profiles to pick and send chips to. Data comes in through setCollectGiftsResponse and
 * setSendGiftProfiles, and user actions are not acted on here but forwarded to the
 * SocialGiftsDialogListener through the emit helpers. A Handler-posted runnable polls gift
 * readiness to toggle the collect button, while two ObjectAnimators roll the chip totals shown on
 * each tab. Views are looked up in onCreate, so the setters and setTab depend on onCreate having
 * run; onStart and onStop attach and detach the search watcher and the polling loop.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.MultiItemRowListAdapter;
import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.adapters.SocialGiftsCollectAdapter;
import com.brisaro.common.adapters.SocialGiftsSendAdapter;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interfaces.SocialGiftsDialogListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;

import java.util.List;

public class SocialGiftsDialog extends GeneralBigDialog {

    /**
     * Cap on selected recipients for every sub-id except TANGO, where getGiftsMaxCount uses the
     * profile count instead.
     */
    private final int MAX_50_COUNT = 50;
    private ViewAnimator viewAnimator;
    private MyTextView collectGiftsTab;
    private MyTextView sendGiftsTab;
    private ListView collectListView;
    private ListView giftsListView;
    private MyTextView collectAmountTxt;
    private MyButton collectGiftsButton;

    /**
     * NONE is the starting currentTab, so the first setTab call with either real tab always
     * applies; EARN_CHIPS has no case in setTab, so selecting it only changes currentTab.
     */
    public enum Tab {
        COLLECT_GIFTS, SEND_GIFTS, EARN_CHIPS, NONE;

        /**
         * Builds a fresh array on each call, in declaration order.
         */
        public static Tab[] getAllTabs() {
            return new Tab[]{COLLECT_GIFTS, SEND_GIFTS, EARN_CHIPS, NONE};
        }

    }

    private Tab currentTab = Tab.NONE;

    /**
     * Chip total the collect amount text animates towards, taken from the adapter's
     * getTotalAmount.
     */
    private long collectAmountCounter;
    /**
     * Number of selected recipients; the shown amount and the value passed to onSendGifts are this
     * times giftReward, e.g. 3 selected with a reward of 100 gives 300.
     */
    private long giftsAmountCounter;
    private SocialGiftsCollectAdapter collectGiftsAdapter;
    private SocialGiftsSendAdapter giftsAdapter;
    /**
     * Lets an ObjectAnimator drive the number in collectAmountTxt; getTv1Value supplies the start
     * value of each new animation.
     */
    private WrapperForTheMYTextViewAnimation collectWrapperForTheAnimation;
    private Animator animatorCollect;
    private MyTextView giftsAmountTxt;
    private MyButton giftsSendBtn;
    private WrapperForTheMYTextViewAnimation giftsWrapperForTheAnimation;
    private Animator animatorGifts;
    private CompoundButton.OnCheckedChangeListener sendGiftsSelectAllCheckedChangeListener;
    private Animator animatorInvites;

    private DialogEditText giftsSendSearchEditTxt;
    private TextWatcher giftsTextWatcher;
    private View collectContainer;

    /**
     * Last response given to setCollectGiftsResponse; read by the poll, canCollect, setTab and the
     * collect-all button.
     */
    private SocialGiftsResponse collectGiftsResponse;

    /**
     * Chips per sent gift, read once in onCreate, so any amount computed before onCreate
     * multiplies by 0.
     */
    private int giftReward;
    /**
     * Profiles last given to setSendGiftProfiles; selection lives as flags on these
     * SendGiftProfile objects, and emitSendGifts hands this whole list to the listener.
     */
    private List<SendGiftProfile> giftsProfiles;
    private MultiItemRowListAdapter giftsMultiRowAdapter;
    private CheckBox giftsSelectAllChk;
    private View sendGiftsTopHolder;
    private View sendGiftsBottomHolder;
    private FrameLayout sendGiftsNoFriends;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper; every post of
     * timerRunnable is preceded by removeCallbacks so at most one copy is queued.
     */
    private Handler handler;
    // Re-checks every second until every gift is ready to collect.
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // With no response nothing happens and nothing is reposted. Gifts are walked in order
            // with the button disabled first; each ready gift enables it, and the first gift not
            // yet ready refreshes the list, reschedules this runnable in 1000 ms and stops. If
            // every gift is ready the loop ends without reposting. Example: [ready, not ready]
            // leaves the button enabled and keeps polling, [not ready, ready] leaves it disabled
            // and keeps polling; an empty list leaves it disabled.
            if (collectGiftsResponse != null && collectGiftsResponse.socialGiftsResponse != null) {
                boolean canCollect = false;
                long currentTime = System.currentTimeMillis();
                collectGiftsButton.setEnabled(false);
                for (SocialGiftResponse socialGiftResponse : collectGiftsResponse.socialGiftsResponse) {
                    // Ready means the server flag equals 1 or date_to_collect is already in the
                    // past, compared in epoch milliseconds.
                    canCollect = socialGiftResponse.is_ready_to_collect == 1 || currentTime - socialGiftResponse.date_to_collect.getTime() > 0;

                    if (canCollect) {
                        collectGiftsAdapter.notifyDataSetChanged();
                        collectGiftsButton.setEnabled(true);
                    } else {
                        collectGiftsAdapter.notifyDataSetChanged();
                        handler.removeCallbacks(timerRunnable);
                        handler.postDelayed(timerRunnable, 1000);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Builds only the adapters and the Handler; views are not found until onCreate.
     */
    public SocialGiftsDialog(Context context, SocialGiftsDialogListener listener) {
        super(context, R.layout.z0);
        this.context = context;
        this.listener = listener;
        this.handler = new Handler();
        this.collectGiftsAdapter = new SocialGiftsCollectAdapter(context, new SocialGiftsCollectAdapter.SocialGiftsAdapterListener() {
            @Override
            public void onCollectGift(SocialGiftResponse socialGiftResponse) {
                // lastTime is true when the adapter holds exactly one gift at the moment of this
                // collect, so collecting it empties the list.
                boolean lastTime = collectGiftsAdapter.getCount() == 1;
                emitCollectGift(socialGiftResponse, lastTime);
            }
        });
        this.giftsAdapter = new SocialGiftsSendAdapter(context, new SocialGiftsSendAdapter.SocialGiftsSendAdapterListener() {
            @Override
            public void onItemClick(int pos) {
                // A position at or past the adapter's current count is ignored rather than passed
                // on.
                if (pos < giftsAdapter.getCount()) {
                    giftsListViewItemClick(pos);
                }
            }
        });
    }

    private Context context;
    private SocialGiftsDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The per-gift reward depends on the build's sub-id and is read once here, so a later
        // main-response change does not update giftReward.
        if(Constants.GAME_SUB_ID == GameSubId.TANGO) {
            this.giftReward = CommonApplication.getInstance().getMainResponse().reward_chips_operator_invite_friend;
        } else {
            this.giftReward = CommonApplication.getInstance().getMainResponse().reward_chips_invite_friend;
        }

        // Every dismissal of the dialog reports onClose to the listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                emitClose();
            }
        });

        viewAnimator = (ViewAnimator) findViewById(R.id.O4);
        collectGiftsTab = (MyTextView) findViewById(R.id.r4);
        sendGiftsTab = (MyTextView) findViewById(R.id.D4);
        collectListView = (ListView) findViewById(R.id.s4);
        collectAmountTxt = (MyTextView) findViewById(R.id.p4);
        collectGiftsButton = (MyButton) findViewById(R.id.o4);
        collectContainer = findViewById(R.id.q4);
        collectGiftsButton.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
        collectWrapperForTheAnimation = new WrapperForTheMYTextViewAnimation(collectAmountTxt);

        giftsAmountTxt = (MyTextView) findViewById(R.id.A4);
        giftsSendBtn = (MyButton) findViewById(R.id.C4);
        giftsListView = (ListView) findViewById(R.id.G4);
        giftsSendSearchEditTxt = (DialogEditText) findViewById(R.id.H4);

        giftsSendSearchEditTxt.setShowIconAtLeft(true);
        giftsSelectAllChk = (CheckBox) findViewById(R.id.I4);

        sendGiftsTopHolder = findViewById(R.id.E4);
        sendGiftsBottomHolder = findViewById(R.id.B4);

        // Applies select-all or clear-all to the profiles, then redraws the rows; code that sets
        // this checkbox programmatically detaches this listener first so that it does not run.
        sendGiftsSelectAllCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setGiftsCheckedAll(isChecked);

                giftsAdapter.notifyDataSetChanged();
            }
        };

        giftsSelectAllChk.setOnCheckedChangeListener(sendGiftsSelectAllCheckedChangeListener);


        giftsWrapperForTheAnimation = new WrapperForTheMYTextViewAnimation(giftsAmountTxt);

        // giftsListView starts with the plain adapter; setSendGiftProfiles later replaces it with
        // a MultiItemRowListAdapter wrapping the same giftsAdapter.
        collectListView.setAdapter(collectGiftsAdapter);
        giftsListView.setAdapter(giftsAdapter);

        collectGiftsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active neither switches nor reports anything.
                if (currentTab != Tab.COLLECT_GIFTS) {

                    setTab(Tab.COLLECT_GIFTS);
                    emitCollectGiftsTabPressed();
                }
            }
        });
        sendGiftsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != Tab.SEND_GIFTS) {

                    setTab(Tab.SEND_GIFTS);
                    emitSendGiftsTabPressed();
                }
            }
        });

        collectGiftsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emitCollectAllGifts(collectGiftsResponse);
            }
        });

        giftsSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emitSendGifts();
            }
        });

        // The same view is shown or hidden by showHaveNoFriendsToGiftPanel.
        findViewById(R.id.F4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitOpenFacebookConnect();
            }
        });

        giftsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change re-filters the send list; the watcher is attached only between
                // onStart and onStop.
                giftsAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Plays sound id 6 while the collect amount rolls and stops it at the end; it starts only when
     * the shown value differs from collectAmountCounter, so a no-change animation stays silent.
     */
    Animator.AnimatorListener collectChipsAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            CommonApplication.stopSound(6);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (collectWrapperForTheAnimation.getTv1Value() != collectAmountCounter) {
                CommonApplication.playSound(6);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Animator.AnimatorListener giftsChipsAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            CommonApplication.stopSound(6);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Compares against the chip amount, count times giftReward, because that is what
            // giftsAmountTxt shows.
            if (giftsWrapperForTheAnimation.getTv1Value() != giftsAmountCounter * giftReward) {
                CommonApplication.playSound(6);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Runs on every start: attaches the search watcher and then clears the search text, restarts
     * the readiness poll so it is rechecked whenever the dialog returns, and plays a sound; onStop
     * undoes the first two and also tears down the animators.
     */
    @Override
    public void onStart() {
        giftsSendSearchEditTxt.addTextWatcher(giftsTextWatcher);
        giftsSendSearchEditTxt.setText("");
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);

        CommonApplication.playSound(1);
    }

    @Override
    public void onStop() {
        giftsSendSearchEditTxt.removeTextWatcher(giftsTextWatcher);
        handler.removeCallbacks(timerRunnable);
        destroyAnimations();
    }

    /**
     * Looks up the empty panel on each call. With show true it hides the list's top and bottom
     * areas, fades the send button from alpha 1 to 0.6 over 333 ms, and shows the empty panel and
     * the invite button; with false it shows the list areas and hides both of those.
     */
    public void showHaveNoFriendsToGiftPanel(boolean show) {
        sendGiftsNoFriends = (FrameLayout) findViewById(R.id.z4);
        sendGiftsNoFriends.setVisibility(View.VISIBLE);
        final View inviteFriendsOnFacebook = findViewById(R.id.F4);
        if (show) {
            Animator animatorInTabBottom = ObjectAnimator.ofFloat(giftsSendBtn, "alpha", 1f, 0.6f).setDuration(333);
            animatorInTabBottom.start();
            sendGiftsTopHolder.setVisibility(View.GONE);
            sendGiftsBottomHolder.setVisibility(View.GONE);
            sendGiftsNoFriends.setVisibility(View.VISIBLE);
            inviteFriendsOnFacebook.setVisibility(View.VISIBLE);
        } else {
            sendGiftsTopHolder.setVisibility(View.VISIBLE);
            sendGiftsBottomHolder.setVisibility(View.VISIBLE);
            sendGiftsNoFriends.setVisibility(View.GONE);
            inviteFriendsOnFacebook.setVisibility(View.GONE);
        }
    }

    private void emitClose() {
        listener.onClose();
    }

    private void emitSendGiftsTabPressed() {
        listener.onSendGiftsTabPressed();
    }

    private void emitCollectGiftsTabPressed() {
        listener.onCollectGiftsTabPressed();
    }

    private void emitCollectAllGifts(SocialGiftsResponse collectGiftsResponse) {
        listener.onCollectAllGifts(collectGiftsResponse);
    }

    /**
     * Passes the full profile list, selected or not, with the total chips of count times
     * giftReward; with a null or empty list a short toast is shown and the listener is not called.
     */
    private void emitSendGifts() {
        if (giftsProfiles != null && giftsProfiles.size() > 0) {
            listener.onSendGifts(giftsProfiles, giftsAmountCounter * giftReward);
        } else {
            CommonApplication.getInstance().showToastShort(context.getString(R.string.O3),false);
        }
    }

    private void emitCollectGift(SocialGiftResponse socialGiftResponse, boolean lastTime) {
        listener.onCollectGift(socialGiftResponse, lastTime);
    }

    private void emitGiftsLimitReached(int limit) {
        listener.onGiftsLimitReached(limit);
    }

    private void emitOpenFacebookConnect() {
        listener.onOpenFacebookConnect();
    }

    /**
     * Counts selected and already-sent profiles, then toggles the tapped adapter item: select it
     * if under the cap, report the cap through onGiftsLimitReached if not, otherwise deselect it.
     * A null entry anywhere in giftsProfiles ends the method with no change. pos indexes the
     * adapter, while the counts come from giftsProfiles.
     */
    private void giftsListViewItemClick(final int pos) {
        int counter = 0;
        int sentCounter = 0;
        for (SendGiftProfile sendGiftProfile : giftsProfiles) {
            if(sendGiftProfile == null) return;
            if (sendGiftProfile.isSelected()) {
                counter++;
            }
            if (sendGiftProfile.getGiftSentTime() != 0) {
                sentCounter++;
            }
        }

        // Example: 80 profiles outside TANGO gives a cap of min(80, 50) = 50; with 49 selected a
        // new pick is taken, with 50 the listener gets onGiftsLimitReached(50).
        boolean underLimitCount = counter < Math.min(giftsProfiles.size(), getGiftsMaxCount());


        if (!giftsAdapter.getItem(pos).isSelected() && underLimitCount) {
            giftsAdapter.getItem(pos).setSelected(true);
            counter++;
        } else if(!giftsAdapter.getItem(pos).isSelected() && !underLimitCount ){
            emitGiftsLimitReached(getGiftsMaxCount());
        }else {
            giftsAdapter.getItem(pos).setSelected(false);
            counter--;
        }


        // Syncs select-all with the new count without firing its listener: checked when the count
        // hits the cap, or when selected plus already-sent equals it; unchecked when below it.
        // Example: 10 profiles, 4 sent, 6 selected gives 6 + 4 = 10 = min(10, 50), so it is
        // checked.
        if(counter == getGiftsMaxCount() || counter+sentCounter == Math.min(giftsProfiles.size(), getGiftsMaxCount())){
            giftsSelectAllChk.setOnCheckedChangeListener(null);
            giftsSelectAllChk.setChecked(true);
            giftsSelectAllChk.setOnCheckedChangeListener(sendGiftsSelectAllCheckedChangeListener);

        }else if(counter < Math.min(giftsProfiles.size(), getGiftsMaxCount())){
            giftsSelectAllChk.setOnCheckedChangeListener(null);
            giftsSelectAllChk.setChecked(false);
            giftsSelectAllChk.setOnCheckedChangeListener(sendGiftsSelectAllCheckedChangeListener);

        }
        // Updates the count and the animated amount and enables send only when the count is above
        // 0, then redraws the rows.
        setGiftsCounter(counter);
        giftsAdapter.notifyDataSetChanged();

    }


    /**
     * Cancels any running roll so the next one starts from the value currently shown, then
     * animates to the new total over 500 ms instead of stacking animations.
     */
    private void setCollectAmountCounter(long collectAmountCounter) {
        this.collectAmountCounter = collectAmountCounter;
        if (animatorCollect != null) {
            animatorCollect.cancel();
        }
        animatorCollect = ObjectAnimator.ofObject(collectWrapperForTheAnimation, collectWrapperForTheAnimation.getPropertyName1(),
                TypeEvaluators.LONG_EVALUATOR, collectWrapperForTheAnimation.getTv1Value(), collectAmountCounter).setDuration(500L);

        animatorCollect.addListener(collectChipsAnimationListener);
        animatorCollect.start();
    }

    /**
     * Stores the value and sets the button state with no animation; setCollectGiftsResponse calls
     * it with 0 right after posting the poll, and the poll then sets the real button state when it
     * runs.
     */
    private void setCollectCounter(long collectCounter) {
        this.collectAmountCounter = collectCounter;
        collectGiftsButton.setEnabled(collectAmountCounter > 0 ? true : false);
    }

    private void setGiftsAmountCounter(long giftsAmountCounter) {
        this.giftsAmountCounter = giftsAmountCounter;
        if (animatorGifts != null) {
            animatorGifts.cancel();
        }
        animatorGifts = ObjectAnimator.ofObject(giftsWrapperForTheAnimation, giftsWrapperForTheAnimation.getPropertyName1(),
                TypeEvaluators.LONG_EVALUATOR, giftsWrapperForTheAnimation.getTv1Value(), (giftsAmountCounter * giftReward)).setDuration(500L);

        animatorGifts.addListener(giftsChipsAnimationListener);
        animatorGifts.start();
    }

    /**
     * Clears every profile before reselecting, so selection never builds on an earlier state. Only
     * calls where setSelected returns true count toward the total. The TANGO branch selects the
     * first min(size, cap) profiles, and since its cap is the list size that covers the whole
     * list. The other branch first checks whether every profile was already sent, and otherwise
     * stops once min(size, 50) selections have succeeded. Unchecking deselects all and sets the
     * count to 0.
     */
    private void setGiftsCheckedAll(boolean isChecked) {
        if(Constants.GAME_SUB_ID == GameSubId.TANGO){
            if(giftsProfiles == null) return;
            if (isChecked) {
                for (SendGiftProfile sendGiftProfile : giftsProfiles) {
                    if(sendGiftProfile == null) return;
                    sendGiftProfile.setSelected(false);
                }
                setGiftsCounter(0);
                //CheckBox is clicked
                int selectedCount = 0;
                for (int i = 0; i < Math.min(giftsProfiles.size(), getGiftsMaxCount()); i++) {
                    if (giftsProfiles.get(i).setSelected(isChecked)) {
                        selectedCount++;
                    }
                }
                setGiftsCounter(selectedCount);
            } else {
                for (SendGiftProfile sendGiftProfile : giftsProfiles) {
                    sendGiftProfile.setSelected(isChecked);
                }
                setGiftsCounter(0);
            }
        }else {

            if (giftsProfiles == null) return;
            int counter = 0;
            if (isChecked) {
                for (SendGiftProfile sendGiftProfile : giftsProfiles) {
                    if(sendGiftProfile == null) return;
                    sendGiftProfile.setSelected(false);
                }
                setGiftsCounter(0);
                //CheckBox is clicked
                int sentCounter = 0;
                for (SendGiftProfile sendGiftProfile : giftsProfiles) {
                    if(sendGiftProfile == null) return;
                    if (sendGiftProfile.getGiftSentTime() != 0) {
                        sentCounter++;
                    }
                }

                // When every profile was already sent nothing can be picked: the box is unchecked
                // and disabled with its listener detached so the uncheck does not re-enter this
                // method; the count stays at the 0 set above.
                if (sentCounter == giftsProfiles.size()) {
                    giftsSelectAllChk.setOnCheckedChangeListener(null);
                    giftsSelectAllChk.setChecked(false);
                    giftsSelectAllChk.setEnabled(false);
                    giftsSelectAllChk.setOnCheckedChangeListener(sendGiftsSelectAllCheckedChangeListener);
                } else {
                    for (int i = 0; i < giftsProfiles.size(); i++) {
                        if (giftsProfiles.get(i).setSelected(isChecked)) {
                            counter++;
                        }
                        // Example: 70 profiles, each successful select adds one, and the loop
                        // breaks when counter reaches min(70, 50) = 50, so the remaining profiles
                        // are not visited.
                        if (counter == Math.min(giftsProfiles.size(), getGiftsMaxCount())) {
                            break;
                        }
                    }
                    setGiftsCounter(counter);
                }
            } else {
                for (SendGiftProfile sendGiftProfile : giftsProfiles) {
                    sendGiftProfile.setSelected(isChecked);
                }
                setGiftsCounter(0);
            }
        }
    }

    /**
     * Single entry point for the recipient count: stores it, animates the amount to count times
     * giftReward, and enables send only for a positive count.
     */
    private void setGiftsCounter(long giftsCounter) {
        this.giftsAmountCounter = giftsCounter;
        setGiftsAmountCounter(giftsCounter);
        giftsSendBtn.setEnabled(giftsAmountCounter > 0 ? true : false);
    }

    /**
     * Order matters: the adapter gets the response before getTotalAmount is read; the poll is
     * restarted, then the button is disabled and the amount animates from its current value to the
     * new total.
     */
    public void setCollectGiftsResponse(SocialGiftsResponse socialGiftsResponse) {
        this.collectGiftsResponse = socialGiftsResponse;
        collectGiftsAdapter.setSocialGiftsResponse(collectGiftsResponse);

        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);

        setCollectCounter(0);
        setCollectAmountCounter(collectGiftsAdapter.getTotalAmount());

    }

    /**
     * Returns true at the first gift that is ready by the same rule as the poll, and false for a
     * null response, a null list or an empty list.
     */
    public boolean canCollect() {
        if(collectGiftsResponse != null && collectGiftsResponse.socialGiftsResponse != null){
        for (SocialGiftResponse socialGiftResponse : collectGiftsResponse.socialGiftsResponse) {
                    boolean canCollect = socialGiftResponse.is_ready_to_collect == 1 || System.currentTimeMillis() - socialGiftResponse.date_to_collect.getTime() > 0;
                    if(canCollect) return true;
                }
        }
        return false;
    }

    /**
     * sendGiftProfiles must be non-null since isEmpty is called on it. The count is reset and the
     * box unchecked, which with the old listener attached clears any earlier selection. If any
     * profile is selectable, the listener is attached and the box checked; because it was just
     * unchecked this is a real change, so setGiftsCheckedAll(true) preselects up to the cap.
     * Otherwise the box is disabled, detached and left unchecked.
     */
    public void setSendGiftProfiles(List<SendGiftProfile> sendGiftProfiles, boolean isForceUpdate) {

        this.giftsProfiles = sendGiftProfiles;
        giftsAdapter.setProfiles(sendGiftProfiles);

        giftsMultiRowAdapter = new MultiItemRowListAdapter(context, giftsAdapter, 2, 0);

        giftsListView.setAdapter(giftsMultiRowAdapter);
        setGiftsCounter(0);
        this.giftsSelectAllChk.setChecked(false);
        if (!sendGiftProfiles.isEmpty() && giftsAdapter.getSelectableCount() != 0) {
            this.giftsSelectAllChk.setEnabled(true);
            giftsSelectAllChk.setOnCheckedChangeListener(sendGiftsSelectAllCheckedChangeListener);
            this.giftsSelectAllChk.setChecked(true);
        } else {
            this.giftsSelectAllChk.setEnabled(false);
            this.giftsSelectAllChk.setOnCheckedChangeListener(null);
            this.giftsSelectAllChk.setChecked(false);
        }
    }

    /**
     * Under TANGO the cap is the whole profile list, which requires giftsProfiles to be non-null;
     * otherwise it is MAX_50_COUNT.
     */
    private int getGiftsMaxCount(){
        if(Constants.GAME_SUB_ID == GameSubId.TANGO){
            return giftsProfiles.size();
        }
        return MAX_50_COUNT;
    }



    /**
     * Does nothing if the tab is already current. Shows the matching ViewAnimator child, hides the
     * other page and marks the tab header selected; the tab is recorded only after the switch
     * runs.
     */
    public void setTab(Tab tab) {
        if (this.currentTab == tab) return;
        switch (tab) {

            case COLLECT_GIFTS:
                viewAnimator.setDisplayedChild(0);
                viewAnimator.getChildAt(1).setVisibility(View.GONE);
                collectGiftsTab.setSelected(true);
                sendGiftsTab.setSelected(false);
                boolean canCollect = false;
                if (collectGiftsResponse != null && collectGiftsResponse.socialGiftsResponse != null) {
                    for (SocialGiftResponse socialGiftResponse : collectGiftsResponse.socialGiftsResponse) {
                        canCollect = socialGiftResponse.is_ready_to_collect == 1 || System.currentTimeMillis() - socialGiftResponse.date_to_collect.getTime() > 0;
                        if (canCollect) {
                            break;
                        }
                    }
                }
                // The empty-state panel is chosen by the adapter's row count alone, not by gift
                // readiness.
                View nothingToCollectPanel2 = findViewById(R.id.y4);
                if (collectGiftsAdapter.getCount() == 0) {
                    collectContainer.setVisibility(View.GONE);
                    nothingToCollectPanel2.setVisibility(View.VISIBLE);
                } else {
                    nothingToCollectPanel2.setVisibility(View.GONE);
                    collectContainer.setVisibility(View.VISIBLE);
                }
                break;
            case SEND_GIFTS:
                viewAnimator.setDisplayedChild(1);
                viewAnimator.getChildAt(0).setVisibility(View.GONE);
                collectGiftsTab.setSelected(false);
                sendGiftsTab.setSelected(true);
                // Select-all is usable only when profiles exist and at least one is selectable;
                // search only when the list is non-empty. The search is cleared and the list area
                // always shown on entering this tab.
                giftsSelectAllChk.setEnabled(giftsProfiles != null && giftsProfiles.size() != 0 && giftsAdapter.getSelectableCount() != 0);
                giftsSendSearchEditTxt.setEnabled(!(giftsProfiles == null || (giftsProfiles != null && giftsProfiles.size() == 0)));
                giftsSendSearchEditTxt.setText("");
                giftsAdapter.notifyDataSetChanged();
                showHaveNoFriendsToGiftPanel(false);
                break;
        }

        this.currentTab = tab;

    }

    /**
     * Cancelling a running animator calls its listeners' end callbacks, which stop the sound;
     * listeners are then removed so end() calls nothing more, and the fields are nulled so the
     * setters build fresh animators. Any exception is printed and swallowed.
     */
    public void destroyAnimations() {
        try {
            if (animatorCollect != null) {
                animatorCollect.cancel();
                animatorCollect.removeAllListeners();
                animatorCollect.end();
                animatorCollect = null;
            }

            if (animatorGifts != null) {
                animatorGifts.cancel();
                animatorGifts.removeAllListeners();
                animatorGifts.end();
                animatorGifts = null;
            }

            if (animatorInvites != null) {
                animatorInvites.cancel();
                animatorInvites.removeAllListeners();
                animatorInvites.end();
                animatorInvites = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the open event only when the dialog is not already showing, so repeated show() calls
     * count once.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.GIFTS_OPEN);
        }
        super.show();

    }


}
