/*
 * Abstract base of a frame-driven runtime that owns the key, task, file, resource, drawing, sound
 * and touch managers and exposes them through thin forwarding methods. The constructor sizes each
 * manager from its arguments and derives ScreenRate from the display size. After that, run is
 * called once per frame with the current GL10. Each run passes GL to the resource manager and
 * Graphics, refreshes softkeys through the Appli subclass, measures elapsed time, latches key and
 * touch input, and runs the tasks. It then either terminates, when endFlag is set, or updates and
 * renders both draw managers.
 */
package bravinia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import app.Appli;

import javax.microedition.khronos.opengles.GL10;

import bravinia.g2d.DrawManager;
import bravinia.g2d.Font;
import bravinia.g2d.Graphics;
import bravinia.g2d.MjTile;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

public abstract class Bravinia {

	public static final int		ERROR_ID					= -1;
	public static final int		NO_RESOURCE					= ERROR_ID;

	public static final int		BLACK						= 0x00000000;
	public static final int		WHITE						= 0x00FFFFFF;
	public static final int		DEGREE						= 11;

	public static final int		SOFTKEY_L					= 0;
	public static final int		SOFTKEY_R					= 1;

	public static final int		MAX_VOLUME					= 100;

	public static final int		ONE_SHIFT					= 12;
	/**
	 * ONE is 1 << ONE_SHIFT, i.e. 4096, so a value multiplied by ONE carries 12 bits below its
	 * integer part.
	 */
	public static final int		ONE							= 1 << ONE_SHIFT;

	public static final int		KEY_UP						= 1;
	public static final int		KEY_LEFT					= 1;
	public static final int		KEY_1						= KEY_LEFT;
	public static final int		KEY_RIGHT					= 1;
	public static final int		KEY_3						= KEY_RIGHT;
	public static final int		KEY_DOWN					= 1;
	public static final int		KEY_7						= KEY_DOWN;
	public static final int		KEY_SELECT					= 1;
	public static final int		KEY_5						= KEY_SELECT;
	public static final int		KEY_2						= KEY_UP | KEY_5;
	public static final int		KEY_4						= KEY_LEFT | KEY_5;
	public static final int		KEY_6						= KEY_RIGHT | KEY_5;
	public static final int		KEY_8						= KEY_DOWN | KEY_5;
	public static final int		KEY_D						= 1;
	public static final int		KEY_C						= 1;
	public static final int		KEY_B						= 1;
	public static final int		KEY_A						= 1;
	public static final int		KEY_9						= 1;
	public static final int		KEY_0						= 1;

	private static final int	REPEATE_F_TIME				= 500;	// 長押しで連射機能が発動するまでの時間
	private static final int	REPEATE_S_TIME				= 200;	// 長押しで連射機能が送る間隔時間

	public Context				m_Context;

	/**
	 * Holds the latched key bit masks that isKey, isPressKey, isReleaseKey and isRepeateKey read;
	 * run refreshes it once per frame before tasks run.
	 */
	private CanvasEx			canvas;

	public int					SCREEN_W, SCREEN_H;
	/**
	 * Uniform scale from a 480x800 reference layout to the actual display, taken as the smaller of
	 * the width and height ratios; it is also handed to Graphics and TouchManager.
	 */
	public float				ScreenRate;

	public int					textureId;
	private Graphics			g;
	private TaskManager			taskMgr;
	private FileManager			fileMgr;
	private ResourceManager		resMgr;
	private DrawManager			drawMgr;
	private DrawManager			drawMgrPict;
	private SoundManager		soundMgr;
	private TouchManager		touchMgr;

	/**
	 * Frame rate given to the constructor; run only forwards it to the sleep hook.
	 */
	private long				fps;
	long						nowt;
	public int					loadflag	= 0;
	/**
	 * Milliseconds between the two most recent run calls, measured from construction for the first
	 * call; the CanvasEx repeat timers subtract it on every update.
	 */
	public int					elapsedTime;
	/**
	 * When true after the task pass, run calls terminate and skips both update and rendering for
	 * that frame.
	 */
	protected boolean			endFlag;
	public Paint				textPaint;

	/**
	 * 
	 * 
	 * @param frame
	 *            フレームレート
	 * @param sizeOT
	 *            OrderingTableのサイズ(TaskManager)
	 * @param depthOT
	 *            OrderingTableの深さ(TaskManager)
	 * @param sizeFileCache
	 *            ファイルキャッシュの最大サイズ(FileManager)
	 * @param numResource
	 *            描画用リソースの数(ResourceManager)
	 * @param numDraw
	 *            描画用プリミティブの数
	 * @param numModel
	 *            3Dモデルの数
	 * @param numAnim
	 *            描画用アニメーションの数
	 * @param numParticle
	 *            描画用パーティクルの数
	 * @param numPrimitive
	 *            描画パリミティブの数
	 * @param numExtendSprite
	 *            拡張スプライトの数
	 * @param dispWidth
	 *            画面の横幅
	 * @param dispHeight
	 *            画面の縦幅
	 * @param pictNum
	 *            ピクチャ用描画プリミティブの数
	 */
	public Bravinia(long frame, int sizeOT, int depthOT, int sizeFileCache, int numResource, int numDraw, int numModel, int numAnim, int numParticle, int numPrimitive,
			int numExtendSprite, int dispWidth, int dispHeight, int pictNum, Context context) {
		m_Context = context;

		canvas = new CanvasEx();

		SCREEN_W = dispWidth;
		SCREEN_H = dispHeight;
		// The float divisors keep the fraction; integer division would give 1 for a 720-wide
		// screen instead of 1.5.
		float ScreenWidthRate = SCREEN_W / 480.0f;
		float ScreenHeightRate = SCREEN_H / 800.0f;

		// Example: a 720x1280 display gives 1.5 and 1.6, so ScreenRate is 1.5 and the scaled
		// 480x800 layout, 720x1200, fits inside the screen.
		ScreenRate = (ScreenWidthRate > ScreenHeightRate) ? ScreenHeightRate : ScreenWidthRate;

		g = new Graphics();
		g.setSize(SCREEN_W, SCREEN_H, ScreenRate);
		g.setGreeHeader(32.0f);
		// Task, file and resource managers are sized from the constructor arguments; drawMgrPict
		// below is a second, separate pool of pictNum primitives.
		taskMgr = new TaskManager(sizeOT, depthOT);
		fileMgr = new FileManager(sizeFileCache, context);
		resMgr = new ResourceManager(numResource, g);
		drawMgr = new DrawManager(numDraw);
		soundMgr = new SoundManager(context);
		drawMgrPict = new DrawManager(pictNum);
		touchMgr = new TouchManager(ScreenRate);

		fps = frame;
		elapsedTime = 0;
		endFlag = false;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(24);
		textPaint.setColor(Color.WHITE);

		// Seeding oldt here makes the first run measure elapsedTime from construction rather than
		// from the epoch.
		oldt = System.currentTimeMillis();
	}

	/**
	 * Timestamp of the previous run in milliseconds; nowt holds the current one.
	 */
	long	oldt;

	public void started(int mode) {
		// 継承用
	}

	public void setScreenSize(int horizontal, int vertical) {
		// 継承用
	}

	public void terminate() {
		// Pauses the BGM first, then unloads every sound effect that SoundManager has registered.
		stopSound();

		soundMgr.Finalize();
		// 継承用（システムの終了処理の実装）
	}

	public boolean run(GL10 gl) {
		boolean ret = false;
		// The GL context is handed over at the start of every frame, before any task can load or
		// draw, so this frame's work uses the GL10 passed in now.
		resMgr.setGL(gl);
		// The softkey refresh that follows casts this object to Appli, so a runtime that is not an
		// Appli throws ClassCastException here.
		g.setGL(gl);
		((Appli) this).updataSoftkey();

		// elapsedTime must be computed before canvas.updateKey, which subtracts it from the key
		// repeat timers.
		nowt = System.currentTimeMillis();
		elapsedTime = (int) (nowt - oldt);
		oldt = nowt;

		// Key and touch input are latched before the task pass, so every task in this frame sees
		// the same input.
		canvas.updateKey();
		touchMgr.updata();
		// An exception from a task is printed and swallowed; the tasks after it in the pass are
		// skipped for this frame, but drawing still happens.
		try {
			taskMgr.update(this);
		} catch (Exception e) {
			System.out.println("taskMgr e : " + e.toString());
		}
		// The endFlag check comes after the task pass, so a flag set during the pass ends the loop
		// in the same frame and run returns false.
		if (endFlag) {
			terminate();
		} else {
			try{
			// Both draw managers are updated before the clear; an exception from drawMgr skips the
			// picture update, but clearing and rendering still take place.
			drawMgr.update();
			drawMgrPict.update();
			}
			catch (Exception e) {
				System.out.println("update e : " + e.toString());
			}
			
			// Color and depth are cleared on every frame; the picture manager renders after the
			// main one, so its primitives are issued last.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			try{
				drawMgr.render(g, resMgr);
				drawMgrPict.render(g, resMgr);
			}
			catch (Exception e) {
				System.out.println("render e : " + e.toString());
			}
			// sleep is an empty hook in this class; a subclass can override it to pace frames from
			// fps.
			sleep(fps);

			ret = true;
		}

		return ret;
	}

	public void sleep(long _fps) {
		// 継承用（実装なし）
	}

	public final Context getContext() {
		return m_Context;
	}

	/**
	 * ソフトキー設定
	 */
	public final void setSoftkey(String left, String right) {
		canvas.setSoftkey(left, right);
	}

	/**
	 * キーの状態を取得
	 * 
	 * @param key
	 *            Bravinia.KEYから指定する
	 * @return true 押されている false 押されていない
	 */
	public final boolean isKey(int key) {
		// True while any bit of key is held, e.g. isKey(KEY_UP | KEY_DOWN) is true if either one
		// is down.
		return (canvas.key & key) != 0;
	}

	/**
	 * キーが押されたかを取得
	 * 
	 * @param key
	 *            Bravinia.KEYから指定する
	 * @return true 押した瞬間 false 判定タイミングで押されなかった
	 */
	public final boolean isPressKey(int key) {
		// pressKey holds only the presses collected since the previous updateKey, so each press
		// reads true in a single frame.
		return (canvas.pressKey & key) != 0;
	}

	/**
	 * キーが離されたかを取得
	 * 
	 * @param key
	 *            Bravinia.KEYから指定する
	 * @return true 離した瞬間 false 判定タイミングで離されなかった
	 */
	public final boolean isReleaseKey(int key) {
		return (canvas.releaseKey & key) != 0;
	}

	/**
	 * True on the first held frame, then once 500 ms have elapsed, then about every 200 ms while
	 * the key stays down, as driven by the CanvasEx repeat timers.
	 */
	public final boolean isRepeateKey(int key) {
		return (canvas.repeateKey & key) != 0;
	}

	/**
	 * Clears current, edge and repeat state, so a key still physically held reads as released
	 * until a new press is collected.
	 */
	public final void initKey() {
		canvas.initKey();
	}

	/**
	 * Appends the task to the given priority level and returns false when level is not below the
	 * sizeOT passed to the constructor.
	 */
	public final boolean createTask(Task task, int level) {
		return taskMgr.create(task, level);
	}

	public final void destroyTask() {
		taskMgr.destroy();
	}

	public final File loadFile(String file) {
		return fileMgr.load(file);
	}

	public final void releaseFile(String file) {
		fileMgr.release(file);
	}

	public final void releaseFile() {
		fileMgr.release();
	}

	public final Object findFile(String file) {
		return fileMgr.find(file);
	}

	public final void loadImage(int id, String file) {
		resMgr.loadImage(fileMgr, id, file);
	}

	public final void loadImage(int id, byte[] data) {
		resMgr.loadImage(fileMgr, id, data);
	}

	public final void loadImageChangePalette(int id, int baseId, String file) {
		resMgr.loadImageChangePalette(fileMgr, id, baseId, file);
	}

	public final void loadFont(int id, int face, int style, int size) {
		resMgr.loadFont(fileMgr, id, face, style, size);
	}

	public final void loadModel(int id, String file) {
		resMgr.loadModel(fileMgr, id, file);
	}
	
	public final void loadAnim(int id, String file) {
		resMgr.loadAnim(fileMgr, id, file);
	}

	public final void loadTexture(int id, String file,boolean model) {
		resMgr.loadTexture(fileMgr, id, file,model);
	}
	
	public final void loadSound(int id, String file) {
		soundMgr.loadSound(id, file);
	}

	public final void loadSESound(int id, String file) {
		soundMgr.loadSESound(id, file);
	}

	public final void releaseResource(int id) {
		resMgr.release(fileMgr, id);
	}

	public final void releaseResource() {
		resMgr.release(fileMgr);
	}

	public final Resource getResource(int id) {
		return resMgr.get(id);
	}

	/**
	 * Sprites, fonts, containers and tiles share the numDraw-sized drawMgr pool; the Pict variants
	 * below use the separate drawMgrPict pool, which run renders afterwards.
	 */
	public final Sprite createSprite(int id, boolean conectFlag) {
		return drawMgr.create(id, conectFlag);
	}

	public final void destroySprite(Sprite sprite) {
		drawMgr.destroy(sprite);
	}

	public final Font createFont(int id) {
		return drawMgr.create(id);
	}

	public final void destroyFont(Font font) {
		drawMgr.destroy(font);
	}

	public final Graphics getGraphics() {
		return g;
	}

	public final SpriteCont createSpriteCont(int id, int num) {
		return drawMgr.create(id, num);
	}

	public final void destroySpriteCont(SpriteCont conts) {
		drawMgr.destroy(conts);
	}

	public final MjTile createMjTile(int idUD, int idLR, int idT, int num) {
		// Resolves all three resource ids now, calls get on each Resource returned, and passes
		// both the ids and those results to the draw manager.
		return drawMgr.create(idUD, idLR, idT, resMgr.get(idUD).get(), resMgr.get(idLR).get(), resMgr.get(idT).get(), num);
	}

	public final void destroyMjTile(MjTile tile) {
		drawMgr.destroy(tile);
	}

	/**
	 * Acts only on drawMgr; picture primitives in drawMgrPict are handled by destroyDrawPict.
	 */
	public final void destroyDraw() {
		drawMgr.destroy();
	}

	public final Sprite createSpritePict(int id, boolean conectFlag) {
		return drawMgrPict.create(id, conectFlag);
	}

	public final void destroySpritePict(Sprite sprite) {
		drawMgrPict.destroy(sprite);
	}

	public final SpriteCont createSpriteContPict(int id, int num) {
		return drawMgrPict.create(id, num);
	}

	public final void destroySpriteContPict(SpriteCont conts) {
		drawMgrPict.destroy(conts);
	}

	public final void destroyDrawPict() {
		drawMgrPict.destroy();
	}

	/**
	 * playSound drives the single BGM MediaPlayer and playSESound the SoundPool; both return their
	 * track argument unchanged.
	 */
	public final int playSound(int id, int track, int volume, boolean rpt) {
		return soundMgr.play(id, track, volume, rpt);
	}

	public final int playSESound(int id, int track, int volume, boolean rpt) {
		return soundMgr.playSE(id, track, volume, rpt);
	}

	/**
	 * TRACK_BGM pauses the music; any other track stops only the most recently started sound
	 * effect.
	 */
	public final void stopSound(int track) {
		soundMgr.stop(track);
	}

	/**
	 * Pauses the BGM only; sound effects keep playing.
	 */
	public final void stopSound() {
		soundMgr.stop();
	}

	public final void pauseSound(int track) {
		soundMgr.pause(track);
	}

	public final void pauseSound() {
		soundMgr.pause();
	}

	public final void resumeSound(int track) {
		soundMgr.resume(track);
	}

	public final void resumeSound() {
		soundMgr.resume();
	}

	public final void setSoundVolume(int track, int volume) {
		soundMgr.setVolume(track, volume);
	}

	public final void setSoundVolume(int volume) {
		soundMgr.setVolume(volume);
	}

	public final void setSoundPanpot(int track, int panpot) {
		soundMgr.setPanpot(track, panpot);
	}

	public final boolean isSoundStop(int track) {
		return soundMgr.isSoundStop(track);
	}

	/**
	 * Each int becomes 4 bytes, lowest byte first.
	 */
	public final static byte[] toByte(int[] src) {
		return Storage.toByte(src);
	}

	/**
	 * byte型をint型に変換
	 */
	public final static int[] toInteger(byte[] src) {
		return Storage.toInteger(src);
	}

	/**
	 * Writes through Storage to a single private file, replacing whatever was saved before.
	 */
	public final static void save(int type, int id, int[] savedata, Context context) {
		Storage.save(type, id, savedata, context);
	}

	public final static int[] load(int type, int id, int length, Context context) {
		return Storage.load(type, id, length, context);
	}

	public final TouchManager getTouchMgr() {
		return touchMgr;
	}

	public final TouchManager.TouchParam getTouchParam() {
		return touchMgr.touch;
	}

	public final TouchManager.TouchData getTouchData() {
		return touchMgr.touchdata;
	}

	/**
	 * touch is a bit mask tested against the current touch mode, so any shared bit gives true.
	 */
	public final boolean isTouch(int touch) {
		return (touchMgr.getTouchMode() & touch) != 0;
	}
	
	public final int isHitTouch(){
		return touchMgr.IsHit();
	}

	public final boolean isHitTouch(int pri) {
		return (touchMgr.IsHit(pri));
	}

	/**
	 * True only when the soft key hit reported by TouchManager has exactly this priority.
	 */
	public final boolean isHitSoftKey(int pri) {
		return (pri == touchMgr.IsSoftHit());
	}

	public final Touch createTouch(int pri) {
		return touchMgr.create(pri);
	}

	public final Touch createSKTouch(int pri) {
		return touchMgr.createSoftKey(pri);
	}

	public final void destroyTouch(Touch touch) {
		touchMgr.destroy(touch);
	}

	/**
	 * キー操作
	 * 
	 */
	private class CanvasEx {
		// キー状態
		public int	key;
		/**
		 * Bits latched by updateKey: pressKey and releaseKey hold the edges collected since the
		 * previous update, and repeateKey holds the bits whose repeat timer fired this frame.
		 */
		public int	pressKey;
		public int	releaseKey;
		public int	repeateKey;
		/**
		 * One countdown in milliseconds per key bit; -1 means the key is not held.
		 */
		private int	repeateTime[];
		/**
		 * Edges collected between updates; updateKey moves them into pressKey and releaseKey, then
		 * clears them.
		 */
		private int	pressBuf;
		private int	releaseBuf;

		public CanvasEx() {
			key = 0;
			pressKey = 0;
			releaseKey = 0;
			// 21 slots cover key bits 0 to 20, which is the range the repeat loop tests.
			repeateTime = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
			repeateKey = 0;
			pressBuf = 0;
			releaseBuf = 0;
		}

		public final void updateKey() {
			// A key both pressed and released before this update keeps its press now; its release
			// is carried into the next update, so the key reads as held for exactly one frame.
			int carriedRelease = pressBuf & releaseBuf;
			// Bit 0 (KEY_1) is dropped at every update, so it stays set only in a frame whose
			// pressBuf contains it.
			key &= ~KEY_1;
			key |= pressBuf;
			// Clears released bits except those pressed in the same update; e.g. pressBuf 0b01
			// with releaseBuf 0b11 clears bit 1 but keeps bit 0.
			key &= ~releaseBuf | pressBuf;
			pressKey = pressBuf;
			releaseKey = releaseBuf;
			pressBuf = 0x0000;
			releaseBuf = carriedRelease;
			repeateKey = 0x0000;

			// Example at 16 ms frames: repeat fires on the first held frame, fires again once 500
			// ms have been subtracted, and the next frame reloads 200 without subtracting, so
			// later repeats come about every 200 ms plus one frame.
			for (int i = 0; i < repeateTime.length; i++) {
				if ((key & 0x0001 << i) != 0) {
					if (repeateTime[i] == -1) {
						repeateTime[i] = REPEATE_F_TIME;
					} else if (repeateTime[i] == 0) {
						repeateTime[i] = REPEATE_S_TIME;
					} else {
						repeateTime[i] -= elapsedTime;
						if (repeateTime[i] < 0) {
							repeateTime[i] = 0;
						}
					}
				} else {
					repeateTime[i] = -1;
				}
				// A freshly loaded 500 marks the first held frame, and 0 marks a finished
				// countdown; both report a repeat.
				if (repeateTime[i] == 0 || repeateTime[i] == REPEATE_F_TIME) {
					repeateKey |= 0x0001 << i;
				}
			}
		}

		/**
		 * Resets all latched bits and pending edges, and sets every repeat timer back to idle.
		 */
		public final void initKey() {
			key = 0x0000;
			pressKey = 0x0000;
			releaseKey = 0x0000;
			repeateKey = 0x0000;
			pressBuf = 0x0000;
			releaseBuf = 0x0000;
			for (int i = 0; i < repeateTime.length; i++) {
				repeateTime[i] = -1;
			}
		}

		public final void setSoftkey(String msgL, String msgR) {
		}
	}
}
