/*
 * Keeps every display unit in buf and, once per frame, builds renderBuf from it for drawing. The
 * create overloads construct a unit, append it to buf and return it. update asks each unit's
 * update whether it should be drawn, collects those units in renderBuf and sorts them with
 * QuickSort through Layer.compare. render then draws renderBuf in that order, so update must run
 * first or render draws the previous frame's list.
 */
package bravinia.g2d;

import java.util.Enumeration;
import java.util.Vector;

import bravinia.QuickSort;
import bravinia.ResourceManager;

/**
 * 表示ユニットの描画処理を管理するクラス
 * 描画ユニットのリスト化・優先度ソート・生成・破棄
 *
 */
public class DrawManager {
	private Vector buf;				// 表示物の内部的なリスト
	private Vector renderBuf;			// 表示物を優先度順にしたリスト
	
	/**
	 * コンストラクタ
	 * 各リストを生成する。
	 */
	public DrawManager(int num){
		buf = new Vector(num);
		renderBuf = new Vector(num);
	}
	
	/**
	 * 画像用表示ユニットの生成
	 * cell  切り抜き対応 true:使用する
	 */
	public Sprite create(int id, boolean cell	){
		Sprite unit = new Sprite( id );
		// 切り抜き対応
		if( cell ){
			unit.cell = new Sprite.Cell();
		}
		buf.addElement( unit );
		
		return unit;
	}
	
	/**
	 * 文字用ユニットの生成
	 * 文字用表示ユニットを生成し、リスト化して、そのポインタを返す
	 */
	public Font create(int id	){
		Font unit = new Font( id );
		buf.addElement( unit );
		
		return unit;
	}
	
	/**
	 * スプライトコンテナユニットの生成
	 * 矩形用・スプライト用の表示ユニットを生成し、リスト化して、そのポインタを返す
	 * num バッファ数
	 */
	public SpriteCont create(int id, int num	){
		SpriteCont unit = new SpriteCont( id, num );
		buf.addElement( unit );
		
		return unit;
	}
	
	/**
	 * スプライトコンテナユニットの生成（テクスチャ渡し）
	 *
	 * 表示ユニットを生成し、リスト化して、そのポインタを返す
	 * IdUD,IdLR,IdT      ：リソースID
	 * imgUD,imgLR,imgT   ：画像データ
	 * num:バッファ数
	 */
	public MjTile create(int IdUD,int IdLR,int IdT,Object imgUD,Object imgLR,Object imgT,int num	){
		MjTile unit = new MjTile( IdUD,IdLR,IdT,imgUD,imgLR,imgT,num );
		buf.addElement( unit );
		
		return unit;
	}
	
	/**
	 * ユニットの破棄(任意)
	 * リスト(buf)から指定したユニットオブジェクトを削除する
	 * 削除されたオブジェクトはGCでまとめて破棄される
	 */
	public void destroy(Layer unit){
		buf.removeElement( unit );
	}
	
	/**
	 * ユニットの破棄(全消去)
	 * リスト(buf)に乗っているLayerを継承したユニットオブジェクトを全削除する
	 * 削除されたオブジェクトはGCでまとめて破棄される
	 */
	public void destroy(){
		buf.removeAllElements();
	}
	
	
	/**
	 *描画統括　updateの統括
	 *描画するユニットを描画リストにコピーする
	 *そして優先度を元にソートをかける
	 */
	public void update(){		
		
		// renderBuf is rebuilt from scratch each frame, so units destroyed or hidden since the
		// last update drop out here.
		renderBuf.removeAllElements();
		
		Enumeration e = buf.elements();			// 列挙
		while(e.hasMoreElements()){
			Layer layer = (Layer)e.nextElement();	// 汎用クラスをゲット
			if( layer.update() ){					// true:ユニットは描画する
				renderBuf.addElement( layer );		// 描画可能リストに追加
			}
		}
		// A list of zero or one element is already in order, so the sort is skipped.
		if( renderBuf.size() > 1 ){
			//ソート
			QuickSort.quickSort( renderBuf );
		}
		
	}
	
	/**
	 * 	登録されたユニットを描画
	 *  RenderBufに入っている表示可能ユニットを描画する
	 */
	public void render(Graphics g,ResourceManager resMgr ){
		Enumeration e = renderBuf.elements();			// 列挙
		while(e.hasMoreElements()){
			Layer layer = (Layer)e.nextElement();	// 汎用クラスをゲット
			// Each layer receives the object that resMgr holds for its resId.
			layer.render( g,resMgr.get( layer.resId ).get() );
		}
	}
}
