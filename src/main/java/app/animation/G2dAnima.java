/*
 * Holds the state shared by an animation and the G2dAnimaExe that plays it. This covers per-image
 * resource ids and sizes, the base position, frame size, priority, state flags and the playback
 * cursor. Subclasses implement the five command methods, which read their operands from
 * input[inputId] after point, plus release and show. The constructor sizes the three per-image
 * arrays to num.
 */
package app.animation;

/*---------------------------------------------------------------
	
	class G2dAnima
	
---------------------------------------------------------------*/
public abstract class G2dAnima {
	// 画像
	public int imgNum;
	public int[] resId;	// 画像リソースIDのリスト
	public int[] imgW;		// 画像の横幅
	public int[] imgH;		// 画像の縦幅

	// 座標
	public int posX;
	public int posY;

	// フレーム
	public int fScale;	// 拡大縮小値
	public int fWidth;	// フレームの横幅
	public int fHeight;	// フレームの縦幅
	public int fNum;	// フレーム数

	// 優先度
	public int priority;

	// フラグ
	public int flag;

	// 再生
	public InputData[] input;	// 再生データ
	/**
	 * Selects the active entry of input. point indexes that entry's data, and count is the frame
	 * counter compared with the frame numbers stored there.
	 */
	public int inputId;			// データリストID
	public int point;			// データのポイント
	public int count;			// ポイントのカウント


	public G2dAnima(int num, int x, int y, int value)
	{
		imgNum = num;
		resId = new int[imgNum];
		imgW  = new int[imgNum];
		imgH  = new int[imgNum];
		posX = x;
		posY = y;
		priority = value;
		flag = 0;
	}

	/*------------------------------------------------------------

		ポイント表示コマンド実行
	
	------------------------------------------------------------*/
	// 画像の表示・非表示
	public abstract void commandClearFlag();

	// 座標の移動
	public abstract void commandPosAdd();

	// 画像の表示・非表示
	public abstract void commandSetFlag();

	// 画像のスライド
	public abstract void commandSlide();

	// 画像のステップ
	public abstract void commandStep();

	/*------------------------------------------------------------

		解放
	
	------------------------------------------------------------*/
	public abstract void release(Object mainObj);

	/*------------------------------------------------------------

		set, get
	
	------------------------------------------------------------*/
	// 表示非表示
	public abstract void show(boolean visible);
}
