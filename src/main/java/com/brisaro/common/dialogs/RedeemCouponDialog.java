/*
 * Small dialog for entering a coupon code. The redeem and cancel buttons forward to the listener,
 * and a read-more section starts hidden and toggles on its button. show always clears the input,
 * and on stop the listener gets onCloseMe and is dropped, so setListener must be called again
 * before the dialog is reused.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;

public class RedeemCouponDialog extends GeneralSmallDialog {
  public DialogEditText codeInput;
  public MyButton redeemButton;
  public RedeemCouponDialogDialogListener listener;

  public RedeemCouponDialog(Context context) {
    super(context, R.layout.s0);
  }

  public final void cancelRedeem() {
    if (listener != null) {
      listener.onCancel();
    }
  }

  public final void submitCode() {
    if (listener != null) {
      // Submits the text as typed; no emptiness check is made here.
      listener.onSubmit(codeInput.getText());
    }
  }

  public void setListener(RedeemCouponDialogDialogListener listener) {
    this.listener = listener;
  }

  /**
   * The code is set after show because show clears the field, and because the field is only bound
   * in onCreate, which runs on the first show.
   */
  public void showWithCode(String codeValue) {
    show();
    codeInput.setText(codeValue);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    codeInput = findViewById(R.id.U9);
    redeemButton = findViewById(R.id.Y9);
    redeemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitCode();
      }
    });
    final LinearLayout readMoreLayout = findViewById(R.id.V9);
    readMoreLayout.setVisibility(View.GONE);
    MyButton readMoreButton = findViewById(R.id.X9);
    readMoreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each press flips the section between visible and gone.
        if (readMoreLayout.getVisibility() == View.VISIBLE) {
          readMoreLayout.setVisibility(View.GONE);
        } else {
          readMoreLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    Button cancelButton = findViewById(R.id.W9);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelRedeem();
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    // The listener is told before being dropped; later button presses reach no one until
    // setListener is called again.
    if (listener != null) {
      listener.onCloseMe();
    }
    listener = null;
  }

  @Override
  public void show() {
    super.show();
    codeInput.setText("");
  }

  public interface RedeemCouponDialogDialogListener {
    void onCancel();

    void onCloseMe();

    void onSubmit(String couponCode);
  }
}
