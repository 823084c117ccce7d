/*
 * Plays background music and sound effects through the Appli object on two tracks, 0 for BGM and 1
 * for SE, and keeps each track's number and volume in playNo and volume. The constructor loads
 * every effect once and playSE plays from those slots, while each BGM file is loaded into track 0
 * just before it plays. Stopping goes through stop, which marks the track idle so later play and
 * resume checks see it as free.
 */
package app;

public class SoundPlayer {

	/**
	 * プレイ中のサウンド番号
	 */
	private int[] playNo;
	/**
	 * ボリューム値
	 */
	private int[] volume;
	
	/**
	 * 0 means sound on; any other value makes setVolume write volume 0. TAlways flips it between 0
	 * and 1.
	 */
	public static int iMuteSound;
	
	/**
	 * 音ファイル<br>
	 * BGM用音のprefix = BG<br>
	 * SE  用音のprefix = SE
	 */
	private static final String PATH_MLD = "res/mld/";
    public static final String[] BGM_NAME ={"BG_00.ogg","BG_01.ogg","BG_02.ogg",
    										 "BG_03.ogg","BG_04.ogg","BG_05.ogg",
    										 "BG_06.ogg", "BG_07.ogg", "JINGLE_00.ogg","BG_08.ogg"
    										};
    /**
     * Indexed by the SE_ numbers; the constructor loads entry i into Appli effect slot i, the same
     * slot playSE plays.
     */
    public static final String SE_NAME[] ={"SE_00.ogg","SE_01.ogg","SE_02.ogg",
    									    		"SE_03.ogg","SE_04.ogg","SE_05.ogg",
    									    		"SE_06.ogg","SE_07.ogg","SE_08.ogg","SE_09.ogg",
                                                                                "SE_10.ogg"
    												};
	/**
	 * BGM ループフラグ<br>
	 */
    public static final boolean[] BGM_LOOP = { false,// BGM_TITLE
											true, // BGM_MJ
											true, // BGM_MJ_R
											true, // BGM_TITLE2
											true, // BGM_TOUR
											true, // BGM_MENU
											true, // BGM_GETNEW
											true, // BGM_JNGL_EPI
											true, // BGM_JNGL_PRO
											true, // BGM_LOSE
											};
	        
    public static final int MAX_VOLUME_LV = 6;

	/**
	 * 麻雀BGM番号<br>
	 */
	public static final int BGM_TITLE		= 0;
	public static final int BGM_MJ 			= 1;
	public static final int BGM_MJ_R 		= 2;
	public static final int BGM_TITLE2 		= 3;
	public static final int BGM_TOUR   		= 4;
	public static final int BGM_MENU   		= 5;
	public static final int BGM_GETNEW   	  = 6;
	public static final int BGM_JNGL_EPI  = 7;
	public static final int BGM_LOSE  		  = 9;
	public static final int BGM_JNGL_PRO     = 8;	
	
	/**
	 * SE番号<br>
	 */
	public static final int SE_HAI 			= 0;
	public static final int SE_NAKI 			= 1;
	public static final int SE_RIICHI 			= 2;
	public static final int SE_TUMO 	= 3;
	public static final int SE_DICE 	= 4;
	public static final int SE_FANFARE 		= 5;
	public static final int SE_EXPLOSIVE 	= 6;
	public static final int SE_RON 			= 7;
	public static final int SE_RYUKYOKU 	= 8;
	public static final int SE_CUR_MOVE 	= 9;
	public static final int SE_CUR_SELECT	= 10;

	public SoundPlayer(Object mainObj) {

		Appli appli = (Appli)mainObj;

		
		// One entry per track, -1 meaning idle; both start at volume 50 until setVolume replaces
		// it.
		playNo = new int[2];
		volume = new int[2];
		for(int i = 0; i < playNo.length; i++){
			playNo[i] = -1;
			volume[i] = 50;
		}
		
		iMuteSound = 0;
		
		// SEを全読み（既に読めばOK）
		int i, no;
		for (i = 0, no = 0; i < SE_NAME.length; i++) {
			appli.loadSESound(no++, PATH_MLD + SE_NAME[i]);
		}
		
	}

	/**
	 * 指定のＢＧＭを再生する
	 */
	public void playBGM(Object mainObj, int no){
		Appli appli = (Appli)mainObj;

		// Asking for the BGM already recorded as playing returns early, so it is not restarted.
		if (playNo[0] == no) {
			return;
		}
		stopBGM(mainObj);
		if(no < 0 || BGM_NAME.length <= no){
			System.out.println("SoundPlayer.playBGM no error.");
			return;
		}

		appli.loadSound(0, PATH_MLD + BGM_NAME[no]);
		// A -1 result leaves the track marked idle, so a later call with the same number tries
		// again instead of returning early.
		if (appli.playSound(0, 0, volume[0], BGM_LOOP[no]) == -1) {
			playNo[0] = -1;
		}else{
			playNo[0] = no;
		}
	}

	/**
	 * 指定の効果音を再生する
	 */
	public void playSE(Object mainObj, int no){
		Appli appli = (Appli)mainObj;
		// The previous effect is cut off first, so track 1 plays one effect at a time.
		stopSE(mainObj);

		if(no < 0 || SE_NAME.length <= no){
			System.out.println("SoundPlayer.playSE no error.");
			return;
		}

		if (appli.playSESound(1, no, volume[1], false) == -1) {
			playNo[1] = -1;
		}else{
			playNo[1] = no;
		}
	}

	/**
	 * 音（BGM/SE） を停止する
	 */
	public void stopSound(Object mainObj){
		stopBGM(mainObj);
		stopSE(mainObj);
	}

	/**
	 * BGM を停止する
	 */
	public void stopBGM(Object mainObj){
		stop(mainObj, 0);
	}

	/**
	 * 効果音を停止する
	 */
	public void stopSE(Object mainObj){
		stop(mainObj, 1);
	}

	/**
	 * 指定の音トラックを停止する
	 */
	private void stop(Object mainObj, int trackNo){
		Appli appli = (Appli)mainObj;

    	if (playNo[trackNo] != -1) {
	        appli.stopSound(trackNo);
			playNo[trackNo] = -1;
        }
	}

	/**
	 * 指定の音トラックのボリュームを設定する
	 */
	public int setVolume(Object mainObj, int trackNo, int value){
		Appli appli = (Appli)mainObj;

    	int ret = 0;
    	if(trackNo == 0 || trackNo == 1){
			int vol = 0;
			if(trackNo == 0){ vol = GameData.SYSINFO2_BGM; }
			else			{ vol = GameData.SYSINFO2_SE; }
			if (iMuteSound==0) {
				// The level is scaled by 20, for example level 3 gives volume 60; while muted the
				// track gets 0.
				volume[trackNo] = value*20;
			} else {
				volume[trackNo] = 0;
			}
			appli.setSoundVolume(trackNo, volume[trackNo]);
			// Returns the saved level for the track from the system info, not the value passed in;
			// other track numbers return 0 and change nothing.
			ret = appli.getData().getSysInfo2()[vol];
    	}

    	return ret;
	}

	/**
	 * 指定のトラックの再生が終わっているか
	 */
	public boolean isSoundStop(Object mainObj, int trackNo){
		Appli appli = (Appli)mainObj;

		return appli.isSoundStop(trackNo);
	}
	
	/**
	 * 再生中のBGMを最初から再生し直す
	 */
	public void resumeBGM(Object mainObj) {
		if (playNo[0] != -1) {
			int no = playNo[0];
			// Stopping first resets playNo[0] to -1, which lets playBGM pass its same-number check
			// and start the track again.
			stopBGM(mainObj);
			playBGM(mainObj, no);
		}
	}

}
