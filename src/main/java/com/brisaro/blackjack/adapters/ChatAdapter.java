/*
 * Adapter for chat rows: each row shows the message text, a sender name resolved with the context,
 * and a round avatar fetched asynchronously by player id. Views are recycled, so the holder
 * records the player id it was last bound to. The avatar callback applies a bitmap only while that
 * id still matches, which keeps a slow download from landing on a row that now shows another
 * sender. The context must be an Activity, because the fetch is started through runOnUiThread.
 */
package com.brisaro.blackjack.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.blackjack.models.ChatMessage;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
   public final int avatarSize;
   public final Context context;
   public final List<ChatMessage> messages;
   public final LayoutInflater inflater;

   public ChatAdapter(List<ChatMessage> messages, Context context) {
      this.context = context;
      this.messages = messages;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      // The avatar pixel size is read once from a dimension resource and sent with every image
      // request.
      this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.socialgifts_listviewLR);
   }

   /**
    * Static accessor that the anonymous runnable in getView uses.
    */
   public static int getAvatarSize(ChatAdapter adapter) {
      return adapter.avatarSize;
   }

   @Override
   public int getCount() {
      return this.messages.size();
   }

   /**
    * Rows are built straight from the messages list, so these return null and 0 for every
    * position.
    */
   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0L;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      ChatAdapter.ViewHolder holder;
      if(view == null) {
         view = this.inflater.inflate(R.layout.chat_dialog_list_row, null);
         holder = new ChatAdapter.ViewHolder();
         holder.avatar = (CircleImageView)view.findViewById(R.id.chat_avatar);
         holder.border = (ImageView)view.findViewById(R.id.chat_border);
         holder.message = (MyTextView)view.findViewById(R.id.chat_msg);
         holder.name = (MyTextView)view.findViewById(R.id.player_name);
         view.setTag(holder);
      } else {
         holder = (ChatAdapter.ViewHolder)view.getTag();
      }

      // The holder's id is updated before the fetch starts, so a callback for an earlier binding
      // compares against the newest id.
      holder.playerId = this.messages.get(position).playerId;
      holder.message.setText(this.messages.get(position).message);
      holder.name.setText(this.messages.get(position).name(this.context));
      final ChatAdapter.ViewHolder rowHolder = holder;
      // Captures the id of this binding for comparison when the bitmap arrives.
      final long requestedPlayerId = holder.playerId;
      ((Activity)this.context).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            ChatAdapter adapter = ChatAdapter.this;
            AsyncDrawableMechanism.fetchBitmap(adapter.context, new GetGeneralUserProfileImageRequest(requestedPlayerId, ChatAdapter.getAvatarSize(adapter)), new AsyncDrawableMechanism.GlideLoadBitmapInterface() {
               @Override
               public void onBitmapReady(Bitmap bitmap) {
                  CircleImageView avatar = rowHolder.avatar;
                  // Example: a row bound to player 7 is recycled for player 9 before player 7's
                  // image arrives. holder.playerId is then 9, so that bitmap is dropped.
                  if(avatar != null && rowHolder.playerId == requestedPlayerId) {
                     avatar.setImageBitmap(bitmap);
                  }
               }

               @Override
               public void onError() {
               }
            });
         }
      });
      return view;
   }

   public static class ViewHolder {
      public CircleImageView avatar;
      public ImageView border;
      public MyTextView message;
      public MyTextView name;
      public long playerId;
   }
}
