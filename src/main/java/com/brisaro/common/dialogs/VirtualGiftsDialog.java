/*
 * Shows a gift picker built from the response given to showDialog. Gifts are grouped by category,
 * and each category becomes a radio button whose normal and checked images are fetched on
 * background threads. Checking a category splits its gifts across the top and bottom horizontal
 * lists. Tapping a gift fills a preview panel with its price, name and large image, animates it in
 * and plays a sound. Confirming fades the dialog out and passes the gift id and the buy-for-all
 * choice to every registered listener. The response must be set before the first show, because
 * onCreate reads it, and onStart and onStop create and release the music player and sound pool.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.VirtualGiftsAdapter;
import com.brisaro.common.interfaces.GiftsDialogListener;
import com.brisaro.common.platform.requests.GetGiftsCategoryImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.HorizonListView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialogo de seleccion y envio de regalos virtuales
 * 
 */
public class VirtualGiftsDialog extends Dialog {

    private ImageView bigGiftIMG;

    private CheckBox buyGiftForAllPlayersCheckBox;

    private LinearLayout checkBoxes;

    private MyButton confirmBtn;

    private MyButton cancelBtn;

    private Button exitBtn;

    private MyTextView giftCost;

    private MyTextView giftTitle;

    private HorizonListView bottomListView;

    private HorizonListView topListView;

    /**
     * These listeners are told on confirm. Being a HashSet, adding the same listener twice keeps
     * one entry, and the order they are notified in is not fixed.
     */
    private Set<GiftsDialogListener> listeners;

    private RadioGroup radioGroup;

    private RelativeLayout previewgiftRL;

    private ImageView spotlight;

    /**
     * Set by showDialog and read in onCreate, so it must be non-null before the first show;
     * isCreated reports whether it has been set.
     */
    private VirtualGiftsResponse response;
    
    /**
     * The gift last tapped in either list. showPreview and the send notification both read it, so
     * a gift must be tapped before confirm.
     */
    private VirtualGiftResponse gift;

    private Map<Integer, String> categoryNames;

    /**
     * Maps each category id to its gifts, sorted by descending id in onCreate. Radio button ids
     * are these same category ids, so a checked id can be looked up here directly.
     */
    private Map<Integer, List<VirtualGiftResponse>> categories;
    
    private VirtualGiftsAdapter topAdapter;
    private VirtualGiftsAdapter bottomAdapter;

    private long userId;

    private MediaPlayer mpBackSound;

    /**
     * The id returned by SoundPool.load in onStart; it is passed to play and unload.
     */
    private int soundIDsoundPool;

    private SoundPool soundPool;

    /**
     * Multiplier for the category button size, chosen from the screen size class in onCreate.
     */
    private float scale = 1f;
    
    /**
     * Placeholder bitmap shared by both adapters and the preview image while remote images load.
     */
    private Bitmap defaultBitmap;
   
    private Context context;
    

    public VirtualGiftsDialog(final Context context) {
        super(context, R.style.c);

        this.context = context;
        this.listeners = new HashSet<GiftsDialogListener>();
        this.categoryNames = new HashMap<Integer, String>();
        this.categories = new HashMap<Integer, List<VirtualGiftResponse>>();
    }

    /**
     * Reads gift.id once per listener, so gift must be set; the checkbox state is read at notify
     * time, not when it was ticked.
     */
    private void emitSendButtonPressed() {
        for (final GiftsDialogListener listener : this.listeners) {
            listener.onSendButtonPressed(this.gift.id, this.buyGiftForAllPlayersCheckBox.isChecked());
        }
    }

    /**
     * Fades the view with id N8 to transparent over 333 ms. The dialog is dismissed only when the
     * fade ends or is cancelled, so it is never removed mid-fade.
     */
    private void goAway() {
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(R.id.N8), "alpha", 0).setDuration(333);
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
     * The counterpart of goAway, called from show, which fades the same view back to opaque.
     */
    private void goIn() {
        ObjectAnimator.ofFloat(findViewById(R.id.N8), "alpha", 1).setDuration(333).start();
    }

    /**
     * Sets the panel INVISIBLE when the fade ends or is cancelled. This lets showPreview's check
     * against VISIBLE run the full entrance animation next time.
     */
    private void hidePreview() {
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.previewgiftRL, "alpha", 0).setDuration(333);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }

        });
        fadeOut.start();
    }
    
    /**
     * Plays at the music stream's current level as a fraction of its maximum: 5 of 15 gives 0.333
     * on both channels. Nothing plays when effects are off or the pool was released in onStop.
     */
    private void playGiftSound(){
            if (CommonApplication.isSoundEffectsEnabled()) {
                final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                final float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                final float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final float volume = actualVolume / maxVolume;

                if (this.soundPool != null) {
                    this.soundPool.play(this.soundIDsoundPool, volume, volume, 1, 0, 1.0f);
                }
            }
    }

    /**
     * Text and image are refreshed on every call. The entrance animation runs only when the panel
     * was hidden; otherwise only the sound replays.
     */
    private void showPreview() {
        this.giftCost.setText(FormatMoney.format(this.gift.price));
        this.giftTitle.setText(this.gift.name);
        
       // The image is requested at the preview image's current height, so the result depends on
       // that view having been laid out.
       AsyncDrawableMechanism.loadUrlWithBitmapPlaceholder(context, bigGiftIMG, new GetVirtualGiftImageRequest(this.gift.id, this.bigGiftIMG.getHeight()).getImgQuery(), defaultBitmap);

        if (this.previewgiftRL.getVisibility() != View.VISIBLE) {
            this.previewgiftRL.setVisibility(View.VISIBLE);
            final int screenW = CommonApplication.getInstance().getDisplayMetrics().widthPixels;
            // These zero-duration animators snap the start state: the panel and spotlight become
            // transparent, and the image shifts right by two thirds of the screen width (a 1080 px
            // screen gives 720).
            ObjectAnimator.ofFloat(this.previewgiftRL, "alpha", 0).setDuration(0).start();
            ObjectAnimator.ofFloat(this.previewgiftRL, "alpha", 1).setDuration(333).start();
            ObjectAnimator.ofFloat(this.bigGiftIMG, "translationX", (screenW * 2) / 3).setDuration(0).start();
            ObjectAnimator.ofFloat(this.spotlight, "alpha", 0).setDuration(0).start();
            ObjectAnimator.ofFloat(this.giftTitle, "alpha", 0).setDuration(0).start();

            final ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(this.bigGiftIMG, "translationX", 0).setDuration(500);

            final ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(this.spotlight, "alpha", 1).setDuration(400);

            final ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(this.giftTitle, "alpha", 1).setDuration(400);

            final AnimatorSet flipFadeAnimation = new AnimatorSet();
            flipFadeAnimation.playTogether(flipAnimation, fadeAnimation);

            final AnimatorSet totalAnimation = new AnimatorSet();
            // A 500 ms slide-in runs first, then the spotlight and title fade in together over 400
            // ms, about 900 ms in all; the sound starts with the slide.
            totalAnimation.playSequentially(moveAnimation, flipFadeAnimation);
            
	        totalAnimation.addListener(new AnimatorListenerAdapter() {
	        	  @Override
	        	  public void onAnimationStart(Animator animation) {
	        		  playGiftSound();
	        	  }
	        });
            totalAnimation.start();
        } else {
            this.previewgiftRL.setVisibility(View.VISIBLE);
            playGiftSound();
        }
    }

    public void addDialogListener(final GiftsDialogListener listener) {
        this.listeners.add(listener);
    }

    public long getUserId() {
        return this.userId;
    }

    public boolean isCreated() {
        return this.response != null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById below, or those lookups find
        // nothing.
        this.setContentView(R.layout.Q);

        // Masks out the screen size class: large gives 1.5, xlarge gives 2, and every other class
        // stays at 1.
        switch (this.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                this.scale = 1.5f;

                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                this.scale = 2f;

                break;
            default:
                this.scale = 1.0f;

        }
        
        System.gc();

        // Decoded once per dialog and handed to both adapters and the preview loader.
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.W, new BitmapFactory.Options());
                
        this.topAdapter = new VirtualGiftsAdapter(this.context, defaultBitmap );
        this.bottomAdapter = new VirtualGiftsAdapter(this.context, defaultBitmap );

        this.radioGroup = (RadioGroup) this.findViewById(R.id.l4);

        // Works as a back step: it closes the preview if it is showing, otherwise it fades out and
        // dismisses the dialog.
        this.findViewById(R.id.I2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (previewgiftRL.getVisibility() == View.VISIBLE) {
                    hidePreview();
                } else {
                    goAway();
                }
            }
        });

        this.exitBtn = (Button) this.findViewById(R.id.L2);
        this.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goAway();
            }
        });
        

        this.topListView = (HorizonListView) this.findViewById(R.id.dc);
        this.bottomListView = (HorizonListView) this.findViewById(R.id.D0);
        this.buyGiftForAllPlayersCheckBox = (CheckBox) this.findViewById(R.id.f1);
        this.checkBoxes = (LinearLayout) this.findViewById(R.id.r1);
        this.bigGiftIMG = (ImageView) this.findViewById(R.id.C0);
        this.spotlight = (ImageView) this.findViewById(R.id.wb);

        this.previewgiftRL = (RelativeLayout) this.findViewById(R.id.g9);
        this.giftCost = (MyTextView) this.findViewById(R.id.m4);
        this.giftTitle = (MyTextView) this.findViewById(R.id.n4);

        this.confirmBtn = (MyButton) this.findViewById(R.id.w1);

        this.confirmBtn.setTextColor(Color.WHITE);

        // The fade-out starts before listeners are notified, and dismissal follows later, when the
        // fade ends.
        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goAway();
                emitSendButtonPressed();
            }
        });

        this.cancelBtn = (MyButton) this.findViewById(R.id.p1);

        this.cancelBtn.setTextColor(Color.WHITE);
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes only the preview; the dialog stays open for another pick.
                hidePreview();
            }
        });

        // separo los regalos por categorias
        for (final VirtualGiftResponse gift : this.response.virtualGiftsResponse) {
            // A category's name is overwritten by each of its gifts, so the last one seen is kept.
            // A category's list is created the first time one of its gifts appears.
            this.categoryNames.put(gift.category_id, gift.category_name);
            List<VirtualGiftResponse> giftsForCategory = this.categories.get(gift.category_id);

            if (giftsForCategory == null) {
                giftsForCategory = new ArrayList<VirtualGiftResponse>();
                this.categories.put(gift.category_id, giftsForCategory);
            }

            giftsForCategory.add(gift);
        }

        // Ordeno cada lista de regalos por id desc
        for (final Integer categoryId : this.categories.keySet()) {
            // Negating the comparison reverses the natural order, so ids 3, 7, 5 come out as 7, 5,
            // 3.
            Collections.sort(this.categories.get(categoryId), new Comparator<VirtualGiftResponse>() {

                @Override
                public int compare(final VirtualGiftResponse l, final VirtualGiftResponse r) {
                    return (-1) * Integer.valueOf(l.id).compareTo(r.id);
                }
            });
        }

        

        final int numberOfCategories = this.categories.keySet().size();

        // HashMap key order is not fixed, so the main category is moved to the front to become the
        // first button; the other categories follow in map order.
        final ArrayList<Integer> categoriesIdsOrdered = new ArrayList<Integer>(this.categories.keySet());

        categoriesIdsOrdered.remove(Integer.valueOf(this.response.main_category_id));
        categoriesIdsOrdered.add(0, this.response.main_category_id);

        for (int i = 0; i < numberOfCategories; i++) {
            // The button size is fixed in dp and multiplied by the size class. For example,
            // density 2 on a large screen gives 175*1.5*2 = 525 by 100*1.5*2 = 300 px.
            final float height = 100.0f * this.scale * CommonApplication.getInstance().getDisplayMetrics().density;
            final float width = 175.0f * this.scale * CommonApplication.getInstance().getDisplayMetrics().density;
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width, (int)height );
            layoutParams.gravity = Gravity.CENTER;

            final RadioButton radioButton = new RadioButton(this.getContext());
            
            final int categoryId = categoriesIdsOrdered.get(i);
            // Using the category id as the view id lets onCheckedChanged and check() address
            // categories directly.
            radioButton.setId(categoryId);

            // Hides the radio circle so that only the background images show.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setLayoutParams(layoutParams);

           // One thread per category fetches the image for state 0 (shown unchecked) and state 1
           // (shown checked) off the UI thread. The background is then applied through post,
           // because views may only be changed on the UI thread. On OutOfMemoryError the button is
           // left without an image.
           Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                    Bitmap normalCategoryBitmap = new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getUserSession().access_code, categoryId, 0).call().first;
                    Bitmap selectedCategoryBitmap = new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getUserSession().access_code, categoryId, 1).call().first;
                    
                    
                    final BitmapDrawable normalCategory = new BitmapDrawable(context.getResources(), normalCategoryBitmap);
                    final BitmapDrawable selectedCategory = new BitmapDrawable(context.getResources(), selectedCategoryBitmap);

                    final StateListDrawable states = new StateListDrawable();
                    states.addState(new int[] { android.R.attr.state_checked }, selectedCategory);
                    states.addState(new int[] { -android.R.attr.state_checked }, normalCategory);
                    // A StateListDrawable uses the first entry that matches, so this empty state
                    // set is the fallback when neither entry above matches.
                    states.addState(new int[] {}, normalCategory);
                        
                    radioButton.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            radioButton.setBackground(states);
                        }
                    });
                    } catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
            });
           t.start();

            this.radioGroup.addView(radioButton);
        }

        // Both lists store the tapped gift and open the preview the same way.
        this.topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
                gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }

        });

        this.bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            	gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }

        });

        this.topListView.setAdapter(this.topAdapter);
        this.bottomListView.setAdapter(this.bottomAdapter);

        // Tapping anywhere in the row toggles the checkbox, which makes the whole row a touch
        // target.
        this.checkBoxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (buyGiftForAllPlayersCheckBox.isChecked()) {
                    buyGiftForAllPlayersCheckBox.setChecked(false);
                } else {
                    buyGiftForAllPlayersCheckBox.setChecked(true);
                }
            }
        });

        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {

                // The top list gets the first half, rounded down, and the bottom list gets the
                // rest. Five gifts give 2 on top and 3 below; one gift leaves the top empty. The
                // subLists are views over the sorted category list.
                final int half = VirtualGiftsDialog.this.categories.get(checkedId).size() / 2;
                final int size = VirtualGiftsDialog.this.categories.get(checkedId).size();

                VirtualGiftsDialog.this.topAdapter.setGifts(VirtualGiftsDialog.this.categories.get(checkedId).subList(0, half));
                VirtualGiftsDialog.this.bottomAdapter.setGifts(VirtualGiftsDialog.this.categories.get(checkedId).subList(half, size));


            }
        });

        // Posted so it runs after layout, when the lists have measured heights to size images by.
        // It then checks the main category and fills both lists from it.
        this.radioGroup.post(new Runnable() {
            @Override
            public void run() {
                VirtualGiftsDialog.this.topAdapter.setImageSize(VirtualGiftsDialog.this.topListView.getMeasuredHeight());
                VirtualGiftsDialog.this.bottomAdapter.setImageSize(VirtualGiftsDialog.this.bottomListView.getMeasuredHeight());

                VirtualGiftsDialog.this.radioGroup.check(VirtualGiftsDialog.this.response.main_category_id);

                final int half = VirtualGiftsDialog.this.categories.get(VirtualGiftsDialog.this.response.main_category_id).size() / 2;
                final int size = VirtualGiftsDialog.this.categories.get(VirtualGiftsDialog.this.response.main_category_id).size();
                VirtualGiftsDialog.this.topAdapter.setGifts(VirtualGiftsDialog.this.categories.get(VirtualGiftsDialog.this.response.main_category_id).subList(0, half));
                VirtualGiftsDialog.this.bottomAdapter.setGifts(VirtualGiftsDialog.this.categories.get(VirtualGiftsDialog.this.response.main_category_id).subList(half, size));



            }
        });

        // Starting invisible makes the first showPreview run the full entrance animation.
        this.previewgiftRL.setVisibility(View.INVISIBLE);

        
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        

    }

    @Override
    public void onStart() {
        // The buy-for-all choice is reset on every start rather than kept from the last time.
        this.buyGiftForAllPlayersCheckBox.setChecked(false);
        if (CommonApplication.isMusicEnabled()) {
            // Looping music is created on each start, only when music is enabled, and registered
            // with the application. MediaPlayer.create can return null, in which case nothing
            // plays.
            this.mpBackSound = MediaPlayer.create(this.getContext(), R.raw.V);
            if (this.mpBackSound != null) {
                this.mpBackSound.setLooping(true);

                this.mpBackSound.start();
                CommonApplication.registerMediaPlayer(this.mpBackSound);
            }

        }
        if (CommonApplication.isSoundEffectsEnabled()) {
            // A new pool is created on each start, holding up to 10 streams. SoundPool loads
            // asynchronously, so a play that comes right after this may be silent.
            this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            this.soundIDsoundPool = this.soundPool.load(this.context, R.raw.W, 1);
        }
    }

    @Override
    public void onStop() {
        // Releases the player and pool that onStart created, and clears soundPool so that
        // playGiftSound skips playback.
        if (this.mpBackSound != null) {
            CommonApplication.unregisterMediaPlayer(this.mpBackSound, false);
            this.mpBackSound.release();
        }
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool.unload(this.soundIDsoundPool);
            this.soundPool = null;
        }
    }

    public void removeDialogListener(final GiftsDialogListener listener) {
        this.listeners.remove(listener);
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so response must already be set. The fade-in
        // and the hidden preview then apply on every show.
        super.show();
        goIn();
        hidePreview();
    }

    /**
     * The entry point that supplies the data onCreate needs before showing.
     */
    public void showDialog(final VirtualGiftsResponse response) {
        this.response = response;
        this.show();
    }

}
