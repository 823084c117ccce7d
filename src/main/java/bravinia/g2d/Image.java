/*
 * Describes one OpenGL texture: its name, its pixel size (which the draw methods use to normalise
 * texture coordinates), and an RGBA tint that Graphics applies when drawing, opaque white by
 * default. setAlpha maps 0 to 255 onto 0 to 1, so 51 becomes 0.2.
 */
package bravinia.g2d;

/**
 * テクスチャーイメージユニット
 */
public class Image {

	public int textureId;		// テクスチャID（OpenGLのテクスチャーに対応）
	
	public int width;			// テクスチャの幅
	public int height;			// テクスチャーの高さ 
	
	public float[] color;		// カラー（テクスチャに対応）
	
	public Image(int id){
		textureId = id;
		color = new float[4];
		color[0] = 1;
		color[1] = 1;
		color[2] = 1;
		color[3] = 1;
	}
	
	public boolean update(){
		return false;
	}
	
	public void dispose(Graphics g){
		g.dispose( textureId );
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	/**
	 * テクスチャ情報をセット
	 * @param id テクスチャID
	 * @param w テクスチャの横幅
	 * @param h  テクスチャの高さ
	 */
	public void setTexture(int id,int w,int h){
		textureId = id;
		width = w;
		height = h;
	}
	
	public void setAlpha(int alpha){
		color[3] = (float)alpha / 255;
	}
}
