/*
 * Full-screen bonus screen with a continue button, built from the bonus layout. A
 * BonusCountdownThread and a BonusContinueListener are each handed this activity, and the fields
 * they can reach are the protected countdownActive flag and countdownMillis value. A touch clears
 * the flag.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Bonus extends Activity {
	private Button continueButton;
	
	protected boolean countdownActive = true;
	protected int countdownMillis = 9000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bonus);

		continueButton = (Button) findViewById(R.id.continue_button);

		continueButton.setOnClickListener(new BonusContinueListener(this));

		new BonusCountdownThread(this).start();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// A touch down clears the countdown flag
    	int action = event.getAction();
    	// Every touch is reported as handled. Only ACTION_DOWN changes state, and nothing here
    	// sets the flag back to true.
    	switch (action) {
        case MotionEvent.ACTION_DOWN: 
            countdownActive = false;        	
    	}
        return true;
    }
}
