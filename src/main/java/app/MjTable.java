/*
 * Builds and refreshes the sprite scene for a four-seat mahjong table. initGameStart loads images
 * and creates the sprites, sprite containers, fonts, touch areas and animations into fixed slots
 * of shared arrays. Each frame, update hides them all and re-shows only the layers whose bits are
 * set in game_data[8]. Tiles go through one MjTile batch: the Mahjon_Put* methods fill a last_data
 * layout record, Mahjon_LinePutPai walks the tile slots, and Mahjon_PutPai appends each drawn tile
 * at index haiCount. Settlement, face, cut-in and score helpers write into tg.game_data or sprite
 * state that the next update shows, and release must come after initGameStart because it walks the
 * arrays initGameStart allocates.
 */
package app;

import app.animation.AnimaSprite;
import app.board.FontControl;

import bravinia.Touch;
import bravinia.g2d.Font;
import bravinia.g2d.MjTile;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

public class MjTable
{

	/**
	 * Construction allocates nothing; every array stays null until initGameStart runs.
	 */
	public MjTable()
	{
	}

	/**
	 * Destroys what initGameStart and the later setters created, in the order containers, sprites,
	 * animations, characters, fonts, touches, text controls, tile batch, then debug font, and
	 * nulls each array. obj must be the Appli that created them. Only fcResult is null-checked as
	 * a whole, so the other arrays must already exist when this is called.
	 */
	public void release(Object obj)
	{
		Appli applib = (Appli)obj;
		for(int i = 0; i < sprC.length; i++)
			if(sprC[i] != null)
				applib.destroySpriteCont(sprC[i]);

		sprC = null;
		for(int j = 0; j < spr.length; j++)
			if(spr[j] != null)
				applib.destroySprite(spr[j]);

		spr = null;
		for(int k = 0; k < sprAnima.length; k++)
			if(sprAnima[k] != null)
				sprAnima[k].release(obj);

		sprAnima = null;
		for(int l = 0; l < charaSpr.length; l++)
			if(charaSpr[l] != null)
				charaSpr[l].releaseAll(obj);

		charaSpr = null;
		for(int i = 0; i < font.length; i++)
			if(font[i] != null)
				applib.destroyFont(font[i]);

		font = null;
		for(int i = 0; i < touch.length; i++)
			if(touch[i] != null)
				applib.destroyTouch(touch[i]);

		touch = null;
		if(fcResult != null)
		{
			for(int i = 0; i < fcResult.length; i++)
				if(fcResult[i] != null)
					fcResult[i].release(obj);

		}
		fcResult = null;
		// tile.destroy() runs before the Appli frees the batch itself.
		if(tile != null)
		{
			tile.destroy();
			applib.destroyMjTile(tile);
			tile = null;
		}
		// debugFont exists only when Appli.bDebug was set during initGameStart.
		if(debugFont != null)
			applib.destroyFont(debugFont);
		debugFont = null;
	}

	/**
	 * Frees the large-dice images (resource ids 22 and 23) and the two objects built on them,
	 * leaving sprC[8] and spr[0] null. Mahjon_PutFront checks sprC[8] for null before hiding it,
	 * so it copes with the state this leaves.
	 */
	public void releaseDiceBig(Object obj)
	{
		Appli applib = (Appli)obj;
		applib.releaseResource(23);
		applib.releaseResource(22);
		if(sprC[8] != null)
			applib.destroySpriteCont(sprC[8]);
		sprC[8] = null;
		if(spr[0] != null)
			applib.destroySprite(spr[0]);
		spr[0] = null;
	}

	/**
	 * Rebuilds the frame from scratch. clearAll hides everything, haiCount restarts at 0, and
	 * setScreenStart re-shows the base table. Each set bit of game_data[8] then re-enables one
	 * layer, so tiles land in batch entries from 0 upward in the order wall, hands, discards.
	 */
	public void update(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		CycloneMj cMj = tg.cMj;
		int game_data[] = tg.game_data;
		clearAll(obj);
		// Tile entries are written again from index 0 each frame; entries left over from the
		// previous frame were hidden by clearAll.
		haiCount = 0;
		setScreenStart(obj);
		// Bit 0x2000 suppresses the table tiles and dice; in that mode Mahjon_PutFront draws its
		// own copy of the wall.
		if((game_data[8] & 0x2000) == 0)
		{
			if((game_data[8] & 0x40) != 0)
				Mahjon_PutWanpai(tg, false);
			if((game_data[8] & 0x20) != 0)
			{
				for(int i = 0; i < 4; i++)
					Mahjon_PutTehai(obj, tg, i);

			}
			if((game_data[8] & 0x80) != 0)
			{
				for(int j = 0; j < 4; j++)
					Mahjon_PutKawa(obj, tg, j);

				// Drawing the discards may move and show the marker sprAnima[0] inside
				// Mahjon_LinePutPai, so its animation is stepped after the discard loop.
				applib.getAnima().update(sprAnima[0]);
			}
			// Bit 2 shows dice. With bit 4 also set the small dice are used, otherwise the large
			// dice and their frame. Faces are 1-based, so face 3 selects UV x = (3-1)*22 = 44 on
			// the small sheet or (3-1)*120 = 240 on the large one.
			if((game_data[8] & 2) != 0)
				if((game_data[8] & 4) != 0)
				{
					sprC[7].setFlag(1);
					sprC[7].setInfoUV(0, (cMj.Mjg_sai[0] - 1) * 22, 0, 22, 22);
					sprC[7].setInfoUV(1, (cMj.Mjg_sai[1] - 1) * 22, 0, 22, 22);
				} else
				{
					spr[0].setFlag(1);
					sprC[8].setFlag(1);
					sprC[8].setInfoUV(0, (cMj.Mjg_sai[0] - 1) * 120, 0, 120, 120);
					sprC[8].setInfoUV(1, (cMj.Mjg_sai[1] - 1) * 120, 0, 120, 120);
				}
		}
		// Bit 1 turns on the seat panels (minis and scores) and, through further bits, the round,
		// counter, stick and call markers.
		if((game_data[8] & 1) != 0)
		{
			for(int k = 0; k < 4; k++)
			{
				// Minis and their effect animations are stepped only when neither bit 0x40000 nor
				// bit 0x1000 is set.
				if((game_data[8] & 0x40000) == 0 && (game_data[8] & 0x1000) == 0)
				{
					if(charaSpr[k + C_SPR_MINI] != null)
						charaSpr[k + C_SPR_MINI].updateMe(obj, CCSprite.KIND_MINI, true, false);
					if(sprAnima[k + 1] != null)
						applib.getAnima().update(sprAnima[k + 1]);
				}
				sprC[k + 9].setFlag(1);
				int score;
				// Bit 0x80000 shows the scores from before the last settlement (Old_Mjg_Tenbou)
				// instead of the current Mjg_Tenbou.
				if((game_data[8] & 0x80000) != 0)
					score = cMj.Old_Mjg_Tenbou[k];
				else
					score = cMj.Mjg_Tenbou[k];
				putScore(sprC[k + 9], 0, score);
			}

			if((game_data[8] & 4) != 0)
			{
				int oya = cMj.getOya();
				setKaze(oya);
				if((game_data[8] & 8) != 0)
				{
					// kyoku is the dealer's distance from seat getOyai(), wrapped to 0..3. For
					// example, oya 1 and getOyai() 3 give (1+4-3)%4 = 2, which selects x = 48 on
					// row 24 of the round image.
					int kyoku = ((oya + 4) - cMj.getOyai()) % 4;
					sprC[4].setFlag(1);
					sprC[4].setInfoUV(0, cMj.getKaze() * 24, 0, 24, 24);
					sprC[4].setInfoUV(1, kyoku * 24, 24, 24, 24);
					if((game_data[8] & 0x10) != 0)
					{
						spr[9].setFlag(1);
						setZanNum(cMj.getTumoNum());
					}
				}
			}
			if((game_data[8] & 0x100) != 0)
			{
				spr[10].setFlag(1);
				sprC[3].setInfoFlag(3, 1);
				// Only the thousands of Mjg_Tenbou[9] are shown, as one glyph: 3000 gives
				// 3000/1000*12 = 36, the fourth 12-pixel digit cell.
				sprC[3].setInfoUV(3, cMj.Mjg_Tenbou[9] / 1000 * 12, 0, 12, 14);
			}
			if((game_data[8] & 0x200) != 0)
			{
				spr[11].setFlag(1);
				sprC[3].setInfoFlag(4, 1);
				sprC[3].setInfoFlag(5, 1);
				// Mjg_Tenbou[8] is shown in hundreds as two digits. For example, 1500 becomes 15,
				// so the tens cell gets u = 1*12 and the units cell u = 5*12.
				sprC[3].setInfoUV(4, cMj.Mjg_Tenbou[8] / 100 / 10 * 12, 0, 12, 14);
				sprC[3].setInfoUV(5, cMj.Mjg_Tenbou[8] / 100 % 10 * 12, 0, 12, 14);
			}
			if((game_data[8] & 0x800) != 0)
			{
				// Entries 4..7 of Mjg_Tenbou decide, per seat, whether stick sprite spr[20+i] is
				// visible; a value of 1000 or more shows it.
				for(int i = 0; i < 4; i++)
					if(cMj.Mjg_Tenbou[i + 4] >= 1000)
						spr[i + 20].setFlag(1);
					else
						spr[i + 20].clearFlag(1);

			}
			if((game_data[8] & 0x8000) != 0)
				setNaki(tg);
		}
		// Bit 0x400000 shows both balloon halves, the pointer and the three message lines that
		// setSekashi filled.
		if((game_data[8] & 0x400000) != 0)
		{
			sprC[6].setFlag(1);
			spr[19].setFlag(1);
			// The message lines occupy font slots FONT_SEKASI..FONT_SEKASI+2, directly after the
			// menu labels.
			for(int i = FONT_SEKASI; i < FONT_SEKASI + 3; i++)
				font[i].setFlag(1);

		}
		// Bit 0x10000000 shows the two cut-in band pieces and the portrait that setCutIn created;
		// those spr slots must already exist.
		if((game_data[8] & 0x10000000) != 0)
		{
			spr[36].setFlag(1);
			spr[37].setFlag(1);
			spr[38].setFlag(1);
			// With bit 0x1000000 also set, game_data[41] picks one result sprite: 5 shows spr[16],
			// 4 shows spr[17], and any other value shows spr[18].
			if((game_data[8] & 0x1000000) != 0)
				if(game_data[41] == 5)
					spr[16].setFlag(1);
				else
				if(game_data[41] == 4)
					spr[17].setFlag(1);
				else
					spr[18].setFlag(1);
		}
		// Bit 0x800000 shows the call buttons; both cursor animations are stepped even though
		// putShortcutKey makes only one of them visible.
		if((game_data[8] & 0x800000) != 0)
		{
			putShortcutKey(obj, tg);
			applib.getAnima().update(sprAnima[10]);
			applib.getAnima().update(sprAnima[11]);
		}
		// Bit 0x400 opens the menu; the marker sprAnima[0] is hidden while the menu is up.
		if((game_data[8] & 0x400) != 0)
		{
			Mahjon_PutMenu(obj, tg);
			applib.getAnima().update(sprAnima[9]);
			applib.getAnima().show(sprAnima[0], false);
		}
		// Bits 0x2000000 and 0x4000000 show the overlays holding fcResult[11] and fcResult[12];
		// the second shows its text only when bit 0x8000000 is also set.
		if((game_data[8] & 0x2000000) != 0)
		{
			spr[53].setFlag(1);
			fcResult[11].show(true);
		}
		if((game_data[8] & 0x4000000) != 0)
		{
			spr[54].setFlag(1);
			if((game_data[8] & 0x8000000) != 0)
				fcResult[12].show(true);
		}
		if((game_data[8] & 0x40000) != 0)
		{
			spr[41].setFlag(1);
			spr[40].setFlag(1);
			sprC[13].setFlag(1);
		}
		if((game_data[8] & 0x1000) != 0)
		{
			// Mahjon_PutFront chooses between the winner view and the four-seat summary using bits
			// 0x2000 and 0x4000, then the settlement minis and effects are stepped.
			Mahjon_PutFront(obj, tg);
			for(int i = 0; i < 4; i++)
			{
				if(charaSpr[i + 4] != null)
					charaSpr[i + 4].updateMe(obj, CCSprite.KIND_MINI, true, false);
				if(sprAnima[i + 5] != null)
					applib.getAnima().update(sprAnima[i + 5]);
			}

		}
		// Bit 0x40000000 shows the full-screen white rectangle spr[39].
		if((game_data[8] & 0x40000000) != 0)
			spr[39].setFlag(1);
	}

	/**
	 * Registers each image the table uses under a fixed numeric resource id. These ids must match
	 * the ones later passed to createSprite and createSpriteCont; for example, 45 is the large
	 * digit sheet that putScore draws into.
	 */
	private void loadImageGameStart(Object obj)
	{
		Appli applib = (Appli)obj;
		String cChaMini[] = {
			"res/frm_pc.gif", "res/frm_com1.gif", "res/frm_com2.gif", "res/frm_com3.gif"
		};
		applib.loadImage(9, "res/bg_table.gif");
		applib.loadImage(10, "res/bg_table_c.gif");
		applib.loadImage(11, "res/hai_l.gif");
		applib.loadImage(12, "res/hai_s.gif");
		applib.loadImage(13, "res/hai_yoko.gif");
		applib.loadImage(28, "res/mark_ton.gif");
		applib.loadImage(29, "res/mark_nan.gif");
		applib.loadImage(30, "res/mark_sha.gif");
		applib.loadImage(31, "res/mark_pei.gif");
		applib.loadImage(21, "res/dice.gif");
		applib.loadImage(22, "res/dice_big.gif");
		applib.loadImage(23, "res/frm_dice.gif");
		applib.loadImage(19, "res/mark_rch.gif");
		applib.loadImage(25, "res/mark_1k.gif");
		applib.loadImage(26, "res/mark_100.gif");
		applib.loadImage(24, "res/font_zan.gif");
		// Ids 15..18 hold the four line images and ids 33..36 the four seat frames, one per seat
		// in seat order.
		for(int i = 0; i < 4; i++)
		{
			applib.loadImage(i + 15, "res/line_" + i + ".gif");
			applib.loadImage(i + 33, cChaMini[i]);
		}

		applib.loadImage(20, "res/font_ba.gif");
		applib.loadImage(45, "res/number_l.gif");
		applib.loadImage(27, "res/number_s.gif");
		applib.loadImage(32, "res/frm_hai.gif");
		applib.loadImage(46, "res/frm_msg_l.gif");
		applib.loadImage(50, "res/sc_pon.gif");
		applib.loadImage(51, "res/sc_chii.gif");
		applib.loadImage(52, "res/sc_kan.gif");
		applib.loadImage(57, "res/sc_tsumo.gif");
		applib.loadImage(58, "res/sc_ron.gif");
		applib.loadImage(53, "res/sc_riichi.gif");
		applib.loadImage(54, "res/sc_cancel.gif");
		applib.loadImage(55, "res/sc_kiru.gif");
		applib.loadImage(59, "res/btn_sc_l.gif");
		applib.loadImage(56, "res/btn_sc_s.gif");
		applib.loadImage(14, "res/eff_hai.gif");
		applib.loadImage(65, "res/font_pon.gif");
		applib.loadImage(66, "res/font_chii.gif");
		applib.loadImage(67, "res/font_kan.gif");
		applib.loadImage(70, "res/font_ron.gif");
		applib.loadImage(69, "res/font_tumo.gif");
		applib.loadImage(68, "res/font_reach.gif");
		applib.loadImage(60, "res/bln_normal.gif");
		applib.loadImage(61, "res/bln_normal_cur.gif");
		applib.loadImage(71, "res/font_nagare.gif");
		applib.loadImage(72, "res/font_nagare_ten.gif");
		applib.loadImage(80, "res/frm_dora.gif");
		applib.loadImage(81, "res/frm_yaku.gif");
		applib.loadImage(82, "res/frm_tensu.gif");
		applib.loadImage(85, "res/frm_result_chara.gif");
		applib.loadImage(83, "res/number_result.gif");
		applib.loadImage(77, "res/eff_mini_win.gif");
		applib.loadImage(78, "res/eff_mini_yorokobi.gif");
		applib.loadImage(79, "res/eff_mini_aseri.gif");
		applib.loadImage(94, "res/frm_alert.gif");
		applib.loadImage(96, "res/cursorLong.gif");
	}

	/**
	 * Loads the images, allocates the arrays at their fixed sizes, and fills them in the order
	 * table, call buttons, characters, settlement, then overlays and menu. The order matters:
	 * initChara calls setMini, which reads tg.game_data and fills sprAnima and charaSpr slots. The
	 * closing clearAll and setScreenStart need every array already allocated. Always returns true.
	 */
	public boolean initGameStart(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		loadImageGameStart(obj);
		sprC = new SpriteCont[23];
		spr = new Sprite[69];
		sprAnima = new AnimaSprite[12];
		charaSpr = new CCSprite[9];
		font = new Font[FONT_NUM];
		fcResult = new FontControl[13];
		touch = new Touch[11];
		// One batch holds up to 136 tile entries drawn from images 11, 12 and 13; Mahjon_PutPai
		// chooses among them per entry through pai_grp_set.
		tile = applib.createMjTile(11, 12, 13, 136);
		tile.setPriority(480);
		initTable(obj);
		initNaki(obj);
		initChara(obj, tg);
		initSeisan(obj);
		// sprAnima[0] is the marker that Mahjon_LinePutPai moves onto a highlighted discard; it
		// starts hidden.
		sprAnima[0] = applib.getAnima().createSprite(obj, 1, 14, 240, 240, 448);
		applib.getAnima().setImageSize(obj, sprAnima[0], 1, 28, 36, 3);
		applib.getAnima().createInputData(sprAnima[0], 1);
		applib.getAnima().setInputData(sprAnima[0], 0, GameData.ANIMA_CUR_DATA, -1);
		applib.getAnima().startUp(sprAnima[0], 0, -1);
		applib.getAnima().show(sprAnima[0], false);
		// sprC[6] holds the two balloon halves; the right half uses flag 17 where the left uses 1.
		sprC[6] = applib.createSpriteCont(60, 2);
		sprC[6].setPriority(408);
		sprC[6].setInfo(0, 125, 503, 0, 0, 0, 230, 94, 1, 255);
		sprC[6].setInfo(1, 355, 503, 0, 0, 0, 230, 94, 17, 255);
		spr[19] = applib.createSprite(61, true);
		spr[19].setUV(0, 0, 36, 36);
		spr[19].setPos(Sekasi_Mpos_table[0][0], Sekasi_Mpos_table[0][1]);
		spr[19].setPriority(416);
		int j = 0;
		// Three message lines stacked 29 pixels apart from y 464. setSekashi overwrites their text
		// with character messages before they are shown.
		for(int i = FONT_SEKASI; i < FONT_SEKASI + 3; i++)
		{
			font[i] = applib.createFont(2);
			font[i].setColor(255, 255, 255);
			font[i].setPos(30, 464 + j * 29);
			font[i].setPriority(400);
			font[i].string = "\u6025\u304B\u3057" + i;
			j++;
		}

		// A 480x720 white rectangle with no image (id -1), centred on the screen.
		spr[39] = applib.createSprite(-1, true);
		spr[39].setColor(255, 255, 255);
		spr[39].setUV(0, 0, 480, 720);
		spr[39].setPos(240, 360);
		spr[39].setPriority(400);
		sprC[22] = DialogMenu.createDialogLong2(obj);
		sprC[22].setPriority(336);
		// Row 6 of POS_PAD_QUA supplies the eight piece positions of the long dialog.
		for(int k = 0; k < 8; k++)
			sprC[22].setInfoPos(k, POS_PAD_QUA[6][k][0], POS_PAD_QUA[6][k][1]);

		j = 0;
		// Each menu label gets font[l] and a touch area with id TOU_MENU_HELP + l. This gives ids
		// 100..104 in STR_MENU order, stored in touch slots 6..10.
		for(int l = 0; l < STR_MENU.length; l++)
		{
			font[l] = applib.createFont(2);
			font[l].setColor(255, 255, 255);
			font[l].setPos(STR_MENU_POS[l][0], STR_MENU_POS[l][1]);
			font[l].setPriority(328);
			font[l].string = STR_MENU[j];
			j++;
			touch[l + 6] = applib.createTouch(l + TOU_MENU_HELP);
			touch[l + 6].setParam(STR_MENU_POS[l][2], STR_MENU_POS[l][3], 120, 64);
		}

		// The menu cursor spr[55] is moved 50 pixels per entry by Mahjon_PutMenu.
		spr[55] = applib.createSprite(96, false);
		spr[55].setPos(240, 200);
		spr[55].setPriority(328);
		spr[55].clearFlag(1);
		sprAnima[9] = DialogSys.createCursor(obj, 328, 96);
		sprAnima[9].setPos(240, 200);
		applib.getAnima().show(sprAnima[9], false);
		spr[53] = applib.createSprite(94, false);
		spr[53].setPos(240, 72);
		spr[53].setPriority(336);
		// fcResult[11] and fcResult[12] are the captions shown by bits 0x2000000 and 0x8000000 of
		// game_data[8]; the first one's prefix depends on tour_state.
		fcResult[11] = new FontControl();
		fcResult[11].createFontControl(obj, 2, 240, 60, 328);
		// TOUR_YOSEN and TOUR_SEMIFINAL pick the first two prefixes, any other state the third.
		if(applib.getData().tour_state == GameData.TOUR_YOSEN)
			FontControl.setStringCenter(obj, fcResult[11], STR_TOUR_ATT[0] + STR_TOUR_ATT[3]);
		else
		if(applib.getData().tour_state == GameData.TOUR_SEMIFINAL)
			FontControl.setStringCenter(obj, fcResult[11], STR_TOUR_ATT[1] + STR_TOUR_ATT[3]);
		else
			FontControl.setStringCenter(obj, fcResult[11], STR_TOUR_ATT[2] + STR_TOUR_ATT[3]);
		spr[54] = applib.createSprite(-1, true);
		spr[54].setUV(0, 0, 480, 40);
		spr[54].setColor(0, 0, 0);
		spr[54].setPos(240, 240);
		spr[54].setPriority(336);
		fcResult[12] = new FontControl();
		fcResult[12].createFontControl(obj, 3, 240, 224, 328);
		FontControl.setStringCenter(obj, fcResult[12], STR_TOUR_ATT[4]);
		// Everything starts hidden except the base table that setScreenStart shows.
		clearAll(obj);
		setScreenStart(obj);
		if(applib.bDebug)
		{
			debugFont = applib.createFont(2);
			debugFont.setColor(255, 0, 0);
			debugFont.setPos(180, 156);
			debugFont.setPriority(320);
			debugFont.string = DEBUG_STR[debugSelect];
		}
		return true;
	}

	/**
	 * Creates the table background, centre, hand frame, per-seat lines and sticks, round cells,
	 * both dice sets, counter digits and dealer mark. Each background image is a quarter drawn
	 * four times, using the FLAG_IMG_QUARTER[i] flags at the POS_PAD_QUA positions.
	 */
	private boolean initTable(Object obj)
	{
		Appli applib = (Appli)obj;
		sprC[0] = applib.createSpriteCont(9, 4);
		sprC[0].setPriority(512);
		sprC[1] = applib.createSpriteCont(10, 4);
		sprC[1].setPriority(504);
		sprC[2] = applib.createSpriteCont(32, 4);
		sprC[2].setPriority(512);
		for(int i = 0; i < 4; i++)
		{
			sprC[0].setInfo(i, POS_PAD_QUA[0][i][0], POS_PAD_QUA[0][i][1], 0, 0, 0, 240, 240, GameData.FLAG_IMG_QUARTER[i], 255);
			sprC[1].setInfo(i, POS_PAD_QUA[1][i][0], POS_PAD_QUA[1][i][1], 0, 0, 0, 96, 96, GameData.FLAG_IMG_QUARTER[i], 255);
			sprC[2].setInfo(i, POS_PAD_QUA[2][i][0], POS_PAD_QUA[2][i][1], 0, 0, 0, 240, 36, GameData.FLAG_IMG_QUARTER[i], 255);
			spr[i + 1] = applib.createSprite(i + 15, false);
			spr[i + 1].setPos(POS_LINE[i][0], POS_LINE[i][1]);
			spr[i + 1].setPriority(496);
			spr[i + 20] = applib.createSprite(19, true);
			spr[i + 20].setUV(0, 0, 48, 8);
			spr[i + 20].setPos(POS_LINE[i][0], POS_LINE[i][1]);
			spr[i + 20].setPriority(488);
			// Each stick takes its seat's flag from POS_OYA[i][2], the same flag that setKaze
			// gives the dealer mark; visibility comes later from update.
			spr[i + 20].setFlag(POS_OYA[i][2]);
		}

		// Three round cells. update rewrites the UV of cells 0 and 1 and leaves cell 2 at its
		// initial UV.
		sprC[4] = applib.createSpriteCont(20, 3);
		sprC[4].setPriority(496);
		sprC[4].setInfo(0, 216, 192, 0, 0, 0, 24, 24, 1, 255);
		sprC[4].setInfo(1, 240, 192, 0, 0, 24, 24, 24, 1, 255);
		sprC[4].setInfo(2, 264, 192, 0, 48, 0, 24, 24, 1, 255);
		// Small dice are 22 pixels and large dice 120; update picks one set by bit 4 of
		// game_data[8].
		sprC[7] = applib.createSpriteCont(21, 2);
		sprC[7].setPriority(496);
		sprC[7].setInfo(0, 193, 294, 0, 0, 0, 22, 22, 1, 255);
		sprC[7].setInfo(1, 215, 294, 0, 0, 0, 22, 22, 1, 255);
		sprC[8] = applib.createSpriteCont(22, 2);
		sprC[8].setPriority(480);
		sprC[8].setInfo(0, 180, 240, 0, 0, 0, 120, 120, 1, 255);
		sprC[8].setInfo(1, 300, 240, 0, 0, 0, 120, 120, 1, 255);
		spr[0] = applib.createSprite(23, false);
		spr[0].setPos(240, 240);
		spr[0].setPriority(488);
		spr[9] = applib.createSprite(24, false);
		spr[9].setPos(191, 266);
		spr[9].setPriority(496);
		spr[10] = applib.createSprite(25, false);
		spr[10].setPos(265, 264);
		spr[10].setPriority(496);
		spr[11] = applib.createSprite(26, false);
		spr[11].setPos(265, 292);
		spr[11].setPriority(496);
		// Six small-digit cells: 0..2 for setZanNum, 3 for the thousands count and 4..5 for the
		// hundreds count. Each starts with info flag 0 and is enabled by its setter.
		sprC[3] = applib.createSpriteCont(27, 6);
		sprC[3].setPriority(496);
		sprC[3].setInfo(0, 209, 267, 0, 0, 0, 12, 14, 0, 255);
		sprC[3].setInfo(1, 221, 267, 0, 0, 0, 12, 14, 0, 255);
		sprC[3].setInfo(2, 233, 267, 0, 0, 0, 12, 14, 0, 255);
		sprC[3].setInfo(3, 281, 264, 0, 0, 0, 12, 14, 0, 255);
		sprC[3].setInfo(4, 281, 292, 0, 0, 0, 12, 14, 0, 255);
		sprC[3].setInfo(5, 293, 292, 0, 0, 0, 12, 14, 0, 255);
		spr[12] = applib.createSprite(28, true);
		spr[12].setUV(0, 0, 32, 32);
		spr[12].setPos(POS_OYA[0][0], POS_OYA[0][1]);
		spr[12].setPriority(488);
		System.out.println("MjTable.initTable end.");
		return true;
	}

	/**
	 * Creates the call buttons and their touch areas, the two large win buttons, two cursor
	 * animations, the announcement sprites and the 13 dark overlays above the player's hand.
	 */
	private boolean initNaki(Object obj)
	{
		Appli applib = (Appli)obj;
		sprC[5] = applib.createSpriteCont(46, 4);
		sprC[5].setPriority(408);
		for(int i = 0; i < 4; i++)
			sprC[5].setInfo(i, POS_PAD_QUA[3][i][0], POS_PAD_QUA[3][i][1], 0, 0, 0, 240, 66, GameData.FLAG_IMG_QUARTER[i], 255);

		// spr[28..33] use image ids 50..55; their positions are set one by one below, and spr[33]
		// shares spr[30]'s spot.
		for(int j = 0; j < 6; j++)
		{
			spr[j + 28] = applib.createSprite(j + 50, true);
			spr[j + 28].setUV(0, 0, 104, 32);
			spr[j + 28].setPriority(400);
		}

		spr[28].setPos(356, 575);
		spr[29].setPos(124, 661);
		spr[30].setPos(356, 661);
		spr[31].setPos(124, 575);
		spr[32].setPos(240, 618);
		spr[33].setPos(356, 661);
		touch[0] = applib.createTouch(2);
		// Touch sizes are 1.4 times the 104x32 button image: 145.6 x 44.8.
		touch[0].setParam(124, 575, 145.59999F, 44.8F);
		touch[1] = applib.createTouch(4);
		touch[1].setParam(124, 661, 145.59999F, 44.8F);
		touch[2] = applib.createTouch(5);
		touch[2].setParam(240, 618, 145.59999F, 44.8F);
		touch[3] = applib.createTouch(6);
		touch[3].setParam(356, 575, 145.59999F, 44.8F);
		touch[4] = applib.createTouch(8);
		touch[4].setParam(356, 661, 145.59999F, 44.8F);
		for(int k = 0; k < 2; k++)
		{
			spr[k + 34] = applib.createSprite(k + 57, true);
			spr[k + 34].setUV(0, 0, 208, 56);
			spr[k + 34].setPos(240, 598);
			spr[k + 34].setPriority(400);
		}

		// A single touch area with id 50 covers the shared spot of both large buttons, since
		// TOU_SC_RON and TOU_SC_TSUMO are both 50.
		touch[5] = applib.createTouch(50);
		touch[5].setParam(240, 598, 208F, 56F);
		sprAnima[10] = applib.getAnima().createSprite(obj, 1, 56, 240, 618, 392);
		applib.getAnima().setImageSize(obj, sprAnima[10], 1, 104, 32, 3);
		applib.getAnima().createInputData(sprAnima[10], 1);
		applib.getAnima().setInputData(sprAnima[10], 0, GameData.ANIMA_CUR_DATA, -1);
		applib.getAnima().startUp(sprAnima[10], 0, -1);
		applib.getAnima().update(sprAnima[10]);
		sprAnima[11] = applib.getAnima().createSprite(obj, 1, 59, 240, 608, 392);
		applib.getAnima().setImageSize(obj, sprAnima[11], 1, 208, 56, 3);
		applib.getAnima().createInputData(sprAnima[11], 1);
		applib.getAnima().setInputData(sprAnima[11], 0, GameData.ANIMA_CUR_DATA, -1);
		applib.getAnima().startUp(sprAnima[11], 0, -1);
		applib.getAnima().update(sprAnima[11]);
		// spr[13..16] use ids 65..68 at full image size, while spr[17] and spr[18] get a 220x96 UV
		// that setNakiAgari later scales.
		for(int l = 0; l < 4; l++)
		{
			spr[l + 13] = applib.createSprite(l + 65, false);
			spr[l + 13].setPriority(400);
		}

		spr[17] = applib.createSprite(69, true);
		spr[17].setUV(0, 0, 220, 96);
		spr[17].setPriority(400);
		spr[18] = applib.createSprite(70, true);
		spr[18].setUV(0, 0, 220, 96);
		spr[18].setPriority(400);
		// Thirteen 32x48 black boxes at alpha 200 sit at x = 28 + 32*i along y 520. putShortcutKey
		// shows a box wherever tg.pai_back[i] is 0.
		for(int i = 0; i < 13; i++)
		{
			spr[i + 56] = applib.createSprite(-1, true);
			spr[i + 56].setUV(0, 0, 32, 48);
			spr[i + 56].setColor(0, 0, 0);
			spr[i + 56].setAlpha(200);
			spr[i + 56].setPos(i * 32 + 28, 520);
			spr[i + 56].setPriority(392);
		}

		System.out.println("MjTable.initNaki end.");
		return true;
	}

	/**
	 * Divides the 480-pixel width into four 120-pixel columns, one per seat. For each seat it
	 * creates the frame, both minis (table and settlement), a 7-digit score set to 0 and a wind
	 * marker.
	 */
	private boolean initChara(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		int step_x = 480 / 4;
		for(int i = 0; i < 4; i++)
		{
			spr[i + 5] = applib.createSprite(i + 33, false);
			spr[i + 5].setPos(i * step_x + 60, 635);
			spr[i + 5].setPriority(464);
			setMini(obj, tg, i, 0);
			setMini(obj, tg, i, 1);
			sprC[i + 9] = applib.createSpriteCont(45, 7);
			sprC[i + 9].setPriority(456);
			// Digit t sits 16 pixels left of digit t-1, starting at x 108 in the seat's column.
			// Digit 0 is therefore the rightmost, which matches putScore filling the least
			// significant digit first.
			for(int t = 0; t < 7; t++)
				sprC[i + 9].setInfo(t, 108 - t * 16 + i * step_x, 670, 0, 0, 0, 16, 24, 1, 255);

			putScore(sprC[i + 9], 0, 0);
			spr[i + 24] = applib.createSprite(i + 28, false);
			spr[i + 24].setPos(POS_KAZE[i][0], POS_KAZE[i][1]);
			spr[i + 24].setPriority(456);
		}

		System.out.println("MjTable.initChara end.");
		return true;
	}

	/**
	 * Creates the settlement screens. These are the per-seat tenpai labels, the dark lower band,
	 * the dora and hand backgrounds, a 7-digit point total, nine yaku rows with a name font and a
	 * value control each, and the four-seat summary with two score rows per seat.
	 */
	private boolean initSeisan(Object obj)
	{
		Appli applib = (Appli)obj;
		spr[40] = applib.createSprite(71, false);
		spr[40].setPos(240, 240);
		spr[40].setPriority(392);
		sprC[13] = applib.createSpriteCont(72, 4);
		sprC[13].setPriority(392);
		for(int i = 0; i < 4; i++)
			sprC[13].setInfo(i, POS_TENPAI[i][0], POS_TENPAI[i][1], 0, 0, 0, 88, 28, 1, 255);

		// The band covers y 552..720, so it is 168 high and centred at 552 + 84 = 636.
		int u_y = 552;
		int d_h = 720 - u_y;
		spr[41] = applib.createSprite(-1, true);
		spr[41].setUV(0, 0, 480, d_h);
		spr[41].setColor(0, 0, 0);
		spr[41].setAlpha(200);
		spr[41].setPos(240, u_y + d_h / 2);
		spr[41].setPriority(392);
		sprC[14] = applib.createSpriteCont(80, 4);
		sprC[14].setPriority(376);
		sprC[15] = applib.createSpriteCont(32, 4);
		sprC[15].setPriority(376);
		for(int j = 0; j < 4; j++)
		{
			sprC[14].setInfo(j, POS_PAD_QUA[4][j][0], POS_PAD_QUA[4][j][1], 0, 0, 0, 240, 40, GameData.FLAG_IMG_QUARTER[j], 255);
			sprC[15].setInfo(j, POS_PAD_QUA[5][j][0], POS_PAD_QUA[5][j][1], 0, 0, 0, 240, 36, GameData.FLAG_IMG_QUARTER[j], 255);
		}

		spr[51] = applib.createSprite(82, false);
		spr[51].setPos(240, 517);
		spr[51].setPriority(392);
		sprC[16] = applib.createSpriteCont(83, 7);
		sprC[16].setPriority(368);
		// Point digits are 30 pixels wide and run leftward from x 434; setSeisanYaku writes them
		// least significant first.
		for(int k = 0; k < 7; k++)
			sprC[16].setInfo(k, 434 - k * 30, 518, 0, 0, 0, 30, 50, 0, 255);

		int x = 17;
		// Yaku row l sits at y = 170 + 32*l, so the ninth row is at 426. The name text starts at x
		// 17 and the value is right-aligned at x 229.
		for(int l = 0; l < 9; l++)
		{
			int y = 170 + l * 32;
			spr[l + 42] = applib.createSprite(81, false);
			spr[l + 42].setPos(120, y);
			spr[l + 42].setPriority(392);
			font[FONT_YAKU + l] = applib.createFont(2);
			font[FONT_YAKU + l].setPos(x, y - 12);
			font[FONT_YAKU + l].setPriority(368);
			font[FONT_YAKU + l].string = "";
			fcResult[l] = new FontControl();
			fcResult[l].createFontControl(obj, 2, 229, y - 12, 368);
			FontControl.setStringRight(obj, fcResult[l], "");
		}

		fcResult[9] = new FontControl();
		fcResult[9].createFontControl(obj, 3, 120, 36, 368);
		FontControl.setStringCenter(obj, fcResult[9], "");
		fcResult[10] = new FontControl();
		fcResult[10].createFontControl(obj, 3, 230, 505, 368);
		FontControl.setStringRight(obj, fcResult[10], "");
		sprC[17] = applib.createSpriteCont(85, 4);
		sprC[17].setPriority(352);
		for(int i = 0; i < 4; i++)
			sprC[17].setInfo(i, POS_SS_FRM_MINI[i][0], POS_SS_FRM_MINI[i][1], 0, 0, 0, 126, 180, 1, 255);

		// Each summary container has 14 cells: 0..6 hold the score change and 7..13 the new score,
		// matching putScore with gNum 0 and 1.
		for(int i = 0; i < 4; i++)
		{
			sprC[i + 18] = applib.createSpriteCont(45, 14);
			sprC[i + 18].setPriority(344);
			for(int j = 0; j < 7; j++)
			{
				sprC[i + 18].setInfo(j, POS_SS_TEN[i][0] - j * 16, POS_SS_TEN[i][1], 0, 0, 0, 16, 24, 1, 255);
				sprC[i + 18].setInfo(j + 7, POS_SS_TEN[i][2] - j * 16, POS_SS_TEN[i][3], 0, 0, 0, 16, 24, 1, 255);
			}

		}

		System.out.println("MjTable.initSeisan end.");
		return true;
	}

	/**
	 * Hides all 136 tile entries; Mahjon_PutPai re-enables only the entries it writes.
	 */
	private void clearFlagHai()
	{
		for(int i = 0; i < 136; i++)
			tile.clearInfoFlag(i, 1);

	}

	/**
	 * Hides every layer without destroying anything, and restores the tile priority 480 that
	 * Mahjon_PutFront lowers to 368. Slot 8 of charaSpr is the waist-up character, so it is hidden
	 * as KIND_WU and the other slots as KIND_MINI.
	 */
	private void clearAll(Object obj)
	{
		Appli applib = (Appli)obj;
		for(int i = 0; i < 23; i++)
			if(sprC[i] != null)
				sprC[i].clearFlag(1);

		// The digit cells of sprC[3] carry their own info flags, so hiding the container alone
		// would leave them set for the next frame.
		for(int j = 0; j < 6; j++)
			sprC[3].clearInfoFlag(j, 1);

		for(int k = 0; k < 69; k++)
			if(spr[k] != null)
				spr[k].clearFlag(1);

		clearFlagHai();
		tile.setPriority(480);
		for(int l = 0; l < 12; l++)
			if(sprAnima[l] != null)
				applib.getAnima().show(sprAnima[l], false);

		for(int i = 0; i < font.length; i++)
			font[i].clearFlag(1);

		for(int i = 0; i < fcResult.length; i++)
			fcResult[i].show(false);

		for(int i = 0; i < charaSpr.length; i++)
			if(charaSpr[i] != null)
				if(8 == i)
					charaSpr[i].show(obj, CCSprite.KIND_WU, false);
				else
					charaSpr[i].show(obj, CCSprite.KIND_MINI, false);

	}

	/**
	 * Shows the base layer: table quarters, centre, hand frame, the four seat lines, seat frames,
	 * table minis, score containers and the counter-digit container.
	 */
	private void setScreenStart(Object obj)
	{
		sprC[0].setFlag(1);
		sprC[1].setFlag(1);
		sprC[2].setFlag(1);
		for(int i = 0; i < 4; i++)
		{
			spr[i + 1].setFlag(1);
			spr[i + 5].setFlag(1);
			charaSpr[i + C_SPR_MINI].show(obj, CCSprite.KIND_MINI, true);
			sprC[i + 9].setFlag(1);
		}

		sprC[3].setFlag(1);
	}

	/**
	 * Places the wind markers and the dealer mark from the dealer seat. Seat i gets wind j = (i -
	 * oya) mod 4; for example, oya 2 puts wind 0 (spr[24]) at seat 2 and wind 1 at seat 3. All
	 * four seat flags are cleared from the dealer mark before the wind-0 seat's flag is applied.
	 */
	private void setKaze(int oya)
	{
		spr[12].clearFlag(POS_OYA[0][2] | POS_OYA[1][2] | POS_OYA[2][2] | POS_OYA[3][2]);
		for(int i = 0; i < 4; i++)
		{
			int j = ((i + 4) - oya) % 4;
			spr[j + 24].setFlag(1);
			spr[j + 24].setPos(POS_KAZE[i][0], POS_KAZE[i][1]);
			if(j == 0)
			{
				spr[12].setFlag(1 | POS_OYA[i][2]);
				spr[12].setPos(POS_OYA[i][0], POS_OYA[i][1]);
			}
		}

	}

	/**
	 * Shows the remaining count in two or three small digits. Below 100 the third cell is hidden:
	 * 57 gives a tens cell at u 60 and a units cell at u 84. From 100 up, 123 fills cells with
	 * digits 1, 2 and 3.
	 */
	private void setZanNum(int num)
	{
		sprC[3].setInfoFlag(0, 1);
		sprC[3].setInfoFlag(1, 1);
		sprC[3].setInfoFlag(2, 1);
		if(100 > num)
		{
			sprC[3].clearInfoFlag(2, 1);
			sprC[3].setInfoUV(0, num / 10 * 12, 0, 12, 14);
			sprC[3].setInfoUV(1, num % 10 * 12, 0, 12, 14);
		} else
		{
			sprC[3].setInfoUV(0, num / 100 * 12, 0, 12, 14);
			sprC[3].setInfoUV(1, (num % 100) / 10 * 12, 0, 12, 14);
			sprC[3].setInfoUV(2, (num % 100) % 10 * 12, 0, 12, 14);
		}
	}

	/**
	 * Shows the announcement sprite picked from Naki_Mpos_table by game_data[42] (seat) and
	 * game_data[41] (kind), then hides the hand overlays. Kinds 0..2 use the first position pair
	 * of POS_NAKI and higher kinds the second; for seat 1 that means x 405 versus x 350.
	 */
	private void setNaki(TGame tg)
	{
		int seki = tg.game_data[42];
		int kind = tg.game_data[41];
		spr[Naki_Mpos_table[seki][kind][0]].setFlag(1);
		if(3 > kind)
			spr[Naki_Mpos_table[seki][kind][0]].setPos(POS_NAKI[seki][0], POS_NAKI[seki][1]);
		else
			spr[Naki_Mpos_table[seki][kind][0]].setPos(POS_NAKI[seki][2], POS_NAKI[seki][3]);
		for(int k = 0; k < 13; k++)
			spr[k + 56].clearFlag(1);

	}

	/**
	 * Sets each seat's label cell in sprC[13] from the grade that getYaku reports. When curPhase1
	 * is not 2 the grades stay 0, so every seat uses Gread_table[0]. A table value of 0 shows the
	 * top half of the label, 14..18 shows nothing (zero-size UV), and any other value shows the
	 * lower half at v 28.
	 */
	public void setRyukyoku(Object obj, TGame tg)
	{
		int yaku_grade[] = new int[4];
		for(int i = 0; i < 136; i++)
			tg.pai_work[i] = 0;

		if(tg.cMj.curPhase1 == 2)
		{
			for(int j = 0; j < 4; j++)
			{
				// getYaku writes its results into pai_work, which was zeroed first; slot 34 holds
				// the grade read here.
				tg.cMj.getYaku(tg.pai_work, j);
				yaku_grade[j] = tg.pai_work[34];
			}

		}
		for(int k = 0; k < 4; k++)
		{
			int gread = TGame.Gread_table[yaku_grade[k]];
			System.out.println("gread = " + gread);
			if(gread == 0)
				sprC[13].setInfoUV(k, 0, 0, 88, 28);
			else
			if(14 <= gread && 18 >= gread)
				sprC[13].setInfoUV(k, 0, 0, 0, 0);
			else
				sprC[13].setInfoUV(k, 0, 28, 88, 28);
		}

	}

	/**
	 * Fills the winner view for seat curOrder: round text, up to nine yaku rows, the waist-up
	 * character, a grade banner, the summary line and the 7-digit point total. Returns true when a
	 * banner was created, which happens for pai_work[34] of 3 or more.
	 */
	public boolean setSeisanYaku(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		boolean is_max = false;
		boolean has_grade = false;
		String strBa[] = new String[4];
		strBa[0] = "\u6771\u5834";
		strBa[1] = "\u5357\u5834";
		strBa[2] = "\u897F\u5834";
		strBa[3] = "\u5317\u5834";
		int oya = tg.cMj.getOya();
		int kaze = tg.cMj.getKaze();
		int order = tg.cMj.curOrder;
		// getKaze() indexes the four-entry strBa, so it must be in 0..3.
		FontControl.setStringCenter(obj, fcResult[9], tg.cMj.getBaStr() + "\u3000" + strBa[kaze]);
		for(int i = 0; i < 136; i++)
			tg.pai_work[i] = 0;

		tg.cMj.getYaku(tg.pai_work, order);
		int total = 0;
		int value;
		// getYaku lists yaku as pairs from pai_work[0]: the even slot holds the Yaku_tabel index
		// and the odd slot its value. pai_work[32] is the pair count, capped here at the nine
		// rows.
		for(int i = 0; i < tg.pai_work[32] && 9 > i; i++)
		{
			String str_buff = tg.lbMj.GetLine(TGame.Yaku_tabel[tg.pai_work[i * 2]]);
			// Table entry 40 has its value appended to the name.
			if(TGame.Yaku_tabel[tg.pai_work[i * 2]] == 40)
				str_buff = tg.lbMj.GetLine(TGame.Yaku_tabel[tg.pai_work[i * 2]]) + Integer.toString(tg.pai_work[i * 2 + 1]);
			total += tg.pai_work[i * 2 + 1];
			// Only the low byte is displayed. A value of 0 leaves the row blank and sets is_max,
			// which suppresses the summary line below.
			value = tg.pai_work[i * 2 + 1] & 0xff;
			if(value == 0)
			{
				FontControl.setStringRight(obj, fcResult[i], " ");
				is_max = true;
			} else
			{
				FontControl.setStringRight(obj, fcResult[i], String.valueOf(value));
			}
			// Table entry 45 is shown and counted one lower: a stored 3 displays 2 and adds 2 to
			// total.
			if(TGame.Yaku_tabel[tg.pai_work[i * 2]] == 45)
			{
				total--;
				FontControl.setStringRight(obj, fcResult[i], String.valueOf(tg.pai_work[i * 2 + 1] - 1));
			}
			font[FONT_YAKU + i].string = str_buff;
		}

		setWaistUp(obj, applib.getData().cData[order], 7, 370, 302);
		// A new banner is created only after the previous one is released, because both use
		// resource id 84 and spr[52].
		if(tg.pai_work[34] >= 3)
		{
			releaseGrade(obj);
			setGrade(obj, tg.pai_work[34]);
			has_grade = true;
		}
		String str_buff = "";
		if(!is_max)
		{
			if(oya == tg.cMj.curOrder)
				str_buff = tg.lbMj.GetLine(90) + " ";
			str_buff = str_buff.concat(Integer.toString(tg.pai_work[33]));
			str_buff = str_buff.concat(tg.lbMj.GetLine(89) + " ");
			str_buff = str_buff.concat(Integer.toString(total & 0xff));
			str_buff = str_buff.concat(tg.lbMj.GetLine(88));
		}
		FontControl.setStringRight(obj, fcResult[10], str_buff);
		// The total comes from pai_work[35] and pai_work[36]. With only 35 set it is used as is,
		// with only 36 set it is tripled, and with both set the result is 35 + 2*36; for example,
		// 1000 and 500 give 2000.
		if(tg.pai_work[35] != 0 && tg.pai_work[36] == 0)
			value = tg.pai_work[35];
		else
		if(tg.pai_work[35] == 0 && tg.pai_work[36] != 0)
			value = tg.pai_work[36] * 3;
		else
			value = tg.pai_work[35] + tg.pai_work[36] * 2;
		// Digits are written from the right, and cells beyond the highest digit are hidden. For
		// example, 2000 lights four cells (0, 0, 0, 2), while a total of 0 lights none.
		for(int i = 0; i < 7; i++)
		{
			if(value / 10 == 0 && value % 10 == 0)
			{
				sprC[16].clearInfoFlag(i, 1);
				continue;
			}
			sprC[16].setInfoFlag(i, 1);
			int digit = value % 10;
			sprC[16].setInfoUV(i, digit * 30, 0, 30, 50);
			value /= 10;
		}

		return has_grade;
	}

	/**
	 * Prepares the four-seat summary. It frees the winner-view character and banner, resets every
	 * seat's faces and effects in game_data 69..84, and writes each seat's change and new score.
	 * It then sets the settlement faces by outcome and rebuilds the settlement minis.
	 * game_data[41] values 3 and 4 each mark a winner at curOrder; any other value is scored by
	 * tenpai grade.
	 */
	public void setSeisanAll(Object obj, TGame tg)
	{
		int yaku_grade[] = new int[4];
		releaseWaistUp(obj);
		releaseGrade(obj);
		for(int i = 0; i < 4; i++)
		{
			// Slots 69 and 73 hold the table mini's face and effect id, and slots 77 and 81 the
			// settlement mini's. An effect of -1 tells setMini to create no animation.
			tg.game_data[i + 69] = 0;
			tg.game_data[i + 73] = -1;
			tg.game_data[i + 77] = 0;
			tg.game_data[i + 81] = -1;
			setMini(obj, tg, i, 0);
			setMini(obj, tg, i, 1);
		}

		int idx = 0;
		int max = 0;
		for(int i = 0; i < 4; i++)
		{
			int sNum = tg.cMj.Mjg_Tenbou[i];
			int diff = sNum - tg.cMj.Old_Mjg_Tenbou[i];
			putScore(sprC[i + 18], 0, diff);
			putScore(sprC[i + 18], 1, sNum);
			sprC[i + 18].setFlag(1);
			// max starts at 0 and keeps the lowest diff, so idx ends at the seat with the largest
			// loss, or 0 when nobody lost points.
			if(max > diff)
			{
				max = diff;
				idx = i;
			}
		}

		System.out.println("GD_MJ_NAKI_KIND = " + tg.game_data[41]);
		System.out.println("curOrder        = " + tg.cMj.curOrder);
		// The winner gets face 1 with effect 77, then the seat with the largest loss gets face 3
		// with no effect. That second assignment overrides the winner only when both are the same
		// seat.
		if(tg.game_data[41] == 3)
		{
			for(int i = 0; i < 4; i++)
			{
				if(tg.cMj.curOrder == i)
				{
					tg.game_data[i + 77] = 1;
					tg.game_data[i + 81] = 77;
				}
				if(idx == i)
				{
					tg.game_data[i + 77] = 3;
					tg.game_data[i + 81] = -1;
				}
			}

			System.out.println("\u6E05\u7B97\u753B\u9762\uFF12\u3000\u30ED\u30F3");
		} else
		if(tg.game_data[41] == 4)
		{
			// The winner gets face 1 with effect 77, and every other seat gets face 2 with effect
			// 79.
			for(int j = 0; j < 4; j++)
				if(tg.cMj.curOrder == j)
				{
					tg.game_data[j + 77] = 1;
					tg.game_data[j + 81] = 77;
				} else
				{
					tg.game_data[j + 77] = 2;
					tg.game_data[j + 81] = 79;
				}

			System.out.println("\u6E05\u7B97\u753B\u9762\uFF12\u3000\u30C4\u30E2");
		} else
		{
			for(int i = 0; i < 136; i++)
				tg.pai_work[i] = 0;

			int teiNum = 0;
			for(int i = 0; i < 4; i++)
			{
				tg.cMj.getYaku(tg.pai_work, i);
				yaku_grade[i] = tg.pai_work[34];
				if(TGame.Gread_table[yaku_grade[i]] == 0)
					teiNum++;
			}

			System.out.println("\u30CE\u30FC\u30C6\u30F3\uFF1A" + teiNum + "\u4EBA");
			// Faces change only for a mixed result. With one seat at table value 0, that seat gets
			// face 3. With two or three such seats, they get face 2 and effect 79. Everyone else
			// gets face 1 and effect 78. With zero or four such seats, the reset faces remain.
			if(teiNum > 0 && 4 > teiNum)
			{
				for(int i = 0; i < 4; i++)
					if(TGame.Gread_table[yaku_grade[i]] == 0)
					{
						if(1 == teiNum)
						{
							tg.game_data[i + 77] = 3;
							tg.game_data[i + 81] = -1;
							System.out.println("\u8CA0\u3051");
						} else
						{
							tg.game_data[i + 77] = 2;
							tg.game_data[i + 81] = 79;
							System.out.println("\u7126\u308A");
						}
					} else
					{
						tg.game_data[i + 77] = 1;
						tg.game_data[i + 81] = 78;
						System.out.println("\u559C\u3073");
					}

			}
			System.out.println("\u6E05\u7B97\u753B\u9762\uFF12\u3000\u6D41\u5C40");
		}
		// setMini reads the faces just written, so the settlement minis are rebuilt again after
		// the reset-time rebuild at the top.
		for(int i = 0; i < 4; i++)
			setMini(obj, tg, i, 1);

	}

	/**
	 * Frees the banner image 84 and sprite spr[52]; the null check lets it run when no banner
	 * exists.
	 */
	private void releaseGrade(Object obj)
	{
		Appli applib = (Appli)obj;
		applib.releaseResource(84);
		if(spr[52] != null)
			applib.destroySprite(spr[52]);
		spr[52] = null;
	}

	/**
	 * Loads the banner image for grades 3..6, or for any grade of 7 and up, into id 84 and creates
	 * spr[52]. Below 3 it returns without creating anything. Callers release the previous banner
	 * first, as setSeisanYaku does.
	 */
	private void setGrade(Object obj, int grade)
	{
		Appli applib = (Appli)obj;
		if(grade == 3)
			applib.loadImage(84, "res/font_mangan.gif");
		else
		if(grade == 4)
			applib.loadImage(84, "res/font_haneman.gif");
		else
		if(grade == 5)
			applib.loadImage(84, "res/font_baiman.gif");
		else
		if(grade == 6)
			applib.loadImage(84, "res/font_sanbaiman.gif");
		else
		if(grade >= 7)
			applib.loadImage(84, "res/font_yakuman.gif");
		else
			return;
		spr[52] = applib.createSprite(84, false);
		spr[52].setPos(360, 440);
		spr[52].setPriority(368);
	}

	/**
	 * Frees one seat's character and effect animation. id 0 addresses the table set (charaSpr
	 * 0..3, sprAnima 1..4) and any other id the settlement set (charaSpr 4..7, sprAnima 5..8);
	 * seki is added to the base.
	 */
	private void releaseMini(Object obj, int seki, int id)
	{
		int c_pos = 0;
		if(id == 0)
			c_pos = 0;
		else
			c_pos = 4;
		c_pos += seki;
		int a_pos = 0;
		if(id == 0)
			a_pos = 1;
		else
			a_pos = 5;
		a_pos += seki;
		if(charaSpr[c_pos] != null)
			charaSpr[c_pos].release(obj, 0);
		charaSpr[c_pos] = null;
		if(sprAnima[a_pos] != null)
			sprAnima[a_pos].release(obj);
		sprAnima[a_pos] = null;
	}

	/**
	 * Rebuilds one seat's mini from game data. id 0 uses resource ids 37 and 41 plus the seat,
	 * face game_data[69 + seat], effect game_data[73 + seat] and position POS_MINI. Any other id
	 * uses 86 and 90, slots 77 and 81, and POS_SS_MINI. For example, setMini(obj, tg, 2, 1) reads
	 * game_data[79] and game_data[83] and fills charaSpr[6] and sprAnima[7].
	 */
	private void setMini(Object obj, TGame tg, int seki, int id)
	{
		Appli applib = (Appli)obj;
		// Releasing first keeps one character per slot when setMini is called repeatedly for the
		// same seat.
		releaseMini(obj, seki, id);
		int rid = 0;
		if(id == 0)
			rid = 37;
		else
			rid = 86;
		int mid = 0;
		if(id == 0)
			mid = 41;
		else
			mid = 90;
		int c_pos = 0;
		if(id == 0)
			c_pos = 0;
		else
			c_pos = 4;
		int a_pos = 0;
		if(id == 0)
			a_pos = 1;
		else
			a_pos = 5;
		int f_pos = 0;
		if(id == 0)
			f_pos = 69;
		else
			f_pos = 77;
		int e_pos = 0;
		if(id == 0)
			e_pos = 73;
		else
			e_pos = 81;
		rid += seki;
		mid += seki;
		c_pos += seki;
		a_pos += seki;
		f_pos += seki;
		e_pos += seki;
		int x = 0;
		int y = 0;
		int p = 0;
		if(id == 0)
		{
			x = POS_MINI[seki][0];
			y = POS_MINI[seki][1];
			p = 472;
		} else
		{
			x = POS_SS_MINI[seki][0];
			y = POS_SS_MINI[seki][1];
			p = 360;
		}
		charaSpr[c_pos] = new CCSprite(applib.getData().cData[seki]);
		charaSpr[c_pos].create(obj, CCSprite.KIND_MINI, tg.game_data[f_pos], rid, mid, x, y, p);
		// An effect id of -1 means no animation. Otherwise the id serves as the image resource
		// and, minus 77, as the PARAM_EFF row, whose three rows cover ids 77, 78 and 79.
		if(-1 != tg.game_data[e_pos])
		{
			int eid = tg.game_data[e_pos] - 77;
			int aPri = 0;
			if(id == 0)
				aPri = 448;
			else
				aPri = 344;
			sprAnima[a_pos] = applib.getAnima().createSprite(obj, 1, tg.game_data[e_pos], x + PARAM_EFF[eid][0], y + PARAM_EFF[eid][1], aPri);
			applib.getAnima().setImageSize(obj, sprAnima[a_pos], 1, PARAM_EFF[eid][2], PARAM_EFF[eid][3], PARAM_EFF[eid][4]);
			applib.getAnima().createInputData(sprAnima[a_pos], 1);
			applib.getAnima().setInputData(sprAnima[a_pos], 0, ANIMA_EFF_DATA, -1);
			applib.getAnima().startUp(sprAnima[a_pos], 0, -1);
		}
	}

	/**
	 * Frees both cut-in images (ids 73 and 74) and the band and portrait sprites in spr[36..38],
	 * nulling each slot.
	 */
	public void releaseCutIn(Object obj)
	{
		Appli applib = (Appli)obj;
		applib.releaseResource(73);
		applib.releaseResource(74);
		for(int i = 0; i < 2; i++)
			if(spr[i + 36] != null)
			{
				applib.destroySprite(spr[i + 36]);
				spr[i + 36] = null;
			}

		if(spr[38] != null)
		{
			applib.destroySprite(spr[38]);
			spr[38] = null;
		}
	}

	/**
	 * Type 2 builds a horizontal band with the portrait entering from the right. Any other type
	 * builds a vertical band with the portrait entering from below, and keeps its animated
	 * positions in work. updateCutInAgari reads work, so it must follow a non-2 setup;
	 * updateCutInReach pairs with type 2.
	 */
	public void setCutIn(Object obj, CCData cd, int type)
	{
		Appli applib = (Appli)obj;
		if(2 == type)
		{
			applib.loadImage(73, "res/bg_cutin.gif");
			applib.loadImage(74, cd.getPathImage(8));
			int img_height = 23;
			for(int i = 0; i < 2; i++)
			{
				spr[i + 36] = applib.createSprite(73, true);
				spr[i + 36].setPos(i * 480 - 240, 240);
				// The band image is trimmed to its middle 23 rows, starting at v = (92-23)/2 = 34.
				spr[i + 36].setUV(0, (92 - img_height) / 2, 480, img_height);
				spr[i + 36].setPriority(440);
				spr[i + 36].setFlag(1);
			}

			// spr[16] starts half its width off the left edge; updateCutInReach slides it toward x
			// 240.
			spr[16].setPos((CCData.IMG_PARAM[8][0] / 2) * -1, 136);
			spr[16].setFlag(1);
			spr[38] = applib.createSprite(74, false);
			spr[38].setPos(480 + CCData.IMG_PARAM[8][0] / 2, 240);
			spr[38].setPriority(432);
		} else
		{
			// work[0..1] track the two band pieces and work[2] the portrait's centre y.
			work = new int[3];
			applib.loadImage(73, "res/bg_cutin2.gif");
			applib.loadImage(74, cd.getPathImage(9));
			int img_width = 40;
			for(int i = 0; i < 2; i++)
			{
				spr[i + 36] = applib.createSprite(73, true);
				spr[i + 36].setPos(240, i * 480 - 240);
				// At first only the middle 40 columns of the 160-wide band show, starting at u =
				// (160-40)/2 = 60.
				spr[i + 36].setUV((160 - img_width) / 2, 0, img_width, 480);
				spr[i + 36].setPriority(440);
				spr[i + 36].setFlag(1);
				work[i] = i * 480 - 240;
			}

			// spr[type+17] is the result sprite; it is positioned and hidden here, and
			// setNakiAgari shows it later.
			spr[type + 17].setPos(240, 65);
			spr[type + 17].clearFlag(1);
			spr[38] = applib.createSprite(74, true);
			// The portrait starts with an empty UV below the screen; updateCutInAgari grows its
			// visible height as it rises.
			spr[38].setUV(0, 0, 0, 0);
			spr[38].setPos(240, 480 + CCData.IMG_PARAM[9][1] / 2);
			spr[38].setPriority(432);
			work[2] = 480 + CCData.IMG_PARAM[9][1] / 2;
		}
	}

	/**
	 * Advances one frame of the horizontal cut-in. Both band pieces move right by speed1 and wrap
	 * around, the portrait moves left by speed2, and spr[16] moves right by speed2; the last two
	 * stop at x 240. Returns true once the portrait has reached 240.
	 */
	public boolean updateCutInReach(int speed1, int speed2)
	{
		boolean is_end = false;
		int bG_w = 720;
		for(int i = 0; i < 2; i++)
		{
			spr[i + 36].setUV(0, 0, 480, 92);
			spr[i + 36].posX += speed1;
			// The pieces start 480 apart at -240 and 240. A piece that reaches 720 wraps to 720 %
			// 720 - 240 = -240, behind the other piece.
			if(spr[i + 36].posX >= bG_w)
				spr[i + 36].posX = spr[i + 36].posX % bG_w - 240;
		}

		bG_w = 240;
		spr[38].posX -= speed2;
		if(spr[38].posX < bG_w)
		{
			spr[38].posX = bG_w;
			is_end = true;
		}
		spr[16].posX += speed2;
		if(spr[16].posX > bG_w)
			spr[16].posX = bG_w;
		return is_end;
	}

	/**
	 * Advances one frame of the vertical cut-in from the positions in work. Returns true once the
	 * portrait centre would pass y 240; at that point the portrait is pinned there at full size.
	 */
	public boolean updateCutInAgari(int speed1, int speed2)
	{
		boolean is_end = false;
		int bG_h = 720;
		for(int i = 0; i < 2; i++)
		{
			spr[i + 36].setUV(0, 0, 160, 480);
			work[i] += speed1;
			// Up to 240 a piece moves freely. Between 240 and 720 it is cropped so its lower edge
			// stays at y 480; for example, work 360 gives hide 120, height 360 and centre 300.
			if(work[i] <= 240)
				spr[i + 36].posY = work[i];
			else
			if(work[i] > 240 && work[i] <= bG_h)
			{
				int hide = (work[i] + 240) - 480;
				spr[i + 36].setUV(0, 0, 160, 480 - hide);
				spr[i + 36].posY = work[i] - hide / 2;
			} else
			if(work[i] >= bG_h)
			{
				// Past 720 the piece wraps to work % 720 - 240, and the stored value follows it.
				spr[i + 36].posY = work[i] % bG_h - 240;
				work[i] = spr[i + 36].posY;
			}
		}

		work[2] -= speed2;
		if(work[2] < 240)
		{
			spr[38].setUV(0, 0, CCData.IMG_PARAM[9][0], CCData.IMG_PARAM[9][1]);
			spr[38].posY = 240;
			is_end = true;
		} else
		{
			// Otherwise the visible height is 480 minus the portrait's top edge, and the centre is
			// placed halfway between that top edge and 480.
			int hide = 480 - (work[2] - CCData.IMG_PARAM[9][1] / 2);
			spr[38].setUV(0, 0, CCData.IMG_PARAM[9][0], hide);
			spr[38].posY = 480 - hide / 2;
		}
		return is_end;
	}

	/**
	 * Updates table faces around a draw. It does nothing while any of Mjg_Tenbou[4..7] is 1000 or
	 * more. Otherwise it resets the previous seat's face if set. For seats other than 0 whose
	 * PARAM_MJ_TYPE time threshold has passed, it may also set a new face.
	 */
	public void setFaceTsumoru(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		for(int i = 0; i < 4; i++)
			if(tg.cMj.Mjg_Tenbou[i + 4] >= 1000)
				return;

		// pre is the seat before curOrder; seat 0 wraps to 3.
		int pre = tg.cMj.curOrder - 1;
		if(pre < 0)
			pre = 3;
		if(tg.game_data[pre + 69] != 0)
		{
			tg.game_data[pre + 69] = 0;
			setMini(obj, tg, pre, 0);
		}
		if(tg.cMj.curOrder == 0)
			return;
		int lim = CCData.PARAM_MJ_TYPE[applib.getData().cData[tg.cMj.curOrder].id][0];
		// lim is compared with tg.time / 60000, so lim 2 triggers once time reaches 120000.
		if(lim <= tg.time / 60000L)
		{
			int type = CCData.PARAM_MJ_TYPE[applib.getData().cData[tg.cMj.curOrder].id][1];
			if(type == 0)
			{
				// Type 0 picks 0..2 at random: 0 leaves the face unchanged, while 1 and 2 set
				// faces 1 and 2. nextInt() % 3 can be negative, hence the sign flip.
				int rand = Appli.getRandom().nextInt() % 3;
				if(rand < 0)
					rand *= -1;
				if(rand != 0)
				{
					if(1 == rand)
						tg.game_data[tg.cMj.curOrder + 69] = 1;
					else
						tg.game_data[tg.cMj.curOrder + 69] = 2;
					setMini(obj, tg, tg.cMj.curOrder, 0);
				}
			} else
			if(type == 1)
			{
				// Type 1 sets face 2 only when getAgari leaves a tile code in the low six bits of
				// pai_temp[0].
				for(int i = 0; i < 136; i++)
					tg.pai_temp[i] = 0;

				tg.cMj.getAgari(tg.pai_temp, tg.cMj.curOrder);
				if((tg.pai_temp[0] & 0x3f) != 0)
				{
					tg.game_data[tg.cMj.curOrder + 69] = 2;
					setMini(obj, tg, tg.cMj.curOrder, 0);
				}
			}
		}
	}

	/**
	 * state 0 saves the seat's face and effect in game_data[85..86] and sets face 2, and state 1
	 * saves them and sets face 0. Any other state restores the saved pair. Only one pair is
	 * stored, so a second save before a restore overwrites the first.
	 */
	public void setFaceSekasi(Object obj, TGame tg, int seki, int state)
	{
		if(state == 0)
		{
			tg.game_data[85] = tg.game_data[seki + 69];
			tg.game_data[86] = tg.game_data[seki + 73];
			tg.game_data[seki + 69] = 2;
			tg.game_data[seki + 73] = -1;
		} else
		if(1 == state)
		{
			tg.game_data[85] = tg.game_data[seki + 69];
			tg.game_data[86] = tg.game_data[seki + 73];
			tg.game_data[seki + 69] = 0;
			tg.game_data[seki + 73] = -1;
		} else
		{
			tg.game_data[seki + 69] = tg.game_data[85];
			tg.game_data[seki + 73] = tg.game_data[86];
		}
		setMini(obj, tg, seki, 0);
	}

	/**
	 * Reacts to seat seki declaring. If any seat already has face 3, every face resets to 0 with
	 * no effect. Otherwise seki gets face 1 and effect 78, seats at face 1 drop to 0, and seats at
	 * 0 go to face 2 with effect 79. Seats at any other face go to 3 when exactly two seats had
	 * face 2 beforehand, and otherwise to 2.
	 */
	public void setFaceReach(Object obj, TGame tg, int seki)
	{
		int face3Count = 0;
		int face2Count = 0;
		for(int i = 0; i < 4; i++)
		{
			if(3 == tg.game_data[i + 69])
				face3Count++;
			if(2 == tg.game_data[i + 69])
				face2Count++;
		}

		if(face3Count > 0)
		{
			for(int j = 0; j < 4; j++)
			{
				tg.game_data[j + 69] = 0;
				tg.game_data[j + 73] = -1;
				setMini(obj, tg, j, 0);
			}

			return;
		}
		for(int k = 0; k < 4; k++)
			if(seki == k)
			{
				tg.game_data[k + 69] = 1;
				tg.game_data[k + 73] = 78;
			} else
			if(1 == tg.game_data[k + 69])
			{
				tg.game_data[k + 69] = 0;
				tg.game_data[k + 73] = -1;
			} else
			if(tg.game_data[k + 69] == 0)
			{
				tg.game_data[k + 69] = 2;
				tg.game_data[k + 73] = 79;
			} else
			if(face2Count == 2)
			{
				tg.game_data[k + 69] = 3;
				tg.game_data[k + 73] = -1;
			} else
			{
				tg.game_data[k + 69] = 2;
				tg.game_data[k + 73] = 79;
			}

		for(int l = 0; l < 4; l++)
			setMini(obj, tg, l, 0);

	}

	/**
	 * value is clamped to 0..3. type 0 (tsumo) scales spr[17] and type 1 (ron) scales spr[18].
	 */
	public void setNakiAgari(int type, int value)
	{
		// Rows give the x and y scale for value 0..3; row 1 is twice row 0, row 2 four times, and
		// row 3 half.
		int table[][] = {
			{
				8192, 8192
			}, {
				16384, 16384
			}, {
				32768, 32768
			}, {
				4096, 4096
			}
		};
		if(value < 0)
			value = 0;
		if(table.length <= value)
			value = table.length - 1;
		spr[type + 17].setScale(table[value][0], table[value][1]);
		spr[type + 17].setPos(240, 65);
		spr[type + 17].setFlag(1);
	}

	/**
	 * Frees the waist-up character in charaSpr[8], passing 1 as the release mode where the minis
	 * use 0.
	 */
	private void releaseWaistUp(Object obj)
	{
		if(charaSpr[8] != null)
			charaSpr[8].release(obj, 1);
		charaSpr[8] = null;
	}

	/**
	 * Replaces the waist-up character with one for cd and the given mood at (x, y), using images
	 * 75 and 76, and leaves it hidden; Mahjon_PutFront shows it.
	 */
	private void setWaistUp(Object obj, CCData cd, int mood, int x, int y)
	{
		releaseWaistUp(obj);
		charaSpr[8] = new CCSprite(cd);
		charaSpr[8].create(obj, CCSprite.KIND_WU, mood, 75, 76, x, y, 424);
		charaSpr[8].show(obj, CCSprite.KIND_WU, false);
	}

	/**
	 * Shows the balloons and pointer for seat seki, with three consecutive messages from cd.strMsg
	 * starting at index sekasi. Flag 16 is cleared before the seat's flag from Sekasi_Mpos_table
	 * is applied, so seats 2 and 3 carry it and seats 0 and 1 do not.
	 */
	public void setSekashi(CCData cd, int seki, int sekasi)
	{
		sprC[6].setFlag(1);
		spr[19].setPos(Sekasi_Mpos_table[seki][0], Sekasi_Mpos_table[seki][1]);
		spr[19].clearFlag(16);
		spr[19].setFlag(1 | Sekasi_Mpos_table[seki][2]);
		int j = 0;
		for(int i = FONT_SEKASI; i < FONT_SEKASI + 3; i++)
		{
			font[i].string = cd.strMsg[sekasi + j];
			font[i].setFlag(1);
			j++;
		}

	}

	/**
	 * Shows the call buttons from the bit masks in game_data[9] and puts a cursor on the one
	 * matching game_data[11]. If row 16's bit is available, the small-button layout is used.
	 * Otherwise the large layout is used: row 17's button plus either row 1's or row 2's.
	 */
	private void putShortcutKey(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		int button = 0;
		// menu_set[0] stays 0, so the buttons updated are rows 0, 3, 4 and 5 of Menu_table, in
		// sprite slots 31, 28, 29 and 30.
		int menu_set[] = new int[4];
		menu_set[1] = 3;
		menu_set[2] = 4;
		menu_set[3] = 5;
		sprC[5].setFlag(1);
		// Column 0 of a Menu_table row is the bit tested against game_data[9] and column 1 the
		// sprite slot. Active buttons use the top half of the image (v 0) and inactive ones the
		// lower half (v 32).
		if((Menu_table[16][0] & tg.game_data[9]) != 0)
		{
			spr[Menu_table[16][1]].setUV(0, 0, 104, 32);
			spr[Menu_table[16][1]].setFlag(1);
			// If no button matches game_data[11], the cursor stays on row 16's button.
			int px = spr[Menu_table[16][1]].posX;
			int py = spr[Menu_table[16][1]].posY;
			// With bit 0x200000 of game_data[8], row 16's button turns to its lower half and only
			// the button equal to game_data[11] is drawn active. In this case the hand overlays
			// appear wherever pai_back is 0.
			if((tg.game_data[8] & 0x200000) != 0)
			{
				spr[Menu_table[16][1]].setUV(0, 32, 104, 32);
				for(int i = 0; i < menu_set.length; i++)
				{
					int pid = Menu_table[menu_set[i]][1];
					if((Menu_table[menu_set[i]][0] & tg.game_data[9]) != 0 && Menu_table[menu_set[i]][0] == tg.game_data[11])
					{
						spr[pid].setUV(0, 0, 104, 32);
						px = spr[pid].posX;
						py = spr[pid].posY;
					} else
					{
						spr[pid].setUV(0, 32, 104, 32);
					}
					spr[pid].setFlag(1);
				}

				for(int i = 0; i < 13; i++)
				{
					if(tg.pai_back[i] == 0)
						spr[i + 56].setFlag(1);
					else
						spr[i + 56].clearFlag(1);
				}

			} else
			{
				for(int j = 0; j < menu_set.length; j++)
				{
					int pid = Menu_table[menu_set[j]][1];
					if((Menu_table[menu_set[j]][0] & tg.game_data[9]) != 0)
					{
						spr[pid].setUV(0, 0, 104, 32);
						if(Menu_table[menu_set[j]][0] == tg.game_data[11])
						{
							px = spr[pid].posX;
							py = spr[pid].posY;
						}
					} else
					{
						spr[pid].setUV(0, 32, 104, 32);
					}
					spr[pid].setFlag(1);
				}

				for(int j = 0; j < 13; j++)
					spr[j + 56].clearFlag(1);

			}
			sprAnima[10].setPos(px, py);
			applib.getAnima().show(sprAnima[10], true);
		} else
		{
			// Row 17's button is shown in this layout. game_data[11] of 0 puts the small cursor on
			// it, and any other value puts the large cursor on the row 1 or row 2 button.
			spr[Menu_table[17][1]].setFlag(1);
			if((Menu_table[1][0] & tg.game_data[9]) != 0)
				button = Menu_table[1][1];
			else
				button = Menu_table[2][1];
			spr[button].setFlag(1);
			if(tg.game_data[11] == 0)
			{
				button = Menu_table[17][1];
				int px = spr[button].posX;
				int py = spr[button].posY;
				sprAnima[10].setPos(px, py);
				applib.getAnima().show(sprAnima[10], true);
			} else
			{
				int px = spr[button].posX;
				int py = spr[button].posY;
				sprAnima[11].setPos(px, py);
				applib.getAnima().show(sprAnima[11], true);
			}
		}
	}

	/**
	 * Prints one seat's tiles to standard output. The line starts with a seat label for orde 0..3,
	 * followed by one name per nonzero low-six-bit code. Codes 1..9, 17..25, 33..41 and 49..55
	 * have names, and any other code prints a fixed fallback string.
	 */
	public void testOutHai(int orde, int hai_y[])
	{
		String strOrder = "";
		if(orde == 0)
			strOrder = "\u81EA\u5206\uFF1A";
		if(orde == 1)
			strOrder = " \u53F3 \uFF1A";
		if(orde == 2)
			strOrder = "\u6B63\u9762\uFF1A";
		if(orde == 3)
			strOrder = " \u5DE6 \uFF1A";
		for(int i = 0; i < hai_y.length; i++)
			if((hai_y[i] & 0x3f) != 0)
			{
				int pai = hai_y[i] & 0x3f;
				String result = "\u00D7";
				if(pai == 1)
					result = "1\u842C";
				if(pai == 2)
					result = "2\u842C";
				if(pai == 3)
					result = "3\u842C";
				if(pai == 4)
					result = "4\u842C";
				if(pai == 5)
					result = "5\u842C";
				if(pai == 6)
					result = "6\u842C";
				if(pai == 7)
					result = "7\u842C";
				if(pai == 8)
					result = "8\u842C";
				if(pai == 9)
					result = "9\u842C";
				if(pai == 17)
					result = "1\u7B52";
				if(pai == 18)
					result = "2\u7B52";
				if(pai == 19)
					result = "3\u7B52";
				if(pai == 20)
					result = "4\u7B52";
				if(pai == 21)
					result = "5\u7B52";
				if(pai == 22)
					result = "6\u7B52";
				if(pai == 23)
					result = "7\u7B52";
				if(pai == 24)
					result = "8\u7B52";
				if(pai == 25)
					result = "9\u7B52";
				if(pai == 33)
					result = "1\u7D22";
				if(pai == 34)
					result = "2\u7D22";
				if(pai == 35)
					result = "3\u7D22";
				if(pai == 36)
					result = "4\u7D22";
				if(pai == 37)
					result = "5\u7D22";
				if(pai == 38)
					result = "6\u7D22";
				if(pai == 39)
					result = "7\u7D22";
				if(pai == 40)
					result = "8\u7D22";
				if(pai == 41)
					result = "9\u7D22";
				if(pai == 49)
					result = "\u6771";
				if(pai == 50)
					result = "\u5357";
				if(pai == 51)
					result = "\u897F";
				if(pai == 52)
					result = "\u5317";
				if(pai == 53)
					result = "\u767D";
				if(pai == 54)
					result = "\u767C";
				if(pai == 55)
					result = "\u4E2D";
				strOrder = strOrder + result + "\u30FB";
			}

		System.out.println(strOrder);
	}

	/**
	 * Shows the menu dialog and labels. game_data[12] is the selected entry and puts the cursor at
	 * y = 200 + 50*entry (entry 2 gives 300); -1 hides the cursor.
	 */
	private void Mahjon_PutMenu(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		sprC[22].setFlag(1);
		for(int i = 0; i < STR_MENU.length; i++)
			font[i].setFlag(1);

		applib.getAnima().show(sprAnima[9], false);
		if(tg.game_data[12] != -1)
		{
			spr[55].setFlag(1);
			spr[55].posY = 200 + tg.game_data[12] * 50;
		} else
		{
			spr[55].clearFlag(1);
		}
	}

	/**
	 * Lays out the dead-wall stack from the wall snapshot in pai_temp. It walks backward from the
	 * slot before getYamaTop(), wrapping from 0 to 135. Tiles alternate between lower and upper
	 * layers (d_flag 0 then 1) at the same x, and x advances 24 after each upper step that raises
	 * the count. The walk ends after 14 tiles or once x reaches the base plus 168. up selects the
	 * smaller winner-view position.
	 */
	private void Mahjon_PutWanpai(TGame tg, boolean up)
	{
		tg.cMj.getYama(tg.pai_temp);
		int top = tg.cMj.getYamaTop();
		int d_flag = 0;
		int max_x = 0;
		int count = 0;
		int start_h = top;
		start_h--;
		int d_pos_x = 168;
		int d_pos_y = 224;
		if(up)
		{
			d_pos_x = 309;
			d_pos_y = 24;
		}
		// game_data[67] of 2 or more shifts the start one column right, and 4 or more shifts it
		// two columns.
		int stack = d_pos_x;
		if(tg.game_data[67] >= 2)
			stack += 24;
		if(tg.game_data[67] >= 4)
			stack += 24;
		do
		{
			if(start_h < 0)
				start_h += 136;
			if((tg.pai_temp[start_h] & 0x3f) != 0)
			{
				int y = d_pos_y;
				if(up)
				{
					if(d_flag == 0)
						y = 56;
					else
						y = 24;
				} else
				if(d_flag == 0)
					y = 232;
				else
					y = 224;
				// Upper-layer tiles get priority 128 and lower ones 256, the same ordering this
				// class uses where menus (328) sit over the table (512).
				Mahjon_PutPai(stack, y, d_flag != 0 ? MJ_PRIORITY_U : MJ_PRIORITY_D, 4, tg.pai_temp[start_h]);
				count++;
			}
			if(d_flag == 1 && max_x < count)
			{
				max_x = count;
				stack += 24;
				if(stack >= d_pos_x + 168)
					break;
			}
			d_flag = (d_flag + 1) % 2;
			if(count != 14)
			{
				start_h--;
				continue;
			}
			break;
		} while(true);
	}

	/**
	 * With bit 0x2000, switches to the winner view. It hides the table centre items, shows the
	 * settlement backgrounds and lowers tile priority to 368. It then draws the wall plus the
	 * winner's melds and hand in layout 4, and shows the rows that setSeisanYaku filled.
	 * Otherwise, with bit 0x4000, it shows the four-seat summary that setSeisanAll built.
	 */
	private void Mahjon_PutFront(Object obj, TGame tg)
	{
		Appli applib = (Appli)obj;
		int last[] = new int[2];
		int last_data[] = new int[MJ_LPD_MAX];
		spr[41].setFlag(1);
		if((tg.game_data[8] & 0x2000) != 0)
		{
			sprC[1].clearFlag(1);
			sprC[7].clearFlag(1);
			if(sprC[8] != null)
			{
				sprC[8].clearFlag(1);
				spr[0].clearFlag(1);
			}
			sprC[4].clearFlag(1);
			sprC[3].clearFlag(1);
			for(int i = 0; i < 4; i++)
				spr[i + 1].clearFlag(1);

			spr[12].clearFlag(1);
			spr[9].clearFlag(1);
			spr[10].clearFlag(1);
			spr[11].clearFlag(1);
			spr[51].setFlag(1);
			sprC[14].setFlag(1);
			sprC[15].setFlag(1);
			fcResult[9].show(true);
			tile.setPriority(368);
			Mahjon_PutWanpai(tg, true);
			for(int j = 0; j < 136; j++)
				tg.pai_temp[j] = 0;

			tg.cMj.getTehai(tg.pai_temp, tg.cMj.curOrder);
			getLastHai(tg.pai_temp, last);
			last_data[0] = 4;
			putNakihai(obj, tg.pai_temp, last_data);
			// putNakihai rewrites last_data[0] from 4 to 0, so it is set back to 4 before putTehai
			// reads it.
			last_data[0] = 4;
			putTehai(obj, tg.game_data, tg.pai_temp, last_data, last);
			for(int k = 0; k < 136; k++)
				tg.pai_work[k] = 0;

			tg.cMj.getYaku(tg.pai_work, tg.cMj.curOrder);
			// The row count matches setSeisanYaku's loop, since both read pai_work[32] capped at
			// nine.
			for(int l = 0; l < tg.pai_work[32] && 9 > l; l++)
			{
				spr[l + 42].setFlag(1);
				font[FONT_YAKU + l].setFlag(1);
				fcResult[l].show(true);
			}

			// charaSpr[8], and spr[52] for grades 3 and up, must already exist from setSeisanYaku.
			charaSpr[8].show(obj, CCSprite.KIND_WU, true);
			if(tg.pai_work[34] >= 3)
				spr[52].setFlag(1);
			fcResult[10].show(true);
			sprC[16].setFlag(1);
		} else
		if((tg.game_data[8] & 0x4000) != 0)
		{
			sprC[17].setFlag(1);
			for(int i = 0; i < 4; i++)
			{
				charaSpr[i + 4].show(obj, CCSprite.KIND_MINI, true);
				if(sprAnima[i + 5] != null)
					applib.getAnima().show(sprAnima[i + 5], true);
				sprC[i + 18].setFlag(1);
			}

		}
	}

	/**
	 * Draws seat orde's discards from the snapshot in pai_temp as rows of eight slots, up to three
	 * rows. It starts at the seat's corner and steps one tile height or width per row; a row is
	 * drawn only when its first slot holds a tile.
	 */
	private void Mahjon_PutKawa(Object obj, TGame tg, int orde)
	{
		int last_data[] = new int[MJ_LPD_MAX];
		tg.Mahjon_get_kawa(orde, tg.pai_temp);
		last_data[0] = orde;
		last_data[7] = 0;
		last_data[6] = 0;
		int body = 0;
		// game_data[24..25] name up to two discard slots to mark and game_data[26..27] their
		// seats. Each match adds a popup triple with y offset -99, which Mahjon_LinePutPai treats
		// as the spot for the marker animation rather than as a tile shift.
		for(int k = 0; k < 2; k++)
			if(tg.game_data[k + 24] != -1 && tg.game_data[k + 26] == orde)
			{
				last_data[6] |= MJ_LPF_POPUP;
				last_data[body + 8] = tg.game_data[k + 24];
				last_data[body + 9] = 0;
				last_data[body + 10] = -99;
				last_data[7]++;
				body += 3;
			}

		// game_data[28..29], with seats in game_data[30..31], name discard slots that get
		// MJ_HAI_SKLTN. Mahjon_PutPai skips drawing those slots, but the layout still advances
		// past them.
		for(int l = 0; l < 2; l++)
			if(tg.game_data[l + 28] != -1 && tg.game_data[l + 30] == orde)
				tg.pai_temp[tg.game_data[l + 28]] |= MJ_HAI_SKLTN;

		switch(orde)
		{
		case 0:
			last_data[1] = 144;
			last_data[2] = 352;
			last_data[4] = 1;
			last_data[5] = 8;
			for(int row = 0; row < 3; row++)
			{
				last_data[3] = row * 8;
				if((tg.pai_temp[last_data[3]] & 0x3f) != 0)
					Mahjon_LinePutPai(obj, tg.pai_temp, last_data);
				else
					return;
				// Seat 0 rows step down by pai_wh[0][0][1] = 32.
				last_data[2] += pai_wh[orde][0][1];
			}

			break;

		case 1:
			last_data[1] = 352;
			last_data[2] = 336;
			last_data[4] = 1;
			last_data[5] = 8;
			for(int row = 0; row < 3; row++)
			{
				last_data[3] = row * 8;
				if((tg.pai_temp[last_data[3]] & 0x3f) != 0)
					Mahjon_LinePutPai(obj, tg.pai_temp, last_data);
				else
					return;
				// Seat 1 rows step right by pai_wh[1][0][0] = 32.
				last_data[1] += pai_wh[orde][0][0];
			}

			break;

		case 2:
			last_data[1] = 336;
			last_data[2] = 128;
			last_data[4] = 1;
			last_data[5] = 8;
			for(int row = 0; row < 3; row++)
			{
				last_data[3] = row * 8;
				if((tg.pai_temp[last_data[3]] & 0x3f) != 0)
					Mahjon_LinePutPai(obj, tg.pai_temp, last_data);
				// Seat 2 rows step up by pai_wh[2][0][1] = 32.
				last_data[2] -= pai_wh[orde][0][1];
			}

			break;

		case 3:
			last_data[1] = 128;
			last_data[2] = 144;
			last_data[4] = 1;
			last_data[5] = 8;
			for(int row = 0; row < 3; row++)
			{
				last_data[3] = row * 8;
				if((tg.pai_temp[last_data[3]] & 0x3f) != 0)
					Mahjon_LinePutPai(obj, tg.pai_temp, last_data);
				else
					return;
				// Seat 3 rows step left by pai_wh[3][0][0] = 32.
				last_data[1] -= pai_wh[orde][0][0];
			}

			break;
		}
	}

	/**
	 * Decides whether the hand holds a freshly drawn tile. reTumo[1] gets the last occupied slot
	 * of 0..15. reTumo[0] ends as 1 when the tiles in slots 0..31 exceed 13 plus the number of
	 * full four-tile melds, and 0 otherwise. For example, 14 tiles and no full meld give 1, while
	 * 14 tiles with one full meld give 0.
	 */
	void getLastHai(int pai[], int reTumo[])
	{
		if(reTumo == null)
			return;
		reTumo[0] = 0;
		reTumo[1] = 0;
		for(int k = 0; k < 16; k++)
			if((pai[k] & 0x3f) != 0)
			{
				reTumo[1] = k;
				reTumo[0]++;
			}

		int allKUI = 0;
		for(int i = 0; i < 4; i++)
		{
			int count = 0;
			for(int j = 0; j < 4; j++)
				if((pai[i * 4 + j + 16] & 0x3f) != 0)
				{
					reTumo[0]++;
					count++;
				}

			if(count == 4)
				allKUI++;
		}

		if(allKUI + 13 < reTumo[0])
			reTumo[0] = 1;
		else
			reTumo[0] = 0;
	}

	/**
	 * Draws one seat's melds, then its hand, from a fresh getTehai snapshot; both steps share
	 * last_data, and each sets the fields it reads.
	 */
	private void Mahjon_PutTehai(Object obj, TGame tg, int orde)
	{
		int last_data[] = new int[MJ_LPD_MAX];
		int last[] = new int[2];
		for(int i = 0; i < 136; i++)
			tg.pai_temp[i] = 0;

		tg.cMj.getTehai(tg.pai_temp, orde);
		getLastHai(tg.pai_temp, last);
		last_data[0] = orde;
		putNakihai(obj, tg.pai_temp, last_data);
		putTehai(obj, tg.game_data, tg.pai_temp, last_data, last);
	}

	/**
	 * Meld groups sit in slots 16, 20, 24 and 28, four slots each. The start first moves past a
	 * group's width or height, the run is drawn back toward the previous edge, and then a 4 px gap
	 * follows. A group with no drawable tile adds no gap.
	 */
	private void putNakihai(Object obj, int pai[], int last_data[])
	{
		int wh[] = new int[2];
		// Directions 0..3 are the seats; 4 is the enlarged winner-view layout, drawn as direction
		// 0 from (480, 144).
		switch(last_data[0])
		{
		case 1:
			last_data[1] = 480;
			last_data[2] = 0;
			last_data[4] = 1;
			last_data[5] = 4;
			last_data[6] = MJ_LPF_NAKI | MJ_LPF_CHECK_KAN | MJ_LPF_KAN_FAST;
			for(int i = 0; i < 4; i++)
			{
				last_data[3] = 16 + i * 4;
				int pai_n = Mahjon_GetPaiWidth(pai, last_data, wh);
				if(pai_n > 0)
				{
					last_data[2] += wh[1];
					Mahjon_LinePutPai(obj, pai, last_data);
					last_data[2] += 4;
				}
			}

			break;

		case 2:
			last_data[1] = 0;
			last_data[2] = 0;
			last_data[4] = 1;
			last_data[5] = 4;
			// Direction 2 uses MJ_LPF_KAN_LAST instead of KAN_FAST, so its stacked quad tile is
			// drawn after the sideways tile rather than before it.
			last_data[6] = MJ_LPF_NAKI | MJ_LPF_CHECK_KAN | MJ_LPF_KAN_LAST;
			for(int i = 0; i < 4; i++)
			{
				last_data[3] = 16 + i * 4;
				int pai_n = Mahjon_GetPaiWidth(pai, last_data, wh);
				if(pai_n > 0)
				{
					last_data[1] += wh[0];
					Mahjon_LinePutPai(obj, pai, last_data);
					last_data[1] += 4;
				}
			}

			break;

		case 3:
			last_data[1] = 0;
			last_data[2] = 480;
			last_data[4] = 1;
			last_data[5] = 4;
			last_data[6] = MJ_LPF_NAKI | MJ_LPF_CHECK_KAN | MJ_LPF_KAN_FAST;
			for(int i = 0; i < 4; i++)
			{
				last_data[3] = 16 + i * 4;
				int pai_n = Mahjon_GetPaiWidth(pai, last_data, wh);
				if(pai_n > 0)
				{
					last_data[2] -= wh[1];
					Mahjon_LinePutPai(obj, pai, last_data);
					last_data[2] -= 4;
				}
			}

			break;

		case 0:
			last_data[1] = 480;
			last_data[2] = 544;
			last_data[4] = 1;
			last_data[5] = 4;
			last_data[6] = MJ_LPF_NAKI | MJ_LPF_CHECK_KAN | MJ_LPF_KAN_FAST;
			for(int i = 0; i < 4; i++)
			{
				last_data[3] = 16 + i * 4;
				int pai_n = Mahjon_GetPaiWidth(pai, last_data, wh);
				if(pai_n > 0)
				{
					last_data[1] -= wh[0];
					Mahjon_LinePutPai(obj, pai, last_data);
					last_data[1] -= 4;
				}
			}

			break;

		case 4:
			last_data[0] = 0;
			last_data[1] = 480;
			last_data[2] = 144;
			last_data[4] = 1;
			last_data[5] = 4;
			last_data[6] = MJ_LPF_NAKI | MJ_LPF_CHECK_KAN | MJ_LPF_KAN_FAST;
			for(int i = 0; i < 4; i++)
			{
				last_data[3] = 16 + i * 4;
				int pai_n = Mahjon_GetPaiWidth(pai, last_data, wh);
				if(pai_n > 0)
				{
					last_data[1] -= wh[0];
					Mahjon_LinePutPai(obj, pai, last_data);
					last_data[1] -= 4;
				}
			}

			break;
		}
	}

	/**
	 * Sets up the hand run for each direction over slots 0..15 from the seat's corner. With
	 * MJ_LPF_TUMO the drawn tile found by getLastHai is shifted a few pixels away from the rest,
	 * for example 8 pixels right for seat 0 and 2 for layout 4.
	 */
	private void putTehai(Object obj, int game_data[], int pai[], int last_data[], int last[])
	{
		switch(last_data[0])
		{
		case 1:
			last_data[1] = 464;
			last_data[2] = 432;
			last_data[3] = 0;
			last_data[4] = 1;
			last_data[5] = 16;
			last_data[6] = MJ_LPF_TEHAI;
			if(last[0] != 0)
			{
				last_data[6] |= MJ_LPF_TUMO;
				last_data[20] = last[1];
				last_data[21] = 0;
				last_data[22] = -5;
			}
			Mahjon_LinePutPai(obj, pai, last_data);
			break;

		case 2:
			last_data[1] = 412;
			last_data[2] = 16;
			last_data[3] = 0;
			last_data[4] = 1;
			last_data[5] = 16;
			last_data[6] = MJ_LPF_TEHAI;
			if(last[0] != 0)
			{
				last_data[6] |= MJ_LPF_TUMO;
				last_data[20] = last[1];
				last_data[21] = -5;
				last_data[22] = 0;
			}
			Mahjon_LinePutPai(obj, pai, last_data);
			break;

		case 3:
			last_data[1] = 16;
			last_data[2] = 88;
			last_data[3] = 0;
			last_data[4] = 1;
			last_data[5] = 16;
			last_data[6] = MJ_LPF_TEHAI;
			if(last[0] != 0)
			{
				last_data[6] |= MJ_LPF_TUMO;
				last_data[20] = last[1];
				last_data[21] = 0;
				last_data[22] = 5;
			}
			Mahjon_LinePutPai(obj, pai, last_data);
			break;

		case 0:
			last_data[1] = 12;
			last_data[2] = 520;
			last_data[3] = 0;
			last_data[4] = 1;
			last_data[5] = 16;
			last_data[6] = MJ_LPF_TEHAI;
			if(last[0] != 0)
			{
				last_data[6] |= MJ_LPF_TUMO;
				last_data[20] = last[1];
				last_data[21] = 8;
				last_data[22] = 0;
			}
			// For seat 0, each game_data slot listed in PaiPopup_table that is not -1 names a hand
			// slot lifted 10 pixels.
			int body = 0;
			last_data[7] = 0;
			for(int i = 0; i < 4; i++)
				if(game_data[PaiPopup_table[i]] != -1)
				{
					last_data[6] |= MJ_LPF_POPUP;
					last_data[body + 8] = game_data[PaiPopup_table[i]];
					last_data[body + 9] = 0;
					last_data[body + 10] = -10;
					last_data[7]++;
					body += 3;
				}

			Mahjon_LinePutPai(obj, pai, last_data);
			break;

		case 4:
			last_data[0] = 0;
			last_data[1] = 12;
			last_data[2] = 120;
			last_data[3] = 0;
			last_data[4] = 1;
			last_data[5] = 16;
			last_data[6] = MJ_LPF_TEHAI;
			if(last[0] != 0)
			{
				last_data[6] |= MJ_LPF_TUMO;
				last_data[20] = last[1];
				last_data[21] = 2;
				last_data[22] = 0;
			}
			last_data[7] = 0;
			Mahjon_LinePutPai(obj, pai, last_data);
			break;
		}
	}

	/**
	 * Draws the run described by data (see the MJ_LPD_* slots): from Pai[data[3]], stepping
	 * data[4], over data[5] slots. Each tile advances along the seat's direction by half its own
	 * size plus half the previous tile's, so tiles of different sizes abut. Flags in data[6] add
	 * meld alignment, quad stacking, popups and the drawn-tile shift. Each tile gets priority 256
	 * minus its y.
	 */
	private void Mahjon_LinePutPai(Object obj, int Pai[], int data[])
	{
		Appli applib = (Appli)obj;
		int is_first = 0;
		int kan_y = -1;
		int d_pri = 256;
		int last_w = 0;
		int last_h = 0;
		int k_x = 0;
		int k_y = 0;
		int o_j = data[0];
		if((data[6] & MJ_LPF_CHECK_KAN) != 0)
		{
			// Under MJ_LPF_CHECK_KAN, the first tile with bit 0x1000 is a quad's extra tile. The
			// main loop skips it, and it is drawn stacked on the tile with bit 0x4000000.
			for(int i = data[3]; i < data[3] + data[5] && i > data[3] - data[5]; i += data[4])
				if((Pai[i] & 0x3f) != 0 && (Pai[i] & 0x1000) != 0)
				{
					kan_y = i;
					break;
				}

		}
		int d_x = data[1];
		int d_y = data[2];
		for(int i = data[3]; i < data[3] + data[5] && i > data[3] - data[5]; i += data[4])
			if((Pai[i] & 0x3f) != 0 && (((data[6] & MJ_LPF_CHECK_KAN) == 0 || (Pai[i] & 0x1000) == 0)))
			{
				int c_x = d_x;
				int c_y = d_y;
				int p_j = 0;
				// p_j selects the size row: 0 normally, 1 for bit 0x2000000 and 2 for bit
				// 0x4000000, with the later test winning. A seat-0 hand uses row 1 when no bit is
				// set.
				if((Pai[i] & 0x2000000) != 0)
					p_j = 1;
				if((Pai[i] & 0x4000000) != 0)
					p_j = 2;
				if((data[6] & MJ_LPF_TEHAI) != 0 && o_j == 0 && p_j == 0)
					p_j = 1;
				// The first tile moves half its own size from the start point; seat 0 with a
				// 32-wide tile puts its centre at start + 16.
				if(is_first == 0)
				{
					if(o_j == 0)
						c_x += pai_wh[o_j][p_j][0] / 2;
					if(o_j == 1)
						c_y -= pai_wh[o_j][p_j][1] / 2;
					if(o_j == 2)
						c_x -= pai_wh[o_j][p_j][0] / 2;
					if(o_j == 3)
						c_y += pai_wh[o_j][p_j][1] / 2;
					is_first = 1;
				} else
				{
					// Later tiles move by the average of this tile's size and the previous one's;
					// a 24-wide tile after a 32-wide tile moves (24+32)/2 = 28.
					if(o_j == 0)
						c_x += (pai_wh[o_j][p_j][0] + last_w) / 2;
					if(o_j == 1)
						c_y -= (pai_wh[o_j][p_j][1] + last_h) / 2;
					if(o_j == 2)
						c_x -= (pai_wh[o_j][p_j][0] + last_w) / 2;
					if(o_j == 3)
						c_y += (pai_wh[o_j][p_j][1] + last_h) / 2;
				}
				// Only the along-run position carries over to the next tile; the offsets applied
				// below affect this tile alone.
				d_x = c_x;
				d_y = c_y;
				// Meld tiles shift half their cross size so tiles of different sizes share the
				// edge at the start coordinate; for seat 0 the bottom edges line up at y 544.
				if((data[6] & MJ_LPF_NAKI) != 0)
				{
					if(o_j == 0)
						c_y -= pai_wh[o_j][p_j][1] / 2;
					if(o_j == 1)
						c_x -= pai_wh[o_j][p_j][0] / 2;
					if(o_j == 2)
						c_y += pai_wh[o_j][p_j][1] / 2;
					if(o_j == 3)
						c_x += pai_wh[o_j][p_j][0] / 2;
				}
				// The stacked quad tile is offset from the sideways tile by columns 2 and 3 of
				// pai_wh for the quad tile's own size row.
				if((data[6] & MJ_LPF_CHECK_KAN) != 0 && (Pai[i] & 0x4000000) != 0 && kan_y != -1)
				{
					k_x = c_x;
					k_y = c_y;
					int k_p = 0;
					if((Pai[kan_y] & 0x2000000) != 0)
						k_p = 1;
					if((Pai[kan_y] & 0x4000000) != 0)
						k_p = 2;
					if(o_j == 0)
						k_y -= pai_wh[o_j][k_p][3];
					else
					if(o_j == 1)
						k_x -= pai_wh[o_j][k_p][2];
					else
					if(o_j == 2)
						k_y += pai_wh[o_j][k_p][3];
					else
					if(o_j == 3)
						k_x += pai_wh[o_j][k_p][2];
					if((data[6] & MJ_LPF_KAN_FAST) != 0)
					{
						Mahjon_PutPai(k_x, k_y, d_pri - k_y, o_j, Pai[kan_y]);
						kan_y = -1;
					}
				}
				// Popup entries are data[7] triples starting at data[8]: slot, x offset, y offset.
				// A y offset of -99 moves the marker animation onto the tile and sets flag 2048
				// for row-2 tiles of seats 0 and 2, or non-row-2 tiles of seats 1 and 3. Any other
				// offset shifts the tile itself.
				if((data[6] & MJ_LPF_POPUP) != 0)
				{
					int b_count = 8;
					for(int j = 0; j < data[7]; j++)
					{
						if(data[b_count] == i)
							if(-99 == data[b_count + 2])
							{
								sprAnima[0].setPos(c_x, c_y);
								if((o_j % 2 == 0 && 2 == p_j) || (o_j % 2 != 0 && 2 != p_j))
									sprAnima[0].spr[0].setFlag(2048);
								else
									sprAnima[0].spr[0].clearFlag(2048);
								applib.getAnima().show(sprAnima[0], true);
							} else
							{
								c_x += data[b_count + 1];
								c_y += data[b_count + 2];
							}
						b_count += 3;
					}

				}
				if((data[6] & MJ_LPF_TUMO) != 0 && data[20] == i)
				{
					c_x += data[21];
					c_y += data[22];
				}
				// A seat-0 hand is drawn with bit 0x2000000 forced on, which makes Mahjon_PutPai
				// use size row 1.
				int p_n = 0;
				if((data[6] & MJ_LPF_TEHAI) != 0 && o_j == 0)
					p_n = Mahjon_PutPai(c_x, c_y, d_pri - c_y, o_j, Pai[i] | 0x2000000);
				else
					p_n = Mahjon_PutPai(c_x, c_y, d_pri - c_y, o_j, Pai[i]);
				// The size row returned by Mahjon_PutPai becomes the previous size for the next
				// tile's step.
				last_w = pai_wh[o_j][p_n][0];
				last_h = pai_wh[o_j][p_n][1];
				// Under KAN_LAST the pending quad tile is drawn after the sideways tile.
				if((data[6] & MJ_LPF_CHECK_KAN) != 0 && (Pai[i] & 0x4000000) != 0)
				{
					if((data[6] & MJ_LPF_KAN_LAST) != 0 && kan_y != -1)
					{
						Mahjon_PutPai(k_x, k_y, d_pri - k_y, o_j, Pai[kan_y]);
						kan_y = -1;
					}
					continue;
				}
			}

	}

	/**
	 * Sums the widths and heights of the tiles that Mahjon_LinePutPai would draw for the same run,
	 * skipping a quad's extra tile under MJ_LPF_CHECK_KAN, and returns the tile count. putNakihai
	 * uses it to move past a meld before drawing it. For seat 0, two row-0 tiles and one row-2
	 * tile give width 24 + 24 + 32 = 80.
	 */
	private int Mahjon_GetPaiWidth(int Pai[], int last_data[], int Width[])
	{
		Width[0] = 0;
		Width[1] = 0;
		int count = 0;
		for(int i = last_data[3]; i < last_data[3] + last_data[5] && i > last_data[3] - last_data[5]; i += last_data[4])
			if((Pai[i] & 0x3f) != 0 && (((last_data[6] & MJ_LPF_CHECK_KAN) == 0 || (Pai[i] & 0x1000) == 0)))
			{
				int p_j = 0;
				if((Pai[i] & 0x2000000) != 0)
					p_j++;
				if((Pai[i] & 0x4000000) != 0)
					p_j += 2;
				Width[0] += pai_wh[last_data[0]][p_j][0];
				Width[1] += pai_wh[last_data[0]][p_j][1];
				count++;
			}

		return count;
	}

	/**
	 * Writes one tile into the batch at haiCount and returns its size row (0, 1 or 2, from bits
	 * 0x2000000 and 0x4000000). For seats other than 0, bit 0x2000000 replaces the face with code
	 * 56, and bit 0x1000000 replaces it with code 0. An MJ_HAI_SKLTN tile returns its row without
	 * using an entry. pai_grp_set supplies the image, UV table and flags, and pai_wh2 the drawn
	 * size.
	 */
	private int Mahjon_PutPai(int pos_x, int pos_y, int pri, int o_j, int pai_n)
	{
		int p_j = 0;
		int pai = pai_n & 0x3f;
		if((0x2000000 & pai_n) != 0)
		{
			p_j++;
			if(o_j != 0)
				pai = 56;
		}
		if((0x4000000 & pai_n) != 0)
			p_j += 2;
		if((0x1000000 & pai_n) != 0)
			pai = 0;
		if((MJ_HAI_SKLTN & pai_n) == 0)
		{
			int id = pai_grp_set[o_j][p_j][1];
			tile.setInfo(haiCount, pos_x, pos_y, pri, pai_uv[id][pai][0], pai_uv[id][pai][1], pai_wh2[o_j][p_j][0], pai_wh2[o_j][p_j][1], 1 | pai_grp_set[o_j][p_j][2], pai_grp_set[o_j][p_j][0]);
			haiCount++;
		}
		return p_j;
	}

	/**
	 * Writes sNum into group gNum (cells gNum*7 to gNum*7+6). Digits fill cells 0..5 from least
	 * significant up to the highest nonzero digit, and cell 6 holds the minus sign. Zero shows a
	 * single 0, and values above 999999 are clamped. For example, -2500 shows the sign plus digits
	 * 0, 0, 5, 2 in cells 0..3, then the whole container is made visible.
	 */
	public static void putScore(SpriteCont sprC, int gNum, int sNum)
	{
		int w = 16;
		int maxk = 6;
		for(int i = 0; i < maxk + 1; i++)
			sprC.clearInfoFlag(gNum * 7 + i, 1);

		if(sNum < 0)
		{
			// minus sign glyph
			sprC.setInfoUV(maxk + gNum * 7, 160, 0, w, 24);
			sprC.setInfoFlag(gNum * 7 + maxk, 1);
			sNum = -sNum;
		}
		if(sNum > 999999)
			sNum = 999999;
		for(int i = 0; i < maxk; i++)
		{
			int digit = sNum % 10;
			sprC.setInfoUV(i + gNum * 7, digit * 16, 0, w, 24);
			sprC.setInfoFlag(gNum * 7 + i, 1);
			sNum /= 10;
			if(sNum == 0)
				break;
		}

		sprC.setFlag(1);
	}

	/**
	 * Created only when Appli.bDebug is set during initGameStart; it shows DEBUG_STR[debugSelect].
	 */
	public Font debugFont;

	private static final int MAX_SEKASI_LINE = 3;

	private static final int INTER_SEKASI = 5;

	private static final int MAX_YAKU_NAME = 9;

	private static final int OPENING_SS_FRM_YAKU = 4;

	private static final int MJ_NAKI_INTERVAL = 4;

	private static final int TABLE_W = 480;

	private static final int TABLE_H = 480;

	private static final int SIZE_TABLE_W = 240;

	private static final int SIZE_TABLE_H = 240;

	private static final int POS_TABLE_X = 120;

	private static final int POS_TABLE_Y = 120;

	private static final int SIZE_TABLE_C_W = 96;

	private static final int SIZE_TABLE_C_H = 96;

	private static final int POS_TABLE_C_X = 192;

	private static final int POS_TABLE_C_Y = 192;

	private static final int POS_1K_NUM_X = 281;

	private static final int POS_1K_NUM_Y = 264;

	private static final int POS_1K_X = 265;

	private static final int POS_1K_Y = 264;

	private static final int POS_100_NUM_X = 281;

	private static final int POS_100_NUM_Y = 292;

	private static final int POS_100_X = 265;

	private static final int POS_100_Y = 292;

	private static final int POS_DICEB_X = 180;

	private static final int POS_DICEB_Y = 240;

	private static final int SIZE_DICEB_W = 120;

	private static final int SIZE_DICEB_H = 120;

	private static final int POS_DICE_X = 193;

	private static final int POS_DICE_Y = 294;

	private static final int SIZE_DICE_W = 22;

	private static final int SIZE_DICE_H = 22;

	private static final int POS_ZAN_NUM_X = 209;

	private static final int POS_ZAN_NUM_Y = 267;

	private static final int POS_ZAN_X = 191;

	private static final int POS_ZAN_Y = 266;

	private static final int POS_NAGARE_X = 240;

	private static final int POS_NAGARE_Y = 240;

	private static final int POS_FRM_DICEB_X = 240;

	private static final int POS_FRM_DICEB_Y = 240;

	private static final int POS_BA1_X = 216;

	private static final int POS_BA1_Y = 192;

	private static final int SIZE_BA_W = 24;

	private static final int SIZE_BA_H = 24;

	private static final int POS_MINI_X = 60;

	private static final int POS_MINI_Y = 609;

	private static final int POS_SS_TEN_X = 434;

	private static final int POS_SS_TEN_Y = 518;

	private static final int POS_SS_WU_X = 370;

	private static final int POS_SS_WU_Y = 302;

	private static final int POS_FRM_MINI_X = 60;

	private static final int POS_FRM_MINI_Y = 635;

	private static final int SIZE_BLN_SEKASI_W = 230;

	private static final int SIZE_BLN_SEKASI_H = 94;

	private static final int POS_BLN_SEKASI_X = 125;

	private static final int POS_BLN_SEKASI_Y = 503;

	private static final int SIZE_BLNS_SEKASI_W = 36;

	private static final int SIZE_BLNS_SEKASI_H = 36;

	private static final int SIZE_FRM_SC_W = 240;

	private static final int SIZE_FRM_SC_H = 66;

	private static final int POS_FRM_SC_X = 120;

	private static final int POS_FRM_SC_Y = 585;

	private static final int POS_FONT_SEKASI_X = 30;

	private static final int POS_FONT_SEKASI_Y = 464;

	private static final int POS_FONT_AGARI_Y = 65;

	private static final int POS_FRM_HAI_X = 120;

	private static final int POS_FRM_HAI_Y = 498;

	private static final int SIZE_FRM_HAI_W = 240;

	private static final int SIZE_FRM_HAI_H = 36;

	private static final int POS_BG_CUTIN_X = -240;

	private static final int POS_BG_CUTIN_Y = 240;

	private static final int POS_BG_CUTIN2_X = 240;

	private static final int POS_BG_CUTIN2_Y = -240;

	private static final int POS_FRM_SAVE_X = 240;

	private static final int POS_FRM_SAVE_Y = 240;

	private static final int POS_MENU_CUR_X = 240;

	private static final int POS_MENU_CUR_Y = 200;

	private static final int POS_MENU_X = 153;

	private static final int POS_MENU_Y = 196;

	private static final int POS_SAVE_X = 240;

	private static final int POS_SAVE_Y = 224;

	private static final int POS_SC_2_X = 124;

	private static final int POS_SC_2_Y = 575;

	private static final int POS_SC_4_X = 124;

	private static final int POS_SC_4_Y = 661;

	private static final int POS_SC_5_X = 240;

	private static final int POS_SC_5_Y = 618;

	private static final int POS_SC_6_X = 356;

	private static final int POS_SC_6_Y = 575;

	private static final int POS_SC_8_X = 356;

	private static final int POS_SC_8_Y = 661;

	private static final int POS_SS_FONT_BA_X = 120;

	private static final int POS_SS_FONT_BA_Y = 36;

	private static final int POS_SS_FONT_FU_X = 230;

	private static final int POS_SS_FONT_FU_Y = 505;

	private static final int POS_SS_FRM_DORA_X = 120;

	private static final int POS_SS_FRM_DORA_Y = 20;

	private static final int POS_SS_FRM_HAI_X = 120;

	private static final int POS_SS_FRM_HAI_Y = 98;

	private static final int POS_SS_FRM_TEN_X = 240;

	private static final int POS_SS_FRM_TEN_Y = 517;

	private static final int POS_SS_FRM_YAKU_X = 120;

	private static final int POS_SS_FRM_YAKU_Y = 170;

	private static final int POS_SS_GRADE_X = 360;

	private static final int POS_SS_GRADE_Y = 440;

	private static final int POS_TEN_X = 108;

	private static final int POS_TEN_Y = 670;

	private static final int POS_TOUR_ATT_F_X = 240;

	private static final int POS_TOUR_ATT_F_Y = 60;

	private static final int POS_TOUR_ATT_X = 240;

	private static final int POS_TOUR_ATT_Y = 72;

	private static final int SIZE_BG_CUTIN_W = 480;

	private static final int SIZE_BG_CUTIN_H = 92;

	private static final int SIZE_BG_CUTIN2_W = 160;

	private static final int SIZE_BG_CUTIN2_H = 480;

	private static final int SIZE_FONT_AGARI_W = 220;

	private static final int SIZE_FONT_AGARI_H = 96;

	private static final int SIZE_FONT_REACH_H = 96;

	private static final int SIZE_FRM_SAVE_W = 480;

	private static final int SIZE_FRM_SAVE_H = 40;

	private static final int SIZE_KAZE_W = 32;

	private static final int SIZE_KAZE_H = 32;

	private static final int SIZE_NUM_L_W = 16;

	private static final int SIZE_NUM_L_H = 24;

	private static final int SIZE_NUM_S_W = 12;

	private static final int SIZE_NUM_S_H = 14;

	private static final int SIZE_RIIBOU_W = 48;

	private static final int SIZE_RIIBOU_H = 8;

	private static final int SIZE_SC_L_W = 208;

	private static final int SIZE_SC_L_H = 56;

	private static final int SIZE_SC_S_W = 104;

	private static final int SIZE_SC_S_H = 32;

	private static final int SIZE_SS_FRM_DORA_W = 240;

	private static final int SIZE_SS_FRM_DORA_H = 40;

	private static final int SIZE_SS_FRM_MINI_W = 126;

	private static final int SIZE_SS_FRM_MINI_H = 180;

	private static final int SIZE_SS_FRM_YAKU_W = 230;

	private static final int SIZE_SS_FRM_YAKU_H = 28;

	private static final int SIZE_SS_TEN_W = 30;

	private static final int SIZE_SS_TEN_H = 50;

	private static final int SIZE_TENPAI_W = 88;

	private static final int SIZE_TENPAI_H = 28;

	/**
	 * Tile bit meaning the layout slot is kept but nothing is drawn. It is the sign bit, so a
	 * marked tile code is negative.
	 */
	public static final int MJ_HAI_SKLTN = 0x80000000;

	private static final int MJ_HAI_L = 0;

	private static final int MJ_HAI_L_W1 = 32;

	private static final int MJ_HAI_L_H1 = 48;

	private static final int MJ_HAI_S = 1;

	private static final int MJ_HAI_S_W1 = 24;

	private static final int MJ_HAI_S_H1 = 32;

	private static final int MJ_HAI_T = 2;

	private static final int MJ_HAI_T_W1 = 16;

	private static final int MJ_HAI_T_H1 = 24;

	private static final int MJ_TEHAI_A_X = 12;

	private static final int MJ_TEHAI_A_Y = 120;

	private static final int MJ_TEHAI_C2_X = 464;

	private static final int MJ_TEHAI_C2_Y = 432;

	private static final int MJ_TEHAI_C3_X = 412;

	private static final int MJ_TEHAI_C3_Y = 16;

	private static final int MJ_TEHAI_C4_X = 16;

	private static final int MJ_TEHAI_C4_Y = 88;

	private static final int MJ_TEHAI_C1_X = 12;

	private static final int MJ_TEHAI_C1_Y = 520;

	private static final int MJ_NAKI_A_X = 480;

	private static final int MJ_NAKI_A_Y = 144;

	private static final int MJ_NAKI_C2_X = 480;

	private static final int MJ_NAKI_C2_Y = 0;

	private static final int MJ_NAKI_C3_X = 0;

	private static final int MJ_NAKI_C3_Y = 0;

	private static final int MJ_NAKI_C4_X = 0;

	private static final int MJ_NAKI_C4_Y = 480;

	private static final int MJ_NAKI_C1_X = 480;

	private static final int MJ_NAKI_C1_Y = 544;

	private static final int MJ_WANPAI_RU_X = 309;

	private static final int MJ_WANPAI_RU_Y = 24;

	private static final int MJ_WANPAI_RD_Y = 56;

	private static final int MJ_WANPAI_U_X = 168;

	private static final int MJ_WANPAI_U_Y = 224;

	private static final int MJ_WANPAI_D_Y = 232;

	private static final int MJ_KAWAHAI_C1_X = 144;

	private static final int MJ_KAWAHAI_C1_Y = 352;

	private static final int MJ_KAWAHAI_C2_X = 352;

	private static final int MJ_KAWAHAI_C2_Y = 336;

	private static final int MJ_KAWAHAI_C3_X = 336;

	private static final int MJ_KAWAHAI_C3_Y = 128;

	private static final int MJ_KAWAHAI_C4_X = 128;

	private static final int MJ_KAWAHAI_C4_Y = 144;

	/**
	 * Slots of the last_data layout record. In order they hold direction, start x and y, first
	 * tile slot, step, slot count, MJ_LPF flags and popup count, then four popup triples and the
	 * drawn-tile triple; MJ_LPD_MAX is the record length.
	 */
	public static final int MJ_LPD_DIR = 0;

	public static final int MJ_LPD_X = 1;

	public static final int MJ_LPD_Y = 2;

	public static final int MJ_LPD_POS = 3;

	public static final int MJ_LPD_PLUS = 4;

	public static final int MJ_LPD_COUNT = 5;

	public static final int MJ_LPD_FLAG = 6;

	public static final int MJ_LPD_PPOP_C = 7;

	public static final int MJ_LPD_PPOP_P1 = 8;

	public static final int MJ_LPD_PPOP_X1 = 9;

	public static final int MJ_LPD_PPOP_Y1 = 10;

	public static final int MJ_LPD_PPOP_P2 = 11;

	public static final int MJ_LPD_PPOP_X2 = 12;

	public static final int MJ_LPD_PPOP_Y2 = 13;

	public static final int MJ_LPD_PPOP_P3 = 14;

	public static final int MJ_LPD_PPOP_X3 = 15;

	public static final int MJ_LPD_PPOP_Y3 = 16;

	public static final int MJ_LPD_PPOP_P4 = 17;

	public static final int MJ_LPD_PPOP_X4 = 18;

	public static final int MJ_LPD_PPOP_Y4 = 19;

	public static final int MJ_LPD_TUMO_P = 20;

	public static final int MJ_LPD_TUMO_X = 21;

	public static final int MJ_LPD_TUMO_Y = 22;

	public static final int MJ_LPD_MAX = 23;

	public static final int MJ_LPD_PPOP_P_COUNT = 3;

	/**
	 * Bit flags stored in last_data[MJ_LPD_FLAG] that switch on the stages of Mahjon_LinePutPai.
	 */
	public static final int MJ_LPF_TEHAI = 16;

	public static final int MJ_LPF_NAKI = 32;

	public static final int MJ_LPF_POPUP = 64;

	public static final int MJ_LPF_TUMO = 128;

	public static final int MJ_LPF_CHECK_KAN = 256;

	/**
	 * A run sets at most one of KAN_FAST and KAN_LAST; they decide whether the stacked quad tile
	 * is drawn before or after the sideways tile.
	 */
	public static final int MJ_LPF_KAN_FAST = 512;

	public static final int MJ_LPF_KAN_LAST = 1024;

	public static final int PRI_MIN = 320;

	private static final int PRI_MENU_FONT = 328;

	private static final int PRI_MENU = 336;

	private static final int PRI_SS_TEN = 344;

	private static final int PRI_SS_FRM_MINI2 = 352;

	private static final int PRI_SS_MINI2 = 360;

	private static final int PRI_SS_ITEM = 368;

	private static final int PRI_SS_BG = 376;

	private static final int PRI_SS_WU = 384;

	private static final int PRI_SEISAN = 392;

	private static final int PRI_NAKI = 400;

	private static final int PRI_BLN = 408;

	private static final int PRI_BLN_CUR = 416;

	private static final int PRI_WU = 424;

	private static final int PRI_CUTIN = 432;

	private static final int PRI_BG_CUTIN = 440;

	private static final int PRI_EFF = 448;

	private static final int PRI_MARK = 456;

	private static final int PRI_MINI = 472;

	private static final int PRI_FRM_MINI = 464;

	private static final int PRI_HAI = 480;

	private static final int PRI_TABLE = 512;

	private static final int PRI_TABLE_ITEM = 496;

	private static final int PRI_TABLE_OYA = 488;

	private static final int PRI_TABLE_C = 504;

	private static final int C_SPR_MINI = 0;

	private static final int C_SPR_MINI2 = 4;

	private static final int C_SPR_WU = 8;

	private static final int C_SPR_NUM = 9;

	private static final int FC_YAKU = 0;

	private static final int FC_BA = 9;

	private static final int FC_FU = 10;

	private static final int FC_TOUR_ATT = 11;

	private static final int FC_SAVE = 12;

	private static final int FC_NUM = 13;

	private static final int FONT_MENU = 0;

	private static final int SPRC_TABLE = 0;

	private static final int SPRC_TABLE_C = 1;

	private static final int SPRC_FRM_HAI = 2;

	private static final int SPRC_NUM_S = 3;

	private static final int SPRC_BA = 4;

	private static final int SPRC_FRM_SC = 5;

	private static final int SPRC_BLN = 6;

	private static final int SPRC_DICE = 7;

	private static final int SPRC_DICEB = 8;

	private static final int SPRC_TEN = 9;

	private static final int SPRC_TENPAI = 13;

	private static final int SPRC_SS_BG_DORA = 14;

	private static final int SPRC_SS_BG_HAI = 15;

	private static final int SPRC_SS_TOKUTEN = 16;

	private static final int SPRC_SS_FRM_MINI = 17;

	private static final int SPRC_SS_TEN = 18;

	private static final int SPRC_MENU = 22;

	private static final int SPRC_NUM = 23;

	private static final int SPR_FRM_DICE = 0;

	private static final int SPR_LINE = 1;

	private static final int SPR_FRM_MINI = 5;

	private static final int SPR_ZAN = 9;

	private static final int SPR_TEN_1K = 10;

	private static final int SPR_TEN_100 = 11;

	private static final int SPR_OYA = 12;

	private static final int SPR_PON = 13;

	private static final int SPR_CHII = 14;

	private static final int SPR_KAN = 15;

	private static final int SPR_REACH = 16;

	private static final int SPR_TUMO = 17;

	private static final int SPR_RON = 18;

	private static final int SPR_BLN_CUR = 19;

	private static final int SPR_RIIBOU = 20;

	private static final int SPR_KAZE = 24;

	private static final int SPR_SC_PON = 28;

	private static final int SPR_SC_CHII = 29;

	private static final int SPR_SC_KAN = 30;

	private static final int SPR_SC_RIICHI = 31;

	private static final int SPR_SC_CANCEL = 32;

	private static final int SPR_SC_KIRU = 33;

	private static final int SPR_SC_TSUMO = 34;

	private static final int SPR_SC_RON = 35;

	private static final int SPR_BG_CUTIN = 36;

	private static final int SPR_CUTIN = 38;

	private static final int SPR_FLASH = 39;

	private static final int SPR_NAGARE = 40;

	private static final int SPR_SEMI = 41;

	private static final int SPR_BG_YAKU = 42;

	private static final int SPR_BG_TEN = 51;

	private static final int SPR_GRADE = 52;

	private static final int SPR_TOUR_ATT = 53;

	private static final int SPR_SAVE = 54;

	private static final int SPR_CURSOR_LONG = 55;

	private static final int SPR_SEMI_PI = 56;

	private static final int SPR_NUM = 69;

	private static final int COMA_KPOP = 3;

	private static final int COMA_SC = 3;

	private static final int ANIMA_KPOP = 0;

	private static final int ANIMA_EFF_MINI = 1;

	private static final int ANIMA_EFF_MINI2 = 5;

	private static final int ANIMA_CURSOR = 9;

	private static final int ANIMA_SC_S = 10;

	private static final int ANIMA_SC_L = 11;

	private static final int ANIMA_NUM = 12;

	private static final int RESID_TABLE = 9;

	private static final int RESID_TABLE_C = 10;

	private static final int RESID_HAI_L = 11;

	private static final int RESID_HAI_S = 12;

	private static final int RESID_HAI = 13;

	private static final int RESID_KPOP = 14;

	private static final int RESID_LINE = 15;

	private static final int RESID_RIIBOU = 19;

	private static final int RESID_BA = 20;

	private static final int RESID_DICE = 21;

	private static final int RESID_DICEB = 22;

	private static final int RESID_FRM_DICEB = 23;

	private static final int RESID_ZAN = 24;

	private static final int RESID_TENBOU_1K = 25;

	private static final int RESID_TENBOU_100 = 26;

	private static final int RESID_NUMBER_S = 27;

	private static final int RESID_TON = 28;

	private static final int RESID_NAN = 29;

	private static final int RESID_SHA = 30;

	private static final int RESID_PEI = 31;

	private static final int RESID_FRM_HAI = 32;

	private static final int RESID_FRM_MINI = 33;

	private static final int RESID_MINI = 37;

	private static final int RESID_MINI2 = 86;

	private static final int RESID_NUMBER_L = 45;

	private static final int RESID_FRM_BLN = 46;

	private static final int RESID_SC_PON = 50;

	private static final int RESID_SC_CHII = 51;

	private static final int RESID_SC_KAN = 52;

	private static final int RESID_SC_REACH = 53;

	private static final int RESID_SC_CANCEL = 54;

	private static final int RESID_SC_KIRU = 55;

	private static final int RESID_FRM_SC_S = 56;

	private static final int RESID_SC_TUMO = 57;

	private static final int RESID_SC_RON = 58;

	private static final int RESID_FRM_SC_L = 59;

	private static final int RESID_BLN = 60;

	private static final int RESID_BLN_CUR = 61;

	private static final int RESID_PON = 65;

	private static final int RESID_CHII = 66;

	private static final int RESID_KAN = 67;

	private static final int RESID_REACH = 68;

	private static final int RESID_TUMO = 69;

	private static final int RESID_RON = 70;

	private static final int RESID_NAGARE = 71;

	private static final int RESID_TENPAI = 72;

	private static final int RESID_BG_CUTIN = 73;

	private static final int RESID_CUTIN = 74;

	private static final int RESID_WU = 75;

	private static final int RESID_FACE = 76;

	private static final int RESID_EFF_WIN = 77;

	private static final int RESID_EFF_YORO = 78;

	private static final int RESID_EFF_ASERI = 79;

	private static final int RESID_BG_DORA = 80;

	private static final int RESID_BG_YAKU = 81;

	private static final int RESID_BG_TENSU = 82;

	private static final int RESID_TENSU = 83;

	private static final int RESID_GRADE = 84;

	private static final int RESID_FRM_RESULT = 85;

	private static final int RESID_MINI_ME = 41;

	private static final int RESID_MINI2_ME = 90;

	private static final int RESID_TOUR_ATT = 94;

	private static final int RESID_CURSOR_L = 96;

	/**
	 * Touch ids. Several share a value (RON and TSUMO are both 50, KAN and KIRU both 8), so the id
	 * alone does not distinguish them.
	 */
	public static final int TOU_SC_PON = 6;

	public static final int TOU_SC_CHII = 4;

	public static final int TOU_SC_KAN = 8;

	public static final int TOU_SC_RIICHI = 2;

	public static final int TOU_SC_RON = 50;

	public static final int TOU_SC_TSUMO = 50;

	public static final int TOU_SC_CANCEL = 5;

	public static final int TOU_SC_KIRU = 8;

	private static final int TOU_NUM = 11;

	/**
	 * Fixed-slot arrays filled by initGameStart; slot numbers follow the SPRC_, SPR_, ANIMA_,
	 * C_SPR_ and FC_ constants.
	 */
	private SpriteCont sprC[] = null;

	private Sprite spr[] = null;

	private Touch touch[] = null;

	private AnimaSprite sprAnima[] = null;

	private CCSprite charaSpr[] = null;

	private Font font[] = null;

	private FontControl fcResult[] = null;

	private MjTile tile = null;

	/**
	 * Next free tile-batch entry; update resets it to 0 and Mahjon_PutPai advances it.
	 */
	private int haiCount = 0;

	/**
	 * Allocated by setCutIn for the vertical cut-in and read by updateCutInAgari.
	 */
	private int work[] = null;

	/**
	 * Menu touch ids 100..104, in STR_MENU order.
	 */
	public static final int TOU_MENU_HELP = 100;

	public static final int TOU_MENU_YAKU = 101;

	public static final int TOU_MENU_SETTING = 102;

	public static final int TOU_MENU_TITLE = 103;

	public static final int TOU_MENU_GAME = 104;

	private static final int MJ_DIR_U = 0;

	private static final int MJ_DIR_R = 1;

	private static final int MJ_DIR_D = 2;

	private static final int MJ_DIR_L = 3;

	private static final short MJ_PRIORITY_U = 128;

	private static final short MJ_PRIORITY_D = 256;

	private static final int SIZE_KPOP_W = 28;

	private static final int SIZE_KPOP_H = 36;

	/**
	 * Rows for effect ids 77, 78 and 79: x and y offset from the mini, then the width, height and
	 * last setImageSize argument.
	 */
	public static final int PARAM_EFF[][] = {
		{
			0, 0, 112, 112, 3
		}, {
			0, 0, 112, 112, 3
		}, {
			0, 0, 112, 112, 3
		}
	};

	/**
	 * Indexed by seat, then by game_data[41]; setNaki reads only column 0, the sprite slot. Kinds
	 * 0..2 use spr[13..15] and kinds 3..5 use spr[18], spr[17] and spr[16].
	 */
	public final int Naki_Mpos_table[][][] = {
		{
			{
				13, 1, 124, 668, 1
			}, {
				14, 1, 124, 668, 1
			}, {
				15, 1, 124, 668, 1
			}, {
				18, 2, 124, 668, 1
			}, {
				17, 2, 124, 668, 1
			}, {
				16, 2, 124, 668, 1
			}
		}, {
			{
				13, 1, 214, 668, 1
			}, {
				14, 1, 214, 668, 1
			}, {
				15, 1, 214, 668, 1
			}, {
				18, 2, 214, 668, 1
			}, {
				17, 2, 214, 668, 1
			}, {
				16, 2, 214, 668, 1
			}
		}, {
			{
				13, 1, 288, 668, 17
			}, {
				14, 1, 288, 668, 17
			}, {
				15, 1, 288, 668, 17
			}, {
				18, 2, 288, 668, 17
			}, {
				17, 2, 288, 668, 17
			}, {
				16, 2, 288, 668, 17
			}
		}, {
			{
				13, 1, 380, 668, 17
			}, {
				14, 1, 380, 668, 17
			}, {
				15, 1, 380, 668, 17
			}, {
				18, 2, 380, 668, 17
			}, {
				17, 2, 380, 668, 17
			}, {
				16, 2, 380, 668, 17
			}
		}
	};

	public static final String STR_MENU[] = {
		"\u30B2\u30FC\u30E0\u8AAC\u660E", "\u5BFE\u5FDC\u5F79\u4E00\u89A7", "\u8A2D\u5B9A", "\u30BF\u30A4\u30C8\u30EB\u3078\u623B\u308B", "\u30B2\u30FC\u30E0\u306B\u623B\u308B"
	};

	/**
	 * Font slots: 0..4 hold the menu labels, 5..7 the three message lines and 8..16 the yaku
	 * names, so FONT_NUM is 17.
	 */
	private static final int FONT_SEKASI = FONT_MENU + STR_MENU.length;

	private static final int FONT_YAKU = FONT_SEKASI + 3;

	private static final int FONT_NUM = FONT_YAKU + 9;

	/**
	 * Per entry: font x and y, then the touch x and y used with a 120x64 area.
	 */
	public static final int STR_MENU_POS[][] = {
		{
			180, 190, 240, 190
		}, {
			180, 240, 240, 240
		}, {
			210, 290, 240, 290
		}, {
			160, 340, 240, 340
		}, {
			170, 390, 240, 390
		}
	};

	/**
	 * Entries 0..2 are prefixes chosen by tour_state, 3 is the shared suffix, and 4 is the text of
	 * fcResult[12].
	 */
	public static final String STR_TOUR_ATT[] = {
		"\u4E88\u9078", "\u6E96\u6C7A\u52DD", "\u6C7A\u52DD", "\u306E\u59CB\u3081\u304B\u3089\u306B\u306A\u308A\u307E\u3059", "\u30BB\u30FC\u30D6\u4E2D"
	};

	/**
	 * Quarter positions by row: 0 table, 1 table centre, 2 hand frame, 3 call frame, 4 and 5
	 * winner-view backgrounds, and 6 the eight-piece menu dialog.
	 */
	private static final int POS_PAD_QUA[][][] = {
		{
			{
				120, 120
			}, {
				360, 120
			}, {
				120, 360
			}, {
				360, 360
			}
		}, {
			{
				192, 192
			}, {
				288, 192
			}, {
				192, 288
			}, {
				288, 288
			}
		}, {
			{
				120, 498
			}, {
				360, 498
			}, {
				120, 534
			}, {
				360, 534
			}
		}, {
			{
				120, 585
			}, {
				360, 585
			}, {
				120, 651
			}, {
				360, 651
			}
		}, {
			{
				120, 20
			}, {
				360, 20
			}, {
				120, 60
			}, {
				360, 60
			}
		}, {
			{
				120, 98
			}, {
				360, 98
			}, {
				120, 134
			}, {
				360, 134
			}
		}, {
			{
				153, 196
			}, {
				327, 196
			}, {
				153, 256
			}, {
				327, 256
			}, {
				153, 316
			}, {
				327, 316
			}, {
				153, 404
			}, {
				327, 404
			}
		}
	};

	/**
	 * Per-seat centres of the line sprites, also used for each seat's stick.
	 */
	private static final int POS_LINE[][] = {
		{
			240, 330
		}, {
			330, 240
		}, {
			240, 150
		}, {
			150, 240
		}
	};

	/**
	 * Dealer-mark x, y and the per-seat flag that setKaze and initTable apply.
	 */
	private static final int POS_OYA[][] = {
		{
			318, 318, 0
		}, {
			318, 162, 0x800
		}, {
			162, 162, 32
		}, {
			162, 318, 0x1000
		}
	};

	/**
	 * Wind marker spots; setKaze moves the marker for each wind to its seat.
	 */
	private static final int POS_KAZE[][] = {
		{
			16, 569
		}, {
			136, 569
		}, {
			256, 569
		}, {
			376, 569
		}
	};

	public static final int POS_MINI[][] = {
		{
			60, 609
		}, {
			180, 609
		}, {
			300, 609
		}, {
			420, 609
		}
	};

	/**
	 * Summary frame centres per seat. POS_SS_MINI and POS_SS_TEN derive from them, so moving a
	 * frame moves its character and scores too. For example, seat 0's frame at (240, 357) puts the
	 * mini at y 327 and the score rows at (290, 396) and (290, 427).
	 */
	private static final int POS_SS_FRM_MINI[][] = {
		{
			240, 357
		}, {
			374, 240
		}, {
			240, 127
		}, {
			106, 240
		}
	};

	public static final int POS_SS_MINI[][] = {
		{
			POS_SS_FRM_MINI[0][0], POS_SS_FRM_MINI[0][1] - 30
		}, {
			POS_SS_FRM_MINI[1][0], POS_SS_FRM_MINI[1][1] - 30
		}, {
			POS_SS_FRM_MINI[2][0], POS_SS_FRM_MINI[2][1] - 30
		}, {
			POS_SS_FRM_MINI[3][0], POS_SS_FRM_MINI[3][1] - 30
		}
	};

	public static final int POS_SS_TEN[][] = {
		{
			POS_SS_FRM_MINI[0][0] + 50, POS_SS_FRM_MINI[0][1] + 39, POS_SS_FRM_MINI[0][0] + 50, POS_SS_FRM_MINI[0][1] + 70
		}, {
			POS_SS_FRM_MINI[1][0] + 50, POS_SS_FRM_MINI[1][1] + 39, POS_SS_FRM_MINI[1][0] + 50, POS_SS_FRM_MINI[1][1] + 70
		}, {
			POS_SS_FRM_MINI[2][0] + 50, POS_SS_FRM_MINI[2][1] + 39, POS_SS_FRM_MINI[2][0] + 50, POS_SS_FRM_MINI[2][1] + 70
		}, {
			POS_SS_FRM_MINI[3][0] + 50, POS_SS_FRM_MINI[3][1] + 39, POS_SS_FRM_MINI[3][0] + 50, POS_SS_FRM_MINI[3][1] + 70
		}
	};

	/**
	 * Input data passed to setInputData for the mini effect animations.
	 */
	public static final int ANIMA_EFF_DATA[] = {
		6, 0, 0, 0, 2, 0, 1, 4, 0, 2
	};

	/**
	 * Drawn tile size per direction (rows 0..4) and size row, used for the batch entry.
	 */
	private static final short pai_wh2[][][] = {
		{
			{
				24, 32
			}, {
				32, 48
			}, {
				24, 32
			}, null
		}, {
			{
				24, 32
			}, {
				16, 24
			}, {
				24, 32
			}, null
		}, {
			{
				24, 32
			}, {
				16, 24
			}, {
				24, 32
			}, null
		}, {
			{
				24, 32
			}, {
				16, 24
			}, {
				24, 32
			}, null
		}, {
			{
				24, 32
			}, {
				24, 32
			}, {
				24, 32
			}, null
		}
	};

	/**
	 * Layout size per direction and size row. Columns 0 and 1 are the width and height used to
	 * step along a run, and columns 2 and 3 the offset of a quad tile stacked on a sideways tile.
	 */
	private static final short pai_wh[][][] = {
		{
			{
				24, 32, 24, 32
			}, {
				32, 48, 32, 48
			}, {
				32, 24, 32, 24
			}, null
		}, {
			{
				32, 24, 32, 24
			}, {
				16, 24, 16, 24
			}, {
				24, 32, 24, 32
			}, null
		}, {
			{
				24, 32, 24, 32
			}, {
				24, 16, 24, 16
			}, {
				32, 24, 32, 24
			}, null
		}, {
			{
				32, 24, 32, 24
			}, {
				16, 24, 16, 24
			}, {
				24, 32, 24, 32
			}, null
		}, {
			{
				24, 32, 24, 32
			}, {
				24, 32, 24, 32
			}, {
				24, 32, 24, 32
			}, null
		}
	};

	// indexed by tile code (pai & 0x3f); unused codes are null
	public static final short pai_uv[][][] = {
		{
			{224, 144}, {0, 0}, {32, 0}, {64, 0}, {96, 0}, {128, 0}, {160, 0}, {192, 0}, {224, 0}, {256, 0},
			null, null, null, null, null, null, null,
			{0, 48}, {32, 48}, {64, 48}, {96, 48}, {128, 48}, {160, 48}, {192, 48}, {224, 48}, {256, 48},
			null, null, null, null, null, null, null,
			{0, 96}, {32, 96}, {64, 96}, {96, 96}, {128, 96}, {160, 96}, {192, 96}, {224, 96}, {256, 96},
			null, null, null, null, null, null, null,
			{0, 144}, {32, 144}, {64, 144}, {96, 144}, {128, 144}, {160, 144}, {192, 144}, {224, 144}
		}, {
			{168, 96}, {0, 0}, {24, 0}, {48, 0}, {72, 0}, {96, 0}, {120, 0}, {144, 0}, {168, 0}, {192, 0},
			null, null, null, null, null, null, null,
			{0, 32}, {24, 32}, {48, 32}, {72, 32}, {96, 32}, {120, 32}, {144, 32}, {168, 32}, {192, 32},
			null, null, null, null, null, null, null,
			{0, 64}, {24, 64}, {48, 64}, {72, 64}, {96, 64}, {120, 64}, {144, 64}, {168, 64}, {192, 64},
			null, null, null, null, null, null, null,
			{0, 96}, {24, 96}, {48, 96}, {72, 96}, {96, 96}, {120, 96}, {144, 96}, {0, 0}
		}
	};

	/**
	 * Per direction and size row: batch image index, pai_uv table, and draw flags for the tile
	 * entry.
	 */
	private static final int pai_grp_set[][][] = {
		{
			{
				1, 1, 0
			}, {
				0, 0, 0
			}, {
				1, 1, 2048
			}, null
		}, {
			{
				1, 1, 2048
			}, {
				2, 1, 0
			}, {
				1, 1, 48
			}, null
		}, {
			{
				1, 1, 48
			}, {
				2, 1, 2048
			}, {
				1, 1, 4096
			}, null
		}, {
			{
				1, 1, 4096
			}, {
				2, 1, 16
			}, {
				1, 1, 0
			}, null
		}, {
			{
				1, 1, 0
			}, {
				1, 1, 0
			}, {
				1, 1, 2048
			}, null
		}
	};

	/**
	 * game_data slots that putTehai reads for seat 0; each holds a hand slot to lift, or -1.
	 */
	static final int PaiPopup_table[] = {
		19, 21, 22, 23
	};

	/**
	 * Per seat, the announcement position for call kinds 0..2, then the position for kinds 3 and
	 * up.
	 */
	public static final int POS_NAKI[][] = {
		{
			240, 410, 240, 410
		}, {
			405, 240, 350, 240
		}, {
			240, 70, 240, 70
		}, {
			75, 240, 130, 240
		}
	};

	/**
	 * Per-seat positions of the label cells in sprC[13] that setRyukyoku fills.
	 */
	public static final int POS_TENPAI[][] = {
		{
			240, 385
		}, {
			390, 240
		}, {
			240, 95
		}, {
			90, 240
		}
	};

	/**
	 * Per seat, the balloon pointer x, y and flag that setSekashi applies.
	 */
	public static final int Sekasi_Mpos_table[][] = {
		{
			68, 565, 0
		}, {
			188, 565, 0
		}, {
			308, 565, 16
		}, {
			428, 565, 16
		}
	};

	/**
	 * Column 0 is the bit tested against game_data[9] and column 1 the sprite slot, -1 for rows
	 * with no button.
	 */
	public static final int Menu_table[][] = {
		{
			1, 31, 0, 1
		}, {
			2, 34, 0, 1
		}, {
			4, 35, 0, 1
		}, {
			8, 28, 0, 1
		}, {
			16, 29, 0, 1
		}, {
			32, 30, 0, 1
		}, {
			64, -1, 0, -1
		}, {
			512, -1, 1, -1
		}, {
			1024, -1, 1, -1
		}, {
			4096, -1, 1, -1
		}, {
			8192, -1, 1, -1
		}, {
			16384, -1, 1, -1
		}, {
			32768, -1, 1, -1
		}, {
			65536, -1, 0, -1
		}, {
			131072, -1, 0, -1
		}, {
			262144, -1, 0, -1
		}, {
			524288, 32, 0, 1
		}, {
			1048576, 33, 0, 1
		}
	};

	/**
	 * Indexed by debugSelect when the debug font is created.
	 */
	public static final String DEBUG_STR[] = {
		"", "\u9001\u308A\u69D3", "\u5E73\u548C", "\u4E00\u76C3\u53E3", "\u65AD\u30E4\u30AA", "\u4E03\u5BFE\u5B50", "\u5168\u5E2F\u30E4\u30AA", "\u4E00\u6C17\u901A\u8CAB", "\u4E09\u8272\u540C\u9806", "\u4E09\u8272\u540C\u523B", 
		"\u5BFE\u3005\u548C", "\u4E09\u6697\u523B", "\u4E09\u69D3\u5B50", "\u4E09\u9023\u523B", "\u6DF7\u8001\u982D", "\u5C0F\u4E09\u5143", "\u4E8C\u76C3\u53E3", "\u6DF7\u4E00\u8272", "\u7D14\u5168\u5E2F\u30E4\u30AA", "\u6E05\u4E00\u8272", 
		"\u56DB\u6697\u523B", "\u56DB\u69D3\u5B50", "\u56DB\u9023\u523B", "\u5927\u4E09\u5143", "\u56FD\u58EB\u7121\u53CC", "\u5927\u8ECA\u8F2A", "\u5C0F\u56DB\u559C", "\u5927\u56DB\u559C", "\u5B57\u4E00\u8272", "\u6E05\u8001\u982D", 
		"\u7DD1\u4E00\u8272", "\u4E5D\u84EE\u5B9D\u71C8\uFF08\u842C\uFF09", "\u4E5D\u84EE\u5B9D\u71C8\uFF08\u7B52\uFF09", "\u4E5D\u84EE\u5B9D\u71C8\uFF08\u7D22\uFF09", "\u56DB\u6697\u523B\u5358\u9A0E", "\u56FD\u58EB\u7121\u53CC\u5341\u4E09\u9762", "\u7D14\u6B63\u4E5D\u84EE\u5B9D\u71C8"
	};
	public int debugSelect;
	public boolean debugFlag;
}
