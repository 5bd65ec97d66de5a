/*
 * Holds fixed tables of integer ids, one public array per group, with no methods and no shared
 * state, so an id is reached only by its position in an array. In every array the ids run in
 * strictly ascending order with no repeats, and many ids appear in more than one array, often at
 * different positions.
 */
package app.helpers;

/**
 * Styleable attribute id arrays.
 */

public final class StyleableIds {
	/**
	 * 29 ids. A new entry has to go where it keeps the ascending order, and that moves every later
	 * entry up one position.
	 */
	public static final int[] attrsPrimary = new int[] {
		0x7F040041,
		0x7F040048,
		0x7F040049,
		0x7F0400EE,
		0x7F0400EF,
		0x7F0400F0,
		0x7F0400F1,
		0x7F0400F2,
		0x7F0400F3,
		0x7F040119,
		0x7F04012A,
		0x7F04012B,
		0x7F040143,
		0x7F04019A,
		0x7F0401A1,
		0x7F0401A7,
		0x7F0401A8,
		0x7F0401AB,
		0x7F0401BC,
		0x7F0401CE,
		0x7F040253,
		0x7F0402D6,
		0x7F040307,
		0x7F04030E,
		0x7F04030F,
		0x7F04036F,
		0x7F040373,
		0x7F0403DB,
		0x7F0403E7
	};

	/**
	 * A single id, so it can only be read at position 0.
	 */
	public static final int[] attrsSingle = new int[] {
		0x010100B3
	};

	/**
	 * Also a single id at position 0, and a different one from attrsSingle's.
	 */
	public static final int[] attrsFlag = new int[] {
		0x0101013F
	};

	/**
	 * Six ids. All but the third also appear in attrsPrimary. Positions 0 and 1 match that array,
	 * but the later ones do not, so an index into one cannot be reused for the other.
	 */
	public static final int[] attrsTheme = new int[] {
		0x7F040041,
		0x7F040048,
		0x7F0400C5,
		0x7F04019A,
		0x7F040373,
		0x7F0403E7
	};

	/**
	 * Eight ids. The first one is also the second entry of attrsAnimation.
	 */
	public static final int[] attrsList = new int[] {
		0x010100F2,
		0x7F04007A,
		0x7F04007B,
		0x7F040248,
		0x7F040249,
		0x7F0402D2,
		0x7F040346,
		0x7F040348
	};

	/**
	 * Four ascending ids, and none of them appears in any other array here.
	 */
	public static final int[] attrsFrame = new int[] {
		0x01010119,
		0x7F04035A,
		0x7F0403D9,
		0x7F0403DA
	};

	/**
	 * Four ids. The first one is also the third entry of attrsSpinner.
	 */
	public static final int[] attrsGrid = new int[] {
		0x01010142,
		0x7F0403D5,
		0x7F0403D6,
		0x7F0403D7
	};

	/**
	 * Seven ids. The first one is also the first entry of attrsToolbar.
	 */
	public static final int[] attrsBase = new int[] {
		0x01010034,
		0x0101016D,
		0x0101016E,
		0x0101016F,
		0x01010170,
		0x01010392,
		0x01010393
	};

	/**
	 * 21 ids. Four of them, 0x7F040186, 0x7F04018F, 0x7F04039B and 0x7F0403BD, also end
	 * attrsScroll in the same order.
	 */
	public static final int[] attrsToolbar = new int[] {
		0x01010034,
		0x7F04003B,
		0x7F04003C,
		0x7F04003D,
		0x7F04003E,
		0x7F04003F,
		0x7F040133,
		0x7F040134,
		0x7F040135,
		0x7F040136,
		0x7F040138,
		0x7F040139,
		0x7F04013A,
		0x7F04013B,
		0x7F040170,
		0x7F040186,
		0x7F04018F,
		0x7F0401E4,
		0x7F040241,
		0x7F04039B,
		0x7F0403BD
	};

	/**
	 * The largest table, with 127 ids, so an out-of-order insert is easy to miss here. Its second
	 * id is also the first entry of attrsTab.
	 */
	public static final int[] attrsCore = new int[] {
		0x01010057,
		0x010100AE,
		0x7F040002,
		0x7F040003,
		0x7F040004,
		0x7F040005,
		0x7F040006,
		0x7F040007,
		0x7F040008,
		0x7F040009,
		0x7F04000A,
		0x7F04000B,
		0x7F04000C,
		0x7F04000D,
		0x7F04000E,
		0x7F040010,
		0x7F040011,
		0x7F040012,
		0x7F040013,
		0x7F040014,
		0x7F040015,
		0x7F040016,
		0x7F040017,
		0x7F040018,
		0x7F040019,
		0x7F04001A,
		0x7F04001B,
		0x7F04001C,
		0x7F04001D,
		0x7F04001E,
		0x7F04001F,
		0x7F040020,
		0x7F040021,
		0x7F040022,
		0x7F040026,
		0x7F040027,
		0x7F040028,
		0x7F040029,
		0x7F04002A,
		0x7F04003A,
		0x7F040062,
		0x7F040073,
		0x7F040074,
		0x7F040075,
		0x7F040076,
		0x7F040077,
		0x7F04007C,
		0x7F04007D,
		0x7F040093,
		0x7F04009C,
		0x7F0400CD,
		0x7F0400CE,
		0x7F0400CF,
		0x7F0400D0,
		0x7F0400D1,
		0x7F0400D2,
		0x7F0400D3,
		0x7F0400DA,
		0x7F0400DB,
		0x7F0400E1,
		0x7F0400FD,
		0x7F040127,
		0x7F040128,
		0x7F040129,
		0x7F04012C,
		0x7F04012E,
		0x7F04013D,
		0x7F04013E,
		0x7F040140,
		0x7F040141,
		0x7F040142,
		0x7F0401A7,
		0x7F0401B6,
		0x7F040244,
		0x7F040245,
		0x7F040246,
		0x7F040247,
		0x7F04024A,
		0x7F04024B,
		0x7F04024C,
		0x7F04024D,
		0x7F04024E,
		0x7F04024F,
		0x7F040250,
		0x7F040251,
		0x7F040252,
		0x7F0402F0,
		0x7F0402F1,
		0x7F0402F2,
		0x7F040306,
		0x7F040308,
		0x7F040316,
		0x7F040318,
		0x7F040319,
		0x7F04031A,
		0x7F040332,
		0x7F040333,
		0x7F040334,
		0x7F040335,
		0x7F040352,
		0x7F040353,
		0x7F04037A,
		0x7F0403A6,
		0x7F0403A8,
		0x7F0403A9,
		0x7F0403AA,
		0x7F0403AC,
		0x7F0403AD,
		0x7F0403AE,
		0x7F0403AF,
		0x7F0403B7,
		0x7F0403B8,
		0x7F0403E9,
		0x7F0403EA,
		0x7F0403EB,
		0x7F0403EC,
		0x7F04040B,
		0x7F040419,
		0x7F04041A,
		0x7F04041B,
		0x7F04041C,
		0x7F04041D,
		0x7F04041E,
		0x7F04041F,
		0x7F040420,
		0x7F040421,
		0x7F040422
	};

	/**
	 * A single id at position 0.
	 */
	public static final int[] attrsIcon = new int[] {
		0x7F04002C
	};

	/**
	 * Four ascending ids.
	 */
	public static final int[] attrsText = new int[] {
		0x01010107,
		0x7F040078,
		0x7F04007E,
		0x7F04007F
	};

	/**
	 * Eight ascending ids.
	 */
	public static final int[] attrsButton = new int[] {
		0x7F040036,
		0x7F040037,
		0x7F04004F,
		0x7F0400CC,
		0x7F040137,
		0x7F040194,
		0x7F040351,
		0x7F0403C9
	};

	/**
	 * Nine ids. The first one is also the first entry of attrsRating, and 0x7F04012B also appears
	 * in attrsPrimary.
	 */
	public static final int[] attrsDialog = new int[] {
		0x010100AF,
		0x010100C4,
		0x01010126,
		0x01010127,
		0x01010128,
		0x7F04012B,
		0x7F04012D,
		0x7F040299,
		0x7F040342
	};

	/**
	 * Two consecutive ids.
	 */
	public static final int[] attrsImage = new int[] {
		0x010102AC,
		0x010102AD
	};

	/**
	 * Six ids. Five of them also appear in attrsView, but at positions 1, 2, 4, 5 and 6 there
	 * instead of 0 to 4.
	 */
	public static final int[] attrsMenu = new int[] {
		0x0101000E,
		0x010100D0,
		0x01010194,
		0x010101DE,
		0x010101DF,
		0x010101E0
	};

	/**
	 * 23 ids, which include five of the six in attrsMenu.
	 */
	public static final int[] attrsView = new int[] {
		0x01010002,
		0x0101000E,
		0x010100D0,
		0x01010106,
		0x01010194,
		0x010101DE,
		0x010101DF,
		0x010101E1,
		0x010101E2,
		0x010101E3,
		0x010101E4,
		0x010101E5,
		0x0101026F,
		0x7F04000F,
		0x7F040023,
		0x7F040025,
		0x7F04002E,
		0x7F0400ED,
		0x7F0401B1,
		0x7F0401B2,
		0x7F0402DD,
		0x7F040340,
		0x7F0403EE
	};

	/**
	 * Nine ids. The six after the first one are consecutive values.
	 */
	public static final int[] attrsTab = new int[] {
		0x010100AE,
		0x0101012C,
		0x0101012D,
		0x0101012E,
		0x0101012F,
		0x01010130,
		0x01010131,
		0x7F04030C,
		0x7F04036D
	};

	/**
	 * Three ids. The first one is also the second entry of attrsSlider.
	 */
	public static final int[] attrsSearch = new int[] {
		0x01010176,
		0x010102C9,
		0x7F0402E6
	};

	public static final int[] attrsPanel = new int[] {
		0x7F0402E8,
		0x7F0402EE
	};

	/**
	 * 17 ids. The first one is also the second entry of attrsPopup.
	 */
	public static final int[] attrsSwitch = new int[] {
		0x010100DA,
		0x0101011F,
		0x01010220,
		0x01010264,
		0x7F0400BE,
		0x7F0400E4,
		0x7F040122,
		0x7F040196,
		0x7F0401B3,
		0x7F0401E5,
		0x7F040313,
		0x7F040314,
		0x7F040330,
		0x7F040331,
		0x7F04036E,
		0x7F040377,
		0x7F040411
	};

	/**
	 * Five ids. The last one, 0x7F040307, also appears in attrsPrimary and attrsRating.
	 */
	public static final int[] attrsSlider = new int[] {
		0x010100B2,
		0x01010176,
		0x0101017B,
		0x01010262,
		0x7F040307
	};

	/**
	 * 14 ids, all in ascending order.
	 */
	public static final int[] attrsSpinner = new int[] {
		0x01010124,
		0x01010125,
		0x01010142,
		0x7F040345,
		0x7F040354,
		0x7F040378,
		0x7F040379,
		0x7F04037B,
		0x7F0403CF,
		0x7F0403D0,
		0x7F0403D1,
		0x7F0403F2,
		0x7F0403F9,
		0x7F0403FA
	};

	/**
	 * 16 ids. The first four are consecutive values.
	 */
	public static final int[] attrsScroll = new int[] {
		0x01010095,
		0x01010096,
		0x01010097,
		0x01010098,
		0x0101009A,
		0x0101009B,
		0x01010161,
		0x01010162,
		0x01010163,
		0x01010164,
		0x010103AC,
		0x01010585,
		0x7F040186,
		0x7F04018F,
		0x7F04039B,
		0x7F0403BD
	};

	/**
	 * 30 ids. Ten of them also appear in attrsPrimary, including the run 0x7F0400EE to 0x7F0400F3.
	 */
	public static final int[] attrsRating = new int[] {
		0x010100AF,
		0x01010140,
		0x7F040079,
		0x7F0400C6,
		0x7F0400C7,
		0x7F0400EE,
		0x7F0400EF,
		0x7F0400F0,
		0x7F0400F1,
		0x7F0400F2,
		0x7F0400F3,
		0x7F040253,
		0x7F040254,
		0x7F040275,
		0x7F04029A,
		0x7F0402D3,
		0x7F0402D4,
		0x7F040307,
		0x7F04036F,
		0x7F040371,
		0x7F040372,
		0x7F0403DB,
		0x7F0403DF,
		0x7F0403E0,
		0x7F0403E1,
		0x7F0403E2,
		0x7F0403E3,
		0x7F0403E4,
		0x7F0403E5,
		0x7F0403E6
	};

	/**
	 * Five ids, starting with the smallest value in any array here.
	 */
	public static final int[] attrsPopup = new int[] {
		0x01010000,
		0x010100DA,
		0x7F0402EA,
		0x7F0402ED,
		0x7F0403C7
	};

	/**
	 * Three ids, and none of them appears in any other array.
	 */
	public static final int[] attrsProgress = new int[] {
		0x010100D4,
		0x7F04004A,
		0x7F04004B
	};

	/**
	 * Three ids. The first one also appears in attrsMenu and attrsView.
	 */
	public static final int[] attrsAnimation = new int[] {
		0x010100D0,
		0x010100F2,
		0x010100F3
	};
}
