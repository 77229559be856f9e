/*
 * Builds, in code, a square tile for one online user: a circular avatar centred in the tile, an
 * optional label at the top and the user's name along the bottom. Every dimension is a fraction of
 * sizeOfView, the avatar image is loaded asynchronously at half that size, and a click hands the
 * user back to the listener.
 */
package com.brisaro.common.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.OnlineItemListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.util.AsyncDrawableMechanism;

public class OnlineFriendItem extends FrameLayout {
    public CircleImageView avatar;
    public MyTextView topLabel;
    public MyTextView nameLabel;

    public OnlineFriendItem(Context c, final int sizeOfView, final OnlineUser onlineUser, final OnlineItemListener listener) {
        super(c);
        avatar = new CircleImageView(c);
        topLabel = new MyTextView(c);
        nameLabel = new MyTextView(c);


        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(sizeOfView, sizeOfView);
        // With sizeOfView 200 the avatar gets a 4 px top margin, 27 px padding on the sides and 16
        // px top and bottom (27 × 0.6, truncated).
        avatarParams.setMargins(0, (int)((float) sizeOfView * 0.02f), 0, 0);
        avatarParams.gravity = Gravity.CENTER;
        int avatarPadding = (int) ((float) sizeOfView * 0.138f);
        avatar.setPadding(avatarPadding, (int)((float)avatarPadding * 0.6f),avatarPadding,(int)((float)avatarPadding * 0.6f));
        avatar.setBackgroundResource(R.drawable.online_friend_avatar_bg);

        addView(this.avatar, avatarParams);

        // The top label is added only when topText is present, and a private user shows "Private"
        // in its place.
        if (onlineUser.topText != null) {
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams((int) ((float) sizeOfView * 0.95f), (int) ((float) sizeOfView * 0.4f));
            topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The negative margin lifts the label slightly above the tile's top edge, by 3 px when
            // sizeOfView is 200.
            topParams.setMargins(0, -(int) ((float) sizeOfView * 0.015f), 0, 0);
            topLabel.setBackgroundResource(R.drawable.online_friend_top_text_bg);
            topLabel.setTextColor(0xff009ade);
            topLabel.setSingleLine(true);
            topLabel.setGravity(Gravity.CENTER);
            // Setting the size through the PX overload records it as the label's baseTextSize, the
            // size MyTextView's fitting starts from.
            topLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) sizeOfView * 0.12f);
            // Code 1 takes setTypeFace's default branch, Roboto Slab Black.
            topLabel.setTypeFace(1);
            if (onlineUser.getIsPrivate() != null && onlineUser.getIsPrivate()) {
                topLabel.setText("Private");
            } else {
                topLabel.setText(onlineUser.topText);
            }
            addView(this.topLabel, topParams);
        }

        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        nameLabel.setTextColor(0xffffffff);
        nameLabel.setGravity(Gravity.CENTER);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)sizeOfView * 0.11f);
        nameLabel.setTypeFace(1);
        nameLabel.setSingleLine(true);
        nameLabel.setEllipsize(TextUtils.TruncateAt.END);
        nameLabel.setText(onlineUser.showName);
        addView(this.nameLabel, nameParams);

        // The context is cast to Activity, so the item must be created with an Activity context.
        AsyncDrawableMechanism.loadImage((Activity)c, this.avatar, new GetGeneralUserProfileImageRequest(onlineUser.id, (int) ((float) sizeOfView * 0.5f)));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(onlineUser);
            }
        });
    }

    /**
     * Drops the click listener and the field references; the child views stay attached to this
     * layout.
     */
    public void release() {
        setOnClickListener(null);
        avatar = null;
        topLabel = null;
        nameLabel = null;
    }
}
