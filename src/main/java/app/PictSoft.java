package app;

import bravinia.TouchManager;
import bravinia.g2d.SpriteCont;

public class PictSoft
{
	// ソフトキーボタン定義 //
	public static final int SOFT_MENU		= 0;
	public static final int SOFT_END		= 1;
	public static final int SOFT_TITLE		= 2;
	public static final int SOFT_NEXT		= 3;
	public static final int SOFT_BACK		= 4;
	public static final int SOFT_STOP		= 5;
	public static final int SOFT_SKIP		= 6;

	public static final int SOFT_NONE		= -1;


	// ボタンサイズ定義 //
	public static final int SOFT_W			= 160;
	public static final int SOFT_H			= 34;


	// ソフトキー //
	private SpriteCont	sprC			= null;


	// その他 //
	private int[]		Softkey 		= new int[2];


	/*******************************************************************************/
	/*[address] void	release( Object mainObj )												   */
	/*[param] 	アプリ本体																	*/
	/*[return]																				*/
	/*[do]		リソース解放																*/
	/*******************************************************************************/
	public void release( Object mainObj )
	{
		Appli appli = (Appli) mainObj;

		// The null check and reset make a second release call do nothing.
		if ( sprC != null )
		{
			appli.destroySpriteContPict( sprC ); sprC = null;
		}
	}


	/*******************************************************************************/
	/*[address] void	create( Object mainObj, int spt )											   */
	/*[param] 	アプリ本体,画像リソース														*/
	/*[return]																				*/
	/*[do]		作成																		*/
	/*******************************************************************************/
	public void create( Object mainObj , int spt)
	{
		Appli appli = (Appli) mainObj;

		// ボタン表示位置 //
		int y = 720-SOFT_H/2;

		// スプライト //
		sprC = appli.createSpriteContPict( spt, 2 );
		sprC.setPriority( 0 );
		// The left button is centred at x = 80 and the right one at x = 400, both at y = 720 - 17
		// = 703.
		sprC.setInfo( 0, SOFT_W/2, y, 0, 0, 0, SOFT_W, SOFT_H, 0, 255 );	// 左
		sprC.setInfo( 1, 400, y, 0, 0, 0, SOFT_W, SOFT_H, 0, 255 );	// 右

		// タッチ //
		int h = 72-4;
		y = 720;
		appli.createSKTouch( Appli.SOFTKEY_L ).setParam( SOFT_W/2, y, SOFT_W, h );
		appli.createSKTouch( Appli.SOFTKEY_R ).setParam( 400, y, SOFT_W, h );


		// ボタンは消す //
		Softkey[0] = SOFT_NONE;
		Softkey[1] = SOFT_NONE;
	}


	/*******************************************************************************/
	/*[address] void update( Object mainObj )											   */
	/*[param] 	アプリ本体																	*/
	/*[return]																				*/
	/*[do]		更新処理(押されているボタンを押下表示にする)								*/
	/*******************************************************************************/
	public void update( Object mainObj )
	{
		Appli appli = (Appli) mainObj;

		// Redraws only on a push or drag, so the pressed look stays until the next touch.
		if ( appli.isTouch(TouchManager.TouchParam.TOUCH_PUSH | TouchManager.TouchParam.TOUCH_DRAG) )
		{
			int No = appli.getTouchMgr().IsSoftHit();
			// The touched side is drawn from u = SOFT_W, the pressed column, and the other side
			// from u = 0. Each keeps the row of its current button.
			if( No == 0 ) 			{ sprC.setInfoUV( 0, SOFT_W,0+Softkey[0]*SOFT_H, SOFT_W, SOFT_H );	sprC.setInfoUV( 1, 0,0+Softkey[1]*SOFT_H, SOFT_W, SOFT_H );	}
			else if( No == 1 )		{ sprC.setInfoUV( 0, 0,0+Softkey[0]*SOFT_H, SOFT_W, SOFT_H );	sprC.setInfoUV( 1, SOFT_W,0+Softkey[1]*SOFT_H, SOFT_W, SOFT_H );	}
			else					{ sprC.setInfoUV( 0, 0,0+Softkey[0]*SOFT_H, SOFT_W, SOFT_H );	sprC.setInfoUV( 1, 0,0+Softkey[1]*SOFT_H, SOFT_W, SOFT_H );	}
		}
	}

	/*******************************************************************************/
	/*[address] void setSoftkey( int d0, int d1 )												   */
	/*[param] 	左ボタン,右ボタン															*/
	/*[return]																				*/
	/*[do]		ソフトキーのボタンをセットする												*/
	/*******************************************************************************/
	public void setSoftkey( int d0, int d1 )
	{
		setSoftKey( 0, d0 );
		setSoftKey( 1, d1 );
	}


	/*******************************************************************************/
	/*[address] void setSoftKey( int dir, int soft )											   */
	/*[param] 	面,キーボタン SOFT_NONEこれは消す											*/
	/*[return]																				*/
	/*[do]		標準ソフトキーセット														*/
	/*******************************************************************************/
	private void setSoftKey( int dir, int soft )
	{
			if( SOFT_NONE == soft )	{ sprC.clearInfoFlag( dir, 1 ); }	// 消す
			else
			{
				sprC.setInfoFlag( dir, 1 );
				// The button's value picks its row in the image, so SOFT_NEXT (3) reads from v =
				// 3*34 = 102.
				sprC.setInfoUV( dir, 0, 0+soft*SOFT_H, SOFT_W, SOFT_H );
			}
		// Stored so update can redraw the same row in pressed or released form.
		Softkey[dir] = soft;
	}
}
