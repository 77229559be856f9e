/*
 * Builds a row for each pending purchase, with its price, its name and the accessory's picture
 * once that picture has been drawn. Loading is shared with the avatar builder through two maps
 * keyed by accessory. A row whose accessory has no state, or NOT_STARTED, submits a
 * LoadAvatarRunnable on the activity's executor and shows the progress view. When a
 * LoadAvatarRunnable notifies this observer, the list is redrawn, so a row whose state is now
 * FINISHED shows its picture. The remove button passes the row's accessory to whatever remove
 * listener is set at tap time.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Picture;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Lists the selected accessories that are still to be bought, with their prices. Each row's
 * button takes the accessory out of the selection through the remove listener. Shares the row
 * layout and the picture loading of AccessoriesAdapter; the context must be an
 * AvatarBuilderActivity.
 */
public class NotPurchasedAccessoriesAdapter extends BaseAdapter implements Observer {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Raw map from accessory to its AvatarLoadingState; it is read here and passed to each
     * submitted runnable.
     */
    public final Map loadingStates;
    /**
     * Raw map from accessory to a Pair of Picture and Rectangle; it is read only for rows whose
     * state is FINISHED.
     */
    public final Map avatarPictures;
    /**
     * Held by reference and the rows follow it, so a caller that changes this list must then call
     * notifyDataSetChanged.
     */
    public final List<AccessoryResponse> pendingPurchases;
    public final Set avatarIds;
    public OnRemoveListener onRemoveListener;

    public NotPurchasedAccessoriesAdapter(Context context, Map loadingStates, Map avatarPictures,
                                          List<AccessoryResponse> pendingPurchases, Set avatarIds) {
        this.context = context;
        this.loadingStates = loadingStates;
        this.avatarPictures = avatarPictures;
        this.pendingPurchases = pendingPurchases;
        this.avatarIds = avatarIds;
        inflater = LayoutInflater.from(context);
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public int getCount() {
        return pendingPurchases.size();
    }

    @Override
    public AccessoryResponse getItem(int position) {
        return pendingPurchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.a, parent, false);
        final AccessoryResponse accessory = getItem(position);
        ((TextView) view.findViewById(R.id.q)).setText(FormatMoney.format(accessory.price));
        ((TextView) view.findViewById(R.id.p)).setText(String.valueOf(accessory.name));
        // Hides t2 on every bind, whatever the layout or a recycled row had there.
        view.findViewById(R.id.t2).setVisibility(View.GONE);

        ImageView pictureView = (ImageView) view.findViewById(R.id.o);
        pictureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        View progressView = view.findViewById(R.id.w9);
        // An accessory with no entry in the map gives null here, which is handled the same as
        // NOT_STARTED.
        AvatarLoadingState state = (AvatarLoadingState) loadingStates.get(accessory);
        if (state == AvatarLoadingState.FINISHED) {
            // Unchecked cast of the raw map value; a FINISHED state is expected to come with its
            // picture pair already in avatarPictures.
            Pair<Picture, AvatarBuilderActivity.Rectangle> image = (Pair<Picture, AvatarBuilderActivity.Rectangle>) avatarPictures.get(accessory);
            progressView.setVisibility(View.GONE);
            pictureView.setVisibility(View.VISIBLE);
            pictureView.setImageDrawable(new AvatarBuilderActivity.CustomDrawable(image.first, image.second));
        } else {
            progressView.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.GONE);
            // Any other unfinished state only shows the progress view; a new load is submitted
            // only for null or NOT_STARTED.
            if (state == null || state == AvatarLoadingState.NOT_STARTED) {
                ((AvatarBuilderActivity) context).getExecutor().submit(new AvatarBuilderActivity.LoadAvatarRunnable(accessory, (AvatarBuilderActivity) context, avatarPictures, loadingStates, avatarIds));
            }
        }

        MyButton removeButton = (MyButton) view.findViewById(R.id.Z9);
        removeButton.setVisibility(View.VISIBLE);
        // The listener is read when the button is tapped, so it may be set after the rows exist;
        // with none set, the tap does nothing.
        removeButton.setOnClickListener(v -> {
            if (onRemoveListener != null) onRemoveListener.onRemove(accessory);
        });
        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other kind of observable are ignored.
        if (observable instanceof AvatarBuilderActivity.LoadAvatarRunnable) {
            notifyDataSetChanged();
        }
    }

    public interface OnRemoveListener {
        void onRemove(AccessoryResponse accessory);
    }
}
