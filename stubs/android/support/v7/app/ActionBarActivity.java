/*
 * Stand-in for the Android support library's ActionBarActivity, which no registry reachable here
 * serves. It is a plain Activity: everything the app calls on it (setContentView, findViewById,
 * the options menu, startActivity, finish) is Activity's own, and the framework theme in the
 * manifest supplies the action bar.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, this has no getSupportActionBar.
 */
public class ActionBarActivity extends Activity {
}
