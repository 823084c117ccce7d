package app;

/*===============================================================================
 [メソッド説明]

  行指定で文字列を扱うためのクラスです。
  Init()で再設定すると、それまでの行は置き換えられます。
===============================================================================*/
public class LineBuffer
{
	//============================================================================
	// インスタンス変数
	//============================================================================
	// 文章格納用のバッファ
	String[] linebuf			= null;


	//----------------------------------------------------------------------------
	//[定義] コンストラクタ
	//[処理] システム
	//----------------------------------------------------------------------------
	public LineBuffer(	String Total)
	{
		Init( Total );
	}


	//----------------------------------------------------------------------------
	//[定義] テキスト設定 & 初期化
	//[処理] 外部
	//----------------------------------------------------------------------------
	public void Init(	String total		// (i)文字列
	)
	{
		int i,cnt,sbl,top;
		char ch;

		// 改行数チェック(ラインバッファを確保する数を取得)
		cnt = 0;
		top	= 0;
		sbl = 0;
		// '\n' and a '\r' not followed by '\n' each end a line, as in the split below.
		for ( i = 0; i < total.length(); i++ )
		{
			ch	= total.charAt( i );
			if ( ch == '\n' || ( ch == '\r' && !total.startsWith( "\n", i + 1 ) ) )
			{
				cnt++;
				sbl = 0;
			}
			else
				sbl++;
		}
		// A last line without a closing '\n' still needs a slot. For example, "ab\ncd" gives 2
		// lines and "ab\n" gives 1.
		if ( sbl > 0 )
			cnt++;

		// ラインバッファを確保 (行がなければ空にする)
		linebuf = new String[cnt];

		// ラインバッファがなければなにもしない
		if ( cnt <= 0 )
			return;

		// 各行に分割
		cnt = 0;
		// Counts the characters of the segment after the last break, so only a trailing
		// unterminated segment is added after the loop.
		sbl = 0;
		for ( i = 0; i < total.length(); i++ )
		{
			ch	= total.charAt( i );
			if ( ( ch == '\r' ) || (ch == '\n' ) )
			{
				// この位置(i)までの文章をバッファに格納
				linebuf[cnt++] = total.substring( top, i );

				// 改行コード(\r, \r\n, \n)を読み飛ばす
				top = i;
				// For "\r\n" the index moves onto the '\n', so both characters are skipped and the
				// next line starts after them.
				if ( ch == '\r' )
				{
					top++;
					if ( total.startsWith( "\n", i + 1 ) )
					{
						ch = total.charAt( ++i );
					}
				}

				if ( ch == '\n' )
				{
					top++;
				}

				sbl = 0;
			}
			else
				sbl++;
		}
		// 途中変換し忘れを行に加える
		if ( sbl > 0 )
			linebuf[cnt] = total.substring( top, top+sbl );
	}


	//----------------------------------------------------------------------------
	//[定義] 行数を取得
	//[処理] 外部
	//----------------------------------------------------------------------------
	public int GetLineCount(
	)
	{
		// 0 when the last Init was given text without a line.
		return linebuf.length;
	}


	//----------------------------------------------------------------------------
	//[定義] 行を取得
	//[処理] 外部
	//----------------------------------------------------------------------------
	public String GetLine(	int				ln		// (i)ライン番号
	)
	{
		return linebuf[ln];
	}

}
