/*
 * Decodes a byte range into fixed-layout little-endian records described by an array of field type
 * codes. getNum sums one record's byte size, and create divides the usable range by that size to
 * get the record count. create then walks the buffer record by record, writing one int per type
 * entry. A BIT_4 code, or any unknown code, covers two type entries but only one byte.
 */
package bravinia;

public class Serialize {

	public static final int	CHAR	= 0;	// 1Byte
	public static final int	SHORT	= 1;	// 2Byte
	public static final int	INT		= 2;	// 4Byte
	public static final int	BIT_4	= 3;	// 4bit（その他のBitを使う場合もこれを使用）

	public static class Struct {
		public int[]	data;

		public Struct(int dataSize) {
			data = new int[dataSize];
		}
	}

	/**
	 * buffer バイト配列を指定 struct 構造体の型を指定 endPos マイナスの値の場合終了位置はバイト配列の最後まで または、 0
	 * を指定したら終了位置はバイト配列の最後まで startPos カウント開始位置を指定
	 */
	public static final Struct[] create(byte[] buffer, int[] struct, int startPos, int endPos) {
		int loopend, num, pos = 0;
		Struct[] ret;
		int firstByte, record;

		if (endPos > buffer.length) {
			loopend = buffer.length;
		} else if (endPos > 0) {
			loopend = endPos;
		} else {
			loopend = buffer.length;
		}

		// Example: {SHORT, INT, CHAR} is 7 bytes, so a 31-byte buffer read from startPos 2 gives
		// (31 - 2) / 7 = 4 records, and the last byte is ignored.
		num = getNum(struct, startPos, loopend);
		ret = new Struct[num];

		pos = startPos;
		record = 0;
		while (record < ret.length) {
			ret[record] = new Struct(struct.length);
			for (int field = 0; field < struct.length; ++field) {
				firstByte = buffer[pos] & 0x000000FF;
				switch (struct[field]) {
				case CHAR:
					ret[record].data[field] = firstByte;
					pos += 1;
					break;

				case SHORT:
					ret[record].data[field] = ((buffer[pos + 1] & 0x000000FF) << 8) | firstByte;
					pos += 2;
					break;

				case INT:
					ret[record].data[field] = ((buffer[pos + 3] & 0x000000FF) << 24) | ((buffer[pos + 2] & 0x000000FF) << 16) | ((buffer[pos + 1] & 0x000000FF) << 8) | firstByte;
					pos += 4;
					break;

				default:
					// The following type entry is skipped, not read; byte 0xA3 stores 10 and then
					// 3.
					ret[record].data[field++] = firstByte >> 4;
					ret[record].data[field] = firstByte & 0x0F;
					pos += 1;
					break;
				}
			}
			++record;
		}

		return ret;
	}

	private static final int getNum(int[] struct, int startPos, int endPos) {
		int num = 0;

		for (int i = 0; i < struct.length; ++i) {
			switch (struct[i]) {
			case CHAR:
				num += 1;
				break;

			case SHORT:
				num += 2;
				break;

			case INT:
				num += 4;
				break;

			default:
				num += 1;
				i += 1;
				break;
			}
		}

		return (endPos - startPos) / num;
	}
}
