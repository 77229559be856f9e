/*
 * Pairs a TextView with a won amount and shows it as "+" followed by the formatted amount.
 */
package com.brisaro.common.luckywheel;

import android.widget.TextView;

import com.brisaro.common.util.FormatMoney;

public class Results {
	
	public TextView label;
	public Long value;

	public Results(TextView label) {
		super();
		this.label = label;
	}
	
	public TextView getLabel() {
		return label;
	}

	/**
	 * Sets the value text for this view.
	 */
	public void setValue(Long value) {
		this.value = value;
		// The stored value and the shown text are always set together here.
		label.setText("+" + FormatMoney.formatResultAmount(value));
	}

}
