/*
 * Shows physical store products in a RecyclerView with one item layout, each row giving name,
 * price, unlock level and lock markers from a PhysicalStoreItem. Items arrive through setItems and
 * the listener through setListener. A tap is debounced by a timestamp shared by every row;
 * unlocked items pulse and then report themselves to the listener, while locked ones only shake
 * their lock icon.
 */
package com.brisaro.common.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.PhysicalStoreItem;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class RVA_PhysicalStore extends RecyclerView.Adapter<RVA_PhysicalStore.ViewHolder_PhysicalStore> {


    /********************************
     * VARS
     ********************************/

    public Context context;
    public IPhysicalStoreAdapterListener listener;
    public List<PhysicalStoreItem> items = new ArrayList<>();
    /**
     * Time of the last accepted tap on any row, so the 667 ms debounce also blocks a quick tap on
     * a different row.
     */
    public long lastClickTime;


    public class ViewHolder_PhysicalStore extends RecyclerView.ViewHolder{

        public FrameLayout container;
        public MyTextView priceText;
        public MyTextView nameText;
        public MyTextView levelText;
        public ImageView lockIcon;
        public ImageView lockBadge;
        public ImageView productImage;

        public ViewHolder_PhysicalStore(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.E9);
            priceText = itemView.findViewById(R.id.B9);
            nameText = itemView.findViewById(R.id.G9);
            levelText = itemView.findViewById(R.id.H9);
            lockIcon = itemView.findViewById(R.id.D9);
            lockBadge = itemView.findViewById(R.id.C9);
            productImage = itemView.findViewById(R.id.F9);
        }

    }

    /********************************
     * ADAPTER METHODS
     ********************************/

    public RVA_PhysicalStore(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder_PhysicalStore onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p0, parent, false);

        return new ViewHolder_PhysicalStore(itemRoot);
    }

    @Override
    public void onBindViewHolder(ViewHolder_PhysicalStore holder, int position) {
        final PhysicalStoreItem item = items.get(position);

        holder.nameText.setText(item.name.toUpperCase());
        applyTextShadow(holder.nameText);
        // The level text and both lock markers are visible only while the item is locked.
        holder.levelText.setText("UNLOCKS AT LV " + item.unlockGameLevel);
        holder.levelText.setVisibility(item.isUnlocked? View.GONE : View.VISIBLE);
        // Cents become a float dollar string: 199 shows "$1.99", 150 shows "$1.5" and 1000 shows
        // "$10.0".
        holder.priceText.setText("$" + (item.priceCents / 100.0f));

        holder.lockIcon.setVisibility(item.isUnlocked? View.GONE : View.VISIBLE);
        holder.lockBadge.setVisibility(item.isUnlocked? View.GONE : View.VISIBLE);

        // A locked item gets the other price background and a disabled price view; the row click
        // still fires and goes to the shake branch.
        if(item.isUnlocked) {
            holder.priceText.setBackgroundResource(R.drawable.M0);
            holder.priceText.setEnabled(true);
        } else {
            holder.priceText.setBackgroundResource(R.drawable.N0);
            holder.priceText.setEnabled(false);
        }

        // The handler captures this bind's item and holder, and each rebind replaces it with a new
        // one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Prevent double-click
                if(System.currentTimeMillis() - lastClickTime < 667L) return;
                // The timestamp is updated only for taps that pass the debounce check.
                lastClickTime = System.currentTimeMillis();
                // Unlocked: a 500 ms back-out scale pulse to 1.06, then onItemSelected once it
                // ends; a null listener only skips the callback.
                if(item.isUnlocked){
                    final AnimatorSet animatorSet = new AnimatorSet();
                    Animator scaleXAnimator = ObjectAnimator.ofFloat(holder.container, "scaleX", 1f, 1.06f, 1f).setDuration(500);
                    Animator scaleYAnimator = ObjectAnimator.ofFloat(holder.container, "scaleY", 1f, 1.06f, 1f).setDuration(500);
                    scaleXAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                    scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                    animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(listener != null) listener.onItemSelected(item);
                        }
                    });
                    animatorSet.start();

                } else {
                    // Locked: the shake is loaded on each tap and its duration forced to 667 ms,
                    // matching the debounce window.
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.a);
                    shake.setDuration(667L);
                    holder.lockIcon.startAnimation(shake);
                }
            }
        });

        // The placeholder bitmap is decoded from resources on every bind and passed along with the
        // product URL.
        AsyncDrawableMechanism.loadUrlWithBitmapPlaceholder(
                context,
                holder.productImage,
                item.productImageUrl,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.W)
        );
    }

    @Override
    public int getItemCount() {
        // setItems can store null, so the count guards it; binds only happen for positions below
        // this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row has the same view type and uses the single
        // layout.
        return super.getItemViewType(position);
    }

    /********************************
     * UTILS & LISTENER
     ********************************/

    public void setListener(IPhysicalStoreAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PhysicalStoreItem> items) {
        this.items = items;
    }

    /********************************
     * INTERFACE
     ********************************/

    public interface IPhysicalStoreAdapterListener {
        void onItemSelected(PhysicalStoreItem item);
    }

    /**
     * Radius 17%, x offset 10% and y offset 5% of the text size, each truncated: 40 px text gives
     * 6, 4 and 2.
     */
    public final void applyTextShadow(MyTextView myTextView) {
        myTextView.setShadowLayer((int) (myTextView.getTextSize() * 0.17f), (int) (myTextView.getTextSize() * 0.1f), (int) (myTextView.getTextSize() * 0.05f),
                ResourcesCompat.getColor(context.getResources(), R.color.f, null));
    }
}
