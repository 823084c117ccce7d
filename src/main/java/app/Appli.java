package app;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.animation.G2dAnimaExe;

import java.util.Random;

import jp.Adlantis.Android.AdlantisView;

import bravinia.Bravinia;

/**
 * アプリケーション本体.<br>
 * アプリケーション本体として、各種管理を行う.
 *
 */
public final class	Appli extends Bravinia {

	//	拡張領域数
	private final static int	NUM_ANIM			= 0;	//	（アニメーション）
	private final static int	NUM_PRIMITIVE		= 0;	//	（プリミティブ）
	private final static int	NUM_MODEL			= 0;	//	（モデル）
	private final static int	NUM_PARTICLE		= 0;	//	（パーティクル）
	private final static int	NUM_EXTEND_SPRITE	= 0;	//	（拡張スプライト）

	//	各種設定
	public final static boolean	onSave	= true;		//	セーブ実装フラグ

	//	解像度
	public final static float	DEFAULT_SCREEN_W	= 480.0f;		//	基準解像度
	public final static float	DEFAULT_SCREEN_H	= 800.0f;
	public final static int		GAME_SCREEN_W		= 480;			//	ゲーム画面サイズ
	public final static int		GAME_SCREEN_H		= 720;

	//	処理FPS
	private final static long	FPS	= 50L;

	//	順序テーブルサイズ
	private final static int	OT_SIZE		= 16;
	private final static int	OT_DEPTH	= 16;

	//	リソース関係
	private final static int	NUM_RESOURCE	= 100;
	private final static int	NUM_DRAW		= 250;
	private final static int	FILE_CACHE_SIZE	= 32;

	public final static int		NUM_PICT_SOFT	=1;			//	ソフトキー用スプライト数

	//	タスクID
	public final static int		TASK_STARTUP		= 0;
	public final static int		TASK_TITLE			= 1;
	public final static int		TASK_TOURNAMENT		= 2;	//	勝ち抜き戦
	public final static int		TASK_FREE			= 3;	//	自由対戦
	public final static int		TASK_RECORD			= 4;
	public final static int		TASK_DIRECTORY		= 5;
	public final static int		TASK_YAKU			= 6;
	public final static int		TASK_SETTING		= 7;
	public final static int		TASK_HELP			= 8;
	public final static int		TASK_OMAKE			= 9;

	//	モード
	public final static int		MODE_NONE			= -1;	//	未設定
	/**
	 * Values are not consecutive. Each value is matched only inside its own task's switch in
	 * setNextTask.
	 */
	public final static int		MODE_TOURNAMENT		= 0;	//	勝ち抜き戦
	public final static int		MODE_FREE			= 2;	//	自由対戦
	public final static int		MODE_DIRECTORY		= 4;
	public final static int		MODE_RULE			= 5;
	public final static int		MODE_GAME_END		= 6;	//	ゲーム終了
	public final static int		MODE_STORY			= 7;

	//	アプリケーションフラグ
	public boolean 	adflag;					//	広告表示フラグ
	private Handler		m_Handler;				//	UIスレッド用ハンドラ
	public int			settingMode		= 0;	//	設定方式
	public int			settingSelect	= 0;

	//	広告
	public 	AdlantisView	ad		= null;

	//	データクラス
	private	GameData		gData;			//ゲームデータ
	private SoundPlayer		sndPlayer;		//サウンドプレイヤ
	private	G2dAnimaExe		animaExe;		//アニメーション制御
	private FadeControl 	fade;			//フェード制御

	//	ソフトキー
	private PictSoft	psDraw;

	//	テスト用デバックフラグ
	public	boolean		bDebug = false;

	public String authUrl = "";
	public boolean bAuth = false;
	public String baseUrl;
	public String authPhp;

	//	インスタンス
	private int	oldTaskId;

	/**
	 * インターフェース実装.<br>
	 * 中断からの復帰時のフラグ処理.
	 * @param activateInfo	復帰状態.
	 *
	 */
	public void	activated(final int activateInfo){
	}

	/**
	 * サウンドをレジュームする.
	 */
	public void	Resume(){

		resumeSound();
	}

	/**
	 * サウンドをポーズする.
	 */
	public void	Suspend(){

		pauseSound();
	}

	/**
	 * コンストラクタ.<br>
	 * @param context	アプリケーションコンテキスト.
	 * @param width		スクリーンの幅.
	 * @param height	スクリーンの高さ.
	 *
	 */
	public Appli(final Context context, final int width, final int height){

		//	親クラスより継承
		super(FPS, OT_SIZE, OT_DEPTH, FILE_CACHE_SIZE, NUM_RESOURCE, NUM_DRAW, NUM_EXTEND_SPRITE, NUM_MODEL, NUM_PARTICLE, NUM_PRIMITIVE, NUM_ANIM, width, height, NUM_PICT_SOFT, context);

		//	インスタンスの生成
		m_Handler		= new Handler();

		//	フラグの初期化
		adflag		= true;

		//	スタートアップ設定
		setNextTask(TASK_STARTUP, MODE_NONE);
	}

	/**
	 * ゲームデータの取得.<br>
	 * ゲームデータクラスを取得する.
	 * @return ゲームデータのインスタンス.
	 *
	 */
	public final GameData	getData(){		return	gData;		}

	/**
	 * サウンドの取得.<br>
	 * サウンドプレイヤクラスを取得する.
	 * @return サウンドプレイヤのインスタンス.
	 *
	 */
	public final SoundPlayer	getSound(){		return	sndPlayer;		}

	/**
	 * アニメーションの取得.<br>
	 * アニメーション制御クラスを取得する.
	 * @return アニメーションのインスタンス.
	 *
	 */
	public final G2dAnimaExe	getAnima(){		return	animaExe;		}

	/**
	 * フェードの取得.<br>
	 * フェード制御クラスを取得する.
	 * @return フェードのインスタンス.
	 *
	 */
	public final FadeControl	getFade(){		return	fade;		}

	/**
	 * 次のタスクの設定.<br>
	 * 次のタスクを設定する.
	 * @param taskId タスクID.
	 * @param mode モード.
	 *
	 */
	public final void	setNextTask(final int taskId, final int mode){

		// Any value other than ER_NONE left after the switch sends the app to setErrorTask with
		// that value as the error id.
		int	errorId	= TError.ER_NONE;		//	エラーなし

		switch(taskId){
					//	タスク設定
			case Appli.TASK_STARTUP:
				if(
					(null == (gData		= new GameData(this)))
					|| (null == (sndPlayer	= new SoundPlayer(this)))
					|| (null == (animaExe	= new G2dAnimaExe()))
					|| (null == (fade		= new FadeControl()))
					|| (null == (psDraw		= new PictSoft()))
				){
					errorId		= TError.ER_INIT;
					break;
				}
				//	最初のタスクを生成
				if(!createTask(new TAlways(), 0)){	//	常時タスクの生成
					errorId		= TError.ER_APP;
					break;
				}
				if(!createTask(new TStartUp(), 1)){	//	次はスタートアップ
					errorId		= TError.ER_APP;
					break;
				}

				//	描画データ作成
				psDraw.create(this, 5);

				break;


			//	タイトル
			case Appli.TASK_TITLE:
				gData.cMj	= null;			//	リセット
				// oldTaskId still holds the previous task here, because it is only updated at the
				// end of this method. The new screen receives the task it was opened from.
				if(!createTask(new TTitle(oldTaskId), 1))	errorId	= TError.ER_APP;
				break;

			case Appli.TASK_TOURNAMENT:
				// The mode picks the screen inside the tournament flow. Any mode not listed here,
				// including MODE_NONE, starts the game itself.
				switch(mode){
					case Appli.MODE_TOURNAMENT:
						System.out.println("勝ち抜き戦　PCキャラ選択");
						if(!createTask(new TCharacterSelection(oldTaskId, mode), 1))	errorId	= TError.ER_APP;
						break;
					case Appli.MODE_GAME_END:
						System.out.println("勝ち抜き戦　終了");
						if(!createTask(new TGameEnd(Appli.TASK_TOURNAMENT), 1))	errorId	= TError.ER_APP;
						break;
					case Appli.MODE_STORY:
						System.out.println("勝ち抜き戦　ストーリー");
						if(!createTask(new TTournament(), 1))	errorId	= TError.ER_APP;
						break;
					default:
						System.out.println("勝ち抜き戦　開始");
						if(!createTask(new TGame(Appli.TASK_TOURNAMENT), 1))	errorId	= TError.ER_APP;
						break;
				}
				break;

			case Appli.TASK_FREE:
				switch(mode){
					case Appli.MODE_FREE:
						System.out.println("自由戦　PCキャラ選択→COMキャラ選択");
						if(!createTask(new TCharacterSelection(oldTaskId, mode), 1))	errorId	= TError.ER_APP;
						break;
					case Appli.MODE_RULE:
						System.out.println("自由戦　ルール設定→最終確認");
						if(!createTask(new TRule(), 1))	errorId	= TError.ER_APP;
						break;

					case Appli.MODE_GAME_END:
						System.out.println("自由戦　終了");
						if(!createTask(new TGameEnd(Appli.TASK_FREE), 1))	errorId	= TError.ER_APP;
						break;

					default:
						System.out.println("自由戦　開始");
						if(!createTask(new TGame(Appli.TASK_FREE), 1))	errorId	= TError.ER_APP;
						break;
				}
				break;

			//	記録
			case Appli.TASK_RECORD:
				if(!createTask(new TRecord(), 1))	errorId	= TError.ER_APP;
				break;

			//	図鑑
			case Appli.TASK_DIRECTORY:
				// The directory reuses the character selection screen, with the mode passed
				// through unchanged.
				if(!createTask(new TCharacterSelection(oldTaskId, mode), 1))	errorId	= TError.ER_APP;
				break;

			//	役一覧
			case Appli.TASK_YAKU:
				if(!createTask(new TYakuList(oldTaskId), 1))	errorId	= TError.ER_APP;
				break;

			//	設定画面
			case Appli.TASK_SETTING:
				if(!createTask(new TSetting(oldTaskId), 1))	errorId	= TError.ER_APP;
				break;

			//	ヘルプ
			case Appli.TASK_HELP:
				if(!createTask(new THelp(oldTaskId), 1))	errorId	= TError.ER_APP;
				break;

			//	おまけ
			case Appli.TASK_OMAKE:
				if(!createTask(new TOmake(), 1))	errorId	= TError.ER_APP;
				break;

			// An unknown task id creates no task, but it still becomes oldTaskId.
			default:		break;
		}

		//	エラー処理
		if(TError.ER_NONE != errorId)
			setErrorTask(errorId);

		//	次のタスクIDを保存
		oldTaskId	= taskId;
	}

	/**
	 * エラータスクの設定.<br>
	 * 現在のタスクをエラータスクに変更する.
	 * @param errorId エラーID.
	 *
	 */
	public final void	setErrorTask(final int errorId){

		//	必要例外処理
		if(null == gData){
			// Error handling can run before TASK_STARTUP has created gData, so an instance is made
			// here before initResource uses it.
			if((null == (gData	= new GameData(this))))
					setAppliEnd();
			}

		//	一括リソース読み込み
		gData.initResource(this);

		//	エラータスク生成
		if(!createTask(new TError(errorId), 0))
			setAppliEnd();
		}

	/**
	 * アプリケーション終了設定.
	 * <br>アプリケーションを終了する.
	 *
	 */
	public final void	setAppliEnd(){

		//	アプリ終了を設定
		endFlag	= true;
	}

	//***********************************************************************************************
	//	補助API
	//***********************************************************************************************

	/**
	 * ブラウザの起動.<br>
	 * 起動URLをログに出力する.
	 * @param url 起動URL.
	 *
	 */
	public final void	jump_URL(String url){
		System.out.println("jump_URL:"+url);
	}


	/**
	 * 文字列長の取得.<br>
	 * 文字列の描画幅を取得する.
	 * @param index 未使用.
	 * @param str 文字列.
	 * @return 文字列の長さ（dot単位）.
	 *
	 */
	public final int	getStringWidth(final int index, final String str){

		// index is ignored. The width comes from textPaint in pixels and is truncated toward zero.
		return	(int)textPaint.measureText(str);
	}

	/**
	 * ランダム.<br>
	 * ランダムデータを返す.
	 * @return ランダムデータ.
	 *
	 */
	public static Random	getRandom(){

		// Every call creates a new generator with its own seed, so calls in the same millisecond
		// still differ.
		return	(new Random());
	}

	/**
	 * 方向キー5種のいずれかが押されたか.<br>
	 * 指定キーがプッシュされているかを取得する.
	 * <pre>
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー(中央)
	 * </pre>
	 * @param mode	検出キー.
	 * @return 押されている->	true;.
	 *
	 */
	public final boolean	isPressFiveKey(final int mode){		return		(((1 == mode) || (1 == mode) || (1 == mode) || (1 == mode) || (1 == mode))? isPressKey(1) : false);	};

	/**
	 * 方向キー5種のいずれかが押し続けられているか.<br>
	 * 指定キーがプッシュされているかを取得する.
	 * <pre>
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー
	 * 1 -> 方向キー(中央)
	 * </pre>
	 * @param mode	検出キー.
	 * @return 押されている->	true;.
	 *
	 */
	public final boolean	isRepeateFiveKey(final int mode){		return		(((1 == mode) || (1 == mode) || (1 == mode) || (1 == mode) || (1 == mode))? isRepeateKey(1) : false);	};

	//	ソフトキー
	public final void	setSoftkey(final int left, final int right){		psDraw.setSoftkey(left, right);		}
	public final void	updataSoftkey(){		psDraw.update(this);		}


	public final void setAd(AdlantisView ad){
		this.ad	= ad;
	}

	/**
	 * 広告を表示するか決定する.<br>
	 * @param flag 表示フラグ.
	 */
	public void	setAdVisible(boolean flag){
		// adflag is set on the caller's thread before the post. The posted code reads the field
		// when it runs, so after rapid calls the last flag wins.
		adflag	= flag;
		new Thread(new Runnable() {
			public void run() {
				// m_Handler was created in the constructor, so this runs on the thread that built
				// Appli. View visibility may only be changed on the UI thread.
				m_Handler.post(new Runnable() {
					public void run(){
						if(adflag) ad.setVisibility(View.VISIBLE);
						else       ad.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
