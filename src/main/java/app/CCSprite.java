/*
 * Holds the sprites for one character in two forms: a small figure (KIND_MINI) and an upper-body
 * figure (KIND_WU). Each form is a plain Sprite plus a face AnimaSprite. create loads images into
 * the given resource ids and builds both parts, setPos and show move and toggle the two together,
 * and updateMe drives the blinking face anima once per call. release frees one kind and releaseAll
 * frees both; create calls release first, so creating a kind again replaces it. The blink timer
 * fields count and meCount are single values shared by both kinds.
 */
package app;

import app.animation.AnimaSprite;
import app.animation.G2dAnimaExe;

import bravinia.g2d.Sprite;

public class CCSprite {

	//----------------------------------------------------------
	//
	//	定数
	//
	//----------------------------------------------------------
	/** 種別  ミニ */
	public static final int KIND_MINI = 0;
	/** 種別 上半身　*/
	public static final int KIND_WU = 1;

	/**
	 * Size of the per-kind arrays below; a kind indexes them directly, so only 0 and 1 are valid
	 * kind values.
	 */
	public static final int KIND_NUM = KIND_WU + 1;

	/**
	 * Used by updateMe only when bNew is set: input set 0 is restarted when a random int is
	 * divisible by this, about one time in 4 for MINI and one in 2 for WU.
	 */
	private static final int ODDS_MEPACHI	= 4;
	private static final int ODDS_MEPACHI_WU = 2;

	/**
	 * Lower bound of the blink wait; setMepachiCount draws a wait from this value up to twice it
	 * minus one.
	 */
	private static final int MIN_MEPACHI	= 15;
	private static final int MIN_MEPACHI_WU	= 10;


	//----------------------------------------------------------
	//
	//	変数
	//
	//----------------------------------------------------------
	//	キャラデータ
	private CCData cd;

	//	スプライト
	private Sprite[] spr;

	//	アニマスプライト
	private AnimaSprite[] aSpr;

	//	表示位置
	private int[] wuPos = new int[2];

	//	スプライト リソース
	private int[] resId;
	/**
	 * Resource ids per kind for the body image and the face anima image; -1 means nothing is held.
	 */
	private int[] aResId;

	/**
	 * Blink wait target and the number of updateMe calls since the last restart; one pair serves
	 * both kinds.
	 */
	private int count;
	private int meCount;

	//----------------------------------------------------------
	//
	//	処理
	//
	//----------------------------------------------------------

	//	コンストラクタ
	public CCSprite(CCData data){

		cd = data;

		resId = new int[2];
		aResId = new int[2];

		spr = new Sprite[2];
		aSpr = new AnimaSprite[2];

		// Marks every kind empty, so the release that create calls first has nothing to free.
		for(int i=0; i<KIND_NUM; ++i){
			resId[i] = -1;
			aResId[i] = -1;
			spr[i] = null;
			aSpr[i] = null;
		}

		count = 0;
		meCount = 0;

	}

	//	全部解放
	public void releaseAll(Object main){

		release(main, KIND_MINI);
		release(main, KIND_WU);

	}

	//	リソースの解放
	public void release(Object main, int kind){

		Appli ap = (Appli) main;

		//	スプライトの削除 ＆ 画像の解放
		if(resId[kind] > 0){
			ap.releaseResource(resId[kind]);
			resId[kind] = -1;
		}
		if(aResId[kind] > 0){
			ap.releaseResource(aResId[kind]);
			aResId[kind] = -1;
		}

		// The sprite and anima are dropped even when their resource id was not positive, so after
		// this call the kind holds nothing.
		if(spr[kind] != null){
			ap.destroySprite(spr[kind]);
		}
		spr[kind] = null;

		if(aSpr[kind] != null){
			aSpr[kind].release(main);
		}
		aSpr[kind] = null;

		resId[kind] = -1;
		aResId[kind] = -1;

	}

	//	表情変化用のアニマ作成
	public static AnimaSprite createFaceAnima(Object main, int id, int face, int resId, int x, int y, int priority){

		Appli ap = (Appli) main;

		// Row face of the chosen table supplies the image size arguments in columns 0 to 2.
		// Columns 3 and 4 index ANIMA_FACE_DATA for input sets 0 and 1. Character id 11 reads its
		// own table.
		int[][] data;
		//	キャラID 11 は専用の画像パラメータ
		if(id == 11){
			data = CCData.IMG_PARAM_KUMA;
		}
		else{
			data = CCData.IMG_PARAM;
		}

		AnimaSprite aSpr = ap.getAnima().createSprite(main, 1, resId, x, y, priority);
		ap.getAnima().setImageSize(main, aSpr, 1, data[face][0], data[face][1], data[face][2]);
		ap.getAnima().createInputData(aSpr, 2);
		ap.getAnima().setInputData(aSpr, 0, CCData.ANIMA_FACE_DATA[data[face][3]], -1);
		ap.getAnima().setInputData(aSpr, 1, CCData.ANIMA_FACE_DATA[data[face][4]], -1);
		// Starts input set 1 and updates once so the first frame is ready, then hides the anima;
		// callers show it themselves.
		ap.getAnima().startUp(aSpr, 1, -1);
		ap.getAnima().update(aSpr);
		ap.getAnima().show(aSpr, false);

		return aSpr;
	}

	//	発生処理
	public void create(Object main, int kind, int faceId, int sprResId, int anmResId, int x, int y, int priority){

		Appli ap = (Appli) main;

		// Frees whatever this kind held before, so create can be called repeatedly for the same
		// kind.
		release(main, kind);

		setMepachiCount(kind);


		if(kind == KIND_MINI){

			resId[0] = sprResId;
			ap.loadImage(resId[0], cd.getPathImage(faceId));
			spr[0] = ap.createSprite(resId[0], false);
			spr[0].setPos(x, y);
			spr[0].setPriority(priority);

			//	目パチのために用意
			if(faceId == CCData.IMG_MINI_TSUJO){
				// Only the IMG_MINI_TSUJO face gets a blink anima. Other faces leave aSpr[0] null,
				// which setPos and updateMe both tolerate.
				aResId[0] = anmResId;
				ap.loadImage(aResId[kind], cd.getPathImage(CCData.IMG_ME));
				// Placed at the same position as the body, four priority steps away from it.
				aSpr[0] = createFaceAnima(main, cd.id, CCData.IMG_ME, aResId[0], x, y, priority-4);
				ap.getAnima().show(aSpr[0], true);
			}

		}
		else{

			//	下半身
			resId[KIND_WU] = sprResId;
			// The WU body comes from IMG_WU. The faceId image is laid over it at cd.getFacePos(),
			// kept in wuPos so setPos can apply the same offset again.
			ap.loadImage(resId[KIND_WU], cd.getPathImage(CCData.IMG_WU));
			spr[KIND_WU] = ap.createSprite(resId[KIND_WU], false);
			spr[KIND_WU].setPos(x, y);
			spr[KIND_WU].setPriority(priority);

			//	上半身
			aResId[kind] = anmResId;
			ap.loadImage(aResId[kind], cd.getPathImage(faceId));
			wuPos[0] = cd.getFacePos()[0];
			wuPos[1] = cd.getFacePos()[1];
			// Example: create at (100,200) with a face offset of (20,-30) puts the face anima at
			// (120,170).
			aSpr[KIND_WU] = createFaceAnima(main, cd.id, faceId, aResId[KIND_WU], x+wuPos[0], y+wuPos[1], priority-4);
			ap.getAnima().show(aSpr[KIND_WU], true);
		}

	}

	//	位置設定
	public void setPos(Object main, int kind, int x, int y){

		// Must follow create for this kind, since spr[kind] is used without a check, and for WU so
		// is aSpr[KIND_WU].
		spr[kind].setPos(x, y);
		if(kind == KIND_MINI){
			if(aSpr[KIND_MINI] != null){
				aSpr[KIND_MINI].setPos(x, y);
			}
		}
		else{
			aSpr[KIND_WU].setPos(wuPos[0] + x, wuPos[1] + y);
		}

	}

	//	目パチ用
	private void setMepachiCount(int kind){

		int min;

		if(kind == KIND_MINI){
			min = MIN_MEPACHI;
		}
		else{
			min = MIN_MEPACHI_WU;
		}

		// Example for MINI: nextInt() % 15 lies in -14..14, the sign flip gives 0..14, and adding
		// 15 gives a wait of 15..29; WU gives 10..19.
		count = Appli.getRandom().nextInt() % min;

		if(count < 0){
			count = count * -1;
		}
		count += min;

	}

	//	更新処理 目パチ用
	public boolean updateMe(Object main, int kind, boolean bNew, boolean bForcibly){

		Appli ap = (Appli) main;

		int div;


		if(kind == KIND_MINI){
			div = ODDS_MEPACHI;
		}
		else{
			div = ODDS_MEPACHI_WU;
		}

		//	表示していなかったら処理しない
		if(aSpr[kind] == null) return true;
		// Always returns true; a missing or hidden anima just skips the blink logic.
		if(ap.getAnima().checkFlag(aSpr[kind], G2dAnimaExe.FLAG_VISIBLE) == false) return true;

		meCount++;

		// A forced call restarts input set 0 at once and zeros the wait counter.
		if(bForcibly){
			ap.getAnima().clearStateFlag(aSpr[kind], G2dAnimaExe.FLAG_END);
			ap.getAnima().startUp(aSpr[kind], 0, -1);
			meCount = 0;
		}

		// While FLAG_END is clear the anima is still playing and only steps. Once it is set,
		// the code waits until meCount reaches count, then picks a new count and restarts.
		if(ap.getAnima().checkFlag(aSpr[kind], G2dAnimaExe.FLAG_END) == false){

			ap.getAnima().update(aSpr[kind]);
		}
		else{

			// meCount also counts while the anima plays, so the wait is measured from the last
			// restart, not from the end of the animation.
			if(count <= meCount){

				meCount = 0;
				setMepachiCount(kind);

				ap.getAnima().clearStateFlag(aSpr[kind], G2dAnimaExe.FLAG_END);

				//	初めて
				if(bNew && Appli.getRandom().nextInt() % div == 0){
					//	目を開いた状態を再設定 通常は閉じてるので
					ap.getAnima().startUp(aSpr[kind], 0, -1);
				}
				else{
					// Without bNew, or when the random draw is not divisible by div, the usual
					// input set 1 is restarted.
					ap.getAnima().startUp(aSpr[kind], 1, -1);
				}

			}

		}

		return true;

	}

	//	表示設定
	public void show(Object main, int kind, boolean b){

		Appli ap = (Appli) main;

		if(spr[kind] != null){
			if(b){
				// Bit 1 toggles the body sprite; the face anima is shown or hidden through the
				// anima's own show call instead.
				spr[kind].setFlag(1);
			}
			else{
				spr[kind].clearFlag(1);
			}
		}

		if(aSpr[kind] != null){
			ap.getAnima().show(aSpr[kind], b);
		}

	}

}
