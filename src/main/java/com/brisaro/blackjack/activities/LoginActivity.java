package com.brisaro.blackjack.activities;

/**
 * Reuses the common login screen unchanged under the blackjack package.
 */
public class LoginActivity extends com.brisaro.common.activities.LoginActivity
{

    public LoginActivity()
    {
    }
}
