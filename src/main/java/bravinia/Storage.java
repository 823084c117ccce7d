/*
 * Converts between int arrays and little-endian byte arrays, and stores or reads them in one
 * app-private file. save packs the ints with toByte and overwrites the file. load reads the
 * requested number of bytes and unpacks them with toInteger, returning null for a non-positive
 * length or on any exception.
 */
package bravinia;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Storage {
	// byteデータに変換
	public static final byte[] toByte(int[] data) {
		final byte[] buf;
		int num = data.length;
		buf = new byte[num * 4];

		for (int i = 0; i < num; i++) {
			// Example: 0x12345678 becomes 0x78, 0x56, 0x34, 0x12.
			buf[i * 4 + 0] = (byte) (data[i] & 0xFF);
			buf[i * 4 + 1] = (byte) ((data[i] >> 8) & 0xFF);
			buf[i * 4 + 2] = (byte) ((data[i] >> 16) & 0xFF);
			buf[i * 4 + 3] = (byte) ((data[i] >> 24) & 0xFF);
		}
		return buf;
	}

	public static final int[] toInteger(byte[] data) {
		int[] buf;
		// Bytes beyond a multiple of 4 are dropped, so 10 bytes give 2 ints.
		int num = data.length >> 2;
		buf = new int[num];
		int i;

		for (i = 0; i < num; i++) {
			// Masking after each shift strips the sign extension that Java applies to byte values.
			buf[i] = ((data[i * 4 + 3] << 24) & 0xFF000000) | ((data[i * 4 + 2] << 16) & 0x00FF0000) | ((data[i * 4 + 1] << 8) & 0x0000FF00) | (data[i * 4] & 0x000000FF);

		}
		return buf;
	}

	public static final void save(int type, int id, int[] savedata, Context context) {
		byte[] tmpdata = Storage.toByte(savedata);
		FileOutputStream output = null;

		try {
			// MODE_PRIVATE replaces any earlier content; failures are printed, not thrown.
			output = context.openFileOutput("data.dat", Context.MODE_PRIVATE);
			output.write(tmpdata, 0, tmpdata.length);
			output.flush();
		} catch (Exception e) {
			System.out.println("Storage Save Open Error : " + e);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				System.out.println("Storage Save Close Error : " + e);
			}
		}
	}

	public static final int[] load(int type, int id, int length, Context context) {
		FileInputStream input = null;
		int[] ret = null;

		if (length <= 0) {
			return ret;
		}

		try {
			byte[] data = new byte[length];
			input = context.openFileInput("data.dat");
			input.read(data);
			ret = Storage.toInteger(data);
		} catch (Exception e) {
			System.out.println("Storage Load Open Error : " + e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				System.out.println("Storage Load Close Error : " + e);
			}
		}
		return ret;
	}
}
