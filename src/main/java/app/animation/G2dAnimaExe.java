/*
 * Builds AnimaSprite objects and plays them frame by frame. Each InputData holds a flat int stream
 * of entries: a frame number, a command code, then that command's operands. Each update runs every
 * entry whose frame number equals count and dispatches it to the anima's command method, which
 * consumes its operands. It then increments count and rewinds once maxFrame is reached, so
 * playback loops. startUp selects a stream, sets its start row, resets the counters, shows the
 * anima and plays frame 0 at once; update does nothing while FLAG_VISIBLE is clear.
 */
package app.animation;

import app.Appli;

import bravinia.g2d.Image;

/*---------------------------------------------------------------
	
	class G2dAnimaExe
	
---------------------------------------------------------------*/
public class G2dAnimaExe {
	// 最大画像サイズ
	public static final int MAX_IMG_SIZE = 256;

	// 状態
	public static final int FLAG_VISIBLE = 0x0001;	// 表示非表示
	/**
	 * Set by COMMAND_END. update only sets this flag and does not stop playback because of it.
	 */
	public static final int FLAG_END     = 0x0002;	// END

	// コマンド
	public static final int COMMAND_SLIDE		= 0;	// 画像のスライド
	/**
	 * Read right after the frame number. SLIDE, STEP, SETFLAG and CLEARFLAG take one operand,
	 * POSADD takes two, and END takes none.
	 */
	public static final int COMMAND_STEP		= 1;	// 画像のステップ
	public static final int COMMAND_SETFLAG	= 2;	// 画像の表示・非表示
	public static final int COMMAND_CLEARFLAG	= 3;	// 画像の表示・非表示
	public static final int COMMAND_POSADD		= 4;	// 座標の移動
	public static final int COMMAND_END		= 5;	// END


	/*------------------------------------------------------------

		生成
	
	------------------------------------------------------------*/
	// Sprite
	public AnimaSprite createSprite(Object mainObj, int imgNum, int rId, int x, int y, int value)
	{
		Appli appli = (Appli)mainObj;

		AnimaSprite aSpr = new AnimaSprite(imgNum, x, y, value);

		// Only image 0 is created here; createSpriteSub fills the remaining slots.
		aSpr.resId = new int[imgNum];
		aSpr.resId[0] = rId;
		aSpr.spr[0] = appli.createSprite(aSpr.resId[0], true);
		aSpr.spr[0].setPos(aSpr.posX, aSpr.posY);
		aSpr.spr[0].setPriority(aSpr.priority);

		return(aSpr);
	}

	// Sprite
	public void createSpriteSub(Object mainObj, G2dAnima anima, int index, int resId)
	{
		Appli appli = (Appli)mainObj;

		AnimaSprite aSpr = (AnimaSprite)anima;

		aSpr.resId[index] = resId;
		aSpr.spr[index] = appli.createSprite(aSpr.resId[index], true);
		aSpr.spr[index].setPos(anima.posX, anima.posY);
		aSpr.spr[index].setPriority(anima.priority);
	}

	/*------------------------------------------------------------

		init	
	
	------------------------------------------------------------*/
	// 画像サイズ
	public void setImageSize(Object mainObj, G2dAnima anima, int scale, int cWidth, int cHeight, int cNum)
	{
		Appli appli = (Appli)mainObj;

		for (int i = 0 ; i < anima.resId.length ; i++) {
			// Reads each image's size from the loaded resource, so every resId must be loaded
			// before this call.
			Image img = (Image)appli.getResource(anima.resId[i]).get();
			anima.imgW[i] = img.getWidth();
			anima.imgH[i] = img.getHeight();
		}

		// フレーム画像
		anima.fScale  = scale;
		anima.fWidth  = cWidth;
		anima.fHeight = cHeight;
		anima.fNum    = cNum;
	}

	// データ
	public void createInputData(G2dAnima anima, int num)
	{
		anima.input = new InputData[num];
	}

	// データ
	public void setInputData(G2dAnima anima, int id, int[] data, int dataId)
	{
		// An out-of-range id only prints a message. A null data leaves an entry without data,
		// whose getData then prints errors and returns 0.
		if (0 <= id && anima.input.length > id) {
			anima.input[id] = new InputData();
			if (data != null) {
				anima.input[id].setData(data);
			}
		}
		else {
			System.out.println("G2dAnima.setInputData id error");
		}
	}

	/*------------------------------------------------------------

		update
	
	------------------------------------------------------------*/
	public void update(G2dAnima anima)
	{
		if (!checkFlag(anima, FLAG_VISIBLE)) {
			return;
		}

		// Entries must be sorted by frame number, because the loop stops at the first frame that
		// does not equal count. E.g. with {0,0,2, 0,2,1, 5,4,3,-1}, count 0 runs SLIDE 2 and
		// SETFLAG 1, and POSADD waits until count is 5.
		while (checkPoint(anima) && checkCount(anima)) {
			anima.point++;
			switch (getDataValue(anima)) {
			// 画像スライド
			case COMMAND_SLIDE:
				anima.commandSlide();
				break;
			// 画像ステップ
			case COMMAND_STEP:
				anima.commandStep();
				break;
			// 画像の表示・非表示
			case COMMAND_SETFLAG:
				anima.commandSetFlag();
				break;
			// 画像の表示・非表示
			case COMMAND_CLEARFLAG:
				anima.commandClearFlag();
				break;
			// 座標移動
			case COMMAND_POSADD:
				anima.commandPosAdd();
				break;
			// 終了
			case COMMAND_END:
				setStateFlag(anima, FLAG_END);
				break;
			}
			// Steps past the last consumed index onto the next entry's frame number.
			anima.point++;
		}

		// カウンタセット
		anima.count++;
		// エンドチェック
		if (checkMaxFrame(anima)) {
			// Rewinds so the animation loops; e.g. maxFrame 10 processes counts 0 to 9.
			countReset(anima);
		}
	}

	public void startUp(G2dAnima anima, int id, int step)
	{
		// 画像ステップ
		int stepNum = anima.imgH[0] / anima.fHeight;
		// アニメーションID
		anima.inputId = id;
		// 表示座標の設定
		if (-1 != step) {
			// Uses the same split as commandStep, and step -1 keeps the previously set row.
			if (stepNum <= step) {
				// 画像2枚目
				anima.input[anima.inputId].imgIndex = 1;
				anima.input[anima.inputId].imgPosY = (step - stepNum) * anima.fHeight;
			}
			else {
				// 画像1枚目
				anima.input[anima.inputId].imgIndex = 0;
				anima.input[anima.inputId].imgPosY = anima.fHeight * (step);
			}
		}
		// カウンタリセット
		countReset(anima);
		// 表示ON
		show(anima, true);
		// アップデート
		update(anima);
	}

	/*------------------------------------------------------------

		set, get
	
	------------------------------------------------------------*/
	// カウンタリセット
	public void countReset(G2dAnima anima)
	{
		anima.point = 0;
		anima.count = 0;
	}

	// 状態フラグ
	public boolean checkFlag(G2dAnima anima, int value)
	{
		return((anima.flag & value) != 0);
	}

	// 状態フラグセット
	public final void setStateFlag(G2dAnima anima, int value)
	{
		anima.flag |= value;
	}

	// 状態フラグクリア
	public final void clearStateFlag(G2dAnima anima, int value)
	{
		anima.flag &= ~value;
	}

	// ポイントエンドチェック
	public final boolean checkPoint(G2dAnima anima)
	{
		// Stops at the stream end. With no data getDataLen returns 0, so no entry runs.
		return(0 <= anima.point && anima.input[anima.inputId].getDataLen() > anima.point);
	}

	// カウントチェック
	public final boolean checkCount(G2dAnima anima)
	{
		return(anima.input[anima.inputId].getData(anima.point) == anima.count);
	}

	// フレームエンドチェック
	public final boolean checkMaxFrame(G2dAnima anima)
	{
		return(anima.input[anima.inputId].maxFrame <= anima.count);
	}

	// 再生データ取得
	public final int getDataValue(G2dAnima anima)
	{
		return(anima.input[anima.inputId].getData(anima.point));
	}

	// 表示非表示
	public final void show(G2dAnima anima, boolean visible)
	{
		anima.show(visible);
		if (visible) {
			setStateFlag(anima, FLAG_VISIBLE);
		}
		else {
			clearStateFlag(anima, FLAG_VISIBLE);
		}
	}
}
