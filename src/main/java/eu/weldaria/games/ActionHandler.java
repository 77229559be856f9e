package eu.weldaria.games;

import android.os.Handler;

/** The type of GameBoard's actionHandler field, which nothing sets or reads. */
class ActionHandler extends Handler {
}
