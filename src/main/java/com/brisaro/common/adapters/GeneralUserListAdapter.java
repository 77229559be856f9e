/*
 * Feeds a list view with user rows in three modes chosen by listType: a paged leaderboard, a
 * friends list with an optional pending section, and favorites. Leaderboard rows live in
 * leaderboardList. The other modes read friendsList, which setFriendSections builds as a header
 * placeholder, then the pending users, a second placeholder, and the friends. friendsCount holds
 * the pending count and lets view types, row styling and ranks tell headers, pending rows and
 * friend rows apart. The other loaders reset it to 0. Row clicks and the accept, decline and
 * remove buttons report the row's user to the listener.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class GeneralUserListAdapter
    extends BaseAdapter
{
    public static enum Type
    {
        LEADERBOARD,
        FRIENDS,
        FAVORITE;

        private Type() {}
    }

    /**
     * Holds the child views of a user row. Header rows get an empty holder whose fields stay null,
     * and getView reads the holder only for view type 0.
     */
    public static class ViewHolder
    {
        public ViewAnimator actionAnimator;
        public ViewGroup actionGroup;
        public MyButton acceptButton;
        public ImageView avatar;
        public MyTextView chipsText;
        public MyButton declineButton;
        public View detailsRow;
        public MyTextView levelText;
        public MyTextView nameText;
        public ImageView progressIcon;
        public MyTextView rankText;
        public ImageButton removeButton;
        public LinearLayout rowBackground;
        public ViewGroup statsGroup;
    }

    public Context context;
    public List<GeneralUserProfileResponse> friendsList;
    /**
     * Number of pending entries in friendsList. 0 means friendsList has no header rows and no
     * pending section.
     */
    public int friendsCount;
    public LayoutInflater inflater;
    public List<GeneralUserProfileResponse> leaderboardList;
    public GeneralUserListAdapterListener listener;
    /**
     * Picks which list the adapter reads. It starts as null, and any value except LEADERBOARD
     * makes getCount and getItem use friendsList.
     */
    public Type listType;

    public GeneralUserListAdapter(Context context, GeneralUserListAdapterListener generalUserListAdapterListener) {
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.listener = generalUserListAdapterListener;
        friendsCount = 0;
        leaderboardList = new ArrayList<GeneralUserProfileResponse>();
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the listener of the adapter
     * that created them.
     */
    public static GeneralUserListAdapterListener getListener(GeneralUserListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Adds another page to the existing leaderboard. A null argument, or a list dropped by
     * clear(), makes this a no-op with no refresh.
     */
    public void appendLeaderboard(List<GeneralUserProfileResponse> users) {
        if ((users != null) && (leaderboardList != null)) {
            Log.debug("leaderboard", "addList()");
            leaderboardList.addAll(users);
            friendsCount = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties and drops both lists, leaving getCount at 0. It does not notify the list view.
     */
    public void clear() {
        if (leaderboardList != null)
            leaderboardList.clear();
        leaderboardList = null;
        if (friendsList != null)
            friendsList.clear();
        friendsList = null;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getCount() {
        List<GeneralUserProfileResponse> list;
        if (listType == Type.LEADERBOARD) {
            list = leaderboardList;
        } else {
            list = friendsList;
        }
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public GeneralUserProfileResponse getItem(int position) {
        GeneralUserProfileResponse user;
        if (listType == Type.LEADERBOARD) {
            // Reading a leaderboard item zeroes friendsCount, so leftover pending-section state
            // cannot affect leaderboard rows.
            friendsCount = 0;
            user = leaderboardList.get(position);
        } else {
            user = friendsList.get(position);
        }
        return user;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        int viewType = 0;
        // The rows framing the pending section are headers
        if ((friendsCount != 0) && (position == 1 + friendsCount) && (listType == Type.FRIENDS))
            viewType = 2;
        else if ((friendsCount != 0) && (position == 0) && (listType == Type.FRIENDS))
            viewType = 1;
        // With 2 pending users, position 0 is a type 1 header, positions 1 and 2 are pending rows,
        // position 3 is a type 2 header, and friends start at 4. Every other position, and every
        // position in the other modes, is type 0.
        return viewType;
    }

    public int getViewTypeCount()
    {
        // Three types let the list view recycle header rows and user rows separately, so a view
        // passed back to getView already matches the type at that position.
        return 3;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        int statsMissing;
        int viewType;
        int progressLevel;
        if (view == null) {
            holder = new ViewHolder();
            viewType = getItemViewType(position);
            // Only user rows fill the holder. The two header kinds differ only in layout: the one
            // at position 0 opens the pending section and the other closes it.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.N, parent, false);
                holder.rowBackground = ((LinearLayout) view.findViewById(R.id.h4));
                holder.rankText = ((MyTextView) view.findViewById(R.id.g4));
                holder.avatar = ((ImageView) view.findViewById(R.id.Y3));
                holder.nameText = ((MyTextView) view.findViewById(R.id.f4));
                holder.statsGroup = ((ViewGroup) view.findViewById(R.id.Z3));
                holder.chipsText = ((MyTextView) view.findViewById(R.id.a4));
                holder.levelText = ((MyTextView) view.findViewById(R.id.d4));
                holder.progressIcon = ((ImageView) view.findViewById(R.id.c4));
                holder.actionAnimator = ((ViewAnimator) view.findViewById(R.id.k4));
                holder.detailsRow = view.findViewById(R.id.b4);
                holder.acceptButton = ((MyButton) view.findViewById(R.id.X3));
                holder.declineButton = ((MyButton) view.findViewById(R.id.i4));
                holder.removeButton = ((ImageButton) view.findViewById(R.id.j4));
                holder.actionGroup = ((ViewGroup) view.findViewById(R.id.e4));
            }
            else if (viewType != 0)
                if (position == 0)
                    view = inflater.inflate(R.layout.P, parent, false);
                else
                    view = inflater.inflate(R.layout.O, parent, false);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }
        if (getItemViewType(position) == 0) {
            final GeneralUserProfileResponse user = getItem(position);
            int avatarRadius;
            Context levelContext;
            TextView levelView;
            CharSequence levelLabel;
            // statsMissing works as a boolean. With no statistics, the chips and level both show
            // the same placeholder string and the progress indicator is empty.
            if (user.statisticsResponse == null){
                statsMissing = 1;
            }
            else{
                statsMissing = 0;
            }
            holder.rankText.setVisibility(View.VISIBLE);
            holder.statsGroup.setVisibility(View.VISIBLE);
            holder.actionGroup.setVisibility(View.VISIBLE);
            holder.actionAnimator.setVisibility(View.GONE);
            holder.detailsRow.setVisibility(View.VISIBLE);
            holder.nameText.setText(UserName.getDisplayName(user.generalUserLightResponse));
            // Before the first layout the avatar's width is 0, so a 28dp fallback is converted to
            // pixels. At density 2.0 the request asks for 56 px and the corner radius is
            // (int)(0.45 × 56) = 25.
            int width = holder.avatar.getWidth();
            int width2;
            if (width == 0){
                width2 = (int) (28.0f * CommonApplication.getInstance().getDisplayMetrics().density);
            }
            else{
                width2 = width;
            }
            avatarRadius = (int) (0.45f * width2);
            AsyncDrawableMechanism.loadRoundedImage(context, holder.avatar, new GetGeneralUserProfileImageRequest(user.generalUserLightResponse.id, width2), avatarRadius);
            holder.chipsText.setText(statsMissing!= 0 ? context.getText(R.string.m3) : FormatMoney.format(user.statisticsResponse.chips));
            levelView = holder.levelText;
            levelContext = context;
            if (statsMissing != 0){
                levelLabel = levelContext.getText(R.string.m3);
            }
            else{
                // The level number replaces the $l token in the string resource text.
                levelLabel = levelContext.getText(R.string.x2).toString().replace("$l", String.valueOf(user.statisticsResponse.level));
            }
            levelView.setText(levelLabel);
            Drawable progressDrawable = holder.progressIcon.getDrawable();
            if (statsMissing != 0){
                progressLevel = 0;
            }
            else{
                // Drawable levels run from 0 to 10000, so a progress fraction of 0.35 becomes
                // level 3500.
                progressLevel = (int) (10000.0F * user.statisticsResponse.progress);
            }
            progressDrawable.setLevel(progressLevel);
            // Listeners are set again at every bind so that a recycled row reports the user it now
            // shows, not the user it held before.
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    getListener(GeneralUserListAdapter.this).onUserClicked(user);
                }
            });
            // Positions 1 through friendsCount are pending requests, since position 0 is a header
            // and never reaches here. They show the animator's accept/decline child and the
            // pending background.
            if ((friendsCount > 0) && (position <= friendsCount) && (listType == Type.FRIENDS)) {
                holder.actionAnimator.setVisibility(View.VISIBLE);
                holder.actionAnimator.setDisplayedChild(0);
                holder.rankText.setVisibility(View.GONE);
                holder.statsGroup.setVisibility(View.VISIBLE);
                holder.actionGroup.setVisibility(View.VISIBLE);
                holder.rowBackground.setBackgroundResource(R.drawable.R0);
                holder.acceptButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        getListener(GeneralUserListAdapter.this).onAcceptClicked(user);
                    }
                });
                holder.declineButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        getListener(GeneralUserListAdapter.this).onDeclineClicked(user);
                    }
                });
            } else
            {

                // Every other row shows the animator's second child. In leaderboard mode
                // friendsCount is 0, so position 0 is rank 1 and position 9 is rank 10.
                holder.actionAnimator.setDisplayedChild(1);
                int rank;
                if (friendsCount == 0){
                    rank = 1 + position;
                }
                else{
                    rank = position - friendsCount;
                }
                holder.rankText.setVisibility(View.GONE);
                holder.rankText.setText(String.valueOf(rank));
                holder.rowBackground.setBackgroundResource(R.drawable.Q0);
                // The rank text is shown only in LEADERBOARD mode. Only FRIENDS rows show the
                // animator and wire the remove button.
                switch (listType)
                {
                    case FRIENDS:
                        holder.actionAnimator.setVisibility(View.VISIBLE);
                        holder.removeButton.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                getListener(GeneralUserListAdapter.this).onRemoveClicked(user);
                            }
                        });
                        break;
                    case LEADERBOARD:
                        holder.rankText.setVisibility(View.VISIBLE);
                        break;
                    case FAVORITE:
                        holder.rankText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

        }
        return view;
    }

    /**
     * Leaderboard mode copies the items into the existing list, while the other modes keep the
     * caller's list itself. Both drop any pending section by zeroing friendsCount. listType
     * decides which list is replaced, so it must be set before this call.
     */
    public void setUsers(List<GeneralUserProfileResponse> items) {
        if (listType == Type.LEADERBOARD) {
            leaderboardList.clear();
            leaderboardList.addAll(items);
        }
        else{
            friendsList = items;
        }
        friendsCount = 0;
        notifyDataSetChanged();
    }

    /**
     * pending must not be null because its size is read directly. friends may be null, which
     * leaves only the pending section. With 2 pending users and 5 friends the count is 2 headers +
     * 2 + 5 = 9. With no pending users no placeholders are added and the count equals the number
     * of friends.
     */
    public void setFriendSections(List<GeneralUserProfileResponse> friends, List<GeneralUserProfileResponse> pending) {
        friendsList = new ArrayList<GeneralUserProfileResponse>();
        friendsCount = pending.size();
        if (friendsCount > 0) {
            // Empty entries stand in for the two header rows around the pending section
            friendsList.add(new GeneralUserProfileResponse());
            friendsList.addAll(pending);
            friendsList.add(new GeneralUserProfileResponse());
        }
        listType = Type.FRIENDS;
        if (friends != null)
            friendsList.addAll(friends);
        notifyDataSetChanged();
    }
}
