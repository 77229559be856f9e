/*
 * Shows a web page inside the big dialog frame, with the WebView's background set fully
 * transparent.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.brisaro.common.R;

public class GameRulesDialog extends GeneralBigDialog {

  public WebView webView;

  public GameRulesDialog(Context context) {
    super(context, R.layout.game_rules_dialog);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    webView = findViewById(R.id.game_rules_webview);
    webView.setBackgroundColor(0x00000000);
  }

  public void showUrl(String url) {
    // Showing first runs onCreate, which assigns webView before loadUrl uses it.
    show();
    webView.loadUrl(url);
  }
}
