package jp.co.fentanor.UchubijojoneGree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("unused")
/**
 * 
 * 文字を生成するクラス
 *
 */
public class TextClass {
	/**
	 * The text bitmap is 512 x 32 pixels, so the pixel buffer holds 512 * 32 = 16384 ints.
	 */
	private static final int WIDTH = 512;
	private static final int HEIGHT = 32;
	/**
	 * These fields are static and shared by every instance, so constructing another TextClass
	 * replaces the bitmap for all of them.
	 */
	private static Bitmap mBitmap = null;
	private static Canvas mCanvas = null;
	private static Paint mPaint = null;
	
	private int mTextureID;
	private static int mColor = Color.argb(255,0,0,0);
	private static int mFontSize = HEIGHT;
	private static int drawLine = 0;
	
	private static int[] pixels = null;

	/**
	 * コンストラクタ
	 * @param gl GL10
	 */
	TextClass(GL10 gl) {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		if(mCanvas != null) {
			mCanvas = null;
		}
		mCanvas = new Canvas(mBitmap);
		// The Paint must exist before setFontSize and setColor run below, because both dereference
		// it.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		pixels = new int[mBitmap.getWidth()*mBitmap.getHeight()];
		
		int textures[] = new int[1];
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		
		onResume();
		setFontSize(mFontSize);
		setColor(mColor);
		drawLine = 0;
		
		Log.i("Java","CreateTextClass");
	}
	
	/**
	 * 初期化
	 */
	public void init() {
		mBitmap.eraseColor(Color.TRANSPARENT);
		drawLine = 0;
	}
	
	/**
	 * 描画
	 * @param str 文字列
	 */
	public void setString(String str) {
		if(str != null) {
			setString(0, drawLine, mFontSize, mColor, str);
		}
	}

	/**
	 * 描画
	 * @param x X座標
	 * @param y Y座標
	 * @param str 文字列
	 */
	public void setString(int x, int y, String str) {
		if(str != null) {
			setString(x, y, mFontSize, mColor, str);
		}
	}

	/**
	 * 描画
	 * @param x X座標
	 * @param y Y座標
	 * @param size フォントサイズ
	 * @param str 文字列
	 */
	public void setString(int x, int y, int size, String str) {
		if(str != null) {
			setString(x, y, size, mColor, str);
		}
	}
	
	/**
	 * 描画
	 * @param x X座標
	 * @param y Y座標
	 * @param size フォントサイズ
	 * @param color 色
	 * @param str 文字列
	 */
	public void setString(int x, int y, int size, int color, String str){
		if(str != null) {
			setFontSize(size);
			setColor(color);
			// drawText takes y as the baseline, so the text sits one font size below y. The
			// one-argument overload passes drawLine back as y, which stacks calls downward by
			// size.
			drawLine = y+size;
			if(mCanvas != null) {
				mCanvas.drawText(str, x, drawLine, mPaint);
			}
		}
	}
	
	/**
	 * 文字サイズを設定
	 * @param fontSize フォントサイズ
	 */
	public static void setFontSize(int fontSize) {
		mFontSize = fontSize;
		mPaint.setTextSize(fontSize);
	}
	
	/**
	 * 色を設定
	 * @param color 色
	 */
	public static void setColor(int color) {
		mColor = color;
		mPaint.setColor(color);
	}
	
	
	/**
	 * テクスチャの更新
	 * @param gl GL10
	 */
	public void end(GL10 gl) {
		// This uploads the whole bitmap to mip level 0 of the bound texture, so it must run on the
		// GL thread.
		gl.glBindTexture(GL10.GL_TEXTURE_2D,mTextureID);
		if(mBitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		}
	}
	
	/**
	 * 描画
	 * @param gl GL10
	 */
	public void draw(GL10 gl) {
	}

	/**
	 * フォントを画像化
	 * @param str 文字列（"\b"区切りで X座標 と 文字列 を交互に指定可能）
	 * @param size フォントサイズ
	 * @param b 色（青）
	 * @param g 色（緑）
	 * @param r 色（赤）
	 * @return ピクセル配列
	 */
	public static int[] getFontImage(String str, int size, int b, int g, int r){
		// Clearing to transparent keeps text from the previous call out of the result.
		mBitmap.eraseColor(Color.TRANSPARENT);
		int line = 0;
		if(str != null){
			setFontSize(size);
			// The parameters arrive as b, g, r, and the colour is always opaque.
			int color = Color.argb(255, r, g, b);
			setColor(color);
			line = size;
			if(mBitmap != null){
				// Fields alternate an x coordinate and a text, as in "10\bA\b200\bB". A field that
				// is not a number, or a number with no text after it, is drawn at x = 0.
				String[] CutStr = str.split("\b");
				for(int i=0;i<CutStr.length;i++){
					try{
						int num = Integer.valueOf(CutStr[i]);
						
						if(i+1 < CutStr.length){
							mCanvas.drawText(CutStr[++i], num, line, mPaint);
						} else{
							mCanvas.drawText(CutStr[i], 0, line, mPaint);
						}
					} catch(NumberFormatException e) {
						mCanvas.drawText(CutStr[i], 0, line, mPaint);
					}
				}
				// The returned array is the shared static buffer, so the next call overwrites it.
				mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				return pixels;
			}
		}
		return null;
	}
	
	// ビットマップとキャンバスを作り直す
	public void onResume() {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		
		if(mCanvas != null) {
			mCanvas = null;
		}
		mCanvas = new Canvas(mBitmap);
	}
	
	// ビットマップとキャンバスを解放する
	public void onPause() {
		// After this, onResume must run before anything draws again.
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mCanvas != null) {
			mCanvas = null;
		}
	}

}
