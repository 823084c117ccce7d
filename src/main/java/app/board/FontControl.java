/*
 * Wraps one Font obtained from the Appli so text can be placed left-aligned, centered or
 * right-aligned against a stored datum point, recolored from a remembered RGB triple, and shown or
 * hidden. createFontControl must run before any method that touches the font. release hands the
 * font back to the Appli and nulls it, so a second release does nothing.
 */
package app.board;

import app.Appli;

import bravinia.g2d.Font;

public class FontControl {
	private Font font = null;
	public int posX = 0;
	public int posY = 0;
	
	private int[] registColor = null;				//	戻す色を覚えておく
	
	public void release( Object mainObj ){
		Appli appli = ( Appli ) mainObj;
		if( font != null ) {
			appli.destroyFont( font );
			font = null;
		}
	}
	
	/* フォントの作成 */
	public void createFontControl( Object mainObj, int resId, int x, int y, int priority ){
		Appli appli = ( Appli ) mainObj;
		this.setDatumPos( x, y );
		font = appli.createFont( resId );
		font.setColor( 255, 255, 255 );
		font.setPos( posX, posY );
		font.setPriority( priority );
		font.string = "";
	}
	
	public Font getFont(){ return font; }
	
	/* 基準点の設定 */
	public void setDatumPos( int x, int y ){
		posX = x;
		posY = y;
	}
	/* 左寄せ */
	public static final void setStringLeft( FontControl fc, String str ){
		// NULLチェック 
		String s = checkStringNull( str );
		
		// The text starts at the datum point.
		fc.getFont().setPos( fc.posX, fc.posY );
		fc.getFont().string = s;
	}
	/* 中央寄せ */
	public static final void setStringCenter( Object mainObj, FontControl fc, String str ){
		Appli appli = ( Appli ) mainObj;
		// NULLチェック 
		String s = checkStringNull( str );
		
		// 文字の横幅を計測 
		int strWidth = appli.getStringWidth( fc.getFont().resId, s );
		
		// スタート位置を計算 
		int x = fc.posX - strWidth / 2;
		
		fc.getFont().setPos( x, fc.posY );
		fc.getFont().string = s;
	}
	/* 右寄せ */
	public static final void setStringRight( Object mainObj, FontControl fc, String str ){
		Appli appli = ( Appli ) mainObj;
		// NULLチェック 
		String s = checkStringNull( str );
		
		// 文字の横幅を計測 
		int strWidth = appli.getStringWidth( fc.getFont().resId, s );
		
		// スタート位置を計算 
		int x = fc.posX - strWidth;
		
		fc.getFont().setPos( x, fc.posY );
		fc.getFont().string = s;
	}
	
	/* NULLチェック */
	public static String checkStringNull( String str ){ if( str == null ){ str = ""; } return str; }
	
	/*	それぞれの色を登録 */
	public void createRegistColor(int r, int g, int b){
		// An array that is already held is reused, so each new registration overwrites the same
		// three slots.
		if(registColor == null){
			registColor = new int[3];
		}
		
		registColor[0] = r;
		registColor[1] = g;
		registColor[2] = b;
	}
	
	/*	登録した色をフォントに設定 */
	public void setRegistColor(){
		
		// This needs createRegistColor to have been called since the last clearRegistColor;
		// checkRegistColor tells whether a triple is held.
		font.setColor( registColor[0], registColor[1], registColor[2] );
	}

	/*	色の登録を解除 */
	public void clearRegistColor(){
		registColor = null;
	}
	
	/*	色の登録してあるかチェック*/
	public boolean checkRegistColor(){
		return registColor != null;
	}

	/*	表示するか非表示か */
	public void show( boolean show ){
		if ( show )
			font.setFlag( 1 );
		else
			font.clearFlag( 1 );
	}
}
