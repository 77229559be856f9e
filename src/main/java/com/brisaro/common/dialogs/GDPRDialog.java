/*
 * Shows one consent dialog whose layout is switched by popupType among four modes: general terms,
 * profiling, profiling with a push-notification choice, and age verification. onCreate binds the
 * views and clicks, then shows or hides sections for the mode. The confirm, accept and decline
 * buttons each report through GDPRDialogListener according to popupType and then dismiss. Because
 * dismiss clears the listener, each handler must call the listener before dismissing, and
 * setListener must be called before any button is used.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class GDPRDialog extends GeneralSmallDialog {

  // Interface
  // ============================================================

  public interface GDPRDialogListener {
    void onTermsRequested();
    void onPrivacyRequested();
    void onConsentLinkClicked();
    void onProfilingAnswered(Boolean acceptProfiling);
  	void onProfilingWithPush(boolean acceptProfiling, boolean acceptPush);
    void onGtcAccepted();
    void onAgeVerified();
  }

  // Fields
  // ============================================================

  public LinearLayout headerLayout;
  public LinearLayout subHeaderLayout;
  public MyTextView titleText;
  public LinearLayout ageVerificationLayout;
  public CheckBox profilingCheckBox;
  public MyButton confirmButton;
  public MyTextView profilingLinkText;
  public MyTextView consentText;
  public LinearLayout consentLayout;
  public LinearLayout pushLayout;
  public CheckBox pushCheckBox;
  public MyTextView secondaryText;
  public GDPRDialogListener listener;
  /**
   * Compared with Popup ids to choose the mode; a value matching none of them leaves every section
   * as the layout defines it and makes confirm, accept and decline only dismiss.
   */
  public int popupType;

  // Constructor
  // ============================================================

  public GDPRDialog(Context context, int popupType) {
    super(context, R.layout.gdpr_dialog);
    this.popupType = popupType;
  }

  // Lifecycle
  // ============================================================

  @Override
  public void dismiss() {
    // The listener is dropped before dismissal, so each handler below calls it first and dismisses
    // afterwards.
    listener = null;
    super.dismiss();
  }

  // Init and binding
  // ============================================================

  public final void __bindViews() {
    headerLayout = findViewById(R.id.gdpr_header);
    subHeaderLayout = findViewById(R.id.gdpr_sub_header);
    titleText = findViewById(R.id.gdpr_title);
    ageVerificationLayout = findViewById(R.id.gdpr_age_verification);
    profilingCheckBox = findViewById(R.id.gdpr_checkbox);
    confirmButton = findViewById(R.id.gdpr_confirm);
    profilingLinkText = findViewById(R.id.gdpr_profiling_link);
    consentText = findViewById(R.id.gdpr_consent_text);
    consentLayout = findViewById(R.id.gdpr_consent_layout);
    pushLayout = findViewById(R.id.gdpr_push_layout);
    pushCheckBox = findViewById(R.id.gdpr_push_checkbox);
    secondaryText = findViewById(R.id.gdpr_secondary_text);
  }

  public final void __bindClicks() {
    findViewById(R.id.gdpr_privacy_link).setOnClickListener(view -> {
      onLinkClicked();
    });
    
    findViewById(R.id.gdpr_terms_link).setOnClickListener(view -> {
      onReadTermsClicked();
    });
    
    findViewById(R.id.gdpr_confirm).setOnClickListener(view -> {
      onConfirmClicked();
    });
    
    findViewById(R.id.gdpr_decline).setOnClickListener(view -> {
      onProfilingDeclined();
    });
    

    findViewById(R.id.gdpr_accept).setOnClickListener(view -> {
      onProfilingAccepted();
    });

    findViewById(R.id.gdpr_secondary_text).setOnClickListener(view -> {
      clickPushCheckbox();
    });

    findViewById(R.id.gdpr_checkbox_label).setOnClickListener(view -> {
      clickProfilingCheckbox();
    });
  }

  // Customization
  // ============================================================

  public final void setupTermsLink(MyTextView textView) {
    // Builds the text as a plain prefix followed by the link title; the 10-character prefix and
    // 33-character title give a clickable range from 10 to 43.
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder("Read our  ");
    String linkTitle = "Marketing Profiling Consent Terms";
    spanBuilder.append(linkTitle);

    ClickableSpan clickable = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        listener.onConsentLinkClicked();
      }
    };

    spanBuilder.setSpan(
        clickable,
        spanBuilder.length() - linkTitle.length(),
        spanBuilder.length(),
        0);
    // The white colour covers the whole string, prefix included, while only the title range is
    // clickable.
    spanBuilder.setSpan(
        new ForegroundColorSpan(Color.WHITE),
        0,
        spanBuilder.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


    // LinkMovementMethod is what lets the ClickableSpan receive touches; without it the link text
    // would not react.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(spanBuilder, TextView.BufferType.SPANNABLE);
  }

  // Dialog callbacks
  // ============================================================

  public void onConfirmClicked() {
    // Only the general-terms and age-verification modes report a confirm; in any other mode
    // confirm just dismisses.
    if (popupType == Popup.GTC.getId()) {
      listener.onGtcAccepted();
    } else if (popupType == Popup.AGE_VERIFICATION.getId()) {
      listener.onAgeVerified();
    }
    this.dismiss();
  }

  public void onReadTermsClicked() {
    listener.onTermsRequested();
  }

  public void onLinkClicked() {
    listener.onPrivacyRequested();
  }

  /**
   * Tapping the label forwards to performClick, so the checkbox toggles and its change listener
   * fires as if it were tapped directly.
   */
  public void clickProfilingCheckbox() {
    profilingCheckBox.performClick();
  }

  public void clickPushCheckbox() {
    pushCheckBox.performClick();
  }

  public void onProfilingDeclined() {
    // Profiling mode reports the refusal alone; the push variant also passes the push checkbox's
    // current state, so the push choice is kept even when profiling is declined.
    if (popupType == Popup.PROFILING.getId()) {
      listener.onProfilingAnswered(false);
    } else if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
      listener.onProfilingWithPush(false, pushCheckBox.isChecked());
    }
    this.dismiss();
  }

  public void onProfilingAccepted() {
    if (popupType == Popup.PROFILING.getId()) {
      listener.onProfilingAnswered(true);
    } else if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
      listener.onProfilingWithPush(true, pushCheckBox.isChecked());
    }
    this.dismiss();
  }

  // Public methods
  // ============================================================

  public void setListener(GDPRDialogListener listener) {
    this.listener = listener;
  }

  // Overridden methods
  // ============================================================

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    __bindViews();
    __bindClicks();

    // Terms mode shows the header, sub-header, title and confirm button, and hides every
    // profiling, push and age section.
    if (popupType == Popup.GTC.getId()) {
      headerLayout.setVisibility(View.VISIBLE);
      subHeaderLayout.setVisibility(View.VISIBLE);
      confirmButton.setText(R.string.gdpr_accept);
      confirmButton.setVisibility(View.VISIBLE);
      titleText.setVisibility(View.VISIBLE);
      pushLayout.setVisibility(View.GONE);
      consentText.setVisibility(View.GONE);
      ageVerificationLayout.setVisibility(View.GONE);
      profilingLinkText.setVisibility(View.GONE);
      consentLayout.setVisibility(View.GONE);
    } else if (popupType == Popup.PROFILING.getId() || popupType == Popup.PROFILING_WITH_PUSH.getId()) {
      headerLayout.setVisibility(View.GONE);
      subHeaderLayout.setVisibility(View.GONE);
      confirmButton.setVisibility(View.GONE);
      titleText.setVisibility(View.GONE);
      ageVerificationLayout.setVisibility(View.GONE);
      profilingLinkText.setVisibility(View.VISIBLE);
      consentText.setVisibility(View.VISIBLE);
      // Both profiling modes show the consent link and the profiling text; the push mode also
      // shows the push section with its checkbox ticked in advance.
      setupTermsLink(consentText);
      profilingLinkText.setText(wContext.getString(R.string.gdpr_profiling_text));
      consentLayout.setVisibility(View.VISIBLE);
      if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
        pushCheckBox.setChecked(true);
        pushLayout.setVisibility(View.VISIBLE);
      } else {
        pushLayout.setVisibility(View.GONE);
      }
    } else if (popupType == Popup.AGE_VERIFICATION.getId()) {
      // Age mode reuses the confirm button, with its own label, beside the age section.
      ageVerificationLayout.setVisibility(View.VISIBLE);
      confirmButton.setText(R.string.gdpr_age_confirm);
      confirmButton.setVisibility(View.VISIBLE);
      headerLayout.setVisibility(View.GONE);
      consentText.setVisibility(View.GONE);
      profilingLinkText.setVisibility(View.GONE);
      consentLayout.setVisibility(View.GONE);
      subHeaderLayout.setVisibility(View.GONE);
    }

    // Confirm is enabled only while the profiling checkbox is ticked, starting from the first
    // change; before any change its state is whatever the layout gives.
    profilingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        confirmButton.setEnabled(isChecked);
      }
    });
  }

}
