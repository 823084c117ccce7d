/*
 * Draws screen-covering fade sprites at priority 16 and steps them once per update call.
 * setFadeType builds the sprite set for a type and resets its start state; update then advances
 * the fade and returns false once it has finished, and keeps returning false after that. There are
 * four types: a full-screen alpha fade in or out, a fade in that hides a 12 by 18 grid of 40-pixel
 * tiles at random, and a fade out where 20-pixel strips slide in from both sides.
 */
package app;

import bravinia.g2d.Sprite;

public class FadeControl {

	//----------------------------------------------------------
	//
	//	定数
	//
	//----------------------------------------------------------
	private static final int ALPHA_INTERVAL = 30;
	/**
	 * Strips start 480 pixels from the centre x of 240, so they meet after nine steps of 55, the
	 * last one clamped.
	 */
	private static final int SLIDE_INTERVAL = 55;

	public static final int FADE_IN		    = 0;
	public static final int FADE_OUT	    = 1;
	public static final int FADE_IN_RAN	    = 2;
	public static final int FADE_OUT_SLIDE  = 3;


	//----------------------------------------------------------
	//
	//	変数
	//
	//----------------------------------------------------------
	//	スプライト
	private Sprite[] spr;

	//	タイプ
	private int fadeType;

	//	現在の透明度
	private int alpha;
	private int ranCount;

	//----------------------------------------------------------
	//
	//	処理
	//
	//----------------------------------------------------------

	//	コンストラクタ
	public FadeControl(){

		spr = null;

		fadeType = -1;
		alpha = 0;
		ranCount = 0;

	}

	//	リソース解放
	public void release(Object main){

		Appli ap = (Appli) main;

		if(spr != null){
			for(int i=0; i<spr.length; ++i){
				if(spr[i] != null){
					ap.destroySprite(spr[i]);
				}
			}
		}
		spr = null;

	}

	//	更新処理
	public boolean update(Object main){

		// The finish checks come before stepping, so the call that reaches the end value still
		// returns true, and the next call returns false.
		if( (fadeType == FADE_IN && alpha <= 0 ) || (FADE_OUT == fadeType && 255 <= alpha ) ){
			return false;
		}
		// The tile fade ends on the call after ranCount passes 8, and frees its own sprites.
		if((FADE_IN_RAN == fadeType) && (ranCount > 8)){
			release(main);
			return false;
		}
		if((FADE_OUT_SLIDE == fadeType) && (spr[0].posX == 240)){
			return false;
		}

		if(fadeType == FADE_IN){
			alpha -= ALPHA_INTERVAL;
			if(alpha < 0) alpha = 0;
			spr[0].setAlpha(alpha);
		}
		else if(FADE_OUT == fadeType){
			alpha += ALPHA_INTERVAL;
			if(255 < alpha) alpha = 255;
			spr[0].setAlpha(alpha);
		}
		else if(FADE_IN_RAN == fadeType){

			ranCount++;

			if(ranCount > 10){
				for(int i=0; i<spr.length; ++i){
					spr[i].clearFlag(1);
				}
				return true;
			}


			//	ランダムで消す UV使えば　もっとかっこよくできるかも
			for(int i=0; i<18; ++i){
				// Each call hides one random column in every row; a tile that is already hidden
				// may be picked again, so some tiles can stay visible until release.
				int j = Appli.getRandom().nextInt() % 12;
				if(j < 0) j= j * -1;

				spr[ (i * 12) + j].clearFlag(1);
			}
		}
		else if(FADE_OUT_SLIDE == fadeType){

			// Even strips move left from 720 and odd strips move right from -240, each clamped at
			// 240.
			for(int i=0; i<spr.length; ++i){
				if(i%2 == 0){

					spr[i].posX -= SLIDE_INTERVAL;
					if(240 > spr[i].posX) spr[i].posX = 240;
				}
				else{

					spr[i].posX += SLIDE_INTERVAL;
					if(240 < spr[i].posX) spr[i].posX = 240;

				}
			}
		}


		return true;
	}

	//	フェードタイプ設定
	public void setFadeType(Object main, int type){

		Appli ap = (Appli) main;

		//	違うフェードに変わるときは初期化
		if(fadeType != type) release(main);

		if(spr == null){
			//	UVが効くようになったら　４分割に変えてもいい
			if(type == FADE_IN || FADE_OUT == type){
				spr = new Sprite[1];
				spr[0] = ap.createSprite(-1, true);
			}
			if(FADE_IN_RAN == type){
				spr = new Sprite[18 * 12];
				for(int i=0; i<18; ++i){
					for(int j=0; j<12; ++j){
						spr[ (i * 12) + j] = ap.createSprite(-1, true);
					}
				}
			}
			if(FADE_OUT_SLIDE == type){
				spr = new Sprite[36];
				for(int i=0; i<spr.length; ++i){
					spr[i] = ap.createSprite(-1, true);
				}
			}
		}

		if(type == FADE_IN || FADE_OUT == type){
			spr[0].setUV(0,0,480,720);
			spr[0].setPos(240, 360);
			spr[0].setPriority(16);
			if(type == FADE_IN){
				alpha = 255;
			}
			else{
				alpha = 0;
			}
			spr[0].setAlpha(alpha);
		}
		if(FADE_IN_RAN == type){

			ranCount = 0;

			//	フェード用なので デブリ表示
			for(int i=0; i<18; ++i){
				for(int j=0; j<12; ++j){
					spr[ (i * 12) + j].setUV(0,0,40,40);
					// Tile centres: column j at 20 + 40j and row i at 19 + 40i, covering 480 by
					// 720.
					spr[ (i * 12) + j].setPos( (j * 40) + 20, (i * 40) + 19);
					spr[ (i * 12) + j].setPriority(16);
					spr[ (i * 12) + j].setFlag(1);
				}
			}
		}

		if(FADE_OUT_SLIDE == type){
			int startX;

			for(int i=0; i<spr.length; ++i){
				if(i%2 == 0){
					startX = 720;
				}
				else{
					startX = -240;
				}
				spr[i].setUV(0,0,480,20);
				// Strip i sits at y = 20i + 9, so the 36 strips cover 720 rows.
				spr[i].setPos(startX, (i*20)+9);
				spr[i].setPriority(16);

			}
		}


		// Stored last, so the type comparison at the top of the next call sees the previous type.
		fadeType = type;

	}

}
