/*
 * Runs each frame and, when key 1 is pressed, toggles the mute flag and reapplies the saved BGM
 * and SE levels so the change is heard at once.
 */
package app;

import bravinia.Task;

public class TAlways extends Task {

	@Override
	public void destructor(Object mainObj) {
	}

	@Override
	public boolean update(Object mainObj) {
		
    	Appli appli = (Appli)mainObj;
    	
    	if( appli.isPressKey( 1 ) ){
    		
    		SoundPlayer.iMuteSound = (SoundPlayer.iMuteSound+ 1)%2;
    		
        	appli.getSound().setVolume(mainObj, 0, appli.getData().getSysInfo2()[GameData.SYSINFO2_BGM]);
        	appli.getSound().setVolume(mainObj, 1, appli.getData().getSysInfo2()[GameData.SYSINFO2_SE]);
    		
    	}
    	
		return true;
	}

}
