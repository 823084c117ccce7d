/*
 * Builds the game screen and forwards Android lifecycle events to the app object. onCreate sizes
 * an Appli to the default display, wraps it in an OSCanvas view filling a FrameLayout, and pins an
 * ad view to the bottom of that layout. getClientView hands this layout to the AppActivity base
 * class. The back key opens a confirm dialog that only closes the app on "はい", and resume and
 * pause are passed first to the canvas, then to the Appli.
 */
package jp.co.fentanor.UchubijojoneGree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.Appli;

import jp.Adlantis.Android.AdlantisView;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.view.AppActivity;

public class UchubijojoneGreeActivity extends AppActivity {
	private Appli m_Appli = null;
	private OSCanvas m_Canvas = null;
	
	private AdlantisView adView = null;
	
	FrameLayout frameLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		
		m_Appli = new Appli(getApplication(), disp.getWidth(), disp.getHeight());
		
		//こちらがView側
		m_Canvas = new OSCanvas(this, m_Appli);
		
		frameLayout = new FrameLayout(this);
		frameLayout.addView(m_Canvas, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		adView = new AdlantisView(this);
		float density = getResources().getDisplayMetrics().density;
		// Converts 31 dp to pixels: on a screen with density 2.0 the banner is (int)(31 * 2.0) =
		// 62 px high, and the cast drops any fraction.
		int convertedHeight = (int) (31 * density);
		frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, convertedHeight, Gravity.BOTTOM));
		
		m_Appli.setAd(adView);
		
		// The banner starts hidden even though it is already attached to the layout.
		adView.setVisibility(View.GONE);
		
		// The views are built before the base onCreate runs, so getClientView already has a layout
		// to return from here on.
		super.onCreate(savedInstanceState);
		
		switchLayout(AppActivity.Statusbar.GREEHOME);
				
		GreeCore.getInstance().setIsShowInAppView(false);
	}

	@Override
	protected View getClientView() {
		return frameLayout;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("アプリの終了");
			dlg.setMessage("アプリを終了しますか");
			
			//OKボタン押されたときしか抜けられないようにする
			dlg.setPositiveButton("はい", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					// terminate runs before finish, while the activity still exists.
					m_Appli.terminate();
					finish();
				}
			});
			dlg.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
				}
			});
			
			dlg.create().show();
			// Returning false here keeps the back press from reaching super.onKeyDown, so the
			// activity only closes through the dialog's positive button.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Canvas first, then Appli; onPause below keeps the same order, both after the super call.
		if( m_Canvas!= null ) m_Canvas.onResume();
		if( m_Appli != null ) m_Appli.Resume();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if( m_Canvas!= null ) m_Canvas.onPause();
		if( m_Appli != null ) m_Appli.Suspend();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
