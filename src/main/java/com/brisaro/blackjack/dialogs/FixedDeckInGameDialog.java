/*
 * Builds a dialog with one text field. OK trims the typed text and hands a SET_CARDS protocol
 * event to the hosting context, which carries that text to the server. Cancel only closes the
 * dialog.
 */
package com.brisaro.blackjack.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.protocol.ProtocolEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

/**
 * Debug dialog (debug build on the development server): the cards typed in, as card codes such
 * as "1S TH 9D", go to the game server as SET_CARDS for the next deal at this table.
 */
public class FixedDeckInGameDialog {
    public final Context context;
    public final long tableId;

    public FixedDeckInGameDialog(Context context, long tableId) {
        this.context = context;
        this.tableId = tableId;
    }

    public void show() {
        // Declared final so the OK listener can read it; the text is taken at the moment OK is
        // tapped, not when the dialog opens.
        final EditText cards = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("Table " + tableId + ": fixed deck")
                .setView(cards)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // trim removes leading and trailing blanks only, so spaces between the
                        // card codes stay as typed.
                        final String deck = cards.getText().toString().trim();
                        ((GameEventChainElement) context).onChainEventOccurred(new ProtocolEvent(GameEvent.EventType.SET_CARDS) {
                            @Override
                            public BaseClientMessage buildMessage() {
                                // The message carries the trimmed text unchanged as the SET_CARDS
                                // payload, tied to the table of this dialog's event chain.
                                return new ClientInTableMessage(ClientAction.SET_CARDS, deck);
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
