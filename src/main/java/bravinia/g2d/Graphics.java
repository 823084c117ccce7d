/*
 * Draws textured and solid quads through the OpenGL ES 1.0 interface in a base coordinate space
 * scaled by ScreenRate, and turns strings into textures through an Android Bitmap. setGL must be
 * called before any draw, dispose or getFontImage call, and setSize before drawing, so that
 * SCREEN_H and ScreenRate can place the quads. Each draw method translates a unit square centred
 * on the origin to the given point, flipping y so that base y grows downward, then scales it to
 * the requested size. The mode stored by setFlipMode is read by setRotation and by the sub-image
 * draws until it is changed.
 */
package bravinia.g2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Graphics {
	
	/**
	 * Modes stored by setFlipMode. setRotation handles modes 1 to 3 by reordering texture
	 * coordinates, and the sub-image draws handle the two 90-degree modes with glRotatef.
	 */
	public static final int FLIP_NONE = 0;	/** フリップなし.  */
	public static final int FLIP_HORIZONTAL = 1;	/** 左右フリップ.  */
	public static final int FLIP_VERTICAL = 2;	/** 上下フリップ.  */
	public static final int FLIP_ROTATE= 3;	/** 180度回転.  */
	public static final int FLIP_ROTATE_LEFT = 4;	/** 90度左回転.  */
	public static final int FLIP_ROTATE_RIGHT = 5;	/** 90度右回転.  */

	public int RotationType;
	public int SCREEN_W;			// 画面横幅
	public int SCREEN_H;			// 画面縦幅
	
	/**
	 * A 512 by 64 scratch bitmap and its canvas are shared by every getFontImage call; each call
	 * clears the bitmap, and every text texture has this full size.
	 */
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	private final int WIDTH = 512;
	private final int HEIGHT = 64;
	
	
	public float ScreenRate ;
	private GL10 gl;			// OpenGLのメインパラメータ
	public Graphics(){
		color = new float[4];

		if(mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888 );
        if(mCanvas != null) {
            mCanvas = null;
        }
        
        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        ScreenRate = 1.0f;
        GreeHeader = 0;
	}
	
	public void dispose(int id){
		int[] work = new int[1];				// テクスチャ削除に使用するワーク
		work[0] = id;								// テクスチャIDをセット
		gl.glDeleteTextures( 1, work, 0 );		// テクスチャの削除 引数①：削除するテクスチャの数 引数②：テクスチャID配列こうすれば複数の同時削除も可能
		
	} 
	
	public void setGL( GL10 GL ){
		gl = GL;
	}
	
	/**
	 * Pixels subtracted from every drawn y after flipping, which moves all drawing down by this
	 * amount.
	 */
	private float GreeHeader;				// グリーンバーのサイズ
	/**
	 * ソフトキーサイズ指定
	 * @param size 幅高
	 */
	public void setGreeHeader(float size){
		GreeHeader = size;
	}
	
	/**
	 * スクリーンサイズ（基準値）
	 * @param w 幅
	 * @param h 高さ
	 * @param rate 拡大率
	 */
	public void setSize(int w,int h,float rate){
		SCREEN_W = w;
		SCREEN_H = h;
		ScreenRate = rate;
	}
	
	public boolean update(){
		return false;
	}
	
	public float[] color;				// 描画色（RGBA）
	
	/**
	 * 書きこみ色指定
	 * RGBA値セット
	 */
	public void setColor(int r, int g, int b ,int alpha){
		color[0] = (float)r / 255;	
		color[1] = (float)g / 255;
		color[2] = (float)b / 255;
		color[3] = (float)alpha / 255;
	}
	
	/**
	 * イメージそのままの描画
	 * @param img
	 * @param x
	 * @param y
	 */
	public void drawImage(Image img,int x,int y){

        // 画像サイズ
		float w = (float)img.getWidth();
        float h = (float)img.getHeight();

        // バーテックスの座標定義
      	float squares[] = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};        // バーテックスの座標定義

      	gl.glEnable(GL10.GL_TEXTURE_2D );										// テクスチャー有効化
      	gl.glBindTexture(GL10.GL_TEXTURE_2D, img.textureId );                   // バインド

    	gl.glEnable(GL10.GL_BLEND);                                             // アルファ描画ON
      	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);        // ブレンドモード

      	gl.glDisable(GL10.GL_DEPTH_TEST);                                        // デプステストオフ

        // setup
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( squares ));      // バーテックス配列指定
      	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);								// 頂点使用指定

      	gl.glColor4f( img.color[0], img.color[1], img.color[2], img.color[3] );	// カラー / テクスチャ　透明処理

      	// テクスチャ座標定義
      	float texture[] = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,};

      	// テクスチャ座標指定
      	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( texture ));
      	// These coordinates give the bottom vertices v = 1 and the top vertices v = 0, so bitmap
      	// row 0 ends up at the top edge of the quad.
      	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      	// x and y give the image centre in base coordinates. With SCREEN_H 800, rate 2 and no
      	// header, y = 100 becomes GL y 800 - 200 = 600, and the quad is scaled to the image's
      	// pixel size times rate.
      	gl.glPushMatrix();
      	
      	// 位置
      	gl.glTranslatef( (float)x * ScreenRate,
      					 ((float)SCREEN_H - ((float)y * ScreenRate)) - GreeHeader, 0);
      	gl.glScalef( w * ScreenRate ,  h * ScreenRate , 1);
      	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);							// バーテックスで描画
        gl.glPopMatrix();
        // Texturing is switched off again so that fillRect draws plain colour, but blending stays
        // enabled and depth testing stays disabled after every image draw.
        gl.glDisable( GL10.GL_TEXTURE_2D );
	}


	/**
	 * Draws the w by h texel region at u, v, centred at x, y and sized w by h times rate. For
	 * example, u 32 and w 16 on a 64-wide image give u1 0.5 and u2 0.75. The coordinates are
	 * clamped at 1 but the quad keeps its requested size, so a region that runs past the edge is
	 * stretched.
	 */
	public void drawImage(Image img,int x,int y, int u,int v,int w,int h){
		// 画像サイズ
		float width = (float)img.getWidth();
        float height = (float)img.getHeight();
        
        float angle = 0;
        float u1,v1,u2,v2;
        // uv指定
        u1 = ((float)u / width);
        v1 = ((float)v / height);
        u2 = ((float)(u+w) / width);
        v2 = ((float)(v+h) / height);
        
        //　テクスチャ座標
        if(u2 > 1.0f){
        	u2 = 1.0f;
        }
        if(v2 > 1.0f){
        	v2 = 1.0f;
        }

        // 反転指定
        float[] texture = setRotation(u1,v1,u2,v2);
		// バーテックスの座標定義
      	float squares[] = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};        // バーテックスの座標定義

      	// For FLIP_ROTATE_LEFT and FLIP_ROTATE_RIGHT setRotation returns unflipped coordinates,
      	// and glRotatef does the turn instead.
      	if(RotationType == FLIP_ROTATE_LEFT){						// 左90度
      		angle = 90;
      	}else if(RotationType == FLIP_ROTATE_RIGHT){				// 右90度
      		angle = 270;
      	}
        
      	gl.glEnable( GL10.GL_TEXTURE_2D );										// テクスチャー有効化
      	gl.glBindTexture(GL10.GL_TEXTURE_2D, img.textureId );                   // バインド

    	gl.glEnable(GL10.GL_BLEND);                                             // アルファ描画ON
      	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);        // ブレンドモード

        // setup
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( squares ));      // バーテックス配列指定
      	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);								// 頂点使用指定

      	// カラー / テクスチャ　透明処理
      	gl.glDisable(GL10.GL_DEPTH_TEST);                                       // デプステストオフ
      	gl.glColor4f( img.color[0], img.color[1], img.color[2], img.color[3] );	

      	// テクスチャ座標指定
      	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( texture ));	/// ここの変数を加工すれば座標が使える！
      	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      	gl.glPushMatrix();
      	// 位置
      	gl.glTranslatef( (float)x * ScreenRate, ( (float)SCREEN_H - ( (float)y * ScreenRate) ) - GreeHeader, 0 );
      	// Rotate and scale come after translate, so the quad is first sized w by h and then turned
      	// about its centre; in both 90-degree modes it appears h wide and w tall.
      	gl.glRotatef(angle	, 0, 0, 1.0f);
      	gl.glScalef( w * ScreenRate , h * ScreenRate , 1 );
      	
      	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);							// バーテックスで描画
        gl.glPopMatrix();
        gl.glDisable( GL10.GL_TEXTURE_2D );
	}
	
	
/**
 * 拡大縮小描画
 * x,y       描画座標
 * w,h       拡縮後サイズ
 * u,v       テクスチャのuv位置
 * width,height テクスチャの幅高さ
 */
public void drawScaledImage(Image img,int x,int y, int w,int h, int u,int v,int width,int height){

	// 画像サイズ
	float imgWidth = (float)img.getWidth();
    // Samples the width by height texel region at u, v and stretches it over a w by h quad; for
    // example, a 32 by 32 region drawn with w and h of 64 appears twice as large, then times rate.
    float imgHeight = (float)img.getHeight();
    
    float angle = 0;
    float u1,v1,u2,v2;
    // uv指定
    u1 = ((float)u / imgWidth);
    v1 = ((float)v / imgHeight);
    u2 = ((float)(u+width) ) / imgWidth;
    v2 = ((float)(v+height) / imgHeight);
    
    //　テクスチャ座標
    if(u2 > 1.0f){
    	u2 = 1.0f;
    }
    if(v2 > 1.0f){
    	v2 = 1.0f;
    }

    // 反転指定
    float[] texture = setRotation(u1,v1,u2,v2);
    
	// バーテックスの座標定義
  	float squares[] = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};        // バーテックスの座標定義

  	if(RotationType == FLIP_ROTATE_LEFT){						// 左90度
  		angle = 90;
  	}else if(RotationType == FLIP_ROTATE_RIGHT){				// 右90度
  		angle = 270;
  	}
    
  	gl.glEnable( GL10.GL_TEXTURE_2D );										// テクスチャー有効化
  	gl.glBindTexture(GL10.GL_TEXTURE_2D, img.textureId );                   // バインド

	gl.glEnable(GL10.GL_BLEND);                                             // アルファ描画ON
  	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);        // ブレンドモード

    // setup
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( squares ));      // バーテックス配列指定
  	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);								// 頂点使用指定

  	// カラー / テクスチャ　透明処理
  	gl.glDisable(GL10.GL_DEPTH_TEST);                                       // デプステストオフ
  	gl.glColor4f( img.color[0], img.color[1], img.color[2], img.color[3] );	

  	// テクスチャ座標指定
  	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getFloatBuffer( texture ));	/// ここの変数を加工すれば座標が使える！
  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

  	gl.glPushMatrix();
  	// 位置
  	gl.glTranslatef( (float)x * ScreenRate, ( (float)SCREEN_H - ( (float)y * ScreenRate) ) - GreeHeader,0);
  	gl.glRotatef(angle	, 0, 0, 1.0f);
  	gl.glScalef( w * ScreenRate ,  h * ScreenRate , 1 );
  	
  	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);							// バーテックスで描画
    gl.glPopMatrix();
    gl.glDisable( GL10.GL_TEXTURE_2D );
	}
	
	/**
	 * 文字描画
	 * @param img
	 * @param posX
	 * @param posY
	 */
	public void drawString(Image img,int posX,int posY){
		
	}
	
	/**
	 * 矩形描画
	 * @param x 左上x座標
	 * @param y 左上y座標
	 * @param width 横幅
	 * @param height 縦幅
	 */
	
	public void drawRect(int x, int y, int width, int height){
		
	}
	
	
	/**
	 * 矩形塗りつぶし描画
	 * @param x 中心x座標
	 * @param y 中心y座標
	 * @param width 横幅
	 * @param height 縦幅
	 */
	
	public void fillRect(int x, int y, int width, int height){
	    
	    // バーテックスの座標定義
  		float squares[] = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};        // バーテックスの座標定義

        // Draws an untextured quad centred at x, y in the setColor colour. It does not disable
        // texturing itself, so it depends on the image draws having switched texturing off.
        FloatBuffer squareBuf = getFloatBuffer( squares );

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, squareBuf );     						// バーテックス配列指定
      	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);									// 頂点使用指定
      	gl.glColor4f( color[0], color[1], color[2], color[3] );				// カラー
      	
		    	gl.glPushMatrix();
		      	// 位置
		      	gl.glTranslatef( (float)x * ScreenRate, ( (float)SCREEN_H - ( (float)y * ScreenRate) ) - GreeHeader,0);
		      	gl.glScalef( width * ScreenRate , height * ScreenRate , 1 );
		      	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);					// バーテックスで描画
		      	gl.glPopMatrix();
		        
	}
	
	/**
	 * 画面の切り抜き（処理なし）
	 */
	public void cutScreen(){
	}
	
	
	// 反転・回転の種類を指定　FLIP_*を使って指定
	public void setFlipMode( int Type ){
		RotationType = Type;
	}
	
	
	
	
	// 反転・回転　テクスチャuv座標を返す
	public float[] setRotation( float u1,float v1,float u2,float v2 ){
		// テクスチャ座標定義（反転なし）
      	float[] texture = {	u1, v2, u2, v2, u1, v1, u2, v1, };	//　テクスチャuv座標　※ポリゴンの頂点0～3と対応させる
      	
		// The eight values pair with the vertices bottom-left, bottom-right, top-left and
		// top-right. Horizontal swaps u1 and u2, vertical swaps v1 and v2, 180 degrees swaps both,
		// and any other mode, including the 90-degree ones, keeps the unflipped order.
		if( RotationType == FLIP_ROTATE ){					// 180度 点対称
			float[] rota = {u2, v1, u1, v1, u2, v2, u1, v2,};
			texture = rota;
        }
		else if( RotationType == FLIP_HORIZONTAL ){			// 左右反転（線対称）
			float[] horizontal = {u2, v2, u1, v2, u2, v1, u1, v1,};	
			texture = horizontal;
		}
		else if( RotationType == FLIP_VERTICAL ){			// 上下反転（線対称）
			float[] vertical = {u1, v1, u2, v1, u1, v2, u2, v2,};	
			texture = vertical;
		}
      	
      	return texture;
	}
	

	// 文字列をビットマップ画像から画像へ変換するもの
	/**
	 * 文字列をbitmapに描画してテクスチャ化する
	 * @param str : 文字列（nullならnullを返す）
	 * @param font_size : フォントの文字サイズ
	 * @param b : 青
	 * @param g : 緑
	 * @param r : 赤
	 */
    public Image getFontImage(String str, int font_size,int b,int g,int r ) {
        

        // The bitmap is cleared before the null check. Each successful call generates a new
        // texture that the caller owns and must delete, as Font.makeFont does through
        // Image.dispose.
        mBitmap.eraseColor(Color.TRANSPARENT);								// 描画用bitmapのクリア
        if (str == null) {
            return null;
        }
        mPaint.setTextSize(font_size);								// テキストサイズの設定
        int col = Color.argb(255, r, g, b);					//　フォント色設定
        mPaint.setColor(col);

        int tx = 0;					// x
        // The baseline is at y = font_size, for example 24, and anything outside the 512 by 64
        // bitmap is cut off.
        int ty = font_size + 0;		// offset座標

	    if (mBitmap == null) {
	           return null;
	    }
        Image image = new Image(0);
	    mCanvas.drawText(str, tx, ty, mPaint);		//　文字列をビットマップに描画する
	    
	    int[] res = new int[1];
	    
	    gl.glGenTextures(1, res, 0);
	    gl.glBindTexture( GL10.GL_TEXTURE_2D, res[0] );
	    gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
	    
        // 端の歯抜け状態を回避するモード
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );	
        // ビットマップ画像からOpenGLにテクスチャのロード
        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, mBitmap, 0 );
	    
	    // Width and height come from the bitmap rather than the text, so drawImage on the result
	    // always draws a 512 by 64 quad.
	    image.setTexture(res[0],mBitmap.getWidth(),mBitmap.getHeight());
	    
	    return image;
    }

	
	/*****************************************
	 float型の配列をBufferにコンバート 
	******************************************/
	public FloatBuffer getFloatBuffer( float values[] ){
        // GL reads vertex arrays from direct, native-order memory at 4 bytes per float, and
        // resetting the position makes it read from the first value. A new buffer is allocated on
        // every call, twice per image draw.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(values.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer fb = byteBuf.asFloatBuffer();
        fb.put( values );
        fb.position(0);
        return fb;
	}
	
}
