/*
 * Shows an error screen and then ends the application. The first update builds a full-screen black
 * sprite and eight centred text lines for the given code, then the task waits for key 1 and calls
 * setAppliEnd. An out-of-range code skips the screen and ends at once.
 */
package app;

import bravinia.Task;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

public class TError extends Task {

	/**
	 * エーラーなし
	 */
	public static final int ER_NONE 	= -1;
	/**
	 * エラーコード番号
	 */
	public static final int ER_APP      = 0;
	public static final int ER_INIT     = 1;
	public static final int ER_MEM      = 2;
	public static final int ER_HTTP     = 3;
	public static final int ER_WRITE    = 4;
	public static final int ER_READ     = 5;
	public static final int ER_HIKAIIN  = 6;
	public static final int ER_NINSHO   = 7;
	public static final int ER_NUM      = 8;

	private static final int ST_INIT 	= 0;
	private static final int ST_WAIT 	= 1;
	private static final int ST_END 	= 99;

	private Font[] font;
	private int errId;

	private Sprite spr;

	private int state;

	/**
	 * One row per error code in ER_ order, each with eight strings: a title, six message lines
	 * that may be empty, and the button label; row 7 belongs to ER_NINSHO.
	 */
	private final String[][] ERR_STR = {
			{"アプリエラー",		"アプリの実行に失敗","しました。","再起動してください。","","","",	"ＯＫ"},	//ER_APP
			{"初期化エラー",		"アプリの初期化に失敗","しました。","再起動してください。","","","",	"ＯＫ"},	//ER_INIT
			{"メモリエラー",		"メモリの確保に失敗","しました。","再起動してください。","","","",	"ＯＫ"},	//ER_MEM
			{"通信エラー",		"通信に失敗しました。","通信状態の良い場所で","再接続して下さい。","","","",	"ＯＫ"},	//ER_HTTP
			{"データエラー",		"データの書き込みに","失敗しました","再起動してください。","","","",	"ＯＫ"},	//ER_WRITE
			{"データエラー",		"データの読み込みに","失敗しました","再起動してください。","","","",	"ＯＫ"},	//ER_READ
			{"ご注意",	"会員未登録のお客様は","このゲームをプレイ","出来ません。","会員に登録してから", "プレイして下さい。","",		"ＯＫ"},	//ER_HIKAIIN
			{"アプリエラー",		"サイトを","ご確認ください。","","","","","ＯＫ"},
	};
	//行数
	private final int ERR_STR_LINE = 8;

	public TError(int errorId) {
		super();
		this.errId = errorId;

		state = ST_INIT;

		font = new Font[ ERR_STR_LINE ];
		for(int i = 0, n = ERR_STR_LINE; i < n; i++){ font[i] = null; }
		spr = null;

	}

	@Override
	public void destructor(Object mainObj) {
		Appli appli = (Appli)mainObj;

		if(font != null){
			for(int i = 0; i < ERR_STR_LINE; i++){
				appli.destroyFont(font[i]);
				font[i] = null;
			}
			font = null;
		}
		
		if(spr != null){
			appli.destroySprite(spr);
			spr = null;
		}

	}

	@Override
	public boolean update(Object mainObj) {
		Appli appli = (Appli)mainObj;

    	switch ( state ) {
		case ST_INIT:
			// If init fails, no screen is drawn and the next update ends the application.
			if ( init(mainObj) ) {
            	state = ST_WAIT;
            	break;
            }
			state = ST_END;
			break;

		case ST_WAIT:
			if ( appli.isPressKey(1) ) {
				state = ST_END;
			}
			break;

	    case ST_END:
			appli.setAppliEnd();

	    	return false;
        }
		return true;
	}

    private boolean init(Object mainObj){

        Appli appli = (Appli)mainObj;

        final int BASE_POS_X = 240;
		int h = 24;		//文字サイズ
		int bh = 5;		//行間

		// エラーIDを受け取って、メッセージを設定
		if(font == null){ return false; }
		// Valid codes run from ER_APP to ER_NINSHO, the eight rows of ERR_STR; ER_NONE and ER_NUM
		// are rejected.
		if(errId < 0 || ER_NUM <= errId){ return false; }

		spr = appli.createSprite( -1, true );
		spr.setPriority( 32 );
		spr.setColor( 0, 0, 0 );
		spr.setUV( 0, 0, appli.SCREEN_W, appli.SCREEN_H );
		spr.setPos( appli.SCREEN_W / 2, appli.SCREEN_H / 2 );

		int x, y;
    	x = BASE_POS_X;
    	// 全行を画面の縦中央に配置
    	y = ( 720 - (h*ERR_STR_LINE + bh*(ERR_STR_LINE-1)) ) /2;
		for(int i = 0, n = ERR_STR_LINE; i < n; i++){

			font[i] = appli.createFont(2);
			font[i].setPriority(0);
			font[i].setColor(255,255,255);
			font[i].string = ERR_STR[errId][i];

			//中央揃え
			if(ERR_STR[errId][i].equals("")){ x = BASE_POS_X; }
            else{
        		final int w = appli.getStringWidth(2, ERR_STR[errId][i]);
        		// Each line is centred on x 240, for example a 120-pixel string starts at 180;
        		// empty lines stay at 240.
        		x = BASE_POS_X - (w != 0 ? w/2 : 0);
    	    }

    		font[i].setPos(x, y);
	    	y += h + bh;
		}

		return true;
	}

}
