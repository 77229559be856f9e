/*
 * Provides the in-game strip of quick-chat buttons: a button that asks for the free-text chat
 * dialog, then one button per preset message from the chat_messages array. The constructor loads
 * the messages and subscribes to events, and buildButtons then creates the views and leaves the
 * strip hidden. Incoming show and hide events toggle its visibility, while clicks turn into events
 * passed up to the parent chain element.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.HideEmoticonsAndChatEvent;
import com.brisaro.blackjack.events.ingame.ShowChatDialogEvent;
import com.brisaro.blackjack.events.ingame.SitEvent;
import com.brisaro.blackjack.events.protocol.SendChatEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatBar implements GameEventChainElement, GameEventListener, SeatConcernable
{

	public final LinearLayout container;
	public final Context context;
	public final String[] messages;
	public final GameEventChainElement parent;
	/**
	 * Stays -1 until the local player's own SIT_IN event arrives, so a message clicked before
	 * sitting down sends a hide request for seat -1.
	 */
	public int seatIndex = -1;

	public ChatBar(LinearLayout container, Context context, TypedGameEventSource eventSource, GameEventChainElement parent)
	{
		this.container = container;
		this.context = context;
		this.parent = parent;
		this.messages = context.getResources().getStringArray(R.array.chat_messages);
		// Registers for the three event types that onGameEventReceived acts on; any other type
		// would fall into its default branch and be ignored.
		eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_EMOTICONS_AND_CHAT, GameEvent.EventType.HIDE_EMOTICONS_AND_CHAT, GameEvent.EventType.SIT_IN)));
		setParentElement(parent);
	}

	public final void hide()
	{
		container.setVisibility(View.GONE);
	}

	/**
	 * Must run once before the strip is shown; a second call would append another full set of
	 * buttons to the same container.
	 */
	public void buildButtons()
	{

		BitmapScaledButton openKeyboard = new BitmapScaledButton(context);
		LinearLayout.LayoutParams openKeyboardlayoutParams = new LinearLayout.LayoutParams(0, 0);
		ViewState chatBtnUnpressed = new ViewState(new int[]{}, R.drawable.cm_chat_button);
		ViewState chatBtnPressed = new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.cm_chat_btn_pressed);

		List<ViewState> viewStates = Arrays.asList(chatBtnUnpressed, chatBtnPressed);
		// The same params object is then handed to addView, so whatever setBackgroundResource sets
		// on it is what the container lays out with.
		openKeyboard.setBackgroundResource(viewStates, openKeyboardlayoutParams);
		container.addView(openKeyboard, openKeyboardlayoutParams);

		openKeyboard.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Does not open the dialog itself; it sends a ShowChatDialogEvent up the chain for
				// an ancestor to handle.
				onChainEventOccurred(new ShowChatDialogEvent());
			}
		});

		// Buttons follow the order of the chat_messages array; with an empty array only the
		// keyboard button is added.
		for (final String message : messages)
		{
			BitmapScaledButton button = new BitmapScaledButton(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);

			ViewState chatMsgUnpressed = new ViewState(new int[]{}, R.drawable.chat_message_btn);
			ViewState chatMsgPressed = new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.chat_msg_button_pressed);

			List<ViewState> txtViewStates = Arrays.asList(chatMsgUnpressed, chatMsgPressed);
			button.setBackgroundResource(txtViewStates, layoutParams);
			button.setText(message);
			button.setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_text_size16));

			ColorStateList msgButtonsColors = context.getResources().getColorStateList(R.drawable.msg_buttons_text_background);
			button.setTextColor(msgButtonsColors);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Sends the message first, then asks for emoticons and chat to be hidden for
					// this player's seat.
					onChainEventOccurred(new SendChatEvent(message));
					onChainEventOccurred(new HideEmoticonsAndChatEvent(ChatBar.this.getSeatIndex()));
				}
			});

			container.addView(button, layoutParams);
		}
		container.setVisibility(View.GONE);
	}

	public final void show()
	{
		container.setVisibility(View.VISIBLE);
	}

	@Override public int getSeatIndex()
	{
		return seatIndex;
	}

	@Override public void onChainEventOccurred(GameEvent event)
	{
		// Every event produced by either kind of button leaves through here to the parent given to
		// the constructor.
		parent.onChainEventOccurred(event);
	}

	@Override public void onGameEventReceived(GameEvent event)
	{
		switch (event.getEventType())
		{
		case SHOW_EMOTICONS_AND_CHAT:
			show();
			break;
		case HIDE_EMOTICONS_AND_CHAT:
			hide();
			break;
		case SIT_IN:
			// Other players sitting down leave the seat index unchanged.
			if (event.concernsMyself())
			{
				seatIndex = ((SitEvent) event).seatIndex;
			}
			break;
		default:
			break;
		}
	}

	@Override public GameEventChainElement getParentElement()
	{
		return null;
	}

	@Override public void setParentElement(GameEventChainElement chainElement)
	{

	}
}
