/*
 * Stand-in for the platform SDK's base activity. It shows the client view, draws no status bar,
 * and tells GreeCore the application context and whether the app is in the background.
 */
package jp.talveren.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.talveren.android.sdk.core.GreeCore;

public abstract class AppActivity extends Activity {

    public enum Statusbar { GREEHOME }

    private Statusbar mStatusbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreeCore.getInstance().setContext(getApplicationContext());
        View view = getClientView();
        if (view != null) {
            setContentView(view);
        }
    }

    protected abstract View getClientView();

    /**
     * Remembers the mode and shows the client view again.
     */
    protected void switchLayout(Statusbar statusbar) {
        mStatusbar = statusbar;
        setContentView(getClientView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeCore.setInBackground(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GreeCore.setInBackground(true);
    }
}
