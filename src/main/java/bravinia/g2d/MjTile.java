/*
 * Tile container that draws each entry of the inherited renderBuf from one of three images, chosen
 * by using the entry's alpha field as an index into imgHai, with flags selecting rotation or
 * mirroring. The images and resource ids come from the constructor in HAI_L, HAI_S, HAI_T order.
 */
package bravinia.g2d;

import java.util.Enumeration;

import bravinia.Bravinia;

public class MjTile extends SpriteCont {
	public static final int HAI_L 		= 0;
	public static final int HAI_S 		= 1;
	public static final int HAI_T 		= 2;
	public static final int FLAG_L_FLIP = 0x00000800;
	public static final int FLAG_R_FLIP = 0x00001000;

	public int resIdHai[] = new int[3];	// 種類
	public Image imgHai[];					// 画像参照

	public MjTile(int IdUD, int IdLR, int IdT,Object imgUD,Object imgLR,Object imgT,int num) {
		// 共通のresIdは使わないので-1を渡す
		super( Bravinia.NO_RESOURCE, num );

		resIdHai[HAI_L] = IdUD;
		resIdHai[HAI_S] = IdLR;
		resIdHai[HAI_T] = IdT;
		
		imgHai = new Image[3];
		imgHai[HAI_L] = (Image)imgUD;
		imgHai[HAI_S] = (Image)imgLR;
		imgHai[HAI_T] = (Image)imgT;		

	}
	
	@Override
	public void render(Graphics g,Object resource){

		int form;

		Enumeration e = renderBuf.elements();
		while (e.hasMoreElements()) {
			Info hai = (Info) e.nextElement();
			
			form = g.FLIP_NONE;
			
			
			// The rotation flags take precedence over mirroring, and left wins if both rotation
			// flags are set.
			if( (hai.flag & FLAG_L_FLIP) != 0){

				form = g.FLIP_ROTATE_LEFT;
				
			}else if( (hai.flag & FLAG_R_FLIP) != 0){
				form = g.FLIP_ROTATE_RIGHT;
			}
			
			if(form != g.FLIP_NONE){
				g.setFlipMode( form );
				g.drawImage(imgHai[hai.alpha],hai.posX,hai.posY,hai.u,hai.v,hai.width,hai.height);	// 画像指定（alphaを画像番号として使用）
				continue;
				
			}else{
			
			// 0x10と0x20の組み合わせで反転の種類を決める
			if( ( hai.flag & FLAG_V_FLIP ) != 0){
				if( ( hai.flag & FLAG_H_FLIP ) != 0 ){
					form = g.FLIP_ROTATE;
				}else{
					form = g.FLIP_HORIZONTAL;
				}
				
			}else if( ( hai.flag & FLAG_H_FLIP ) != 0 ){
				form = g.FLIP_VERTICAL;
			}

			if(imgHai[hai.alpha] != null){
				g.setFlipMode( form );
				g.drawImage(imgHai[hai.alpha],hai.posX,hai.posY,hai.u,hai.v,hai.width,hai.height);	// 画像指定
			}
			
			}
		}
		// Resets the shared flip mode so that later draws on the same Graphics are neither
		// mirrored nor rotated.
		g.setFlipMode( g.FLIP_NONE );
	}
}
