/*
 * Shows a count badge and a slide-out drawer of online users, with their items stacked two per
 * column in a horizontal scroll view. The caller constructs the panel, calls init to inflate the
 * layout and measure item size after layout, calls show to fade it in, and feeds lists through
 * update. update first closes the drawer and rebuilds the columns once that close ends. Tapping
 * the parent toggles the drawer, and picking an item closes it and passes the user to the panel
 * interface. While the drawer is closed, a blinking overlay signals that users are available, and
 * destroy releases items, listeners and views.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.OnlineFriendsPanelInterface;
import com.brisaro.common.interfaces.OnlineItemListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnlineFriendsPanel extends FrameLayout {

    private OnlineFriendsPanelInterface onlineFriendsPanelInterface;

    private LinearLayout onlineFriendsParent;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout onlineFriendsHSlayout;
    private FrameLayout onlineFriendsButton;
    private MyTextView onlineFriendsLowImgTxt;
    private FrameLayout onlineFriendsDrawer;
    private ImageView onlineFriendsImg;
    private ImageView onlineFriendsImgOver;
    /**
     * Held weakly, and checked with isFinishing before update and the close-drawer callbacks touch
     * views.
     */
    private WeakReference<Activity> weakReference;

    /**
     * Latest list passed to update; closeDrawer reads it to decide whether the overlay should
     * blink.
     */
    private List<OnlineUser> onlineUsers;
    /**
     * Item views built for the current list; destroy releases each one.
     */
    private List<OnlineFriendItem> onlineItems = new ArrayList<>();

    /**
     * Side of one item in px: half of drawerHeight, because two items stack per column. It stays 0
     * until the post-layout runnable in init runs.
     */
    private int drawerSingleItemWH = 0;
    private int drawerHeight = 0;
    /**
     * Drawer width in px, also used as the parent's closed translationX, so when closed the drawer
     * sits shifted out by exactly its own width.
     */
    private int drawerWidth = 0;

    /**
     * Infinite alpha animator for the blinking overlay. It is non-null only while blinking, which
     * is how startTheBlinkArrow avoids starting a second one.
     */
    private ObjectAnimator imgOverAnimator;
    /**
     * Becomes true only when the opening flip finishes and false only when a close finishes, so it
     * trails the animations.
     */
    boolean isDrawerOpen = false;

    public OnlineFriendsPanel(WeakReference<Activity> weakReference) {
        super(weakReference.get());
        this.weakReference = weakReference;
    }

    /**
     * Tears down in order: child views first, then item resources, listeners and the blink
     * animator, then the view fields. Afterwards, setDrawerWidth stops once onlineFriendsDrawer is
     * null, and a pending update rebuild stops at the null onlineFriendsHSlayout check.
     */
    public void destroy() {

        if (onlineFriendsHSlayout != null && onlineFriendsHSlayout.getChildCount() > 0) {
            onlineFriendsHSlayout.removeAllViews();
        }
        onlineFriendsHSlayout = null;
        if (onlineItems != null) {
            for (OnlineFriendItem onlineItem : onlineItems) {
                onlineItem.release();
            }
            onlineItems.clear();
        }
        onlineItems = null;
        onlineUsers = null;
        onlineItemListener = null;
        onlineFriendsPanelInterface = null;
        if (imgOverAnimator != null) {
            imgOverAnimator.cancel();
        }
        imgOverAnimator = null;
        if (onlineFriendsParent != null)
            onlineFriendsParent.setOnClickListener(null);
        onlineFriendsParent = null;

        onlineFriendsImg = null;
        onlineFriendsImgOver = null;
        onlineFriendsDrawer = null;
        onlineFriendsLowImgTxt = null;
    }

    /**
     * Must run before update, show or any click, since every view field is looked up here. The
     * panel starts fully transparent so that show can fade it in.
     */
    public void init() {
        inflate(getContext(), R.layout.n0, this);
        setAlpha(0);

        onlineFriendsParent = (LinearLayout) findViewById(R.id.M8);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.H8);

        onlineFriendsHSlayout = (LinearLayout) findViewById(R.id.I8);

        onlineFriendsButton = (FrameLayout) findViewById(R.id.F8);

        onlineFriendsLowImgTxt = (MyTextView) findViewById(R.id.L8);

        onlineFriendsDrawer = (FrameLayout) findViewById(R.id.G8);

        onlineFriendsImg = (ImageView) findViewById(R.id.J8);
        onlineFriendsImgOver = (ImageView) findViewById(R.id.K8);

        onlineFriendsImg.setImageResource(R.drawable.p1);
        onlineFriendsLowImgTxt.setBackgroundResource(R.drawable.q1);
        onlineFriendsLowImgTxt.setText("0");
        onlineFriendsDrawer.setVisibility(View.VISIBLE);
        onlineFriendsImgOver.setVisibility(View.GONE);

        onlineFriendsParent.setOnClickListener(null);


        // Item size is derived from the scroll view height once it has been laid out
        Utilities.postAfterLayout(onlineFriendsParent, new Runnable() {
            @Override
            public void run() {

                drawerHeight = horizontalScrollView.getHeight();

                // For a 200 px scroll view each item is 100 px, and setDrawerWidth(1) sizes the
                // drawer for one column until update supplies a real count.
                drawerSingleItemWH = drawerHeight / 2;

                setDrawerWidth(1);

            }
        });


    }


    /**
     * Given to every item. A click closes the drawer and forwards the user to the panel interface,
     * so setOnlineFriendsPanelInterface must be called before items can be clicked.
     */
    OnlineItemListener onlineItemListener = new OnlineItemListener() {

        @Override
        public void onItemClicked(OnlineUser onlineUser) {
            closeDrawer().start();
            onlineFriendsPanelInterface.onOnlineUserSelected(onlineUser);
        }

    };

    public void setOnlineFriendsPanelInterface(OnlineFriendsPanelInterface onlineFriendsPanelInterface) {
        this.onlineFriendsPanelInterface = onlineFriendsPanelInterface;
    }


    /**
     * Flips the icon by animating scaleX from 1 to -1 while sliding the parent from drawerWidth to
     * translationX 0. Both run for 333 ms after an 88 ms delay, and isDrawerOpen turns true when
     * the flip ends. The overlay is hidden so it does not blink while the drawer is open.
     */
    private void openDrawer() {

        onlineFriendsImg.setImageResource(R.drawable.t1);
        AnimatorSet animatorSet = new AnimatorSet();


        onlineFriendsImgOver.setVisibility(View.GONE);
        onlineFriendsDrawer.setVisibility(View.VISIBLE);

        Animator openItem1 = ObjectAnimator.ofFloat(onlineFriendsImg, "scaleX", 1, -1).setDuration(333);
        openItem1.setStartDelay(88);
        openItem1.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        openItem1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

                onlineFriendsImg.setImageResource(R.drawable.s1);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isDrawerOpen = true;
            }

        });

        final float translationX = 0;
        Animator openItem2 = ObjectAnimator.ofFloat(onlineFriendsParent, "translationX", translationX).setDuration(333);
        openItem2.setStartDelay(88);
        openItem2.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));


        animatorSet.playTogether(
                openItem1,
                openItem2);
        animatorSet.start();

    }

    /**
     * Returns the set without starting it, so callers such as update can attach listeners first.
     * When open, it flips the icon back from its current scaleX to 1 and slides the parent out to
     * drawerWidth. When already closed, it only sets the blink state at once and returns a set
     * with no children.
     */
    private AnimatorSet closeDrawer() {

        final AnimatorSet animatorSet = new AnimatorSet();

        if (isDrawerOpen) {

            onlineFriendsImg.setImageResource(R.drawable.t1);

            onlineFriendsImgOver.setVisibility(View.GONE);
            onlineFriendsDrawer.setVisibility(View.VISIBLE);
            // Blinking stops for the slide; the end listener restarts it if the last list had
            // users.
            stopTheBlinkArrow();

            Animator closeItem1 = ObjectAnimator.ofFloat(onlineFriendsImg, "scaleX", onlineFriendsImg.getScaleX(), 1).setDuration(333);
            closeItem1.setStartDelay(88);
            closeItem1.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

            final float translationX = drawerWidth;
            Animator closeItem2 = ObjectAnimator.ofFloat(onlineFriendsParent, "translationX", translationX).setDuration(333);
            closeItem2.setStartDelay(88);
            closeItem2.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onlineFriendsImg.setImageResource(R.drawable.s1);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the activity is finishing, the flag and overlay are left untouched.
                    if (weakReference.get().isFinishing()) {
                        return;
                    }
                    isDrawerOpen = false;

                    if (onlineUsers != null && onlineUsers.size() > 0) {
                        startTheBlinkArrow();
                    } else {
                        stopTheBlinkArrow();
                    }
                }
            });


            animatorSet.playTogether(
                    closeItem1,
                    closeItem2);

        } else {

            if (onlineUsers != null && onlineUsers.size() > 0) {
                startTheBlinkArrow();
            } else {
                stopTheBlinkArrow();
            }
        }

        return animatorSet;
    }

    /**
     * Sizes the drawer to columns times item side. If that would exceed the screen, it is capped
     * to the screen width minus the button width. Example: 100 px items and 3 columns give 300 px;
     * 12 columns on a 1080 px screen with a 120 px button give 960 px. The parent is then moved to
     * translationX drawerWidth, the closed position.
     */
    private void setDrawerWidth(int drawerColumnCount) {

        drawerWidth = drawerColumnCount * drawerSingleItemWH;
        if (drawerWidth > Constants.DEVICE_SCREEN_WIDTH) {
            drawerWidth = Constants.DEVICE_SCREEN_WIDTH - onlineFriendsButton.getWidth();
        }
        Log.debug("OnlineFriends", "setDrawerWidth: " + drawerWidth);
        if (onlineFriendsDrawer == null) {
            return;
        }
        onlineFriendsDrawer.getLayoutParams().width = drawerWidth;
        onlineFriendsParent.setTranslationX(drawerWidth);
        onlineFriendsDrawer.requestLayout();

    }

    /**
     * Stores the list and closes the drawer; the contents are rebuilt in the close set's end
     * listener, after the slide-out.
     */
    public void update(final List<OnlineUser> users) {

        if (weakReference.get().isFinishing()) {
            return;
        }
        this.onlineUsers = users;
        AnimatorSet closeDrawer = closeDrawer();
        closeDrawer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (weakReference.get().isFinishing()) {
                    return;
                }
                if (onlineFriendsHSlayout == null) {
                    return;
                }

                if (onlineFriendsHSlayout != null)
                    onlineFriendsHSlayout.removeAllViews();


                // A null or empty list instead shows the zero badge, removes the tap handler and
                // collapses the drawer to width 0.
                if (users != null && users.size() != 0) {

                    onlineFriendsImg.setImageResource(R.drawable.s1);
                    onlineFriendsLowImgTxt.setBackgroundResource(R.drawable.q1);
                    onlineFriendsParent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isDrawerOpen) {
                                openDrawer();
                            } else {
                                closeDrawer().start();
                            }
                        }
                    });

                    onlineItems = new ArrayList<>();

                    for (OnlineUser user : users) {

                        // Each item's side is half the drawer height, the same value as
                        // drawerSingleItemWH.
                        OnlineFriendItem onlineFriendItem = new OnlineFriendItem(weakReference.get(), drawerHeight / 2, user, onlineItemListener);
                        onlineItems.add(onlineFriendItem);
                    }
                    int drawerColumnCount = 0;


                    // Items are stacked two per column
                    for (int i = 0; i < onlineItems.size(); i++) {

                        // Each even index opens a new vertical column holding that item and the
                        // next one if present. So 5 users give the columns (0,1), (2,3), (4) and
                        // drawerColumnCount 3.
                        if (i % 2 == 0) {
                            drawerColumnCount++;

                            LinearLayout parentLayout = new LinearLayout(weakReference.get());
                            parentLayout.setOrientation(LinearLayout.VERTICAL);

                            OnlineFriendItem onlineItem = onlineItems.get(i);
                            parentLayout.addView(onlineItem);

                            if (i + 1 < onlineItems.size()) {
                                onlineItem = onlineItems.get(i + 1);
                                parentLayout.addView(onlineItem);
                            }

                            if (onlineFriendsHSlayout != null) {
                                onlineFriendsHSlayout.addView(parentLayout);
                            }
                        }
                    }
                    setDrawerWidth(drawerColumnCount);

                    // The badge shows the number of items built, one per user in the list.
                    onlineFriendsLowImgTxt.setText(String.valueOf(onlineItems.size()));

                } else {
                    onlineFriendsImg.setImageResource(R.drawable.o1);
                    onlineFriendsLowImgTxt.setBackgroundResource(R.drawable.q1);
                    onlineFriendsLowImgTxt.setText("0");

                    onlineFriendsParent.setOnClickListener(null);
                    setDrawerWidth(0);

                }


            }
        });

        closeDrawer.start();


    }


    /**
     * Fades the overlay background's alpha from 0 to 255 and back forever, each leg taking 556 ms
     * (400 times 1.39, cast to long). It does nothing if already blinking, or if the overlay or
     * its background is null.
     */
    private void startTheBlinkArrow() {
        if (imgOverAnimator == null && onlineFriendsImgOver != null && onlineFriendsImgOver.getBackground() != null) {

            onlineFriendsImgOver.getBackground().setAlpha(0);
            onlineFriendsImgOver.setVisibility(View.VISIBLE);

            imgOverAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    onlineFriendsImgOver.getBackground(),
                    PropertyValuesHolder.ofInt("alpha", 0, 255)
            ).setDuration((long) (400 * 1.39f));
            imgOverAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            imgOverAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            imgOverAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            imgOverAnimator.start();
        }

    }

    /**
     * Also works when nothing is blinking; in that case it only hides the overlay.
     */
    private void stopTheBlinkArrow() {
        if (imgOverAnimator != null) {
            imgOverAnimator.cancel();
        }
        imgOverAnimator = null;
        if (onlineFriendsImgOver != null)
            onlineFriendsImgOver.setVisibility(View.GONE);
    }

    /**
     * Fades the whole panel from its current alpha to 1 over 333 ms after a 999 ms delay; since
     * init sets alpha 0, this is what makes the panel appear.
     */
    public void show() {
        ObjectAnimator instantAnimation = ObjectAnimator.ofFloat(OnlineFriendsPanel.this, "alpha", 1).setDuration(333);
        instantAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        instantAnimation.setStartDelay(666 + 333);
        instantAnimation.start();
    }

}
