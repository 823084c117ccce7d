/*
 * Stand-in for the ad SDK's banner view: an empty FrameLayout that loads and fetches nothing.
 */
package jp.Adlantis.Android;

import android.content.Context;
import android.widget.FrameLayout;

public class AdlantisView extends FrameLayout {

    public AdlantisView(Context context) {
        super(context);
    }
}
