package bravinia.g2d;

import java.util.Enumeration;
import java.util.Vector;

import bravinia.QuickSort;
import bravinia.SortElement;

/**
 * スプライトコンテナー
 * 共有のテクスチャで描画する複数のスプライトを管理するクラス
 */
public class SpriteCont extends Layer{
	public static class Info implements SortElement{
		public int       posX;
		public int       posY;
		public int       priority;
		public int       u; // テクスチャの位置
		public int       v;
		public int       width; // 幅
		public int       height; // 高さ
		
		protected int    flag = 0; // 上下左右反転
		public int       alpha = 255; // α値
		
		@Override
		public int compare(SortElement e){
			Info in = (Info)e;
			// Priorities must stay close enough that their difference fits in an int.
			return (in.priority - this.priority);
		}
	}
	
	protected Info[] info;
	protected Vector renderBuf;
	
	// FlipMode
	public static final int       FLAG_V_FLIP   = 0x0010; // Vフリップ
	public static final int       FLAG_H_FLIP   = 0x0020; // Hフリップ
	public static final int       FLAG_OUTLINE  = 0x0400; // アウトライン
	public static final int       FLAG_ADD      = 0x0100; // 加算合成
	public static final int       FLAG_SUB      = 0x0200; // 減算合成

	/**
	 * 定義
	 */
	public SpriteCont(int id, int infoNum){
		super(id);
		
		info = new Info[infoNum];
		int i;
		for(i = 0; i < infoNum; i++){
			// Every slot is filled here, so entries are never null unless replaced later.
			info[i] = new Info();
		}
		renderBuf = new Vector(infoNum);
	}
	
	public void destroy(){
		renderBuf.removeAllElements();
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
		
		// Holds only the entries collected by the last update, already sorted.
		Enumeration e = renderBuf.elements();
		Info in;
		while(e.hasMoreElements()){
			in = (Info)e.nextElement();

			int flip = 0;
			if((in.flag&FLAG_V_FLIP) != 0){
				if((in.flag&FLAG_H_FLIP) != 0){
					flip = 3;
				}else{
					flip = 1; // 上下反転
				}
			}else if((in.flag&FLAG_H_FLIP) != 0){
				flip = 2; // 左右反転
			}
            g.setFlipMode(flip);

			// Alpha is set per entry because all entries share one texture; tex must not be null
			// while renderBuf has entries.
			used_tex.setAlpha(in.alpha);
            g.drawImage(used_tex, in.posX, in.posY,
            		      in.u, in.v, in.width, in.height);
		}

		// Reset so later draws on the same Graphics are not flipped.
		g.setFlipMode(Graphics.FLIP_NONE);
	}

	@Override
	public boolean update(){
		int i;

		renderBuf.removeAllElements();
		if(info != null){
			for(i = 0; i < info.length; i++){
				if(info[i] != null &&
				  (info[i].flag&FLAG_VISIBLE) != 0){
					renderBuf.addElement(info[i]);
				}
			}
		}
		if(renderBuf.size() > 1) QuickSort.quickSort(renderBuf);
		
		return isFlag(FLAG_VISIBLE);
	}

	/**
	 * 情報の設定
	 * idx index, x x座標, y y座標, pr 表示プライオリティ,  
	 * su テクスチャu座標, sv テクスチャv座標, sw テクスチャ幅, sh テクスチャ高さ, 
	 * flag 反転等, alpha アルファ値
	 */
	public void setInfo(int idx, int x, int y, int pr, int su, int sv, int sw, int sh,
			            int flag, int alpha){
		// Out-of-range indexes are ignored only here; the single setters below throw instead.
		if(idx < 0 || info.length <= idx) return;
		setInfoPos(idx, x, y);
		setInfoPriority(idx, pr);
		setInfoUV(idx, su, sv, sw, sh);
		// Cleared first so the passed flag replaces the old bits rather than adding to them.
		info[idx].flag = 0;
		setInfoFlag(idx, flag);
		setInfoAlpha(idx, alpha);
	}

	/**
	 * 座標の設定
	 * @param idx index x 座標, y 座標
	 */
	public final void setInfoPos(int idx, int x, int y){
		info[idx].posX = x;
		info[idx].posY = y;
	}

	/**
	 * 表示プライオリティの設定
	 * @param idx index pr プライオリティ
	 */
	public final void setInfoPriority(int idx, int pr){
		info[idx].priority = pr;
	}

	/**
	 * 表示領域設定
	 * @param idx index x テクスチャu座標, y テクスチャv座標
	 * @param sizeX テクスチャ幅, sizeY テクスチャ高さ
	 */
	public final void setInfoUV(int idx, int x, int y, int sizeX, int sizeY){
		info[idx].u = x;
		info[idx].v = y;
		info[idx].width  = sizeX;
		info[idx].height = sizeY;
	}

	/**
	 * 反転等の設定
	 * @param idx index flag 上下左右反転等
	 */
	public final void setInfoFlag(int idx, int flag){
		// Bits accumulate; use clearInfoFlag to remove them.
		info[idx].flag |= flag;
	}

	/**
	 * 反転等のクリア
	 */
	public final void clearInfoFlag(int idx, int flag){
		info[idx].flag &= ~flag;
	}

	/**
	 * アルファ値設定
	 * @param idx index alpha アルファ値
	 */
	public final void setInfoAlpha(int idx, int alpha){
		info[idx].alpha = alpha;
		// Clamped to 0..255.
		if(info[idx].alpha < 0) info[idx].alpha = 0;
		if(255 < info[idx].alpha) info[idx].alpha = 255;
	}

}
