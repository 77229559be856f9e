/*
 * Shows a crash screen with two buttons. The exit button removes this task and calls the
 * application's restartApp. The restart button schedules the splash screen through AlarmManager
 * and then ends the process with System.exit.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.views.MyButton;

public class CrashDisplayActivity extends Activity {

    public MyButton exitButton;
    public MyButton restartButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_display);

        exitButton = (MyButton) findViewById(R.id.crash_exit_button);
        restartButton = (MyButton) findViewById(R.id.crash_restart_button);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The task is removed before the process is killed, so the system does not bring
                // the app back; the restart button alone schedules a restart.
                finishAndRemoveTask();
                CommonApplication.getInstance().restartApp();
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                // If a splash screen instance is already in the task, the activities above it are
                // cleared and that instance gets the intent, rather than a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with an equal intent returns the same pending intent on a second
                // tap. FLAG_IMMUTABLE keeps the intent from being changed by the component that
                // fires it.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

                // Schedule the splash screen to relaunch shortly after the process exits
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 123 ms after the current wall-clock time. RTC does not wake a
                // sleeping device, so the launch waits until the device is awake.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 123, pendingIntent);

                // The process ends right after scheduling, so the pending intent, not this
                // activity, opens the splash screen in a new process. The exit status passed is 1.
                System.exit(1);
            }
        });
    }
}
