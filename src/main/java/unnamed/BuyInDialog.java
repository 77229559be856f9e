/*
 * Call setup before show: show resets the slider to 0 and the label to the minimum. Moving the
 * slider relabels the amount through getAmount. The sit button dismisses the dialog, then reports
 * the amount and seat. getAmount reads the SeekBar, so onCreate must have run first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.brisaro.common.dialogs.GeneralSmallDialog;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

/**
 * Asks how many chips to take to a seat: any amount from the table's minimum buy-in up to the
 * player's chips, the minimum at first. Sitting tells the SeatListener the amount and the seat.
 */
public class BuyInDialog extends GeneralSmallDialog {
    private SeatListener listener;
    private long minBuyIn;
    private long maxBuyIn;
    private int seat;
    private MyTextView amountText;
    private SeekBar amountBar;

    public BuyInDialog(Context context) {
        super(context, R.layout.buy_in_dialog);
    }

    public void setListener(SeatListener listener) {
        this.listener = listener;
    }

    public void setup(long minBuyIn, long chips, int seat) {
        this.minBuyIn = minBuyIn;
        // When the player has fewer chips than the minimum, the maximum equals the minimum, so
        // every slider position gives the minimum.
        this.maxBuyIn = Math.max(minBuyIn, chips);
        this.seat = seat;
    }

    public long getAmount() {
        // The amount moves linearly over 101 slider steps, with integer division truncating. With
        // minimum 1,000, maximum 5,000 and progress 25, it is 1,000 + 4,000 * 25 / 100 = 2,000.
        return minBuyIn + (maxBuyIn - minBuyIn) * amountBar.getProgress() / amountBar.getMax();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amountText = (MyTextView) findViewById(R.id.buy_in_amount);
        amountBar = (SeekBar) findViewById(R.id.buy_in_bar);
        // 100 steps make each step 1% of the range between minimum and maximum.
        amountBar.setMax(100);
        amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                amountText.setText(FormatMoney.format(getAmount()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((MyButton) findViewById(R.id.buy_in_sit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBuyIn(getAmount(), seat);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // setProgress(0) gives no change callback when the bar is already at 0, so the label is
        // set directly here.
        amountBar.setProgress(0);
        amountText.setText(FormatMoney.format(minBuyIn));
    }
}
