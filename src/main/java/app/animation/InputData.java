/*
 * Holds one playback stream. setData takes the first element as maxFrame and copies the rest, so a
 * 10-element array yields 9 values. getData and getDataLen print a message and return 0 while no
 * data is set.
 */
package app.animation;

/*---------------------------------------------------------------
	
	class InputData
	
---------------------------------------------------------------*/
public class InputData {
	// 最大フレーム数
	public int maxFrame = 0;
	// 再生画像番号
	public int imgIndex = 0;
	// 画像座標
	public int imgPosX = 0;
	public int imgPosY = 0;

	// データ
	private int[] data = null;

	// set（先頭は最大フレーム数）
	public void setData(int[] d) {
		maxFrame = d[0];
		data = new int[d.length - 1];
		System.arraycopy(d, 1, data, 0, data.length);
	}

	// get
	public int getData(int index) {
		int ret = 0;
		if (null == data) {
			System.out.println("InputData.getData error null.");
		} else {
			// Has no bounds check, so an index outside the data throws
			// ArrayIndexOutOfBoundsException.
			ret = data[index];
		}
		return(ret);
	}

	// get
	public int getDataLen() {
		int ret = 0;
		if (null == data) {
			System.out.println("InputData.getDataLen error null.");
		} else {
			ret = data.length;
		}
		return(ret);
	}
}
