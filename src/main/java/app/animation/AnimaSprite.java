/*
 * Applies the G2dAnima playback commands to an array of sprites, one per image; normally only the
 * sprite at the current InputData's imgIndex is visible. Each command method advances point across
 * its own operands in input[inputId], so G2dAnimaExe.update resumes at the right index.
 * commandStep moves to the second image when the requested row lies beyond the first image's
 * height.
 */
package app.animation;

import app.Appli;

import bravinia.g2d.Sprite;

/*---------------------------------------------------------------
	
	class AnimaSprite
	
---------------------------------------------------------------*/
// 複数画像を持つことが出来るG2dAnima
public class AnimaSprite extends G2dAnima
{
	// 画像
	public Sprite[] spr = new Sprite[imgNum];


	// コンストラクタ
	public AnimaSprite(int num, int x, int y, int value)
	{
		// The spr field initialiser runs after this super call, so spr takes the imgNum set by the
		// parent constructor.
		super(num, x, y, value);
	}

	/*------------------------------------------------------------

		ポイント表示コマンド実行
	
	------------------------------------------------------------*/
	// 画像の表示・非表示
	public void commandClearFlag()
	{
		point++;
		// The single operand is the flag value cleared on the current image's sprite.
		spr[input[inputId].imgIndex].clearFlag(input[inputId].getData(point));
	}

	// 座標の移動
	public void commandPosAdd()
	{
		point++;
		int addX = input[inputId].getData(point);
		point++;
		int addY = input[inputId].getData(point);
		// Offsets are applied to the base position, not accumulated: each POSADD places the sprite
		// at posX + dx, posY + dy.
		spr[input[inputId].imgIndex].setPos(posX + addX, posY + addY);
	}

	// 画像の表示・非表示
	public void commandSetFlag()
	{
		point++;
		spr[input[inputId].imgIndex].setFlag(input[inputId].getData(point));
	}

	// 画像のスライド
	public void commandSlide()
	{
		point++;
		// The operand is a column index; e.g. 3 with fWidth 32 sets U to 96.
		input[inputId].imgPosX = input[inputId].getData(point) * fWidth;
		spr[input[inputId].imgIndex].setUV(
							input[inputId].imgPosX,
							input[inputId].imgPosY,
							fWidth,
							fHeight
						);
	}

	// 画像のステップ
	public void commandStep()
	{
		// Number of rows the first image holds. E.g. imgH[0] = 128 and fHeight = 32 give 4, so
		// operand 5 maps to image 1 at y 32.
		int num = imgH[0] / fHeight;
		point++;
		if (num <= input[inputId].getData(point)) {
			// 画像2枚目
			input[inputId].imgIndex = 1;
			input[inputId].imgPosY = (input[inputId].getData(point) - num) * fHeight;
		}
		else {
			// 画像1枚目
			input[inputId].imgIndex = 0;
			input[inputId].imgPosY = input[inputId].getData(point) * fHeight;
		}
		spr[input[inputId].imgIndex].setUV(
							input[inputId].imgPosX,
							input[inputId].imgPosY,
							fWidth,
							fHeight
						);
	}

	/*------------------------------------------------------------

		解放
	
	------------------------------------------------------------*/
	public void release(Object mainObj)
	{
		Appli appli = (Appli)mainObj;

		input = null;
		resId = null;
		imgW  = null;
		imgH  = null;
		// spr is null-checked, so a second release skips sprite destruction.
		if (spr != null) {
			for (int i = 0 ; i < spr.length ; i++) {
				appli.destroySprite(spr[i]);
			}
			spr = null;
		}
	}

	/*------------------------------------------------------------

		set, get
	
	------------------------------------------------------------*/
	// 表示非表示
	public void show(boolean visible)
	{
		// Hides every sprite, then shows only the current input's image.
		if (spr != null) {
			for (int i = 0 ; i < spr.length ; i++) {
				spr[i].clearFlag(1);
			}
			if (visible) {
				spr[input[inputId].imgIndex].setFlag(1);
			}
		}
	}

	// 表示座標セット
	public void setPos(int x, int y)
	{
		// All sprites share the same position.
		posX = x;
		posY = y;
		for (int i = 0 ; i < spr.length ; i++) {
			spr[i].setPos(posX, posY);
		}
	}

	// 優先度
	public void setPriority(int value)
	{
		priority = value;
		for (int i = 0 ; i < spr.length ; i++) {
			spr[i].setPriority(priority);
		}
	}
}
