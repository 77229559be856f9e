package eu.weldaria.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/** The picture shown behind the phone-bill payment while it runs; a tap or Back closes it. */
public class ShowBackImage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.back_prog);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
