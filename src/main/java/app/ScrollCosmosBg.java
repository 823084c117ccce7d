/*
 * Builds and animates a scrolling space backdrop: six horizontal bands of tiled images drift right
 * at per-band speeds over a solid fill, while random stars, one planet, a meteor and one flying
 * craft with an optional flame appear on top. The create methods load images and build the sprites
 * or animations; update, called once per frame, moves the bands and then each effect whose object
 * exists; release destroys them all. createBg or createBgTitle must run before update or showBg,
 * since both read spr without a null check. posY, set by the background setup, is shared with
 * getLine, which maps a y coordinate to a band and so to that band's scroll speed.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.g2d.Sprite;

public class ScrollCosmosBg {

	/**
	 * Each band is drawn as two side-by-side tiles, so the bands take spr slots 0 to 11.
	 */
	public static final int BG_LINE_NUM				= 6;

	/**
	 * Tile size; six bands of height 80 span 480 pixels vertically.
	 */
	private static final int SIZE_BG_W				= 480;
	private static final int SIZE_BG_H				= 80;
	
	/**
	 * Default position used when createBg gets -1 for x or y; it is also subtracted to turn the
	 * chosen position into an offset.
	 */
	private static final int POS_BG_X				= 240;
	private static final int POS_BG_Y				= 240;
	
	/**
	 * Pixels per frame that each band moves right, top band first; planetUpdate also reads it to
	 * match a planet to the band it overlaps.
	 */
	public static final int[] LINE_MOVE				= {     4,	    2,      1,      1,      2,     4};
	
	/**
	 * RGB colour given to the fill sprite.
	 */
	public static final int[] COLOR_BG				= new int[]{0,      0,     80};
	public static final int[] COLOR_BLACK			= new int[]{0,      0,      0};

	/**
	 * Star animations; indices 3 and 4 use the smaller second image, the rest the first.
	 */
	public static final int STAR_NUM				= 5;
	/**
	 * COMA_STAR and COMA_STAR2 are passed to setImageSize with the 40 and 14 pixel square star
	 * images respectively.
	 */
	private static final int COMA_STAR				= 2;
	private static final int COMA_STAR2				= 3;
	private static final int SIZE_STAR_H_W			= 40;
	private static final int SIZE_STAR2_H_W			= 14;
	public static final int PLANET_NUM				= 3;
	/**
	 * Only the height column is read: getRandomPosY uses planet 0's height as a lower bound, and
	 * planetUpdate uses half the height of the planet in flight.
	 */
	private static final int[][] SIZE_PLANET		= new int[][]{
																			{64,	58},
																			{42,	38},
																			{38,	34}
																		};	// 惑星のサイズ
	
	/**
	 * sprFloat holds the UFOs at 0 to 2, the rockets at 3 and 4, and the kuma sprite at 5.
	 */
	public static final int UFO_NUM					= 3;
	public static final int ROCKET_NUM				= 2;
	public static final int KUMA_NUM				= 1;

	private static final int SIZE_METEOR_W			= 116;
	private static final int SIZE_METEOR_H			= 126;
	private static final int SIZE_UFO_W				= 56;
	private static final int SIZE_UFO_H				= 52;
	private static final int SIZE_ROCKET_W			= 66;
	private static final int SIZE_ROCKET_H			= 42;
	private static final int SIZE_KUMA_W			= 66;
	private static final int SIZE_KUMA_H			= 42;
	private static final int SIZE_FIRE_W			= 70;
	private static final int SIZE_FIRE_H			= 38;

	// スプライト
	private static final int SPR_BG					= 0;						// 背景スプライト
	/**
	 * Layout of spr: band j tile i at j*2+i (0 to 11), then the fill at 12, giving 13 slots.
	 */
	private static final int SPR_BG_FILL			= 12;						// 背景塗りつぶしスプライト
	private static final int SPR_NUM				= SPR_BG_FILL+1;			// スプライト数
	
	// アニメーション
	private static final int[][] POS_STAR			= new int[][]{			// 星の移動先
																			{34,	63},
																			{152,	36},
																			{170,	118},
																			{297,	52},
																			{310,	183},
																			{397,	156},
																			{447,	63},
																			{33,	332},
																			{94,	359},
																			{181,	396},
																			{291,	453},
																			{331,	362},
																			{414,	407},											
																		};
	/**
	 * Row 0 drives the ordinary stars and row 1 the stars at indices 3 and 4.
	 */
	private static final int[][] ANIMA_STAR_DATA	= new int[][]{
																			{7, 0, 0, 0, 2, 0, 1, 4, 0, 0, 6, 5},		//星１
																			{16, 0, 0, 0, 3, 0, 1, 6, 0, 2, 9, 0, 1, 12, 0, 0, 15, 5},	//きらきら星
																		};
	/**
	 * Possible meteor start points; row 0 is used when the animation is first built.
	 */
	private static final int POS_METEOR[][]			= new int[][]{			// 隕石の移動先
																			{32,	67},
																			{101,	50},
																			{156,	76},											
																			{208,	49},											
																			{311,	69},											
																			{441,	80},											
																		};
	private static final int[] ANIMA_METEOR_DATA	= new int[]{			6, 0, 1, 0, 1, 1, 1, 2, 1, 2, 3, 1, 3, 4, 1, 4, 5, 5};
	/**
	 * sprFloat indices that get a flame; effUpdate and its per-frame branch test membership by
	 * scanning this array.
	 */
	private static final int[] EFF_FIRE				= new int[]{			//UFO:0,1,2   ROCKET:3,4   KUMA:5
																			0,		   3,		4,		 5
																		};
	/**
	 * Flame offsets from the craft position; rows 0 to 3 are read for a craft entering from the
	 * left, rows 4 to 7 for one entering from the right, with rows 0/4 for the UFO, 1/5 for
	 * rockets and 3/7 for the kuma.
	 */
	private static final int[][] POS_FIRE			= new int[][]{			// 炎の位置(左右)
																																{-60, -15},
																																{-68, 0},//ロケット２枚
																																{-68, 0},//ロケット２枚
																																{-65, -3},	//クマ
																																{45, -15},
																																{68, 0},
																																{68, 0},
																																{65, -3},	//クマ
																														};
	private static final int[] ANIMA_FIRE_DATA		= new int[]{			4, 0, 0, 0, 2, 0, 1, 3, 5				};
  // -----------------------------------------------------------------------
  // メンバ変数
  // -----------------------------------------------------------------------

	private Sprite[] spr							= null;						// スプライト
	/**
	 * Vertical offset of the band grid from the default; band j spans posY+80j up to posY+80(j+1).
	 */
	private int posY								= 0;

	private AnimaSprite[] animaStar					= null;
	/**
	 * POS_STAR index each star currently shows at, or -1 while hidden, so two stars never pick the
	 * same spot.
	 */
	private int[] starLog							= null;

	private Sprite[] sprPlanet						= null;
	/**
	 * Index of the planet crossing the screen, or -1 when none is in flight.
	 */
	private int effPlanet							= -1;

	private AnimaSprite animaMeteor					= null;

	private Sprite[] sprFloat						= null;
	private AnimaSprite animaFire					= null;
	/**
	 * Index into sprFloat of the craft in flight, or -1 when none is.
	 */
	private int effUfo								= -1;
	/**
	 * Previous pick, so the same craft is never chosen twice in a row.
	 */
	private int oldeffUfo							= -1;//ufo重複させない
	/**
	 * Horizontal step per frame for the craft and its flame, +10 or -10.
	 */
	private int effSlideX							= 0;
  // -----------------------------------------------------------------------
  // public
  // -----------------------------------------------------------------------
	public void release(Object mainObj) {
		// Each group is null-checked before destruction and then set to null, so calling release
		// again does nothing further for those groups.
		Appli appli = (Appli)mainObj;

		// スプライト解放
		releaseBg(mainObj);
		
		if (animaStar != null) {
			for (int i = 0; i < STAR_NUM; i++) {
				animaStar[i].release(mainObj);
			}
		}
		animaStar = null;
		if (sprPlanet != null) {
			for (int i = 0; i < PLANET_NUM; i++) {
				appli.destroySprite(sprPlanet[i]);
			}
		}
		sprPlanet = null;
		if (animaMeteor != null) {
			animaMeteor.release(mainObj);
		}
		animaMeteor = null;
		if (sprFloat != null) {
			for (int i = 0; i < UFO_NUM+ROCKET_NUM+KUMA_NUM; i++) {
				appli.destroySprite(sprFloat[i]);
			}
		}
		sprFloat = null;
		if (animaFire != null) {
			animaFire.release(mainObj);
		}
		animaFire = null;
	}
	
	/**
	 * Destroys all 13 background sprites, including any null tile slots left when no band images
	 * were loaded.
	 */
	private void releaseBg(Object mainObj) { 
		Appli appli = (Appli)mainObj;
		
		// スプライト解放
		if (spr != null) {
			for (int i = 0; i < SPR_NUM; i++) {
				appli.destroySprite(spr[i]);
			}
		}
		spr = null;
	}

	//-----------------------------------------------------
	// 背景
	// resId  x y posPriority
	//-----------------------------------------------------	
	public void createBg(Object mainObj, int fillPriority, int resId, int x, int y, int posPriority) {
		Appli appli = (Appli)mainObj;
		
		// Releasing first lets createBg be called again to rebuild the background without keeping
		// the old sprites.
		releaseBg(mainObj);
		spr = new Sprite[SPR_NUM];
		
		// The fill sprite covers 480 by 720 and sits at (240, 328) behind the bands with its own
		// priority.
		spr[SPR_BG_FILL] = appli.createSprite(-1, true);
		spr[SPR_BG_FILL].setColor(COLOR_BG[0], COLOR_BG[1], COLOR_BG[2]);
		spr[SPR_BG_FILL].setUV(0, 0, 480, 720);
		// 位置
		spr[SPR_BG_FILL].setPos(240, 328);
		// 優先度
		spr[SPR_BG_FILL].setPriority(fillPriority);
		
		
		// With resId -1 only the fill is built; the tile slots stay null, which update and showBg
		// detect through spr[SPR_BG].
		if (resId != -1) {
			for (int j = 0; j < BG_LINE_NUM; j++) {
				// Band images take resource ids resId to resId+5, loaded from bg_title1 to
				// bg_title6.
				appli.loadImage(resId+j, "res/bg_title"+(j+1)+".gif");
			}

			int px = POS_BG_X, py = POS_BG_Y;

			if (x != -1) {
				px = x;
			}
			// px becomes an offset from 240; with x = -1 it is 0, so tile 0 sits at x 0 and tile 1
			// at 480.
			px = px-POS_BG_X;

			if (y != -1) {
				py = y;
			}
			// With y = -1, posY is 0 and bands sit at y 40, 120, ... 440; with y = 300, posY is 60
			// and every band shifts down 60.
			posY = py-POS_BG_Y;

			// 背景
			for (int j = 0; j < BG_LINE_NUM; j++) {
				for (int i = 0; i < 2; i++) {
					spr[SPR_BG+j*2+i] = appli.createSprite(resId+j, false);
					spr[SPR_BG+j*2+i].setPos(px+i*SIZE_BG_W, posY+SIZE_BG_H/2+j*SIZE_BG_H);
					spr[SPR_BG+j*2+i].setPriority(posPriority);
				}
			}
		}
	}
	
	//-----------------------------------------------------
	// 背景(タイトル画面用)
	// resId  x y posPriority
	//-----------------------------------------------------	
	public void createBgTitle(Object mainObj, int fillPriority, int resId, int x, int y, int posPriority) {
		// Same setup as createBg except that the fill is placed at (240, 360).
		Appli appli = (Appli)mainObj;
		
		releaseBg(mainObj);
		spr = new Sprite[SPR_NUM];
		
		spr[SPR_BG_FILL] = appli.createSprite(-1, true);
		spr[SPR_BG_FILL].setColor(COLOR_BG[0], COLOR_BG[1], COLOR_BG[2]);
		spr[SPR_BG_FILL].setUV(0, 0, 480, 720);
		// 位置
		spr[SPR_BG_FILL].setPos(240, 240+120);
		// 優先度
		spr[SPR_BG_FILL].setPriority(fillPriority);
		
		
		if (resId != -1) {
			for (int j = 0; j < BG_LINE_NUM; j++) {
				appli.loadImage(resId+j, "res/bg_title"+(j+1)+".gif");
			}

			int px = POS_BG_X, py = POS_BG_Y;

			if (x != -1) {
				px = x;
			}
			px = px-POS_BG_X;

			if (y != -1) {
				py = y;
			}
			posY = py-POS_BG_Y;

			// 背景
			for (int j = 0; j < BG_LINE_NUM; j++) {
				for (int i = 0; i < 2; i++) {
					spr[SPR_BG+j*2+i] = appli.createSprite(resId+j, false);
					spr[SPR_BG+j*2+i].setPos(px+i*SIZE_BG_W, posY+SIZE_BG_H/2+j*SIZE_BG_H);
					spr[SPR_BG+j*2+i].setPriority(posPriority);
				}
			}
		}
	}	
	
	//-----------------------------------------------------
	// 星エフェクト
	// resId posPriority
	//-----------------------------------------------------	
	public void createStar(Object mainObj, int resId1, int resId2, int posPriority) {
		// Stars are built hidden with starLog cleared; starUpdate later places, starts and shows
		// them at random.
		Appli appli = (Appli)mainObj;
		
		appli.loadImage(resId1, "res/eff_star.gif");
		appli.loadImage(resId2, "res/eff_star2.gif");

		// アニメ作成
		animaStar = new AnimaSprite[STAR_NUM];
		starLog = new int[STAR_NUM];
		for (int i = 0; i < STAR_NUM; i++) {
			// Indices 3 and 4 take the 14 pixel image and row 1 of the star data; the others the
			// 40 pixel image and row 0.
			if (i == 3 || i == 4) {
				animaStar[i] = appli.getAnima().createSprite(mainObj, 1, resId2, 0, 0, posPriority);
				appli.getAnima().setImageSize(mainObj, animaStar[i], 1, SIZE_STAR2_H_W, SIZE_STAR2_H_W, COMA_STAR2);
				
				appli.getAnima().createInputData(animaStar[i], 1);
				appli.getAnima().setInputData(animaStar[i], 0, ANIMA_STAR_DATA[1], -1);
			} else {
				animaStar[i] = appli.getAnima().createSprite(mainObj, 1, resId1, 0, 0, posPriority);
				appli.getAnima().setImageSize(mainObj, animaStar[i], 1, SIZE_STAR_H_W, SIZE_STAR_H_W, COMA_STAR);
				
				appli.getAnima().createInputData(animaStar[i], 1);
				appli.getAnima().setInputData(animaStar[i], 0, ANIMA_STAR_DATA[0], -1);
				
			}
			appli.getAnima().show(animaStar[i], false);

			starLog[i] = -1;
		}
	}

	//-----------------------------------------------------
	// 惑星エフェクト
	// resId posPriority
	//-----------------------------------------------------	
	public void createPlanet(Object mainObj, int resId, int posPriority) {
		// Planet images take resId to resId+2: eff_planet.gif, then eff_planet2 and eff_planet3.
		Appli appli = (Appli)mainObj;

		for (int i = 0; i < PLANET_NUM; i++) {
			if (i == 0) appli.loadImage(resId+i, "res/eff_planet.gif"); 
			else appli.loadImage(resId+i, "res/eff_planet"+(i+1)+".gif");
		}
		
		sprPlanet = new Sprite[PLANET_NUM];
		for (int i = 0; i < PLANET_NUM; i++) {
			sprPlanet[i] = appli.createSprite(resId+i, false);
			// Planets start hidden off the left edge; planetUpdate raises flag 1 on one planet at
			// a time when it launches.
			sprPlanet[i].setPos(-40, 0);
			sprPlanet[i].setPriority(posPriority);
			sprPlanet[i].clearFlag(1);
		}
		
	}
	
	//-----------------------------------------------------
	// 隕石エフェクト
	// resId posPriority
	//-----------------------------------------------------	
	public void createMeteor(Object mainObj, int resId, int posPriority) {
		Appli appli = (Appli)mainObj;
		
		// The meteor is built at the first start point, started and then hidden until meteorUpdate
		// launches it.
		appli.loadImage(resId, "res/eff_meteor.gif");

		// アニメ作成
		animaMeteor = appli.getAnima().createSprite(mainObj, 1, resId, POS_METEOR[0][0], POS_METEOR[0][1], posPriority);
		appli.getAnima().setImageSize(mainObj, animaMeteor, 1, SIZE_METEOR_W, SIZE_METEOR_H, 5);
		
		appli.getAnima().createInputData(animaMeteor, 1);
		appli.getAnima().setInputData(animaMeteor, 0, ANIMA_METEOR_DATA, -1);
		appli.getAnima().startUp(animaMeteor, 0, 0);
		appli.getAnima().show(animaMeteor, false);
	}
	
	//-----------------------------------------------------
	// ufo+rocket+kuma エフェクト
	// resId posPriority
	//-----------------------------------------------------	
	public void createFloating(Object mainObj, int resId, int posPriority) {
		// Images resId to resId+5 are loaded in the same order as the sprFloat slots, so slot k
		// uses resource resId+k.
		Appli appli = (Appli)mainObj;
		
		sprFloat = new Sprite[UFO_NUM+ROCKET_NUM+KUMA_NUM];
		appli.loadImage(resId+0, "res/eff_UFO.gif");
		appli.loadImage(resId+1, "res/eff_UFO2.gif");
		appli.loadImage(resId+2, "res/eff_UFO3.gif");
		appli.loadImage(resId+3, "res/eff_rocket.gif");
		appli.loadImage(resId+4, "res/eff_rocket2.gif");
		appli.loadImage(resId+5, "res/eff_kuma.gif");

		for (int i = 0; i < UFO_NUM; i++) {
			sprFloat[i+0] = appli.createSprite(resId+i, true);
			// setUV crops each craft image to a single frame of its size.
			sprFloat[i+0].setUV(0, 0, SIZE_UFO_W, SIZE_UFO_H);
			sprFloat[i+0].setPriority(posPriority);
			sprFloat[i+0].clearFlag(1);
		}
		for (int i = 0; i < ROCKET_NUM; i++) {
			sprFloat[i+UFO_NUM] = appli.createSprite(resId+UFO_NUM+i, true);
			sprFloat[i+UFO_NUM].setUV(0, 0, SIZE_ROCKET_W, SIZE_ROCKET_H);
			sprFloat[i+UFO_NUM].setPriority(posPriority);
			sprFloat[i+UFO_NUM].clearFlag(1);
		}
		for (int i = 0; i < KUMA_NUM; i++) {
			sprFloat[i+UFO_NUM+ROCKET_NUM] = appli.createSprite(resId+UFO_NUM+ROCKET_NUM+i, true);
			sprFloat[i+UFO_NUM+ROCKET_NUM].setUV(0, 0, SIZE_KUMA_W, SIZE_KUMA_H);
			sprFloat[i+UFO_NUM+ROCKET_NUM].setPriority(posPriority);
			sprFloat[i+UFO_NUM+ROCKET_NUM].clearFlag(1);
		}
	}
	
	//-----------------------------------------------------
	// 炎エフェクト
	// resId posPriority
	//-----------------------------------------------------	
	public void createFire(Object mainObj, int resId, int posPriority) {
		// The flame animation is built, started and hidden; effUpdate positions and shows it when
		// a craft with a flame launches.
		Appli appli = (Appli)mainObj;
		
		appli.loadImage(resId, "res/eff_fire.gif");

		// アニメ作成
		animaFire = appli.getAnima().createSprite(mainObj, 1, resId, 0, 0, posPriority);
		appli.getAnima().setImageSize(mainObj, animaFire, 1, SIZE_FIRE_W, SIZE_FIRE_H, 2);
		
		appli.getAnima().createInputData(animaFire, 1);
		appli.getAnima().setInputData(animaFire, 0, ANIMA_FIRE_DATA, -1);
		appli.getAnima().startUp(animaFire, 0, 0);
		appli.getAnima().show(animaFire, false);
		
	}
	
	//-----------------------------------------------------
	// ランダムな位置生成
	//-----------------------------------------------------	
	private int getRandomPosY() {
		// Produces y values in 58 to 100 or 349 to 399, keeping objects near the top or bottom.
		// For example 30 becomes 88, 200 is snapped to 95, and 300 to 349.
		int posY = Appli.getRandom().nextInt(400);
		if (posY < 0) posY *= -1;
		if (posY < SIZE_PLANET[0][1]) posY += SIZE_PLANET[0][1];
		if (posY > 100 && posY < 350) {
			if (posY <= 260) posY = 95;
			else posY = 349;
		}
		return posY;
	}

	//-----------------------------------------------------
	// 毎フレーム更新処理
	//-----------------------------------------------------
	public void update(Object mainObj) {
		// 背景
		if (spr[SPR_BG] != null) {
			for (int i = 0; i < BG_LINE_NUM; i++) {
				for (int j = 0; j < 2; j++) {
					// Slot of tile j in band i.
					int num = SPR_BG+i*2+j;

					// Once a tile reaches 720 it jumps back by 960, landing 480 left of its
					// partner. Example: band 0 tile at 716 moves to 720, wraps to 0, then becomes
					// -240.
					spr[num].posX += LINE_MOVE[i];
					if (720 <= spr[num].posX) {
						spr[num].posX %= 720;
						spr[num].posX -= POS_BG_X;
					}
				}
			}
		}
		
		// 星
		if (animaStar != null) {
			// Always passes true here, so each frame advances the stars rather than hiding them.
			starUpdate(mainObj, true);
		}

		// 惑星
		if (sprPlanet != null) {
			planetUpdate();
		}

		// 隕石
		if (animaMeteor != null) {
			meteorUpdate(mainObj);
		}

		// ufo他
		if (animaFire != null) {
			effUpdate(mainObj);
		}
	}
	
	private void starUpdate(Object mainObj, boolean update){
		Appli appli = (Appli)mainObj;
		
		// With false every star is hidden and all spots in starLog are freed.
		if (!update) {
			if (animaStar != null) {
				for (int i = 0; i < STAR_NUM; i++) {
					appli.getAnima().show(animaStar[i], false);
					starLog[i] = -1;
				}
			}
		}
		else {
			for (int i = 0; i < STAR_NUM; i++) {
				// While flag 1 holds, the star animation is advanced; when flag 2 then shows up it
				// is cleared, the star hidden and its spot freed.
				if (appli.getAnima().checkFlag(animaStar[i], 1)) {
					appli.getAnima().update(animaStar[i]);
					
					if (appli.getAnima().checkFlag(animaStar[i], 2)) {
						appli.getAnima().clearStateFlag(animaStar[i], 2);
						appli.getAnima().show(animaStar[i], false);
						starLog[i] = -1;
					}
				}
				else {
					// An idle star launches with about one chance in a hundred per frame.
					int rand = Appli.getRandom().nextInt()%100;
					if (rand == 0) {
						int move = -1;
						// After the sign flip this is a spot index from 0 to 12.
						rand = Appli.getRandom().nextInt()%POS_STAR.length;
						if (rand < 0) rand *= -1;
						// move keeps the spot only if no star holds it; a clash sets it to -1 and
						// the star waits for another roll.
						for(int j=0;j<STAR_NUM;j++) {
							if(rand==starLog[j]) {
								move = -1;
								break;
							}
							else move = rand;
						}
						
						if( move >= 0) {
							starLog[i] = move;
							animaStar[i].setPos(POS_STAR[move][0], POS_STAR[move][1]);
							appli.getAnima().startUp(animaStar[i], 0, -1);
							appli.getAnima().show(animaStar[i], true);
						}
					}
				}
			}
		}
	}
	
	private void planetUpdate(){
		if (effPlanet < 0) {
			int y = getRandomPosY();
			
			// Sign flip after the remainder gives a planet index from 0 to 2.
			effPlanet = Appli.getRandom().nextInt()%PLANET_NUM;
			if (effPlanet < 0) effPlanet *= -1;
			
			sprPlanet[effPlanet].setPos(-40, y);
			sprPlanet[effPlanet].setFlag(1);
		}
		
		else {
			int y;
			// A planet in the upper three lines takes the speed of the line at its top edge, and a
			// lower one the line at its bottom edge. getLine gives the nearest band for a y outside
			// them.
			if (getLine(sprPlanet[effPlanet].posY) < 3) y = (sprPlanet[effPlanet].posY - SIZE_PLANET[effPlanet][1]/2);
			else y = (sprPlanet[effPlanet].posY + SIZE_PLANET[effPlanet][1]/2);
			int line = getLine(y);
			
			// Example with posY 0: planet 0 at y 80 is in band 1, so its top edge 51 is used,
			// giving band 0 and a speed of 4.
			sprPlanet[effPlanet].posX += LINE_MOVE[line];
			
			// Past x 520 the planet is hidden and freed, so the next frame launches a new one.
			if (520 < sprPlanet[effPlanet].posX) {
				sprPlanet[effPlanet].clearFlag(1);
				effPlanet = -1;
			}
		}
	}
	
	private void meteorUpdate(Object mainObj){
		Appli appli = (Appli)mainObj;
		if (appli.getAnima().checkFlag(animaMeteor, 1)) {
			appli.getAnima().update(animaMeteor);
			
			if (appli.getAnima().checkFlag(animaMeteor, 2)) {
				appli.getAnima().clearStateFlag(animaMeteor, 2);
				appli.getAnima().show(animaMeteor, false);
			}
		}
		else {
			// While hidden, the meteor relaunches with about one chance in fifty per frame at a
			// random start point.
			int rand = Appli.getRandom().nextInt()%50;
			if (rand == 0) {
				rand = Appli.getRandom().nextInt()%POS_METEOR.length;
				if (rand < 0) rand *= -1;
				
				if (rand >= 0) {
					animaMeteor.setPos(POS_METEOR[rand][0], POS_METEOR[rand][1]);
					appli.getAnima().startUp(animaMeteor, 0, -1);
					appli.getAnima().show(animaMeteor, true);
					appli.getAnima().update(animaMeteor);
				}
			}
		}
		
	}
	
	private void effUpdate(Object mainObj){
		Appli appli = (Appli)mainObj;
		int max = 0;
		if (effUfo < 0) {
			// While no craft is in flight, one launches with about one chance in three per frame.
			int rand = Appli.getRandom().nextInt()%3;
			if (rand == 0) {
				rand = Appli.getRandom().nextInt()%2;
				// rand 0 starts the craft at x -100 moving right; otherwise at 550 moving left.
				effSlideX = (rand==0)?10:-10;
				
				int y = getRandomPosY();
				int x = (rand==0) ?-100:550;
				// The bear (index 5) joins the pool only while character 10 has CSTATE_OPEN_EPI.
				if( appli.getData().isCharaState(10, GameData.CSTATE_OPEN_EPI) ) max = 1;
				
				// クマは条件を満たした時のみ出現
				do{
					// max 0 gives indices 0 to 4, max 1 adds the kuma at 5; the loop re-rolls
					// until the pick differs from the last one.
					effUfo = Appli.getRandom().nextInt()%(UFO_NUM+ROCKET_NUM+max);
					if (effUfo < 0) effUfo *= -1;
				}while(oldeffUfo == effUfo);
				
				oldeffUfo = effUfo;
				
				// EFF_FIRE entries are distinct, so at most one match sets up the flame.
				for(int i=0;i<EFF_FIRE.length;i++){
					if( effUfo == EFF_FIRE[i] ){
						if( rand==0 ) {
							// ufo他
							if( effUfo == 0 ) {
								// Example: UFO 0 entering from the left at y 80 puts its flame at
								// (-160, 65).
								animaFire.setPos(x+POS_FIRE[0][0], y+POS_FIRE[0][1]);
							}
							// ロケット
							else if( effUfo == 3 || effUfo==4 ) {
								animaFire.setPos(x+POS_FIRE[1][0], y+POS_FIRE[1][1]);
							}
							// クマ
							else {
								animaFire.setPos(x+POS_FIRE[3][0], y+POS_FIRE[3][1]);
							}
							// Flag 16 is set on the flame, and on the craft, only for a left
							// entry, and cleared again once it leaves.
							animaFire.spr[0].setFlag(16);
						}
						else {
							// ufo他
							if( effUfo == 0 ) {
								animaFire.setPos(x+POS_FIRE[4][0], y+POS_FIRE[4][1]);
							}
							// ロケット
							else if( effUfo == 3 || effUfo==4 ) {
								animaFire.setPos(x+POS_FIRE[5][0], y+POS_FIRE[5][1]);
							}
							// クマ
							else {
								animaFire.setPos(x+POS_FIRE[7][0], y+POS_FIRE[7][1]);
							}
							animaFire.spr[0].clearFlag(16);
						}
						appli.getAnima().startUp(animaFire, 0, -1);
						appli.getAnima().show(animaFire, true);
						appli.getAnima().startUp(animaFire, 0, -1);
					}
				}
				
				// rand still holds the direction roll here, so flag 16 goes with the left entry.
				sprFloat[effUfo].setPos(x, y);
				if (rand==0) sprFloat[effUfo].setFlag(16);
				
				sprFloat[effUfo].setFlag(1);
			}
		}
		else {
			// At 10 pixels per frame a craft entering at -100 reaches the 700 bound after 80
			// frames.
			sprFloat[effUfo].posX += effSlideX;
			
			// 画面外に出たら消す
			if (-250 >= sprFloat[effUfo].posX || 700 <= sprFloat[effUfo].posX) {
				// Freeing effUfo lets the next frame roll a new craft.
				sprFloat[effUfo].clearFlag(1);
				sprFloat[effUfo].clearFlag(16);
				effUfo = -1;
			}

			// 炎もあったら
			for(int i=0;i<EFF_FIRE.length;i++){
				if( effUfo == EFF_FIRE[i] ) {
					fireUpdate(mainObj, effSlideX);
				}
			}
		}
		
	}
	private void fireUpdate(Object mainObj, int _slideX){
		Appli appli = (Appli)mainObj;
		
		// The flame moves with the same step as its craft, keeping their offset fixed.
		animaFire.setPos(animaFire.posX + _slideX, animaFire.posY);
		//	アニメ更新
		appli.getAnima().update(animaFire);
		
		// The flame hides itself once it passes the same bounds as the craft.
		if (-250 >= animaFire.posX || 700 <= animaFire.posX) {
			appli.getAnima().show(animaFire, false);
			animaFire.spr[0].clearFlag(16);
		}
	}
	//-----------------------------------------------------
	// Y座標からライン数を取得
	//-----------------------------------------------------	
	public int getLine(int y) {
		// Band i covers posY+80i up to posY+80(i+1); y above the grid gives 0 and y at or below
		// its bottom gives 5. With posY 0, y 170 gives 2 and y 500 gives 5.
		int line = (y < posY) ? 0 : BG_LINE_NUM - 1;
		for (int i = 0; i < BG_LINE_NUM; i++) {
			if (y >= posY+i*SIZE_BG_H && y < posY+(i+1)*SIZE_BG_H) {
				line = i;
				break;
			}
		}
		return line;
	}
	
	//-----------------------------------------------------
	// show flagセット
	//-----------------------------------------------------	
	public void showBg(boolean show) {
		// Toggles flag 1 on the twelve band tiles only; the fill sprite stays as it is.
		if (spr[SPR_BG] != null) {
			for (int i = 0; i < BG_LINE_NUM; i++) {
				for (int j = 0; j < 2; j++) {
					if (show) {
						spr[SPR_BG+i*2+j].setFlag(1);
					}
					else {
						spr[SPR_BG+i*2+j].clearFlag(1);
					}
				}
			}
		}
	}


}
