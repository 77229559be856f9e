/*
 * Keeps one shared instance holding the application's display metrics and a context's resources,
 * and sorts screen density into four buckets.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brisaro.common.CommonApplication;

public class DspMetrics {
    public static DspMetrics instance;
    public final int DEFAULT_INITIAL_HEIGHT=2160;
    public final DisplayMetrics metrics;
    public final Resources resources;

    public DspMetrics(Context context) {
        this.metrics = CommonApplication.getInstance().getDisplayMetrics();
        this.resources = context.getResources();
    }

    /**
     * Created on the first call; later calls return the same instance and ignore their context.
     */
    public static DspMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new DspMetrics(context);
        }
        return instance;
    }

    public int densityIndex(){
        // Density up to 1.0 gives 0, up to 1.5 gives 1, up to 2.0 gives 2, and higher gives 3;
        // e.g. 2.625 gives 3.
        if(metrics.density<=1){
            return 0;
        }else if(metrics.density<=1.5){
            return 1;
        }else if(metrics.density<=2){
            return 2;
        }else{
            return 3;
        }
    }

    public int heightPixels() {
        return metrics.heightPixels;
    }

    public int widthPixels() {
        return metrics.widthPixels;
    }
}
