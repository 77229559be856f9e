/*
 * Lists the accessories of one accessory type. Each row shows a price or status label, the name, a
 * lock icon, a selection highlight and an avatar preview. The maps and sets are shared with the
 * hosting AvatarBuilderActivity, and the context must be that activity, since getView casts it to
 * reach its executor. For a row whose preview is not yet loaded, getView submits an
 * AvatarBuilderActivity.LoadAvatarRunnable given the shared loadingStates, avatarPictures and
 * avatarIds. When such a runnable notifies as an Observable, update refreshes the list so rows are
 * rebound with their current state.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Picture;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class AccessoriesAdapter extends BaseAdapter implements Observer {

    public final Context context;
    public LayoutInflater inflater;
    public AccessoryTypeResponse accessoryType;
    /**
     * Keyed by AccessoryResponse; a missing entry is treated the same as NOT_STARTED.
     */
    public final Map loadingStates;
    /**
     * Keyed by AccessoryResponse; read as a Pair of Picture and Rectangle once that accessory's
     * state is FINISHED.
     */
    public final Map avatarPictures;
    /**
     * Keyed by accessory_type_id, holding the selected AccessoryResponse for that type.
     */
    public final Map selectedAccessories;
    /**
     * Holds accessory ids, matched against AccessoryResponse.id to decide ownership.
     */
    public final Set ownedIds;
    public final Set avatarIds;

    /**
     * Instantiates a new accessories adapter.
     *
     * @param context the context
     */
    public AccessoriesAdapter(Context context, Map loadingStates, Map avatarPictures,
                              Map selectedAccessories, Set ownedIds, Set avatarIds) {
        super();
        this.context = context;
        this.loadingStates = loadingStates;
        this.avatarPictures = avatarPictures;
        this.selectedAccessories = selectedAccessories;
        this.ownedIds = ownedIds;
        this.avatarIds = avatarIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AccessoryResponse getItem(int position) {
        return accessoryType.accessoriesResponse.get(position);
    }

    /**
     * Update accessory type.
     *
     * @param accessoryType to update
     */
    public void setAccessoryType(AccessoryTypeResponse accessoryType) {
        // Swapping the type replaces every row, so the list view must be told to rebind.
        this.accessoryType = accessoryType;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Returns 0 until a type with a non-null accessory list is set, so the list view asks for
        // no rows before then.
        return accessoryType != null && accessoryType.accessoriesResponse != null ? accessoryType.accessoriesResponse.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        View viewToBeReturned;
        if (convertView == null) {
            ViewHolder holder;
            viewToBeReturned = inflater.inflate(R.layout.a, parent, false);
            holder = new ViewHolder();
            holder.priceView = (TextView) viewToBeReturned.findViewById(R.id.q);
            holder.nameView = (TextView) viewToBeReturned.findViewById(R.id.p);
            holder.pictureView = (ImageView) viewToBeReturned.findViewById(R.id.o);
            holder.progressView = viewToBeReturned.findViewById(R.id.w9);
            holder.lockView = (ImageView) viewToBeReturned.findViewById(R.id.t2);
            holder.buyButton = (MyButton) viewToBeReturned.findViewById(R.id.Z9);

            viewToBeReturned.setTag(holder);
        } else {
            viewToBeReturned = convertView;
        }
        // Reapplied on each bind so a recycled row also spans the parent's current width.
        viewToBeReturned.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));

        // Bind the data efficiently with the holder.
        final ViewHolder holder = (ViewHolder) viewToBeReturned.getTag();
        AccessoryResponse accessoryResponse = getItem(position);
        boolean isOwned = ownedIds.contains(accessoryResponse.id);

        // The preview drawable is built from a Picture. A software layer is what Picture drawing
        // needs under hardware acceleration on older Android versions.
        holder.pictureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A price of 0 wins over ownership, so a free owned item still shows the free label. An
        // owned paid item shows the owned label; anything else shows the formatted price.
        if (accessoryResponse.price == 0) {
            holder.priceView.setText(context.getString(R.string.a1));
        } else if (isOwned) {
            holder.priceView.setText(context.getString(R.string.T2));
        } else {
            holder.priceView.setText(FormatMoney.format(accessoryResponse.price));
        }

        holder.nameView.setText(String.valueOf(accessoryResponse.name));

        AvatarLoadingState avatarLoadingState = (AvatarLoadingState) loadingStates.get(accessoryResponse);

        // set state
        if (avatarLoadingState == null || avatarLoadingState == AvatarLoadingState.NOT_STARTED) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.pictureView.setVisibility(View.GONE);
            holder.pictureView.setImageBitmap(null);
            Runnable getAvatarRunnable = new AvatarBuilderActivity.LoadAvatarRunnable(accessoryResponse, (AvatarBuilderActivity) context, avatarPictures, loadingStates, avatarIds);
            ((AvatarBuilderActivity) context).getExecutor().submit(getAvatarRunnable);
        } else if (avatarLoadingState == AvatarLoadingState.FINISHED) {
            holder.progressView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            // The picture and its rectangle come from the Pair stored for this accessory.
            holder.pictureView.setImageDrawable(new AvatarBuilderActivity.CustomDrawable(((Pair<Picture, AvatarBuilderActivity.Rectangle>) avatarPictures.get(accessoryResponse)).first, ((Pair<Picture, AvatarBuilderActivity.Rectangle>) avatarPictures.get(accessoryResponse)).second));
        } else {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.pictureView.setVisibility(View.GONE);
            holder.pictureView.setImageBitmap(null);
        }

        // Selection is per type: a row is selected only when the accessory stored under its
        // accessory_type_id equals this one.
        AccessoryResponse selectedA = (AccessoryResponse) selectedAccessories.get(accessoryResponse.accessory_type_id);
        boolean isSelected = selectedA != null && selectedA.equals(accessoryResponse);

        viewToBeReturned.setBackgroundResource(isSelected ? R.drawable.d : R.drawable.c);

        // Free or owned items hide the lock and use the b/a price colours; locked items use d/c.
        // Within each pair, the first is for a selected row.
        if (accessoryResponse.price == 0 || isOwned) {
            holder.lockView.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(isSelected ? R.color.b : R.color.a));
        } else {
            holder.lockView.setVisibility(View.VISIBLE);
            holder.priceView.setTextColor(context.getResources().getColor(isSelected ? R.color.d : R.color.c));
        }

        // The name colour depends on ownership alone, not price. A free item the user doesn't own
        // therefore gets colour c (unselected) like a locked one, while its price uses a.
        holder.nameView.setTextColor(context.getResources().getColor(isSelected ? (isOwned ? R.color.b : R.color.d) : (isOwned ? R.color.a : R.color.c)));

        // The buy button is hidden on every row.
        holder.buyButton.setVisibility(View.GONE);

        return viewToBeReturned;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from a LoadAvatarRunnable refresh the list; others are ignored.
        if (observable instanceof AvatarBuilderActivity.LoadAvatarRunnable) {
            notifyDataSetChanged();
        }
    }

    /**
     * Simple view holder is used to avoid unnecessary calls to {@link View#findViewById(int)} on
     * each row in the ListView.
     */
    public static class ViewHolder {

        public TextView priceView;
        public TextView nameView;
        public ImageView pictureView;
        public View progressView;
        public ImageView lockView;
        public MyButton buyButton;

    }

}
