/*
 * Builds the credits screen in code: a red title and a white body TextView for each section, all
 * appended to the about_view layout from the XML. The version body is read from the application's
 * versionName. The web and email bodies are marked with Linkify, and each one gets its own click
 * listener that is handed this activity. The section order on screen is fixed by the final run of
 * addView calls, not by the order in which the views are created.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class About extends Activity {
	
	private LinearLayout contentLayout;
	private GameApp app;

/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Features must be requested before setContentView, which is why these calls come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    setContentView(R.layout.about);
    
    // Used only to read versionName for the version line.
    app = (GameApp) About.this.getApplication();
    
    contentLayout = (LinearLayout) findViewById(R.id.about_view);
    
    TextView developerTitle = new TextView(this);
    developerTitle.setText(R.string.developer);
    // Titles use size 12 and bodies size 11; setTextSize(float) takes scaled pixels.
    developerTitle.setTextColor(Color.RED);
    developerTitle.setTextSize(12);
    
    TextView developerText = new TextView(this);
    developerText.setText("Example Studio S.A. , Example Games");
    developerText.setTextColor(Color.WHITE);
    developerText.setTextSize(11);
    
    TextView versionTitle = new TextView(this);
    versionTitle.setText(R.string.version);
    versionTitle.setTextColor(Color.RED);
    versionTitle.setTextSize(12);
    
    TextView versionText = new TextView(this);
    versionText.setText(getString(R.string.version_)+" "+app.versionName);
    versionText.setTextColor(Color.WHITE);
    versionText.setTextSize(11);
    
    TextView soundsTitle = new TextView(this);
    soundsTitle.setText(R.string.sounds);
    soundsTitle.setTextColor(Color.RED);
    soundsTitle.setTextSize(12);
    
    TextView soundsText = new TextView(this);
    final SpannableString soundsLink = new SpannableString("http://www.freesound.org");
    // Linkify turns the text into a link span; taps on the whole view go to the listener set
    // below.
    Linkify.addLinks(soundsLink, Linkify.WEB_URLS);
    soundsText.setText(soundsLink);
    soundsText.setTextColor(Color.WHITE);
    soundsText.setTextSize(11);
    soundsText.setOnClickListener(new SoundsLinkListener(this));
    
    //Term And Conditions 
    TextView termsTitle = new TextView(this);
    termsTitle.setText(R.string.terms_and_conditions);
    termsTitle.setTextColor(Color.RED);
    termsTitle.setTextSize(12);
    
    TextView termsText = new TextView(this);
    final SpannableString termsLink = new SpannableString("http://games.example/mobsocial/terms.jsp");
    Linkify.addLinks(termsLink, Linkify.WEB_URLS);
    termsText.setText(termsLink);
    termsText.setTextColor(Color.WHITE);
    termsText.setTextSize(11);
    termsText.setOnClickListener(new TermsLinkListener(this));
    
    
  //Privacy Policy 
    TextView privacyTitle = new TextView(this);
    privacyTitle.setText(R.string.privacy_policy);
    privacyTitle.setTextColor(Color.RED);
    privacyTitle.setTextSize(12);
    
    TextView privacyText = new TextView(this);
    final SpannableString privacyLink = new SpannableString("http://games.example/mobsocial/privacy.jsp");
    Linkify.addLinks(privacyLink, Linkify.WEB_URLS);
    privacyText.setText(privacyLink);
    privacyText.setTextColor(Color.WHITE);
    privacyText.setTextSize(11);
    privacyText.setOnClickListener(new PrivacyLinkListener(this));
    
    
    TextView contactTitle = new TextView(this);
    contactTitle.setText(R.string.contact);
    contactTitle.setTextColor(Color.RED);
    contactTitle.setTextSize(12);
    
    // The message and the address are stacked in a nested vertical layout so they sit under a
    // single title as one child.
    LinearLayout contactLayout = new LinearLayout(this);
    contactLayout.setOrientation(LinearLayout.VERTICAL);
    
    TextView contactText = new TextView(this);
    contactText.setText(R.string.submit_bugs_or_recommend_new_features_at_);
    contactText.setTextColor(Color.WHITE);
    contactText.setTextSize(11);
    
    TextView contactLink = new TextView(this);
    final SpannableString email = new SpannableString("support@games.example");
    Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);
    contactLink.setText(email);
    contactLink.setTextColor(Color.WHITE);
    contactLink.setTextSize(11);
    contactLink.setOnClickListener(new ContactEmailListener(this));
    
    contactLayout.addView(contactText);
    contactLayout.addView(contactLink);
    
    
    TextView graphicsTitle = new TextView(this);
    graphicsTitle.setText(R.string.graphics);
    graphicsTitle.setTextColor(Color.RED);
    graphicsTitle.setTextSize(12);
    
    LinearLayout graphicsLayout = new LinearLayout(this);
    graphicsLayout.setOrientation(LinearLayout.VERTICAL);
    
    TextView graphicsText = new TextView(this);
    // The credit is a fixed name joined to the localised contact_at_ string with a space between
    // them.
    graphicsText.setText("Jane Doe. "+getString(R.string.contact_at_));
    graphicsText.setTextColor(Color.WHITE);
    graphicsText.setTextSize(11);
    
    TextView graphicsLink = new TextView(this);
    final SpannableString graphicsEmail = new SpannableString("jane.doe@mail.example");
    Linkify.addLinks(graphicsEmail, Linkify.EMAIL_ADDRESSES);
    graphicsLink.setText(graphicsEmail);
    graphicsLink.setTextColor(Color.WHITE);
    graphicsLink.setTextSize(11);
    graphicsLink.setOnClickListener(new GraphicsEmailListener(this));
    
    graphicsLayout.addView(graphicsText);
    graphicsLayout.addView(graphicsLink);
    
    
    // The screen order is developer, version, contact, graphics, sounds, terms and privacy, so
    // contact and graphics come before sounds even though they are built later.
    contentLayout.addView(developerTitle);
    contentLayout.addView(developerText);
    
    contentLayout.addView(versionTitle);
    contentLayout.addView(versionText);
    
    contentLayout.addView(contactTitle);
    contentLayout.addView(contactLayout);
    
    contentLayout.addView(graphicsTitle);
    contentLayout.addView(graphicsLayout);

    contentLayout.addView(soundsTitle);
    contentLayout.addView(soundsText);
    
    contentLayout.addView(termsTitle);
    contentLayout.addView(termsText);
    
    contentLayout.addView(privacyTitle);
    contentLayout.addView(privacyText);
    
}
}
