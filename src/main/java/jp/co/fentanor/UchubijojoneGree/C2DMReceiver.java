package jp.co.fentanor.UchubijojoneGree;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMReceiver;

/**
 * Receiver that is called by the system to deliver C2DM messages.
 */
public class C2DMReceiver extends GreeC2DMReceiver {
	// Do nothing.
	// Just extend GreeC2DMReceiver so it is in the right package.
}
