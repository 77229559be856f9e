// Stand-in for the Facebook SDK's device login manager (a sign-in service, not rebuilt): it signs
// in as the stand-in LoginManager does.
package com.facebook.login;

public class DeviceLoginManager extends LoginManager {
}
