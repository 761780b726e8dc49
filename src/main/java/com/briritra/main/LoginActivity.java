package com.briritra.main;

import android.app.Activity;

/**
 * The old program's login screen, of which only the account format check that the register
 * screen calls is written here; the login form itself is not part of this program's files.
 */
public class LoginActivity extends Activity {

	/** A user name of 4 to 16 and a password of 6 to 16 letters, digits or underscores. */
	public static boolean verifyUsernameAndPassword1(String username, String password) {
		return username.matches("[A-Za-z0-9_]{4,16}") && password.matches("[A-Za-z0-9_]{6,16}");
	}
}
