/*
 * Shows a full-screen, untitled sub menu whose tables button is handed to a
 * TablesNormalClickListener, with a SubMenuHandler built for this activity as it is constructed.
 * Dialogs are created on request through onCreateDialog, which knows a single id.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class SubMenu extends Activity {

	private Button tablesButton;
	
	ProgressDialog progressDialog;
	
	Handler handler = new SubMenuHandler(this);
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sub_menu);
        
        tablesButton = (Button)findViewById(R.id.tables_normal);
        tablesButton.setOnClickListener(new TablesNormalClickListener(this));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
      // Id 4 yields an indeterminate spinner that Back cannot dismiss; for any other id the
      // prepared dialog is dropped and null is returned.
      ProgressDialog dialog = new ProgressDialog(this);

      switch (id) {
      case 4:
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading tables. Please wait....");
        break;
      default:
        dialog = null;
      }

      return dialog;
    }
}
