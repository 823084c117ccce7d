/*
 * Loads one character's definition from two text files under a directory path: a string file read
 * line by line, and a file holding the face position. setData reads values at fixed zero-based
 * line indices through LineBuffer, and PARAM_LINE decides which parameter slots come from the
 * file. Slots mapped to -1 keep their PARAM_DUMMY value. clear resets every loaded field to its
 * default, copy duplicates another instance's arrays, and the getters fall back to PARAM_DEFAULT
 * or a zero position when nothing was loaded.
 */
package app;

import bravinia.File;

/**
 * キャラクター設定データ.<br>
 *
 */
public class	CCData
{
	//	ファイル
	public static final String		PATH_C_STR		= "a.txt";			//	キャラ文字列定義
	/**
	 * Both names are appended straight onto path, so path must end with a separator, like the
	 * "res/<name>/" strings that setData builds.
	 */
	public static final String		PATH_C_POS		= "pos.txt";		//	顔座標定義

	//	画像インデックス
	public static final int		IMG_MINI_TSUJO		= 0;			//	イラスト縮小（普通）
	public static final int		IMG_MINI_EGAO		= 1;			//	イラスト縮小（笑顔）
	public static final int		IMG_MINI_ASERI		= 2;			//	イラスト縮小（焦り）
	public static final int		IMG_MINI_MAKE		= 3;			//	イラスト縮小（負け）
	public static final int		IMG_WU				= 4;			//	顔イラスト
	public static final int		IMG_WU_TSUJO		= 5;			//	顔モーションイラスト（通常）
	public static final int		IMG_WU_EGAO			= 6;			//	顔モーションイラスト（笑顔）
	public static final int		IMG_WU_WIN			= 7;			//	顔モーションイラスト（勝ち）
	public static final int		IMG_CUTIN			= 8;			//	カットインイラスト
	public static final int		IMG_CUTIN2			= 9;			//	カットインイラスト
	public static final int		IMG_ME				= 10;
	/**
	 * IMG_NUM equals the row count of PATH_IMAGE, IMG_PARAM and IMG_PARAM_KUMA, which have 11
	 * entries each.
	 */
	public static final int		IMG_NUM				= 11;

	//	麻雀タイプ
	public static final int		MJ_TYPE_GOOD_ACT	= 0;
	public static final int		MJ_TYPE_POOR_ACT	= 1;
	public static final int		MJ_TYPE_POKER		= 2;

	//	データライン
	private static final int		LINE_ID				= 0;			//	ID
	private static final int		LINE_NAME			= 1;			//	名前
	private static final int		LINE_STAR			= 2;			//	必要星数
	private static final int		LINE_KAKUSI			= 3;			//	隠しキャラフラグ
	/**
	 * LINE_TOUR is the first of nine consecutive lines, 5 through 13, that setData reads as
	 * tournament opponents.
	 */
	private static final int		LINE_TOUR			= 5;			//	トーナメント対戦キャラ

	private static final			int LINE_CHII			= 19;			//	チー
	private static final			int LINE_PON			= 17;			//	ポン
	private static final			int LINE_DAIMINKAN		= 21;			//	大明槓
	private static final			int LINE_CHAKAN			= 23;			//	加槓
	private static final			int LINE_ANKAN			= 25;			//	暗槓
	private static final			int LINE_RIICHI			= 27;			//	リーチ
	private static final			int LINE_TUMO			= 29;			//	ツモ
	private static final			int LINE_RON			= 31;			//	ロン
	private static final			int LINE_KYUSHU			= 33;			//	九種九牌
	private static final			int LINE_MEN_NONE		= 36;
	private static final			int LINE_MEN_TANKI		= 38;			//	単騎
	private static final			int LINE_MEN_TOITU		= 40;			//	対子
	private static final			int LINE_MEN_SHUNTU		= 42;			//	順子
	private static final			int LINE_MEN_KOTU		= 44;			//	刻子
	private static final 		int LINE_HAI_NONE		= 47;
	private static final 		int LINE_HAI_NAKA		= 49;			//	中張牌
	private static final 		int LINE_HAI_YAO		= 51;			//	ヤオチュウハイ
	private static final 		int LINE_HAI_SOME		= 53;			//	染め
	private static final 		int LINE_HAI_YAKUHAI 	= 55;			//	役牌
	/**
	 * LINE_SEKASI and LINE_SEKASI_WIN each start nine lines, LINE_EXP starts seven (65 to 71) and
	 * LINE_WORD starts four (93 to 96).
	 */
	private static final			int LINE_SEKASI			= 83;			//	急かしセリフ
	private static final			int LINE_SEKASI_WIN		= 73;			//	勝利セリフ
	private static final			int LINE_WORD			= 93;			//	ワードセリフ
	private static final			int LINE_PRO_NUM		= 98;			//	プロフィールページ数
	private static final			int LINE_EXP			= 65;			//	説明文

	private static final			int LINE_IKA1			= 58;			//	イカサマ値1
	private static final			int LINE_IKA2			= 60;			//	イカサマ値2
	private static final			int LINE_IKA3			= 62;			//	イカサマ値3

	//	メッセージ配列内の開始位置
	public	static final			int STR_WORD			= 25;			//	ワード
	public	static final			int STR_SEKASI_WIN		= 7;			//	勝利セリフ
	public	static final			int STR_SEKASI			= 16;			//	急かしセリフ
	public	static final			int STR_EXP				= 0;			//	説明文
	public 	static final			int STR_NUM				= 29;			//	メッセージ総数
	public	static final			int PARAM_MJ_TYPE[][]	= {				//	確率水準マップ
		{2,	1},
		{2,	1},
		{2,	0},
		{2,	2},
		{3,	0},
		{3,	1},
		{3,	2},
		{3,	0},
		{4,	2},
		{4,	2},
		{4,	1},
		{4,	0},

	};
	/**
	 * Has 38 entries and sets iaParam's length. setData copies it first, so every slot mapped to
	 * -1 in PARAM_LINE keeps these numbers.
	 */
	private static final int PARAM_DUMMY[]={			//	キャラクター数値
		1,	100,100,	30,0,		30,	50,100,		100,0,		100,
		100,100,100,100,		0,	0,	0,		50, 50,		0,	0,
		100,100,	0,	0,	0,	0,	0,	0,		10,	 2, 10,
		0,	0,	0,	0,	0
	};
	/**
	 * getParam returns this array itself, not a copy, whenever iaParam is null, for example after
	 * clear.
	 */
	public static final int PARAM_DEFAULT[]={			//	デフォルト値
		0,	100,20,	100,100,	100,100,100,	100,100,	100,
		100,100,100,	0,	0,	0,	20,	15,		40,	0,	0,
		0,	0,	25,	25,	25,	25,	0,	0,		0,	0,	0,
		0,	0,	0,	0,	0
	};

	/**
	 * Needs at least as many entries as PARAM_DUMMY (both have 38), because setData indexes it for
	 * every iaParam slot.
	 */
	private static final int PARAM_LINE[] = {			//	パラメータ読み込み行番号（-1は読み込まない）
		-1,			LINE_PON,	LINE_CHII,		LINE_DAIMINKAN,		LINE_CHAKAN, LINE_ANKAN,LINE_RIICHI,LINE_TUMO,LINE_RON,	LINE_KYUSHU,
		-1,			-1,			-1,				-1,		-1,			LINE_MEN_NONE,LINE_MEN_TANKI,LINE_MEN_TOITU,LINE_MEN_SHUNTU ,LINE_MEN_KOTU,
		-1,-1,-1,	LINE_HAI_NONE,LINE_HAI_NAKA,LINE_HAI_YAO,	LINE_HAI_SOME,LINE_HAI_YAKUHAI,-1,-1,
		LINE_IKA1,	LINE_IKA2,	LINE_IKA3,		-1,		-1,			-1,			-1,			  -1
	};

	public static final int IMG_PARAM[][]={
		//	画像幅、画像高さ、その他の描画パラメータ
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{480,	400,	1,	-1,	-1},
		{108,	108,	3,	0,	1},
		{108,	108,	1,	1,  1},
		{108,	108,	1,	1,  1},
		{480,	80,		1,	-1,	-1},
		{148,	480,	1,	-1,	-1},
		{112,	112,	3,	0,	1},
	};
	public static final int IMG_PARAM_KUMA[][]={
		//	画像幅、画像高さ、その他の描画パラメータ
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{112,	112,	1,	1,	1},
		{480,	400,	1,	-1,	-1},
		{176,	126,	3,	0,	1},
		{176,	126,	1,	1,  1},
		{176,	126,	1,	1,  1},
		{480,	80,		1,	-1,	-1},
		{148,	480,	1,	-1,	-1},
		{112,	112,	3,	0,	1},
	};

	public	static final int ANIMA_FACE_DATA[][]={		//	顔アニメーションデータ
		{	12,	0, 0, 0, 7, 0, 1,	8, 0,  2,	10, 0, 0,	11, 5 },
		{	2,	0, 0, 0, 1, 5 },
	};

	/**
	 * Indexed by the IMG_* constants through getPathImage.
	 */
	public	static	final			String[]	PATH_IMAGE	= { "c_mini_0.gif", "c_mini_1.gif", "c_mini_2.gif", "c_mini_3.gif",  "c_wu.gif", "c_face_0.gif", "c_face_1.gif", "c_face_2.gif", "c_ci.gif", "c_ci2.gif", "c_me_0.gif",};

	//	インスタンス
	public int		id;
	public String	path;				//	キャラデータのパス
	public String	strName	;
	public int		iStarNum;
	public boolean	bKakusi;
	public int		iaParam[];
	public int		facePos[];
	public String	strTourChara[];		//	トーナメント対戦キャラのパス
	public String	strMsg[];			//	メッセージ（STR_NUM個）
	public String	strPro[];			//	プロフィール
	public String	strEpi[];			//	キャラエピソード



	/**
	 * コンストラクタ.<br>
	 *
	 */
	public CCData(){
		// clear does not touch path, so path stays null until setData or copy assigns it.
		clear();
	}

	/**
	 * データ設置.<br>
	 *
	 */
	public boolean		setData(final Object parent, final String path){

		File			file;
		LineBuffer		lBuf;
		int				i, n, line;
		Appli			mainObj	= (Appli)parent;
		boolean			bRet	= true;

		// Any exception is caught below, such as a NumberFormatException when a numeric line holds
		// text. Fields assigned before the failure keep their new values.
		try{
			//	パス設置
			this.path	= path;

			//	ファイル読み込み
			if(null == (file = mainObj.loadFile(this.path + PATH_C_STR))){
				System.out.println("CData.setData error. "+this.path+PATH_C_STR);
				return	false;
			}
			// The bytes are turned into text with the platform's default charset.
			lBuf	= new LineBuffer(new String(file.get()));

			//	固有ID
			id	= Integer.valueOf(lBuf.GetLine(LINE_ID));

			//	キャラクター名
			strName	= lBuf.GetLine(LINE_NAME);

			//	必要星
			iStarNum	= Integer.valueOf(lBuf.GetLine(LINE_STAR));

			//	隠しキャラフラグ
			bKakusi		= "1".equals(lBuf.GetLine(LINE_KAKUSI));

			//	トーナメント用
			strTourChara	= new String[9];
			for(i=0;i < 9;i++){
				// The same directory form as path, so each entry can later be passed to setData as
				// a character path.
				strTourChara[i] = "res/"+lBuf.GetLine(LINE_TOUR + i)+"/";
			}

			//	パラメータ設置　一部のみファイルから設定する
			iaParam	= new int[PARAM_DUMMY.length];
			// The copy must come before the loop, because the loop overwrites only the slots
			// mapped to a line.
			System.arraycopy(PARAM_DUMMY, 0, iaParam, 0, iaParam.length);
			for(i=0;i < iaParam.length;i++){
				if(-1 != PARAM_LINE[i])
					iaParam[i] = Integer.valueOf(lBuf.GetLine(PARAM_LINE[i]));
			}
			//	メッセージ
			strMsg	= new String[STR_NUM];
			for(i=0;i < 7;i++)
				strMsg[i  + STR_EXP ]  = lBuf.GetLine(LINE_EXP  + i);
			for(i=0;i < 9;i++){
				strMsg[i  + STR_SEKASI_WIN ] = lBuf.GetLine(LINE_SEKASI_WIN  + i);
				strMsg[i  + STR_SEKASI ] = lBuf.GetLine(LINE_SEKASI  + i);
			}
			for(i=0;i < 4;i++)
				strMsg[i  + STR_WORD ] = lBuf.GetLine(LINE_WORD  + i);

			//	プロフィール（1ページ5行）
			n		= Integer.valueOf(lBuf.GetLine(LINE_PRO_NUM))* 5;
			strPro	= new String[n];
			for(i=0;i < n;i++)
				strPro[i]  = lBuf.GetLine(LINE_PRO_NUM+1  + i);

			//	エピソード（プロフィールの後ろに1行空けて続く）
			line	= n + LINE_PRO_NUM + 1 + 1;
			n		= Integer.valueOf(lBuf.GetLine(line))* 5;
			strEpi	= new String[n];
			for(i=0;i < n;i++)
				strEpi[i]  = lBuf.GetLine(line + 1 + i);

			//	座標データ
			facePos = new int[2];
			// If the position file is missing, the position is zeroed and false is returned, but
			// the fields read from the string file stay set.
			if(null == (file = mainObj.loadFile(this.path + PATH_C_POS))){
				facePos[0] = 0;
				facePos[1] = 0;
				System.out.println("CData.setData error. "+this.path+PATH_C_POS);
				mainObj.releaseFile(this.path + PATH_C_STR);
				return	false;
			}
			lBuf	= new LineBuffer(new String(file.get()));
			facePos[0] = Integer.valueOf(lBuf.GetLine(0));
			facePos[1] = Integer.valueOf(lBuf.GetLine(1));

			//	ファイルを解放
			mainObj.releaseFile(this.path + PATH_C_STR);
			mainObj.releaseFile(this.path + PATH_C_POS);

		}catch(final Exception e){
			// Both files are released whichever step failed, including when the position file was
			// never loaded.
			mainObj.releaseFile(this.path + PATH_C_STR);
			mainObj.releaseFile(this.path + PATH_C_POS);
			System.err.println("CData.setData e:"+e.toString());
			bRet	= false;
		}

		return	bRet;
	}

	//***********************************************************************************************
	//	便利API
	//***********************************************************************************************

	/**
	 * スターチェック.<br>
	 *
	 */
	public boolean	checkStar(final int stars){
		// A character becomes available once the given star count reaches its requirement; with
		// iStarNum 3, a count of 3 or more passes.
		return	iStarNum <= stars;
	}

	/**
	 * 隠しキャラチェック.<br>
	 *
	 */
	public boolean	checkKakusi(){
		return	(bKakusi);
	}

	/**
	 * パラメータの取得.<br>
	 *
	 */
	public int[]	getParam(){
		// Callers must not write into the result while iaParam is null, since PARAM_DEFAULT is
		// shared by every instance.
		return	((null == iaParam)? PARAM_DEFAULT: iaParam);
	}

	/**
	 * 顔座標の取得.<br>
	 *
	 */
	public	int[]	getFacePos(){
		int[]	pos	= new int[2];
		// A fresh {0, 0} array is returned on each call while no position is loaded.
		return	(	(null != facePos)? facePos : pos	);
	}

	/**
	 * パスの取得.<br>
	 *
	 */
	public	String	getPathImage(final int index){
		// index must be 0 to IMG_NUM - 1, or the array access throws
		// ArrayIndexOutOfBoundsException.
		return	path + PATH_IMAGE[index];
	}

	/**
	 * クリア.
	 * <p>各データを解放する.
	 */
	public void clear(){
		//	ID
		id			= -1;
		//	キャラクター名
		strName		= "美女麻雀";
		//	必要星数
		iStarNum	= 0;
		//	隠しキャラフラグ
		bKakusi		= false;
		//	パラメータ
		iaParam		= null;
		//	顔座標
		facePos		= null;
		//	トーナメント用
		strTourChara	= null;
		//	メッセージデータ
		strMsg	= null;
		//	プロフィール
		strPro	= null;

		//	エピソード
		strEpi = null;
	}

	/**
	 * 複製.
	 * <p>引数と同じ状態にする.
	 *
	 * @param cData	複製元インスタンス.
	 */
	public void		copy(final CCData cData){

		//	一旦クリア
		clear();

		//	基本データ
		id			= cData.id;
		// Strings are shared, but each array below is copied into a new array, so later changes to
		// the source's arrays do not reach this instance.
		path		= cData.path;
		strName		= cData.strName;
		iStarNum	= cData.iStarNum;
		bKakusi		= cData.bKakusi;

		//	配列データ
		if(null != cData.strTourChara){
			strTourChara	= new String[cData.strTourChara.length];
			System.arraycopy(cData.strTourChara, 0, strTourChara, 0, strTourChara.length);
		}
		if(null != cData.iaParam){
			iaParam		= new int[cData.iaParam.length];
			System.arraycopy(cData.iaParam, 0, iaParam, 0, iaParam.length);
		}
		if(null != cData.strMsg){
			strMsg	= new String[cData.strMsg.length];
			System.arraycopy(cData.strMsg, 0, strMsg, 0, strMsg.length);
		}
		if(null != cData.strPro){
			strPro	= new String[cData.strPro.length];
			System.arraycopy(cData.strPro, 0, strPro, 0, strPro.length);
		}
		if(null != cData.strEpi){
			strEpi	= new String[cData.strEpi.length];
			System.arraycopy(cData.strEpi, 0, strEpi, 0, strEpi.length);
		}
		if(null != cData.facePos){
			facePos		= new int[cData.facePos.length];
			System.arraycopy(cData.facePos, 0, facePos, 0, facePos.length);
		}
	}
}
