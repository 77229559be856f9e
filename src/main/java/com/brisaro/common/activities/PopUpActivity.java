package com.brisaro.common.activities;

/**
 * Base of the screens that open over the main menu (scratch card, lucky wheel, Facebook connect).
 * They use BaseActivity's services as they are, and count as flow activities, so the session
 * stays open while they cover the menu.
 */
public class PopUpActivity extends BaseActivity {
}
