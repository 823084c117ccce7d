/*
 * Draws one region of a texture image, or a plain coloured rectangle when no texture is given, at
 * the layer's position. When the cell is null the whole texture image is drawn. render turns the
 * flip and rotate flags into a Graphics flip mode, then hands off to renderSub. renderSub picks an
 * unscaled or scaled draw from the fixed-point scales. setUV writes into cell, so a Cell must be
 * assigned first, because the constructor leaves it null.
 */
package bravinia.g2d;

import bravinia.Bravinia;

public class Sprite extends Layer {
	// FlipMode
	public static final int       FLAG_V_FLIP   = 0x0010; // Vフリップ
	public static final int       FLAG_H_FLIP   = 0x0020; // Hフリップ
	public static final int       FLAG_OUTLINE  = 0x0400; // アウトライン
	public static final int       FLAG_ADD      = 0x0100; // 加算合成
	public static final int       FLAG_SUB      = 0x0200; // 減算合成
	public static final int       FLAG_L_FLIP   = 0x0800; // 左に90度回転
	public static final int       FLAG_R_FLIP   = 0x1000; // 右に90度回転
	
	public int       scaleX = Bravinia.ONE; // 拡大率X
	public int       scaleY = Bravinia.ONE; // 拡大率Y
	public int       rotate; // 回転
	public boolean       bAlpha = false; // トランスペアレント有効
	public int       alpha  = 255; // α値
	
	public Cell    cell; // 描画サイズ
	
	public static class Cell{
		public int    u; // テクスチャの位置
		public int    v;
		public int    width; // 幅
		public int    height; // 高さ
		
		public int    swidth;
		public int    sheight;
		public int    su;
		public int    sv;
	};

	/**
	 * 定義
	 */
	public Sprite(int id){
		super(id);
	
		cell = null;
	}
	
	@Override
	public boolean update(){
		// A sprite only reports itself as needing a draw while its visible flag is set.
		return isFlag(FLAG_VISIBLE);
	}
	/**
	 * レンダリング
	 * @param g Graphicsの参照
	 * @param tex テクスチャの参照
	 */
	@Override
	public void render(Graphics g, Object tex){
		Image used_tex = null;
		if(tex != null) used_tex = (Image)tex;
		if(used_tex != null && bAlpha == true) used_tex.setAlpha(alpha);
		// Cleared even when no texture was passed, so a setAlpha call reaches at most the next
		// render.
		bAlpha = false;
		
		if(cell != null){
			if(tex != null){
				// 描画
				int main_flip = Graphics.FLIP_NONE;
				// Left rotation is checked before right, so it wins when both flags are set, and
				// either rotation overrides the V/H flips.
				if(isFlag(FLAG_L_FLIP)){ // 90度
					main_flip = Graphics.FLIP_ROTATE_LEFT;
				}else if(isFlag(FLAG_R_FLIP)){ // 90度
					main_flip = Graphics.FLIP_ROTATE_RIGHT;
				}
				
				if(main_flip != Graphics.FLIP_NONE){
					g.setFlipMode(main_flip);
					renderSub(g, (Image)tex, 0);
				}else{
					int flip = 0;
					if(isFlag(FLAG_V_FLIP)){
						flip = 1; // 上下反転
						if(isFlag(FLAG_H_FLIP)){
							flip = 3;
						}
					}else if(isFlag(FLAG_H_FLIP)){
						flip = 2; // 左右反転
					}

					// Codes passed straight through: 1 is vertical flip, 2 is horizontal, 3 is
					// both.
					g.setFlipMode(flip);
					renderSub(g, (Image)tex, 1);
				}
				// Reset so later draws on the same Graphics are not flipped.
				g.setFlipMode(Graphics.FLIP_NONE);
			}else{
				g.setColor(color[0], color[1], color[2], alpha);
				if(isFlag(FLAG_OUTLINE)){
					// The outline is centred on posX/posY, while the filled rectangle below starts
					// at posX/posY.
					g.drawRect(posX-(cell.width>>1), posY-(cell.height>>1),
							   cell.width, cell.height);
				}else{
					g.fillRect(posX, posY, cell.width, cell.height);
				}
			}
		}else{
			g.drawImage((Image)tex, posX, posY);
		}
	}

	/**
	 * レンダリング
	 * @param g Graphicsの参照
	 * @param tex テクスチャの参照
	 * @param ptt 0:スケール反転 1:スケール非反転
	 */
	public final void renderSub(Graphics g, Image tex, int ptt){
		int w, h;
		
		// For a 90-degree rotation, width is taken from the cell height and vice versa.
		if(ptt == 0){
			w = cell.height*scaleY>>Bravinia.ONE_SHIFT;
			h = cell.width*scaleX>>Bravinia.ONE_SHIFT;
		}else{
			w = cell.width*scaleX>>Bravinia.ONE_SHIFT;
			h = cell.height*scaleY>>Bravinia.ONE_SHIFT;
		}
		
		// With both scales equal to ONE the plain region draw is used, and w and h go unused.
		if(Bravinia.ONE == scaleX &&
		   Bravinia.ONE == scaleY){
			g.drawImage(tex, posX, posY, cell.u, cell.v, cell.width, cell.height);
		}else{
			if(ptt == 0){			
				g.drawScaledImage(tex, posX, posY, w, h,
								  cell.u, cell.v, cell.width, cell.height);
			}else{
				g.drawScaledImage(tex, posX, posY, w, h,
								  cell.u, cell.v, cell.width, cell.height);
			}
		}
	}

	/**
	 * スケール設定
	 * @param x 拡大率x, y 拡大率y
	 */
	public final void setScale(int x, int y){
		scaleX = x;
		scaleY = y;
	}
	
	/**
	 * 回転設定
	 * @param value 回転
	 */
	public final void setRotate(int value){
		rotate = value;
	}

	/**
	 * アルファ値設定
	 * @param value アルファ値
	 */
	public final void setAlpha(int value){
		alpha = value;
		// Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
		if(alpha < 0)alpha = 0;
		if(255 < alpha) alpha = 255;
		bAlpha = true;
	}

	/**
	 * 表示領域設定
	 * @param x テクスチャu座標, y テクスチャv座標
	 * @param sizeX テクスチャ幅, sizeY テクスチャ高さ
	 */
	public final void setUV(int x, int y, int sizeX, int sizeY){
		cell.u = x;
		cell.v = y;
		cell.width = sizeX;
		cell.height = sizeY;
	}

}
