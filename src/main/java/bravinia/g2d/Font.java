/*
 * Text display unit that rebuilds its texture only when its string changes. update compares string
 * with buffer and sets remake, and the next render builds a new Image through Graphics before
 * drawing it offset by 256, 28 from posX, posY.
 */
package bravinia.g2d;

/**
 * 文字列描画ユニット
 */
public class Font extends Layer {

	public Image    img;			// イメージ
	public String	string = new String();		// 表示
	public String	buffer = new String();		// 前回表示
	
	public boolean remake;		// true:要再生成
	
	public Font(int resId) {
		super( resId );
		remake = false;
	}
	
	@Override
	public boolean update() {
		// 文字列に変更があったので再生成する
		if( !string.equals( buffer ) ){ 
			buffer = string.trim();											
			remake = true;
		}
		return this.isFlag( FLAG_VISIBLE ); 
	}

	public void dispose(Graphics g){
		g.dispose(img.textureId);
		img = null;
	}
	
	// 文字を変更して再表示してもいい関数
	public void makeFont(Graphics g){
		if(img != null){
	    	img.dispose(g);
	        img = null;
		}
		img = g.getFontImage(string,24, color[0], color[1], color[2] );
		remake = false;
	}
	
	@Override
	public void render(Graphics g,Object data) {
		if( remake ){
			makeFont(g);
		}
		
		if( img != null ){
			g.drawImage( img,(posX+256), (posY+28));
		}
	}
	
}
