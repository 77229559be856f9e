package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

/**
 * Dialog that displays a message to the user, with an optional title above it.
 */
public class MessageDialog extends GeneralSmallDialog {
	
	public String title;
	public String message;
	public Context context;
	
	public MyTextView messageView;
	public MyTextView titleView;
	
	/**
	 * Create the dialog 
	 * @param context
	 */
	public MessageDialog(Context context){
		// Empty title and message, so onCreate hides both views until a show method fills them.
		this(context, "", "");
	}
	
	/**
	 * Create the dialog with the message and the title as String. Title is a {@link com.brisaro.common.views.MyTextView MyTextView} and Message is a {@link com.brisaro.common.views.MyTextView MyTextView}
	 * @param context the context of the  activity
	 * @param title
	 * @param message
	 */
	public MessageDialog(Context context, String title, String message){
		super(context, R.layout.c0);
		this.context=context;
		this.title=title;
		this.message=message;
	}
	
	/**
	 * Show the dialog with only a message, hiding the title
	 * @param resourceID the string.xml resourceID to be displayed
	 */
	public void showMessage(int resourceID){
		// show() comes first because titleView and messageView are only looked up in onCreate,
		// which the first show runs. Before that they are null.
		show();
		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);
	
		messageView.setText(context.getString(resourceID));
	}
	
	/**
	 * Change the message and the title of the dialog
	 * @param titleResourceId The resource id of the String that is the title of the dialog
	 * @param messageResourceId The resource id of the String that is the message of the dialog
	 */
	public void showTitledMessage(int titleResourceId, int messageResourceId){
		show();
		titleView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		titleView.setText(context.getString(titleResourceId));
		messageView.setText(context.getString(messageResourceId));
	}
	
	/**
	 * Change the message and the title of the dialog
	 * @param title The String that is the title of the dialog
	 * @param message The String that is the message of the dialog
	 */
	public void showMessage(String title, String message){
		show();
		titleView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		messageView.setText(message);
	}
	
	/**
	 * Has no super call, so nothing in the superclass's onStart runs for this dialog.
	 */
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView = (MyTextView) findViewById(R.id.A6);
		messageView = (MyTextView) findViewById(R.id.z6);
		// Only an exact empty string hides a view. A null title or message does not match and
		// stays visible.
		if ("".equals(title)) titleView.setVisibility(View.GONE);
		else titleView.setVisibility(View.VISIBLE);
		if ("".equals(message)) messageView.setVisibility(View.GONE);
		else  messageView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		messageView.setText(message);
	}
}
