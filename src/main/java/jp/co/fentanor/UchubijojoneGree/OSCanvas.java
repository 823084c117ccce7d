/*
 * Hosts the GL surface for the Appli: the view registers itself as renderer and forwards each
 * surface callback to the inner GLRenderer. GLRenderer sets up GL state, a pixel-sized 2D
 * projection and the screen size, then drives the game by calling Appli.run once per frame and
 * finishing the activity when it returns false. Touch events are written into the Appli's shared
 * TouchData, so the game reads the latest state rather than a queue. The TextClass built on
 * surface creation is paused and resumed with the view.
 */
package jp.co.fentanor.UchubijojoneGree;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import app.Appli;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.android.sdk.view.GreeGLSurfaceView;

import bravinia.TouchManager;

/**
 * 描画クラス
 *
 */
public class OSCanvas extends GreeGLSurfaceView implements GLSurfaceView.Renderer {

	@Override public void onSurfaceCreated( GL10 gl, EGLConfig config ) { glRenderer.onSurfaceCreated( gl, config ); }
	/**
	 * The game frame is drawn before the superclass frame handling runs.
	 */
	@Override public void onDrawFrame( GL10 gl ){ glRenderer.onDrawFrame( gl ); super.onDrawFrame(gl); }
	@Override public void onSurfaceChanged( GL10 gl, int width, int height ) { glRenderer.onSurfaceChanged( gl, width, height ); }

	private Appli m_Appli = null;
	//画面
	public TextClass text = null;

	// コンストラクタ
	public OSCanvas( Activity act, Appli system ) {
		super(act.getApplication());

		m_Appli = system;
		try {
			glRenderer = new GLRenderer(act, system);
			setRenderer( this );
		} catch( Exception error ) {
			System.out.println( "OSCanvas error" );
		}
	}

	/// glrender
	private GLRenderer glRenderer = null;
	private class GLRenderer{

		private Thread m_thread = null;
		private Activity Act = null;
		private Appli m_Appli = null;

//	======================================================================
		// GLRenderer
//	======================================================================
		public GLRenderer(Activity act, Appli system){
			m_Appli = system;
			Act = act;
		}

		public void onDrawFrame( GL10 gl ) {
			if( m_Appli.run( gl ) == false ) {
				Act.finish();
			}
		}


//	======================================================================
		// サーフェスの変更
//	======================================================================
		public void onSurfaceChanged( GL10 gl, int width, int height ) {
			// GL初期化 
			gl.glViewport( 0, 0, width, height );
			gl.glMatrixMode( GL10.GL_PROJECTION );
			gl.glLoadIdentity();

			// This maps GL units one-to-one to pixels with the origin at the bottom left, while
			// MotionEvent coordinates have their origin at the top left, so touch y and drawing y
			// run in opposite directions.
			GLU.gluOrtho2D( gl, 0, width, 0, height );

			m_Appli.setScreenSize( width, height );
		}

		public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
			gl.glDisable( GL10.GL_DITHER );											//	デバイスのディザリングを無効にする。
			gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );		//	Define the precision of specific OpenGL features
			gl.glClearColor( 0, 0, 0, 1 );											//	シーン内で空にすべきカラーバッファと表示すべきカラーバッファを定義する
			gl.glEnable( GL10.GL_CULL_FACE );										//	背面のカリングを有効する
			gl.glFrontFace(GL10.GL_CCW);											//	有効にする前面を定義
			gl.glDisable( GL10.GL_DEPTH_TEST );										//	Z軸を無効にする。

			// The guard stops a recreated surface from starting a second Updater.
			if( m_thread == null ) { // 更新用スレッド作成
				m_thread = new Updater( m_Appli );
				m_thread.start();
			}

			// Each surface creation replaces text with a new TextClass built on the current GL10.
			text = new TextClass(gl);
		}

		/// サブコンポーネント
		private class Updater extends Thread {
			private Appli m_Appli = null;

			/// コンストラクタ
			public Updater( Appli system ) {
				m_Appli = system;
			}

			@Override
			public void run() {
				// The loop sleeps 16 ms at a time until the activity is finishing, and stops early
				// if the sleep is interrupted.
				while( m_Appli != null && !Act.isFinishing() ) {
					try {
						Thread.sleep( 16 );
					}
					catch ( Exception error ) {
						break;
					}
				}
			}
		}
	}

//	======================================================================
	// タッチイベントの解析
//	======================================================================
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		float NX = 0;
		float NY = 0;
		TouchManager.TouchData touch = null;

		final int action = event.getAction();
		switch( action ) {
			// Prev takes the last position before Now takes the release point.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_UP:
				NX = event.getX();
				NY = event.getY();

				touch = m_Appli.getTouchData();
				touch.m_Type	= TouchManager.TouchData.TYPE_ENDED;
				touch.m_PrevX	= touch.m_NowX;
				touch.m_PrevY	= touch.m_NowY;
				touch.m_NowX	= NX;
				touch.m_NowY	= NY;
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				NX = event.getX();
				NY = event.getY();

				touch = m_Appli.getTouchData();
				touch.m_Type	= TouchManager.TouchData.TYPE_BEGAN;
				touch.m_NowX	= NX;
				touch.m_NowY	= NY;
				// Prev is copied after Now here, so a touch begins with no movement delta.
				touch.m_PrevX	= touch.m_NowX;
				touch.m_PrevY	= touch.m_NowY;
				break;
			case MotionEvent.ACTION_MOVE:
				NX = event.getX();
				NY = event.getY();

				touch = m_Appli.getTouchData();
				touch.m_Type	= TouchManager.TouchData.TYPE_MOVED;
				// Each move shifts Now into Prev before storing the new point, which gives the
				// delta of one event.
				touch.m_PrevX	= touch.m_NowX;
				touch.m_PrevY	= touch.m_NowY;
				touch.m_NowX	= NX;
				touch.m_NowY	= NY;
				break;
		}

		// Every event is reported as consumed, including actions not handled above, which leave
		// TouchData unchanged.
		return true;
	}

//	======================================================================
	// 再開
//	======================================================================
	@Override
	public void onResume() {
		// text stays null until the first surface is created, hence the checks here and in
		// onPause.
		if( text != null ){
			text.onResume();
		}
		super.onResume();
	}

//	======================================================================
	// 一時停止
//	======================================================================
	@Override
	public void onPause() {
		super.onPause();
		if( text != null ){
			text.onPause();
		}
	}
}
