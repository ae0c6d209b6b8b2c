/*
 * A settings screen whose ScreenHost close request just finishes the activity.
 */
package bitpit.launcher.settings;

import android.app.Activity;

import app.background.ScreenHost;

public class SettingsActivity extends Activity implements ScreenHost {
    @Override
    public void closeScreen() {
        finish();
    }
}
