/*
 * Entry screen that skips straight to the game when a stored session exists, and otherwise offers
 * Facebook login, an account on the mobile-social server, or offline play. onCreate restores
 * tokens from two SharedPreferences files, then wires buttons that swap which form container is
 * visible and record the shown form in viewState, which the back handling reads to return home.
 * The form buttons run requestLogin, requestSignup or requestForgotPassword on a new thread and
 * read the reply as an integer code. They either report it through showAlert, or store the access
 * code with keepAccessCode and start Game. onDestroy releases the sessions and kills the process
 * only after a confirmed exit.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.weldaria.games.Game;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameOff;
import eu.weldaria.games.R;
import eu.weldaria.games.ShowAlert;
import eu.weldaria.games.social.ConnectionHelper;
import eu.weldaria.games.social.MobileSocialSession;
import eu.weldaria.games.utils.HttpRequester;

import java.util.Hashtable;

public class Login extends Activity {
	
	/**
	 * Holds one of the four state constants below; the back button and onBackPressed read it to
	 * decide what to hide.
	 */
	int viewState;
	
	private LoginButton facebookLoginButton;
	private Button mobileLoginButton;
	private Button offlineButton;
	
	LinearLayout buttonsContainer;
	LinearLayout mobileContainer;
	LinearLayout mobileLoginContainer;
	LinearLayout mobileSignupContainer;
	LinearLayout mobileForgotContainer;
	
	private Button backButton;
	private Button signupButton;
	private Button forgotButton;
	private Button loginFormButton;
	private Button signupFormButton;
	private Button forgotFormButton;
	EditText usernameLoginEdit;
	EditText passwordLoginEdit;
	EditText usernameSignupEdit;
	EditText passwordSignupEdit;
	EditText passwordConfirmEdit;
	EditText emailSignupEdit;
	EditText emailForgotEdit;
	TextView headerText;
	
	/**
	 * These are final with constant initialisers, which is what lets them serve as case labels in
	 * the back button's switch. The values 4, 5 and 6 equal the auth_type numbers sent by the
	 * three request methods.
	 */
	private final int stateHome = 0;
	private final int stateLoginForm = 4;
	private final int stateSignupForm = 5;
	private final int stateForgotForm = 6;
	
    am sessionHolder;
	q facebook;
    MobileSocialSession mobileSession;
	private ConnectionHelper connectionHelper;

	/**
	 * Set true only by the exit dialog's Yes, which makes onDestroy end the whole process. Every
	 * path that starts another activity sets it false so that activity keeps running.
	 */
	boolean killProcessOnDestroy = false;
	
	/**
	 * Tokens are handed on by storing them on this shared application object rather than in the
	 * Intent extras.
	 */
	GameApp app;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        app = (GameApp) Login.this.getApplication();
        
        setContentView(R.layout.login);
        
        facebookLoginButton = (LoginButton) findViewById(R.id.login_fb);
        mobileLoginButton = (Button) findViewById(R.id.login_mb); 
        offlineButton = (Button) findViewById(R.id.offline_button);
        
        viewState = stateHome;
        buttonsContainer = (LinearLayout) findViewById(R.id.login_buttons_container);
        mobileContainer =(LinearLayout) findViewById(R.id.mb_container);
        mobileLoginContainer =(LinearLayout) findViewById(R.id.mb_login_container);
        mobileSignupContainer =(LinearLayout) findViewById(R.id.mb_signup_container);
        mobileForgotContainer =(LinearLayout) findViewById(R.id.mb_forgot_container);
        
        backButton = (Button) findViewById(R.id.backB);
        signupButton = (Button) findViewById(R.id.signup_btn);
        forgotButton = (Button) findViewById(R.id.forgot_btn);
        
        loginFormButton = (Button) findViewById(R.id.login_form_btn);
        signupFormButton = (Button) findViewById(R.id.signup_form_btn);
        forgotFormButton = (Button) findViewById(R.id.forgot_form_btn);

        usernameLoginEdit = (EditText) findViewById(R.id.username_login_form_edit);
        passwordLoginEdit = (EditText) findViewById(R.id.password_login_form_edit);
        usernameSignupEdit = (EditText) findViewById(R.id.username_signup_form_edit);
        passwordSignupEdit = (EditText) findViewById(R.id.password_signup_form_edit);
        passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm_signup_form_edit);
        emailSignupEdit = (EditText) findViewById(R.id.email_signup_form_edit);
        emailForgotEdit = (EditText) findViewById(R.id.email_forgot_form_edit);
        
        headerText = (TextView) findViewById(R.id.header_txt);
        
        facebook = new q("YOUR_FACEBOOK_APP_ID");
        mobileSession = new MobileSocialSession();
        
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	
		// Restore the saved Facebook and mobile-social sessions
		SharedPreferences facebookPrefs = getApplicationContext().getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		// The saved token (null when none was stored) and expiry (0 when none) are passed to the q
		// instance before its no-argument a() is called. That same a() call is repeated just below
		// as the session test.
		facebook.a(facebookPrefs.getString("access_token", null));
		facebook.a(facebookPrefs.getLong("expires_in", 0L));
		facebook.a();
		// A null token means no mobile-social login has been saved; keepAccessCode writes the key
		// read here.
		mobileSession.accessToken = getApplicationContext().getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE)
				.getString("mapp_access_token", null);

		// facebook was assigned just above, so the branch is decided by facebook.a() alone.
		if(facebook != null && facebook.a()) {
			app.fbAccessToken = facebook.b();
			String message = "mFacebook.isSessionValid(): "
				+ app.fbAccessToken;
			
			Intent gameIntent = new Intent(this, Game.class);
			// finish() removes Login from the back stack, so back from Game cannot return here.
			// CLEAR_TOP clears any activities above an existing Game instance.
			gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			
			startActivity(gameIntent);
			killProcessOnDestroy = false;
			finish();
		} else if(facebook != null) {
			// Without a usable session, a FacebookSessionListener bound to this activity is
			// registered through ai, and the login button is given this activity, the q instance
			// and three permission names.
			ai.b();
			ai.a();
	    	ai.a(new FacebookSessionListener(this));
			
        	facebookLoginButton.a(Login.this, facebook, new String[] {"publish_stream","sms","email"});
		}
		
		// Runs even when the Facebook branch already started Game; a saved mobile token on its own
		// is enough to skip the login screen.
		if(mobileSession != null && mobileSession.accessToken != null) {
			app.mappAccessCode = mobileSession.accessToken;

			Intent gameIntent = new Intent(this, Game.class);
			gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			
			startActivity(gameIntent);
			killProcessOnDestroy = false;
			finish();
		}
    	
   
        mobileLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Opening a form hides the home buttons and shows the shared mobile container with
            	// one child form inside it.
            	buttonsContainer.setVisibility(View.GONE);
            	mobileLoginContainer.setVisibility(View.VISIBLE);
            	mobileContainer.setVisibility(View.VISIBLE);
            	viewState = stateLoginForm;
            }
        });
        
        offlineButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
            	// Offline play goes to GameOff without reading or writing any stored session.
            	Intent gameIntent = new Intent(Login.this, GameOff.class);
            	gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            	
            	startActivity(gameIntent);
            	killProcessOnDestroy = false;
            	Login.this.finish();
			}
		});
        
        backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each form state hides its own container and restores the base header. stateHome
				// matches no case, so only the shared reset after the switch runs.
				switch(viewState) {
				
				case stateLoginForm:
					mobileLoginContainer.setVisibility(View.GONE);
					headerText.setText("mobile - social");
					break;
					
				case stateSignupForm:
					mobileSignupContainer.setVisibility(View.GONE);
					headerText.setText("mobile - social");
					break;
					
				case stateForgotForm:
					mobileForgotContainer.setVisibility(View.GONE);
					headerText.setText("mobile - social");
					break;
					
				}
				
				buttonsContainer.setVisibility(View.VISIBLE);
				mobileContainer.setVisibility(View.GONE);
				viewState = stateHome;
			}
		});
        
        loginFormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old field errors are cleared and the keyboard is closed before the request
				// starts.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				if(usernameLoginEdit != null && passwordLoginEdit != null) {
					usernameLoginEdit.setError(null);
					passwordLoginEdit.setError(null);
				}
				
				inputMethodManager.hideSoftInputFromWindow(loginFormButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				

				// The network call runs on its own thread because Android rejects network access
				// on the main thread. showAlert and startActivity are then called from this worker
				// thread.
				Thread t = new Thread(new Runnable() {
					public void run() {
						// The reply body is read as a bare integer code. requestLogin turns any
						// exception into "-2", so connection failures land in the -2 case. A code
						// outside 1, 0, -1 and -2 shows nothing.
						int authResult = Integer.parseInt(Login.requestLogin(usernameLoginEdit.getText().toString(), passwordLoginEdit.getText().toString()));

						switch(authResult) {
						case 1:
							showAlert("User successfully logged in.");
								// Must run before Game starts so the token is already in app and
								// in the preferences. It copies the static
								// HttpRequester.accessCode left by the request.
								keepAccessCode();
							String message = "User logged in: mobileSession.a: ";
							showAlert(message);
	
							Intent gameIntent = new Intent(Login.this, Game.class);
							gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						    
						    startActivity(gameIntent);
						    killProcessOnDestroy = false;
						    Login.this.finish();
							break;
							
						case 0:
							showAlert("User already exists.");
							break;
							
						case -1:
							showAlert("Wrong username or password.");
							break;
							
						case -2:
							showAlert("Connection error.");
							break;

						}
					}
				});
				t.start();
			}
		});
        
        signupFormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				if(usernameSignupEdit != null && passwordSignupEdit != null && passwordConfirmEdit != null && emailSignupEdit != null) {
					usernameSignupEdit.setError(null);
					passwordSignupEdit.setError(null);
					passwordConfirmEdit.setError(null);
					emailSignupEdit.setError(null);
				}
				
				inputMethodManager.hideSoftInputFromWindow(signupFormButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Only equality of the two password fields is checked; on a mismatch an alert is
				// shown and no request is sent.
				if(!passwordSignupEdit.getText().toString().equals(passwordConfirmEdit.getText().toString())) {
				    showAlert("Passwords must match and must be at least 8 characters long.");
				} else {
					Thread t = new Thread(new Runnable() {
						public void run() {
							// As with login, -2 comes from requestSignup's exception path. Only
							// code 1 stores the access code and starts Game.
							int authResult = Integer.parseInt(Login.requestSignup(usernameSignupEdit.getText().toString(), passwordSignupEdit.getText().toString(), emailSignupEdit.getText().toString()));
							
							switch(authResult) {
							case 1:
								showAlert("User successfully signed up.");
								keepAccessCode();
								
								Intent gameIntent = new Intent(Login.this, Game.class);
								gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							    
							    startActivity(gameIntent);
							    killProcessOnDestroy = false;
							    Login.this.finish();
								break;
								
							case 0:
								showAlert("Signup failed. User already exists.");
								break;
								
							case -1:
								showAlert("Signup failed. Error code: " + authResult);
								break;
								
							case -2:
								showAlert("Connection error.");
								break;

							}
						}
					});
					t.start();
				}
			}
		});
        
        forgotFormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			    
				if(emailForgotEdit != null) {
					emailForgotEdit.setError(null);
				}
				
				inputMethodManager.hideSoftInputFromWindow(forgotFormButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				Thread t = new Thread(new Runnable() {
					public void run() {
						// requestForgotPassword maps exceptions to "-1", so failures show the
						// unknown-error text. This form never starts Game.
						final String authResult = Login.requestForgotPassword(emailForgotEdit.getText().toString());
						
						String alertText = "";
						switch(Integer.parseInt(authResult)) {
						case 1:
							alertText = "An email to reset your password was sent to you.";
							showAlert(alertText);
							break;
							
						case 0:
							alertText = "We could not find a user registered with this email address.";
							showAlert(alertText);
							break;
							
						case -1:
							alertText = "Uknown error.";
							showAlert(alertText);
							break;
						}
					}
				});
				t.start();
			}
		});
        
        signupButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Signup and reset are reached from the login form: the login container is hidden,
				// the target form is shown and the header changes. The back button restores the
				// header.
				mobileLoginContainer.setVisibility(View.GONE);
				mobileSignupContainer.setVisibility(View.VISIBLE);
            	mobileContainer.setVisibility(View.VISIBLE);
            	viewState = stateSignupForm;
            	headerText.setText("mobile - social - signup");
			}
		});
        
        forgotButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mobileLoginContainer.setVisibility(View.GONE);
				mobileForgotContainer.setVisibility(View.VISIBLE);
            	mobileContainer.setVisibility(View.VISIBLE);
            	viewState = stateForgotForm;
            	headerText.setText("mobile - social - reset password");
			}
		});
        
        
    }
    
	/**
	 * Sends the credentials as a parameter table to the login endpoint with auth_type=4 and
	 * returns the raw reply body, or "-2" on any exception. The call blocks, so callers run it on
	 * a worker thread.
	 */
	static String requestLogin(String username, String password) {
		String result = null;
		HttpRequester mobile = null;
		try {
			String urlString = "https://games.example/mobsocial_http/mappLogin?auth_type=4";
			String url = "https://games.example/mobsocial_http/mappLogin?auth_type=4";
			// Gives, for example, ...auth_type=4&l=1. The l and lala parameters are fixed at 1 on
			// all three requests.
			url += "&" + "l" + "=1";
			Hashtable ht = new Hashtable();
			mobile = new HttpRequester();

			ht.put("username", username);
			ht.put("password", password);
			ht.put("lala", "1");

			result = mobile.request(url, ht).body;
			String logMessage = "--------->>" + result;
		}

		catch(Exception e) {
			result = "-2";
			Log.e("ERROR", "exception:" + e); 
			e.printStackTrace();
		}
		finally {
			// close() runs on both the success path and the exception path.
			mobile.close();
		}
		
		return result;
	}
	
	/**
	 * Same exchange as requestLogin, with auth_type=5 and an added email field; failures also
	 * become "-2".
	 */
	static String requestSignup(String username, String password, String email) {
		String result = null;
		HttpRequester mobile = null;
		try {
			String url = "https://games.example/mobsocial_http/mappLogin?auth_type=5";
			url += "&" + "l" + "=1";
			Hashtable ht = new Hashtable();
			mobile = new HttpRequester();

	         ht.put("username", username);
             ht.put("password", password);
             ht.put("email", email);
			ht.put("lala", "1");

			result = mobile.request(url, ht).body;
			String logMessage = "--------->>" + result;
		}

		catch(Exception e) {
			result = "-2";
			Log.e("ERROR", "exception:" + e); 
			e.printStackTrace();
		}
		finally {
			mobile.close();
		}
		
		return result;
	}
	
	/**
	 * Same exchange with auth_type=6 and only the email. Here an exception yields "-1", which the
	 * reset form shows as an unknown error.
	 */
	static String requestForgotPassword(String email) {
		String result = null;
		HttpRequester mobile = null;
		try {
			String url = "https://games.example/mobsocial_http/mappLogin?auth_type=6";
			url += "&" + "l" + "=1";
			Hashtable ht = new Hashtable();
			mobile = new HttpRequester();

	         ht.put("email", email);
			ht.put("lala", "1");

			result = mobile.request(url, ht).body;
			String logMessage = "--------->>" + result;
		}

		catch(Exception e) {
			result = "-1";
			Log.e("ERROR", "exception:" + e); 
			e.printStackTrace();
		}
		finally {
			mobile.close();
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(facebook != null) {
			// Each result is passed with its three arguments to the q instance; nothing else in
			// this class handles activity results.
			facebook.a(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// References are released in a set order: the helper is closed, facebook.a's a() is
		// called, the button's a() is called, and then the fields are nulled.
		this.sessionHolder = null;
		if(connectionHelper != null) {
			connectionHelper.close();
		}
		
		if(facebook != null) {
			if(facebook.a != null) {
				facebook.a.a();
			}
		}
		
		
		if(facebookLoginButton != null) {
			facebookLoginButton.a();
		}
		
		
		facebookLoginButton = null;
		
		if(facebook != null) {
			facebook = null;
		}
		System.gc();
		// super.onDestroy runs before the optional kill, since killProcess ends this process and
		// nothing after it runs.
		super.onDestroy();
		if(killProcessOnDestroy ) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/** Holds the access code from the login or sign-up reply, and saves it as the mobile-social session. */
	final void keepAccessCode() {
		// The chained assignment puts the same string into the session object and the app, then
		// into the preferences. commit() writes synchronously, and both callers are worker
		// threads.
		app.mappAccessCode = mobileSession.accessToken = HttpRequester.accessCode;
		getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).edit().putString("mapp_access_token", app.mappAccessCode).commit();
	}

	public final void showAlert(String message) {
		// Alerts are shown as the separate ShowAlert activity, with the message and mode "1"
		// carried as extras. No view is touched here, so the worker threads call this method
		// directly.
		Intent myIntent = new Intent(getApplicationContext(), ShowAlert.class);

		myIntent.putExtra("alert_message", message);
		myIntent.putExtra("mode", "1");

		startActivity(myIntent);
	}
	
	@Override
	public void onBackPressed() {	
		// On the home state, back asks for confirmation before exiting. On a form it only hides
		// the shared container and sets viewState back to home.
		if(viewState == stateHome) {
			new AlertDialog.Builder(this)
	        .setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_)
	        .setPositiveButton(R.string.yes, backDialogListener)
	        .setNegativeButton(R.string.no, backDialogListener)
	        .show();
		} else {
			buttonsContainer.setVisibility(View.VISIBLE);
        	mobileContainer.setVisibility(View.GONE);
        	viewState = stateHome;
		}
		
    }
	
	/**
	 * Yes repeats onDestroy's release steps and then sets killProcessOnDestroy, so finish() leads
	 * to onDestroy killing the process. onDestroy then finds facebook and the button already null
	 * and skips releasing them. No leaves the screen as it is.
	 */
	private DialogInterface.OnClickListener backDialogListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog,int which)
        {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
        		sessionHolder = null;
        		if(connectionHelper != null) {
        			connectionHelper.close();
        		}
        		
        		if(facebook != null) {
        			if(facebook.a != null) {
        				facebook.a.a();
        			}
        		}
        		
        		facebookLoginButton.a();
        		facebookLoginButton = null;
        		
        		if(facebook != null) {
        			facebook = null;
        		}
        		
        		killProcessOnDestroy = true;
             	finish();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;

            }
        }
    };
	
}
