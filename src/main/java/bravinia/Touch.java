/*
 * Holds one rectangular touch region, stored as a centre point with full width and height and
 * tagged with an id; TouchManager keeps these regions and asks each one whether the current touch
 * point falls inside it.
 */
package bravinia;

public class Touch {
	public int	objId;
	public static final int  FLAG_VISIBLE = 0x00000001;
	protected int flag = FLAG_VISIBLE;
	public int	posX;					// x position	タッチ判定用x座標（中心）
	public int	posY;					// y position	タッチ判定用y座標（中心）
	public int	width;					// width		タッチ判定用の幅　中心から左右に半分ずつ使用
	public int	height;					// height		タッチ判定用の高さ　中心から上下に半分ずつ使用
	
	// コンストラクタ
	public Touch(int id){
		objId=id;
	}
	
	public Touch(int id,int x,int y,int w,int h){
		objId=id;
		posX=x;
		posY=y;
		width=w;
		height=h;
	}
	
	public final void setFlag( int flags ){
		flag |= flags;
	}
	public final void clearFlag( int flags ){
		flag &= ~flags;
	}
	
	public final int getId() {
		return objId;
	}
	
	public void setParam(int x,int y,int w,int h){
		posX=x;
		posY=y;
		width=w;
		height=h;
	}
	public void setParam(int x,int y,float w,float h){
		posX=x;
		posY=y;
		width=(int)w;
		height=(int)h;
	}
	
	// true:ヒットした
	public boolean IsHit(TouchManager.TouchParam touch){

		boolean r = false;

		float fX;
		float fY;
		fX = Math.abs( touch.m_TouchPosX - (float)posX );
		fY = Math.abs( touch.m_TouchPosY - (float)posY );

		// Half sizes use integer division before the strict comparison, so a width of 5 gives 2
		// and a touch exactly 2 units from the centre misses.
		if (  ( fX < width/2 ) && ( fY < height/2 ) ){
			r = true;
		}

		return r;
	}
}
