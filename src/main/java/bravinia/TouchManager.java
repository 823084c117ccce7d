/*
 * Turns raw single-touch events into a per-frame touch state and tests that state against
 * registered rectangular regions. A caller writes the event type and raw position into touchdata,
 * then calls updata once per frame; updata moves touch.m_State between NONE, PUSH, DRAG and
 * RELEASE and stores the position divided by ScreenRate. Regions made by create live in List and
 * are searched in insertion order by the IsHit methods, while the two soft-key regions live in a
 * fixed array searched by IsSoftHit. Every hit test reads the last stored position, whatever the
 * state.
 */
package bravinia;

import java.util.Enumeration;
import java.util.Vector;

public class TouchManager {
	public TouchData		touchdata	= null;	// タッチ状態
	public TouchParam		touch 		= null;	// タッチ情報
	public Vector<Touch> 	List;
	public Touch[]			softKey;
	/**
	 * Divisor from raw event coordinates to the coordinate space of the Touch regions; with a rate
	 * of 2, a raw x of 640 is stored as 320.
	 */
	public float ScreenRate;
	
// ----------------------------------------------------------------------
// タッチ情報構造体
// ----------------------------------------------------------------------
	public class TouchParam{
		public static final int TOUCH_NONE	   				= 0;			// 無効
		public static final int TOUCH_PUSH					= (1 << 0);
		public static final int TOUCH_PRESS					= (1 << 1);
		public static final int TOUCH_DRAG					= (1 << 2);
		public static final int TOUCH_ZOOM					= (1 << 3);
		public static final int TOUCH_RELEASE				= (1 << 5);
		public static final int TOUCH_PRESS_RELEASE 		= (1 << 6);
		public static final int TOUCH_DRAG_RELEASE  		= (1 << 7);
		public static final int TOUCH_ALL_RELEASE			= 240;

		public int 		m_State;					// 状態
		public int		m_PrevState;				// 前回の状態
		public int		m_RepeatCount;				// 繰り返しカウント
		public float	m_PrevPosX;					// 前回X
		public float	m_PrevPosY;					// 前回Y
	    public float	m_TouchPosX;				// タッチ中のX座標
		public float	m_TouchPosY;				// タッチ中のY座標
		public int		m_ReleaseCount;				// リリースしてからのフレーム数
		public float	m_MoveX;			// 移動ベクトル量X
		public float	m_MoveY;	// 移動ベクトル量Y

		public int		m_TouchNum;					// マルチタッチ数
		public float	getPosX() {return m_TouchPosX;}
		public float	getPosY() {return m_TouchPosY;}
	}
	
	// シングルタッチ時の情報
	public class TouchData{
		public static final int TYPE_BEGAN			= 1;		// タッチ開始
		public static final int TYPE_MOVED			= 2;		// 移動
		public static final int TYPE_ENDED			= 3;		// 離した
		public static final int TYPE_CANCELLED		= 4;		// キャンセル

		public int m_Type;			// 状態
		public float m_PrevX;		// 前回位置X
		public float m_PrevY;		// 前回位置Y
	    public float m_NowX;		// 現在位置X
		public float m_NowY;		// 現在位置Y
	}
/////////////////////////////////////////////////////////////////
//            コンストラクタ                                 //
/////////////////////////////////////////////////////////////////	

	
	/**
	 * コンストラクタ
	 */
	public TouchManager(float rate){
		touchdata	= new TouchData();
		touch 		= new TouchParam();
		List		= new Vector<Touch>();
		softKey		= new Touch[2];
		ScreenRate = rate;
	}
	
	
/////////////////////////////////////////////////////////////////
//            更新                                         //
/////////////////////////////////////////////////////////////////	
	

	public final void updata(){
		
		// A release lasts exactly one frame: the next updata call clears it to NONE before the new
		// event is read, which also lets a fresh BEGAN start a new press.
		if( touch.m_State == TouchParam.TOUCH_RELEASE ){
			touch.m_State = TouchParam.TOUCH_NONE;	// 解除
			System.out.println("update タッチ情報無し");	
		}
		
		if (touchdata.m_Type == TouchData.TYPE_BEGAN) {
			// BEGAN is accepted only from NONE, so a repeated BEGAN while pressed or dragging does
			// not reset the state or position.
			if( touch.m_State == TouchParam.TOUCH_NONE ){
				touch.m_State = TouchParam.TOUCH_PUSH;
				touch.m_TouchPosX = touchdata.m_NowX / ScreenRate;
				touch.m_TouchPosY = touchdata.m_NowY / ScreenRate;
				System.out.println("update 押し始め X:"+touchdata.m_NowX+" Y:"+touchdata.m_NowY);
			}
		}
		
		if (touchdata.m_Type == TouchData.TYPE_MOVED) {
			System.out.println("update 移動 X:"+touchdata.m_NowX+" Y:"+touchdata.m_NowY);
			// MOVED switches to DRAG from any state, including NONE, and keeps tracking the
			// position.
			touch.m_State = TouchParam.TOUCH_DRAG;
			touch.m_TouchPosX = touchdata.m_NowX / ScreenRate;
			touch.m_TouchPosY = touchdata.m_NowY / ScreenRate;
		}
		
		if ((touchdata.m_Type == TouchData.TYPE_ENDED)) {
			// ENDED does not update the position, so hit tests on release use the point from the
			// last BEGAN or MOVED.
			if( touch.m_State == TouchParam.TOUCH_PUSH || touch.m_State == TouchParam.TOUCH_DRAG ){
				touch.m_State = TouchParam.TOUCH_RELEASE;
				System.out.println("update 離した瞬間 X:"+touchdata.m_NowX+" Y:"+touchdata.m_NowY);
			}
		}
	
	}
/////////////////////////////////////////////////////////////////
//            タッチのオブジェクトを作成                                         //
/////////////////////////////////////////////////////////////////
	
	

	public void destroy(){
		List.removeAllElements();
	}
	
	public void destroy(Touch unit){
		List.removeElement(unit);
	}
	
	// タッチのオブジェクトを削除　任意のタッチオブジェクトのIDを指定
	public void destroy(int id){
		// Only the first region with this id is removed; later duplicates with the same id stay in
		// the list.
		Enumeration<Touch> e = List.elements();
		while(e.hasMoreElements()){
			Touch t = e.nextElement();
			if(t.getId() == id){
				List.removeElement(t);
				break;
			}
		}
	}
	
	// タッチのオブジェクトを生成　内部のリストに追加し　そのポインタを返す
	public Touch create(int id){
		Touch unit = new Touch(id);
		List.addElement( unit );// 作ったユニットを　内部のリストに追加する
		return unit;
	}
	
	// ソフトキー用のタッチオブジェクトを生成　IDは0か1のみ
	public Touch createSoftKey(int id){
		// Ids of 2 or more return null and leave the array unchanged; a second call with the same
		// id replaces the earlier key.
		if( id < 2 ){	
			softKey[id] = new Touch( id );
			return softKey[id];
		}
		return null;
	}
	
	// 任意の領域だけをタッチの判定エリアとするバージョン
	public void create(int id,int x,int y,int width,int height){
		Touch unit = new Touch(id,x,y,width,height);
		List.addElement( unit );// 作ったユニットを　内部のリストに追加する
	}

/////////////////////////////////////////////////////////////////
//             情報のロード                                        //
/////////////////////////////////////////////////////////////////

	public int  getTouchMode(){
		
		return touch.m_State;
	}
	
/******************************************************
		何かにヒットした場合IDを返す　無ければ-1
******************************************************/
	public int IsHit(){
		int r = -1;
		// リストから抜き出す
		Enumeration<Touch> e = List.elements();
		// Regions are tested in creation order, so where regions overlap the earliest one wins; -1
		// means no region contains the point.
		while(e.hasMoreElements()){
			// 抜き出したものとタッチの内部情報を比較する
			Touch t = e.nextElement();
			if( t.IsHit( touch ) ){
				r = t.getId();
				break;
			}
		}
		return r;
	}
	
/******************************************************
		指定IDのオブジェクトにヒットしたかを返す
******************************************************/
	public boolean IsHit(int id){
		boolean r = false;
		// リストから抜き出す
		Enumeration<Touch> e = List.elements();
		while(e.hasMoreElements()){
			
			Touch t = e.nextElement();
			
			// Only the first region with a matching id is tested, and false is returned when no
			// region has that id.
			if( id == t.getId() ){
				r = t.IsHit( touch );
				break;
				
			}
		}
		
		return r;
	}
	
/******************************************************
		ソフトキーにヒットした場合IDを返す　無ければ-1
******************************************************/
	
	public int IsSoftHit(){
		
		// Both slots must first be filled by createSoftKey(0) and createSoftKey(1), because each
		// element is dereferenced without a null check; key 0 wins if both contain the point.
		for( int i=0;i< softKey.length;++i ){
			if( softKey[i].IsHit( touch ) ){
				return softKey[i].getId();
			}
		}
		return -1;
	}
}
