/*
 * Base for every display unit, holding position, colour, priority, resource id and a bit-flag set
 * that starts with FLAG_VISIBLE. Subclasses decide in update whether to be drawn and draw
 * themselves in render, and DrawManager sorts them through compare.
 */
package bravinia.g2d;

import bravinia.SortElement;

/**
 * すべての表示ユニットのベースクラス
 * 表示ユニットを基本制御するための最低限の変数・クラス・インターフェースを備えています。
 * 
 * 表示ユニット
 */
public abstract class Layer implements SortElement {
	public static final int FLAG_VISIBLE              = 0x00000001;			// 表示フラグ
	
	public int resId;				// リソースID
	public int posX;				// x座標
	public int posY;				// y座標

	public int[] color;				// 色
	public int priority;			// 優先度
	
	protected int flag = FLAG_VISIBLE;		// フラグ
	
	/*
	 * コンストラクタ
	 *
	 * id:リソースID
	 */
	public Layer(int id ){
		resId = id;
		color = new int[3];
	}
	
	/**
	 * 優先順位のソート
	 */
	@Override
	public final int compare( SortElement element ){								// ソートインターフェース		
		Layer e1 = (Layer)element;
		// Returns the other layer's priority minus this one's, so the result is positive when the
		// other layer's priority is higher; very large priorities of opposite sign can overflow
		// int.
		return (e1.priority - priority);
	}
	
	/**
	 * 表示座標のセット
	 */
	public final void setPos( int x, int y ){
		posX = x;
		posY = y;
	}
	
	/**
	 * 表示色のセット
	 */
	public final void setColor( int r, int g, int b ){
		color[0] = r;
		color[1] = g;
		color[2] = b;
	}
	
	/**
	 * 優先順位のセット
	 */
	public final void setPriority( int n ){
		priority = n;
	}
	
	/**
	 * リソースIDのセット
	 */
	public final void setResId( int n ){
		resId = n;
	}
	
	/**
	 * フラグ管理
	 */
	public final void setFlag( int flags ){
		flag |= flags;
	}
	public final void clearFlag( int flags ){
		flag &= ~flags;
	}
	public final boolean isFlag( int flags ){
		// True when any of the given bits is set, not only when all of them are.
		return (flag & flags) != 0;
	}
	
	/**
	 * 更新
	 * trueが返ると描画リストに追加される
	 */
	public abstract boolean update();
	
	/**
	 * 描画
	 * g:Graphics
	 * 継承先の描画ルーチン
	 */
	public abstract void render(Graphics g,Object resource);
}
