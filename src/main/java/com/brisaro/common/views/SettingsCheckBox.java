/*
 * Adds a title, subtitle and check box row from a layout, and ties the box to a stored boolean
 * preference. setUp must be called before the box reads or writes that preference.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.SettingsCheckBoxListener;

public class SettingsCheckBox extends LinearLayout{

	public MyTextView titleView;
	public MyTextView subtitleView;
	public CheckBox checkBox;
	public Context context;
	public SettingsCheckBoxListener listener;
	
	public SettingsCheckBox(Context context) {
		super(context);
		this.context = context;
		initViews();
	}	
		
	public SettingsCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	/**
	 * Inflates the row layout into this view, then looks up the child views. Both constructors
	 * need this before any setter is used.
	 */
	public final void initViews() {
		LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (ll != null) {
			ll.inflate(R.layout.settings_check_box, this, true);
		}
		titleView = (MyTextView) findViewById(R.id.txtSetsCheckBoxTitle);
		subtitleView = (MyTextView) findViewById(R.id.txtSetsCheckBoxSubtitle);
		checkBox = (CheckBox) findViewById(R.id.chkSetsCheckBox);
	}

	public boolean getChecked() {
		return checkBox.isChecked();
	}

	public MyTextView getTxtSetsCheckBoxSubtitle()
	{
		return subtitleView;
	}

	public void setChecked(boolean check) {
		 checkBox.setChecked(check);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
		// A disabled box is dimmed to 60% opacity.
		checkBox.setAlpha(enabled ? 1f : 0.6f);
	}

	public void setUp(String title, int key, int resIdDefault) {
		titleView.setText(title);
		// Loads the stored value, defaulting to a boolean resource. This happens before the
		// listener is attached, so the initial load writes nothing back.
		checkBox.setChecked(CommonApplication.getInstance().getBooleanPref(key, context.getResources().getBoolean(resIdDefault)));
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> handleCheckChanged(key, buttonView, isChecked));
	}

	private void handleCheckChanged(int key, CompoundButton buttonView, boolean isChecked) {
		CommonApplication.getInstance().setBooleanPref(key, isChecked);
		// Sets the box to the value read back from storage, so it shows what was saved. The
		// listener still receives isChecked.
		buttonView.setChecked(CommonApplication.getInstance().getBooleanPref(key, false));
		if (listener != null)
			listener.onChecked(isChecked);
	}

	public void setListener(SettingsCheckBoxListener listener) {
		this.listener = listener;
	}


}
