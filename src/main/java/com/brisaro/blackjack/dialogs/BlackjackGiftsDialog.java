/*
 * A full-screen dialog for picking a virtual gift and the seated players who receive it. onCreate
 * groups the gifts from giftsResponse by category, sorts each group by descending id, adds one
 * radio button per category with the main category first, and splits the checked category between
 * two horizontal lists. Tapping a gift stores it in selectedGift and calls showPreview, which
 * animates the preview panel in. Avatar state changes, the send-to-all toggle and the preview all
 * go through refreshPrice, which recomputes the cost, the checkmark and whether send is enabled.
 * giftsResponse must be set through setGiftsAndShow before the first show, because onCreate reads
 * it.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.adapters.BlackjackVirtualGiftsAdapter;
import com.brisaro.blackjack.interfaces.AvatarRequestListener;
import com.brisaro.blackjack.interfaces.GiftAvatarSelectListener;
import com.brisaro.blackjack.interfaces.GiftsDialogListener;
import com.brisaro.blackjack.requests.AvatarRequest;
import com.brisaro.blackjack.views.mainmenu.GiftAvatarView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.AllPrecomputations;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.requests.GetGiftsCategoryImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.HorizonListView;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BlackjackGiftsDialog extends Dialog implements GiftAvatarSelectListener {

    // Context
    public final Context context;
    /**
     * Raw set of GiftsDialogListener objects that notifyBuyGift calls; as a HashSet, adding the
     * same listener twice keeps one entry.
     */
    public final Set listeners;
    /**
     * Category id to category name, filled while onCreate groups the gifts.
     */
    public final Map categoryNames;
    /**
     * Category id to the list of that category's gifts, sorted by descending id in onCreate; radio
     * button ids are these keys.
     */
    public final Map giftsByCategory;
    /**
     * Number of seats; it sizes avatarViews and the loop in buildAvatarRow.
     */
    public int avatarCount;
    /**
     * One avatar view per seat; the array index is the seat index that loadAvatar and
     * deselectAvatar take.
     */
    public final GiftAvatarView[] avatarViews;
    public final LinearLayout avatarRow;
    public final Activity activity;
    public MyTextView giftTitle;
    public Button sendButton;
    public int soundId;
    public RadioGroup categoryRadioGroup;
    public Button checkmarkButton;
    public ImageView bigGiftImage;
    public HorizonListView topItemsList;
    public HorizonListView bottomItemsList;
    public BlackjackVirtualGiftsAdapter topAdapter;
    public BlackjackVirtualGiftsAdapter bottomAdapter;
    public VirtualGiftsResponse giftsResponse;
    public ImageView spotlightImage;
    public RelativeLayout previewLayout;

    public SoundPool soundPool;
    /**
     * True when every seated avatar counts as selected; set by confirmSelection, highlightUser and
     * refreshPrice and cleared by resetAvatars and clearSelectedAvatars.
     */
    public boolean allSelected;
    public Bitmap defaultBitmap;
    public VirtualGiftResponse selectedGift;
    public long initialUserId;
    /**
     * Total diamonds for the current gift and recipients, recomputed by refreshPrice and rechecked
     * by the send button.
     */
    public long giftCost;
    public List spareList;
    /**
     * Animates the cost text view from its shown value to giftCost.
     */
    public WrapperForTheMYTextViewAnimation costWrapper;

    /**
     * Builds the avatar views here rather than in onCreate, so loadAvatar can fill seats before
     * the dialog is first shown; the cast at the activity field means the context must be an
     * Activity.
     */
    public BlackjackGiftsDialog(final Context context, final int avatarCount) {
        super(context, R.style.FullScreenDialogTheme);
        spareList = new ArrayList();
        giftCost = 0;
        this.context = context;
        listeners = new HashSet();
        categoryNames = new HashMap();
        giftsByCategory = new HashMap();
        this.avatarCount = avatarCount;
        avatarViews = new GiftAvatarView[avatarCount];
        avatarRow = new LinearLayout(context);
        activity = (Activity) context;
        // Each dismissal, including the one at the end of fadeOutAndDismiss, hides the preview and
        // resets the avatars.
        setOnDismissListener(BlackjackGiftsDialog.this::onDismissed);
        for (int g = 0; g < avatarCount; g++) {
            // Each avatar gets its own state image view, which buildAvatarRow later places in the
            // wedge beside that avatar.
            final ImageView stateView = new ImageView(getContext());
            stateView.setImageResource(R.drawable.selected_avatar_led);
            avatarViews[g] = new GiftAvatarView(getContext(), g, stateView, this);
        }
    }

    private void onDismissed(DialogInterface dialog) {
        fadeOutPreview();
        resetAvatars();
    }

    /**
     * Collects the user ids of avatars marked occupied (see confirmSelection), not merely seated
     * ones, into a primitive array in seat order.
     */
    public final long[] getSelectedUserIds() {
        final ArrayList<Long> selectedUserIds = new ArrayList<Long>();
        for (GiftAvatarView avatarView : avatarViews) if (avatarView.isOccupied()) selectedUserIds.add(avatarView.getUserId());
        long[] userIdArray = new long[selectedUserIds.size()];
        for (Long id : selectedUserIds) userIdArray[selectedUserIds.indexOf(id)] = id;
        return userIdArray;
    }

    /**
     * Counts seats that hold any user id, occupied or not; refreshPrice compares this with the
     * occupied count.
     */
    public final int countSelectedAvatars() {
        int count = 0;
        for (GiftAvatarView avatarView : avatarViews) if (avatarView.hasUserId()) count++;
        return count;
    }

    /**
     * Fades the whole layout to transparent over 333 ms and dismisses on end or on cancel, so the
     * dialog still closes if the fade is interrupted.
     */
    public final void fadeOutAndDismiss() {
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(R.id.parentLayout), "alpha", 0.F)
                .setDuration(333);
        fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                dismiss();
            }
        });
        fadeOut.start();
    }

    /**
     * Brings the root layout back to full opacity, so a dialog shown again after fadeOutAndDismiss
     * does not stay transparent.
     */
    public final void fadeInPreview() {
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(findViewById(R.id.parentLayout), "alpha", 1.F)
                .setDuration(333);
        fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        fadeIn.start();
    }

    /**
     * Fades the preview panel out and sets it INVISIBLE on end or cancel; once hidden, the next
     * gift tap makes showPreview replay its intro animation.
     */
    public final void fadeOutPreview() {
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(previewLayout, "alpha", 0.F)
                .setDuration(333);
        fadeOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
                previewLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                previewLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // Avatar states go back to their unselected form as soon as the fade begins, not
                // after it ends.
                resetAvatars();
            }
        });
        fadeOut.start();
    }

    /**
     * Needs previewLayout to be set, so onCreate calls it only after finding that view. It lays
     * out the avatar row along the bottom of the preview panel with a hint text above it.
     */
    public final void buildAvatarRow() {
        avatarRow.removeAllViews();
        avatarRow.setOrientation(LinearLayout.HORIZONTAL);
        final RelativeLayout.LayoutParams avatarRowLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        avatarRowLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final int marginLeft = (int) getContext().getResources().getDimension(R.dimen.general_dimension);
        avatarRowLP.leftMargin = marginLeft;
        final MyTextView toastTV = new MyTextView(getContext());
        toastTV.setText(context.getString(R.string.please_select_players_avatar_to_send_gift));
        toastTV.setTextColor(Color.WHITE);
        toastTV.setTextSize(0, getContext().getResources().getDimensionPixelOffset(R.dimen.font_text_size10));
        // The row needs an id so the hint's ABOVE rule can refer to it.
        final int layoutId = new Random().nextInt();
        avatarRow.setId(layoutId);
        previewLayout.addView(avatarRow, avatarRowLP);
        for (int i = 0; i < avatarCount; i++) {
            final RelativeLayout avatarWedge = new RelativeLayout(getContext());
            final ImageView wedgeImageView = new ImageView(getContext());
            wedgeImageView.setImageResource(R.drawable.avatar_selection);
            // Each seat adds a square avatar of avatar_gifts_def_size, then a wedge holding the
            // selection image and that avatar's state image, so the row alternates avatar and
            // wedge.
            avatarRow.addView(avatarViews[i], getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_gifts_def_size),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_gifts_def_size));
            avatarWedge.addView(wedgeImageView);
            avatarWedge.addView(avatarViews[i].getStateImageView());
            avatarRow.addView(avatarWedge);
        }
        final RelativeLayout.LayoutParams toastTVLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toastTVLP.addRule(RelativeLayout.ABOVE, layoutId);
        final int dimension = getContext().getResources().getDimensionPixelOffset(R.dimen.gifts_text_def_margin);
        final int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.gifts_text_def_margin);
        // The hint gets the same gifts_text_def_margin on the left and below, keeping it clear of
        // the avatar row.
        toastTVLP.setMargins(dimension, 0, 0, margin);
        previewLayout.addView(toastTV, toastTVLP);
    }

    /**
     * seatIndex must lie in 0 to avatarCount-1. The user id is set at once, so the counts and
     * price see the seat before its picture arrives.
     */
    public void loadAvatar(final long userId, final int seatIndex) {
        avatarViews[seatIndex].setUserId(userId);
        final AvatarRequest avatarRequest = new AvatarRequest(activity, getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_gifts_def_size),
                userId, new AvatarRequestListener() {

            @Override
            public void onAvatarReceived(final Bitmap avatar) {
                avatarViews[seatIndex].setImageBitmap(avatar);
            }

            @Override
            public void onAvatarReceivedFailed(final ResponseError error) {
            }

            @Override
            public void onAvatarRequestStarted() {
                // A default picture shows while the request runs and stays if it fails, since the
                // failure callback does nothing.
                avatarViews[seatIndex].setImageResource(R.drawable.default_avatar);
            }
        });
        // The avatar request runs on its own thread so the network call does not block the caller.
        final Thread t =new Thread(avatarRequest);
        t.start();
    }

    /**
     * Does nothing for an empty seat; otherwise clears that seat and, if asked, also closes the
     * dialog.
     */
    public void deselectAvatar(final int index, final boolean closeDialog) {
        if (!avatarViews[index].hasUserId()) return;
        avatarViews[index].reset();
        if (closeDialog) dismiss();
    }

    public final void playSoundEffect() {
        if (CommonApplication.isSoundEnabled()) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Plays at the music stream's current volume as a fraction of its maximum, e.g. level
            // 6 of 15 gives 0.4 on both channels.
            float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // soundPool is null when sound was off at onStart or after onStop. The call plays once
            // at priority 1, with no loop and at normal rate.
            if (soundPool != null) soundPool.play(soundId, volume, volume, 1, 0, 1.F);

        }
    }

    /**
     * Marks every seated avatar as occupied, so the price becomes the unit price times the number
     * of seated players.
     */
    public final void confirmSelection() {
        allSelected = true;
        for (GiftAvatarView avatar : avatarViews) if (avatar.hasUserId()) avatar.markOccupied();
        refreshPrice();
    }

    /**
     * Needs onCreate to have run, since checkmarkButton is assigned there. Every seated avatar
     * goes to state 1, and the checkmark is hidden.
     */
    public final void resetAvatars() {
        for (GiftAvatarView av : avatarViews) {
            if (av != null) if (av.getUserId() != 0) av.setAvatarToState(1);
        }
        allSelected = false;
        checkmarkButton.setVisibility(View.GONE);
    }

    /**
     * The matching seat goes to state 2 and every other seated avatar to state 1. The checkmark
     * then shows only if no seated avatar is left in state 1: with two seated players one stays in
     * state 1 and it hides; with only one seated player it shows.
     */
    public final void highlightUser(final long userId) {
        for (GiftAvatarView av : avatarViews) {
            if (av != null) {
                if (av.getUserId() != 0 && av.getUserId() != userId)
                    av.setAvatarToState(1);
                else if (av.getUserId() == userId)
                    av.setAvatarToState(2);
            }
        }
        if (allAvatarsSelected()) {
            allSelected = true;
            checkmarkButton.setVisibility(View.VISIBLE);
        } else {
            allSelected = false;
            checkmarkButton.setVisibility(View.GONE);
        }
    }

    /**
     * A userId of 0 means no player is preselected, so the plain show resets every avatar; any
     * other id is remembered and highlighted through showForUser.
     */
    public void setGiftsAndShow(final VirtualGiftsResponse response, final long userId) {
        giftsResponse = response;
        if (userId == 0) {
            show();
        } else {
            initialUserId = userId;
            this.showForUser(userId);
        }
    }

    /**
     * Needs selectedGift to be set. The price is refreshed first, then the title and the large
     * image, requested at the image view's current height with defaultBitmap as the placeholder.
     */
    public final void showPreview() {
        refreshPrice();
        giftTitle.setText(selectedGift.name);
        AsyncDrawableMechanism.loadBitmapImage(context, bigGiftImage, new GetVirtualGiftImageRequest(selectedGift.id, bigGiftImage.getHeight()), defaultBitmap);
        // If the balance covers the unit price times the seated players, all seated players are
        // selected: price 50 with 3 seated needs at least 150 diamonds.
        if (CommonApplication.getInstance().getMainResponse().diamonds >= countSelectedAvatars() * selectedGift.price)
            confirmSelection();
        // The full intro runs only when the panel is not already visible. Otherwise the panel is
        // made visible again and the sound plays with no animation.
        if (previewLayout.getVisibility() != View.VISIBLE) {
            previewLayout.setVisibility(View.VISIBLE);
            final int parentWidth = CommonApplication.getInstance().getDisplayMetrics().widthPixels;
            // Zero-length animators snap the start state: panel transparent, image pushed two
            // thirds of the screen width to the right (1920 px gives 1280), spotlight and title
            // hidden.
            ObjectAnimator.ofFloat(previewLayout, "alpha", 0.F)
                    .setDuration(0)
                    .start();
            ObjectAnimator.ofFloat(previewLayout, "alpha", 1.F)
                    .setDuration(333)
                    .start();
            ObjectAnimator.ofFloat(bigGiftImage, "translationX", parentWidth * 2 / 3)
                    .setDuration(0)
                    .start();
            ObjectAnimator.ofFloat(spotlightImage, "alpha", 0.F)
                    .setDuration(0)
                    .start();
            ObjectAnimator.ofFloat(giftTitle, "alpha", 0.F)
                    .setDuration(0)
                    .start();
            final ObjectAnimator slideRight = ObjectAnimator.ofFloat(bigGiftImage, "translationX", 0)
                    .setDuration(500);
            final ObjectAnimator spotlightFadeIn = ObjectAnimator.ofFloat(spotlightImage, "alpha", 1.F)
                    .setDuration(400);
            final ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(giftTitle, "alpha", 1.F)
                    .setDuration(400);
            final AnimatorSet fadeIn = new AnimatorSet();
            fadeIn.playTogether(spotlightFadeIn, textFadeIn);
            final AnimatorSet tweener = new AnimatorSet();
            // The image slides back over 500 ms, then the spotlight and title fade in together
            // over 400 ms, while the panel fades in over 333 ms.
            tweener.playSequentially(slideRight, fadeIn);
            tweener.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }

                @Override
                public void onAnimationStart(final Animator animation) {
                    // The sound plays as the slide starts, not after the sequence ends.
                    playSoundEffect();
                }
            });
            tweener.start();
        }else {
            previewLayout.setVisibility(View.VISIBLE);
            playSoundEffect();
        }
    }

    /**
     * Calls Dialog's show rather than the overridden one, so the full avatar reset there is
     * skipped; highlightUser then sets the given player's seat to state 2.
     */
    public void showForUser(final long userId) {
        super.show();
        fadeInPreview();
        fadeOutPreview();
        highlightUser(userId);
    }

    /**
     * Clears allSelected first, then returns early if no avatar is occupied. Otherwise every
     * avatar in state 2 goes back to state 1, and the price is recomputed.
     */
    public final void clearSelectedAvatars() {
        allSelected = false;
        final long[] selectedIds = getSelectedUserIds();
        if (selectedIds.length == 0) return;
        for (GiftAvatarView gav : avatarViews) {
            if (gav != null) {
                if (gav.getAvatarState() == 2)
                    gav.setAvatarToState(1);
            }
        }
        refreshPrice();
    }

    /**
     * Does nothing until a gift has been picked. The checkmark shows when the occupied count
     * equals the seated count.
     */
    public void refreshPrice() {
        if (selectedGift != null) {
            if (getSelectedUserIds().length == countSelectedAvatars()) {
                checkmarkButton.setVisibility(View.VISIBLE);
                allSelected = true;
            } else {
                checkmarkButton.setVisibility(View.GONE);
                allSelected = false;
            }
            giftCost = 0;
            // With no recipient the unit price is shown; otherwise it is multiplied, e.g. price 50
            // with 2 recipients gives 100.
            if (getSelectedUserIds().length == 0)
                giftCost = selectedGift.price;
            else
                giftCost = selectedGift.price * getSelectedUserIds().length;
            // The cost text counts from its current value to the new total over 777 ms.
            ObjectAnimator.ofObject(costWrapper, costWrapper.getPropertyName1(), TypeEvaluators.longEvaluator, costWrapper.getTv1Value(), giftCost)
                    .setDuration(777)
                    .start();
            // Send needs a balance strictly above the cost and at least one recipient: 100
            // diamonds against a cost of 100 leaves it disabled.
            final boolean enabled = CommonApplication.getInstance().getMainResponse().diamonds > giftCost && getSelectedUserIds().length > 0;
            setSendEnabled(enabled);
        }
    }

    public final void setSendEnabled(final boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * Any avatar state change recomputes cost, checkmark and send state.
     */
    @Override
    public void onAvatarStateChanged(int newState) {
        refreshPrice();
    }

    /**
     * Runs on the first show, so giftsResponse and the seat avatars must already be set.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blackjack_gift_dialog);
        // The larger screen side in dp picks the category button scale: above 1100 gives 2, above
        // 820 gives 1.7, else 1; a 1280 by 800 dp screen gives 2.
        float scalingFactor = 1;
        final float dim = getScreenDimension();
        if (dim > 1100)
            scalingFactor = 2;
        else if (dim > 820)
            scalingFactor = 1.7F;
        System.gc();
        final BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
        // One default bitmap serves as placeholder for both gift lists and for the large preview
        // image.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_with_space, defaultOptions);
        topAdapter = new BlackjackVirtualGiftsAdapter(context, defaultBitmap);
        bottomAdapter = new BlackjackVirtualGiftsAdapter(context, defaultBitmap);
        categoryRadioGroup = (RadioGroup) findViewById(R.id.giftCategoryRadioGroup);
        final Button exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                fadeOutAndDismiss();
            }
        });
        topItemsList = (HorizonListView) findViewById(R.id.topItems);
        bottomItemsList = (HorizonListView) findViewById(R.id.bottomItems);
        bigGiftImage = (ImageView) findViewById(R.id.bigGiftIMG);
        spotlightImage = (ImageView) findViewById(R.id.spotlight);
        checkmarkButton = (Button) findViewById(R.id.checkmark);
        final Button sendToAllButton = (Button) findViewById(R.id.send_to_all_btn);
        // Toggles between selecting every seated player and clearing the selection, using the
        // checkmark's visibility as the current state.
        sendToAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (checkmarkButton.getVisibility() == View.VISIBLE) {
                    checkmarkButton.setVisibility(View.GONE);
                    clearSelectedAvatars();
                } else {
                    checkmarkButton.setVisibility(View.VISIBLE);
                    confirmSelection();
                }
            }
        });
        previewLayout = (RelativeLayout) findViewById(R.id.previewgiftRL);
        buildAvatarRow();
        final MyTextView giftCostTV = (MyTextView) findViewById(R.id.giftCost);
        giftCostTV.setText("0");
        costWrapper = new WrapperForTheMYTextViewAnimation(giftCostTV);
        giftTitle = (MyTextView) findViewById(R.id.giftTitle);
        final Button exit = (Button) findViewById(R.id.exit_preview_btn);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                fadeOutPreview();
            }
        });
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Rechecks the balance at press time. Listeners are notified right after the fade
                // starts and before the delayed dismiss runs, so the selected ids are read while
                // still intact.
                if (CommonApplication.getInstance().getMainResponse().diamonds > giftCost) {
                    fadeOutAndDismiss();
                    notifyBuyGift();
                } else
                    CommonApplication.getInstance().showToastShort(
                            context.getString(R.string.you_dont_have_enough_diamonds), false);
            }
        });
        // Builds the category map, creating each list on its category's first gift.
        for (final VirtualGiftResponse gift : giftsResponse.virtualGiftsResponse) {
            categoryNames.put(gift.category_id, gift.category_name);
            List gifts = (List) giftsByCategory.get(gift.category_id);
            if (gifts == null) {
                gifts = new ArrayList();
                giftsByCategory.put(gift.category_id, gifts);
            }
            gifts.add(gift);
        }
        for (int category_id : (Set<Integer>) giftsByCategory.keySet())
            Collections.sort(((List) giftsByCategory.get(category_id)), new Comparator<VirtualGiftResponse>() {

                @Override
                public int compare(final VirtualGiftResponse lhs, final VirtualGiftResponse rhs) {
                    // The negated comparison sorts by descending id, e.g. ids 3, 7, 5 become 7, 5,
                    // 3.
                    return -((Integer) lhs.id).compareTo(rhs.id);
                }
            });

        final int numberOfCategories = giftsByCategory.keySet().size();
        final ArrayList<Integer> cats = new ArrayList<Integer>((Set<Integer>) giftsByCategory.keySet());
        // Moves the main category to the front, so its button comes first in the radio group.
        cats.remove(Integer.valueOf(giftsResponse.main_category_id));
        cats.add(0, giftsResponse.main_category_id);
        for (int i = 0; i < numberOfCategories; i++) {
            // Button size is 60 by 109.2 dp times the scale: factor 1.7 at density 2 gives 204 by
            // 371 pixels.
            final int btnHeight = (int) (60 * scalingFactor * CommonApplication.getInstance().getDisplayMetrics().density);
            final int btnWidth = (int) (109.2F * scalingFactor * CommonApplication.getInstance().getDisplayMetrics().density);
            final LinearLayout.LayoutParams categoryRadioButtonLP = new LinearLayout.LayoutParams(
                    btnWidth, btnHeight);
            categoryRadioButtonLP.gravity=Gravity.CENTER;
            final int categoryId = cats.get(i);
            final RadioButton catButton = new RadioButton(getContext());
            // The button id is the category id, so the checked id in the change listener is a key
            // into giftsByCategory.
            catButton.setId(categoryId);
            catButton.setButtonDrawable(android.R.color.transparent);
            catButton.setLayoutParams(categoryRadioButtonLP);

            // Each category loads its normal image (type 0) and checked image (type 1) on its own
            // thread; the drawable is set through post, back on the button's UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap normalBitmap = new GetGiftsCategoryImageRequest(CommonApplication. getInstance().getMainResponse().access_code, categoryId, 0).call().first;
                        final Bitmap selectedBitmap = new GetGiftsCategoryImageRequest(CommonApplication. getInstance().getMainResponse().access_code, categoryId, 1).call().first;
                        final BitmapDrawable normal = new BitmapDrawable(context.getResources(), normalBitmap);
                        final BitmapDrawable selected = new BitmapDrawable(context.getResources(), selectedBitmap);
                        final StateListDrawable sld = new StateListDrawable();
                        sld.addState(new int[]{android.R.attr.state_checked}, selected);
                        sld.addState(new int[]{-android.R.attr.state_checked}, normal);
                        // The empty state set is the fallback and uses the normal image.
                        sld.addState(new int[]{}, normal);
                        catButton.post(new Runnable() {
                            @Override
                            public void run() {
                                catButton.setBackground(sld);
                            }
                        });
                    } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                    }
                }
            }).start();
            categoryRadioGroup.addView(catButton);

        }
        topItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                selectedGift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });
        bottomItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                selectedGift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });

        // After layout, the top margin is set so the list's bottom edge sits at 36 percent of
        // screen height: height 1080 and list height 200 give 388 minus 200, a margin of 188.
        Utilities.postAfterLayout(topItemsList, new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams relLP = (RelativeLayout.LayoutParams) topItemsList.getLayoutParams();
                final double pc = 0.36;
                relLP.setMargins(0, (int) (AllPrecomputations.screenHeight * pc) - topItemsList.getHeight(), 0, 0);
                topItemsList.setLayoutParams(relLP);
            }
        });

        Utilities.postAfterLayout(bottomItemsList, new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams relLP = (RelativeLayout.LayoutParams) bottomItemsList.getLayoutParams();
                // The same rule puts the lower list's bottom at 62 percent: 1080 gives 669, minus
                // 200 is 469.
                final double pc = 0.62;
                relLP.setMargins(0, (int) (AllPrecomputations.screenHeight * pc) - bottomItemsList.getHeight(), 0, 0);
                bottomItemsList.setLayoutParams(relLP);
            }
        });

        topItemsList.setAdapter(topAdapter);
        bottomItemsList.setAdapter(bottomAdapter);
        categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // The first half goes to the top list and the rest to the bottom, so an odd count
                // puts the extra gift below: 7 gifts give 3 and 4.
                final int midpoint = ((List) giftsByCategory.get(checkedId)).size() / 2;
                final int endpoint = ((List) giftsByCategory.get(checkedId)).size();
                topAdapter.setGifts(((List) giftsByCategory.get(checkedId)).subList(0, midpoint));
                bottomAdapter.setGifts(((List) giftsByCategory.get(checkedId)).subList(midpoint, endpoint));
            }
        });
        // Runs after layout, so the adapters get the lists' measured heights before the main
        // category is checked and its gifts split between the two lists.
        categoryRadioGroup.post(new Runnable() {
            @Override
            public void run() {
                topAdapter.setImageType(topItemsList.getMeasuredHeight());
                bottomAdapter.setImageType(bottomItemsList.getMeasuredHeight());
                categoryRadioGroup.check(giftsResponse.main_category_id);
                final int midpoint = ((List) giftsByCategory.get(giftsResponse.main_category_id)).size() / 2;
                final int endpoint = ((List) giftsByCategory.get(giftsResponse.main_category_id)).size();
                topAdapter.setGifts(((List) giftsByCategory.get(giftsResponse.main_category_id)).subList(0, midpoint));
                bottomAdapter.setGifts(((List) giftsByCategory.get(giftsResponse.main_category_id)).subList(midpoint, endpoint));
            }
        });
        // Starting hidden makes the first gift tap run the full intro in showPreview.
        previewLayout.setVisibility(View.INVISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        // A new pool is made and the preview sound loaded on each start, only while sound is
        // enabled.
        if (CommonApplication.isSoundEnabled()) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(context, R.raw.virtual_bar_preview_gift, 1);
        }
        // Send stays disabled until refreshPrice finds a gift, recipients and enough diamonds.
        setSendEnabled(false);
    }

    @Override
    public void onStop() {
        // Frees the pool, and nulling it makes playSoundEffect skip playback until the next
        // onStart.
        if (soundPool != null) {
            soundPool.release();
            soundPool.unload(soundId);
            soundPool = null;
        }
    }

    @Override
    public void show() {
        super.show();
        fadeInPreview();
        fadeOutPreview();
        resetAvatars();
    }

    public void addListener(final GiftsDialogListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns false as soon as any seated avatar is in state 1; with no seated avatars it returns
     * true.
     */
    public final boolean allAvatarsSelected() {
        for (GiftAvatarView gav : avatarViews)
            if (gav != null)
                if (gav.getUserId() != 0 && gav.getAvatarState() == 1)
                    return false;
        return true;
    }

    public final void notifyBuyGift() {
        // Each listener gets the chosen gift and a freshly built array of occupied user ids.
        for (Object listener : listeners) ((GiftsDialogListener) listener).onBuyGiftButtonPressed(selectedGift, getSelectedUserIds());
    }

    /**
     * Returns the larger screen side in dp, e.g. 1920 by 1080 pixels at density 2 gives 960.
     */
    public final float getScreenDimension() {
        DisplayMetrics dm = CommonApplication.getInstance().getDisplayMetrics();
        float heightDP = dm.heightPixels / dm.density;
        float widthDP = dm.widthPixels / dm.density;
        return widthDP >= heightDP ? widthDP : heightDP;
    }
}
