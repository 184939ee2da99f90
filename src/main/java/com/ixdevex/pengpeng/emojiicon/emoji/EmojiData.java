/*
 * Defines the emoji pages as static Emojicon arrays, all built once when the class is first
 * initialized. Ten arrays come from Unicode values: fromCodePoint for values above 0xFFFF, which
 * need a surrogate pair, and fromChar for the few that fit in one char. Four arrays come from
 * string resources through Emojicon.fromResource, which reads the application instance and
 * EmojiconHandler.textResources during that initialization. Every array ends with the same
 * fromChar((char) 0x2b05) entry, so the last index of each array holds that entry rather than one
 * of the group's own items.
 */
package com.ixdevex.pengpeng.emojiicon.emoji;

import com.ixdevex.pengpeng.R;

public class EmojiData {
	/**
	 * Twenty code-point entries plus the shared final entry, 21 elements; 0x263a goes through
	 * fromChar because it is at most 0xFFFF and fits in a single char.
	 */
	public static final Emojicon[] happyFaceEmojis = {
		Emojicon.fromCodePoint(0x1F604),
		Emojicon.fromCodePoint(0x1F603),
		Emojicon.fromCodePoint(0x1F600),
		Emojicon.fromCodePoint(0x1F60A),
		Emojicon.fromChar((char) 0x263a),
		Emojicon.fromCodePoint(0x1F609),
		Emojicon.fromCodePoint(0x1F60D),
		Emojicon.fromCodePoint(0x1F618),
		Emojicon.fromCodePoint(0x1F61A),
		Emojicon.fromCodePoint(0x1F617),
		Emojicon.fromCodePoint(0x1F619),
		Emojicon.fromCodePoint(0x1F61C),
		Emojicon.fromCodePoint(0x1F61D),
		Emojicon.fromCodePoint(0x1F61B),
		Emojicon.fromCodePoint(0x1F633),
		Emojicon.fromCodePoint(0x1F601),
		Emojicon.fromCodePoint(0x1F614),
		Emojicon.fromCodePoint(0x1F60C),
		Emojicon.fromCodePoint(0x1F612),
		Emojicon.fromCodePoint(0x1F61E),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Same shape as happyFaceEmojis, twenty entries then the shared final entry, and every value
	 * here is above 0xFFFF, so each one is built with fromCodePoint.
	 */
	public static final Emojicon[] sadFaceEmojis = {
		Emojicon.fromCodePoint(0x1F623),
		Emojicon.fromCodePoint(0x1F622),
		Emojicon.fromCodePoint(0x1F602),
		Emojicon.fromCodePoint(0x1F62D),
		Emojicon.fromCodePoint(0x1F62A),
		Emojicon.fromCodePoint(0x1F625),
		Emojicon.fromCodePoint(0x1F630),
		Emojicon.fromCodePoint(0x1F605),
		Emojicon.fromCodePoint(0x1F613),
		Emojicon.fromCodePoint(0x1F629),
		Emojicon.fromCodePoint(0x1F62B),
		Emojicon.fromCodePoint(0x1F628),
		Emojicon.fromCodePoint(0x1F631),
		Emojicon.fromCodePoint(0x1F620),
		Emojicon.fromCodePoint(0x1F621),
		Emojicon.fromCodePoint(0x1F624),
		Emojicon.fromCodePoint(0x1F616),
		Emojicon.fromCodePoint(0x1F606),
		Emojicon.fromCodePoint(0x1F60B),
		Emojicon.fromCodePoint(0x1F637),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Holds 21 elements; the order is the listed order, not sorted by value, e.g. 0x1F60E comes
	 * first and 0x1F608 appears later.
	 */
	public static final Emojicon[] otherFaceEmojis = {
		Emojicon.fromCodePoint(0x1F60E),
		Emojicon.fromCodePoint(0x1F634),
		Emojicon.fromCodePoint(0x1F635),
		Emojicon.fromCodePoint(0x1F632),
		Emojicon.fromCodePoint(0x1F61F),
		Emojicon.fromCodePoint(0x1F626),
		Emojicon.fromCodePoint(0x1F627),
		Emojicon.fromCodePoint(0x1F608),
		Emojicon.fromCodePoint(0x1F47F),
		Emojicon.fromCodePoint(0x1F62E),
		Emojicon.fromCodePoint(0x1F62C),
		Emojicon.fromCodePoint(0x1F610),
		Emojicon.fromCodePoint(0x1F615),
		Emojicon.fromCodePoint(0x1F62F),
		Emojicon.fromCodePoint(0x1F636),
		Emojicon.fromCodePoint(0x1F607),
		Emojicon.fromCodePoint(0x1F60F),
		Emojicon.fromCodePoint(0x1F611),
		Emojicon.fromCodePoint(0x1F472),
		Emojicon.fromCodePoint(0x1F473),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Also 21 elements; changing its length would break the twenty-plus-one shape that the full
	 * code-point pages share.
	 */
	public static final Emojicon[] peopleEmojis = {
		Emojicon.fromCodePoint(0x1F46E),
		Emojicon.fromCodePoint(0x1F477),
		Emojicon.fromCodePoint(0x1F482),
		Emojicon.fromCodePoint(0x1F476),
		Emojicon.fromCodePoint(0x1F466),
		Emojicon.fromCodePoint(0x1F467),
		Emojicon.fromCodePoint(0x1F468),
		Emojicon.fromCodePoint(0x1F469),
		Emojicon.fromCodePoint(0x1F474),
		Emojicon.fromCodePoint(0x1F475),
		Emojicon.fromCodePoint(0x1F471),
		Emojicon.fromCodePoint(0x1F47C),
		Emojicon.fromCodePoint(0x1F478),
		Emojicon.fromCodePoint(0x1F63A),
		Emojicon.fromCodePoint(0x1F638),
		Emojicon.fromCodePoint(0x1F63B),
		Emojicon.fromCodePoint(0x1F63D),
		Emojicon.fromCodePoint(0x1F63C),
		Emojicon.fromCodePoint(0x1F640),
		Emojicon.fromCodePoint(0x1F63F),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Mixes fromCodePoint entries with one fromChar entry, 0x2728, which is at most 0xFFFF and so
	 * needs only one char.
	 */
	public static final Emojicon[] effectEmojis = {
		Emojicon.fromCodePoint(0x1F639),
		Emojicon.fromCodePoint(0x1F63E),
		Emojicon.fromCodePoint(0x1F479),
		Emojicon.fromCodePoint(0x1F47A),
		Emojicon.fromCodePoint(0x1F648),
		Emojicon.fromCodePoint(0x1F649),
		Emojicon.fromCodePoint(0x1F64A),
		Emojicon.fromCodePoint(0x1F480),
		Emojicon.fromCodePoint(0x1F47D),
		Emojicon.fromCodePoint(0x1F4A9),
		Emojicon.fromCodePoint(0x1F525),
		Emojicon.fromChar((char) 0x2728),
		Emojicon.fromCodePoint(0x1F31F),
		Emojicon.fromCodePoint(0x1F4AB),
		Emojicon.fromCodePoint(0x1F4A5),
		Emojicon.fromCodePoint(0x1F4A2),
		Emojicon.fromCodePoint(0x1F4A6),
		Emojicon.fromCodePoint(0x1F4A7),
		Emojicon.fromCodePoint(0x1F4A4),
		Emojicon.fromCodePoint(0x1F4A8),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Three entries here (0x270a, 0x270c, 0x270b) are single-char values and go through fromChar;
	 * the rest are surrogate-pair code points.
	 */
	public static final Emojicon[] handEmojis = {
		Emojicon.fromCodePoint(0x1F442),
		Emojicon.fromCodePoint(0x1F440),
		Emojicon.fromCodePoint(0x1F443),
		Emojicon.fromCodePoint(0x1F445),
		Emojicon.fromCodePoint(0x1F444),
		Emojicon.fromCodePoint(0x1F44D),
		Emojicon.fromCodePoint(0x1F44E),
		Emojicon.fromCodePoint(0x1F44C),
		Emojicon.fromCodePoint(0x1F44A),
		Emojicon.fromChar((char) 0x270a),
		Emojicon.fromChar((char) 0x270c),
		Emojicon.fromCodePoint(0x1F44B),
		Emojicon.fromChar((char) 0x270b),
		Emojicon.fromCodePoint(0x1F450),
		Emojicon.fromCodePoint(0x1F446),
		Emojicon.fromCodePoint(0x1F447),
		Emojicon.fromCodePoint(0x1F449),
		Emojicon.fromCodePoint(0x1F448),
		Emojicon.fromCodePoint(0x1F64C),
		Emojicon.fromCodePoint(0x1F64F),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Starts with a single-char entry, 0x261d; 0x1f485 is written in lowercase hex but is the same
	 * int as 0x1F485, so fromCodePoint treats it like the others.
	 */
	public static final Emojicon[] bodyPartEmojis = {
		Emojicon.fromChar((char) 0x261d),
		Emojicon.fromCodePoint(0x1F44F),
		Emojicon.fromCodePoint(0x1F4AA),
		Emojicon.fromCodePoint(0x1F6B6),
		Emojicon.fromCodePoint(0x1F3C3),
		Emojicon.fromCodePoint(0x1F483),
		Emojicon.fromCodePoint(0x1F46B),
		Emojicon.fromCodePoint(0x1F46A),
		Emojicon.fromCodePoint(0x1F46C),
		Emojicon.fromCodePoint(0x1F46D),
		Emojicon.fromCodePoint(0x1F48F),
		Emojicon.fromCodePoint(0x1F491),
		Emojicon.fromCodePoint(0x1F46F),
		Emojicon.fromCodePoint(0x1F646),
		Emojicon.fromCodePoint(0x1F645),
		Emojicon.fromCodePoint(0x1F481),
		Emojicon.fromCodePoint(0x1F64B),
		Emojicon.fromCodePoint(0x1F486),
		Emojicon.fromCodePoint(0x1F487),
		Emojicon.fromCodePoint(0x1f485),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Twenty code-point entries, all above 0xFFFF, then the shared final entry.
	 */
	public static final Emojicon[] personEmojis = {
		Emojicon.fromCodePoint(0x1F470),
		Emojicon.fromCodePoint(0x1F64E),
		Emojicon.fromCodePoint(0x1F64D),
		Emojicon.fromCodePoint(0x1F647),
		Emojicon.fromCodePoint(0x1F3A9),
		Emojicon.fromCodePoint(0x1F451),
		Emojicon.fromCodePoint(0x1F452),
		Emojicon.fromCodePoint(0x1F45F),
		Emojicon.fromCodePoint(0x1F45E),
		Emojicon.fromCodePoint(0x1F461),
		Emojicon.fromCodePoint(0x1F460),
		Emojicon.fromCodePoint(0x1F462),
		Emojicon.fromCodePoint(0x1F455),
		Emojicon.fromCodePoint(0x1F454),
		Emojicon.fromCodePoint(0x1F45A),
		Emojicon.fromCodePoint(0x1F457),
		Emojicon.fromCodePoint(0x1F3BD),
		Emojicon.fromCodePoint(0x1F456),
		Emojicon.fromCodePoint(0x1F458),
		Emojicon.fromCodePoint(0x1F459),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * 0x2764 is the only fromChar entry in this array of 21 elements.
	 */
	public static final Emojicon[] heartEmojis = {
		Emojicon.fromCodePoint(0x1F4BC),
		Emojicon.fromCodePoint(0x1F45C),
		Emojicon.fromCodePoint(0x1F45D),
		Emojicon.fromCodePoint(0x1F45B),
		Emojicon.fromCodePoint(0x1F453),
		Emojicon.fromCodePoint(0x1F380),
		Emojicon.fromCodePoint(0x1F302),
		Emojicon.fromCodePoint(0x1F484),
		Emojicon.fromCodePoint(0x1F49B),
		Emojicon.fromCodePoint(0x1F499),
		Emojicon.fromCodePoint(0x1F49C),
		Emojicon.fromCodePoint(0x1F49A),
		Emojicon.fromChar((char) 0x2764),
		Emojicon.fromCodePoint(0x1F494),
		Emojicon.fromCodePoint(0x1F497),
		Emojicon.fromCodePoint(0x1F493),
		Emojicon.fromCodePoint(0x1F495),
		Emojicon.fromCodePoint(0x1F496),
		Emojicon.fromCodePoint(0x1F49E),
		Emojicon.fromCodePoint(0x1F498),
		Emojicon.fromChar((char) 0x2b05),
	};

	/**
	 * Shorter than the other code-point pages: nine entries plus the shared final entry, 10
	 * elements, so code indexing it must not assume 21.
	 */
	public static final Emojicon[] accessoryEmojis = {
		Emojicon.fromCodePoint(0x1F48C),
		Emojicon.fromCodePoint(0x1F48B),
		Emojicon.fromCodePoint(0x1F48D),
		Emojicon.fromCodePoint(0x1F48E),
		Emojicon.fromCodePoint(0x1F464),
		Emojicon.fromCodePoint(0x1F465),
		Emojicon.fromCodePoint(0x1F4AC),
		Emojicon.fromCodePoint(0x1F463),
		Emojicon.fromCodePoint(0x1F4AD),
		Emojicon.fromChar((char) 0x2b05)
	};

	/**
	 * Each entry's text comes from a string resource and its index from
	 * EmojiconHandler.textResources, so these lookups run during class initialization. Entries
	 * follow the listed order, not resource name order: emoji_00, emoji_10 and emoji_20 come
	 * before emoji_01. 17 resource entries plus the final entry make 18 elements.
	 */
	public static final Emojicon[] iconResIdsA = {
			Emojicon.fromResource(R.string.emoji_00),
			Emojicon.fromResource(R.string.emoji_10),
			Emojicon.fromResource(R.string.emoji_20),
			Emojicon.fromResource(R.string.emoji_30),
			Emojicon.fromResource(R.string.emoji_40),
			Emojicon.fromResource(R.string.emoji_50),
			Emojicon.fromResource(R.string.emoji_51),
			Emojicon.fromResource(R.string.emoji_52),
			Emojicon.fromResource(R.string.emoji_53),
			Emojicon.fromResource(R.string.emoji_01),
			Emojicon.fromResource(R.string.emoji_02),
			Emojicon.fromResource(R.string.emoji_03),
			Emojicon.fromResource(R.string.emoji_04),
			Emojicon.fromResource(R.string.emoji_05),
			Emojicon.fromResource(R.string.emoji_06),
			Emojicon.fromResource(R.string.emoji_07),
			Emojicon.fromResource(R.string.emoji_08),
			Emojicon.fromChar((char) 0x2b05)
	};

	/**
	 * Continues the resource set from emoji_09 to emoji_25 in listed order; emoji_010 and
	 * emoji_110 are separate names, placed after emoji_09 and emoji_19. 18 elements.
	 */
	public static final Emojicon[] iconResIdsB = {
			Emojicon.fromResource(R.string.emoji_09),
			Emojicon.fromResource(R.string.emoji_010),
			Emojicon.fromResource(R.string.emoji_11),
			Emojicon.fromResource(R.string.emoji_12),
			Emojicon.fromResource(R.string.emoji_13),
			Emojicon.fromResource(R.string.emoji_14),
			Emojicon.fromResource(R.string.emoji_15),
			Emojicon.fromResource(R.string.emoji_16),
			Emojicon.fromResource(R.string.emoji_17),
			Emojicon.fromResource(R.string.emoji_18),
			Emojicon.fromResource(R.string.emoji_19),
			Emojicon.fromResource(R.string.emoji_110),
			Emojicon.fromResource(R.string.emoji_21),
			Emojicon.fromResource(R.string.emoji_22),
			Emojicon.fromResource(R.string.emoji_23),
			Emojicon.fromResource(R.string.emoji_24),
			Emojicon.fromResource(R.string.emoji_25),
			Emojicon.fromChar((char) 0x2b05)
	};

	/**
	 * Same 17-plus-one shape as iconResIdsA and iconResIdsB, covering emoji_26 to emoji_42.
	 */
	public static final Emojicon[] iconResIdsC = {
			Emojicon.fromResource(R.string.emoji_26),
			Emojicon.fromResource(R.string.emoji_27),
			Emojicon.fromResource(R.string.emoji_28),
			Emojicon.fromResource(R.string.emoji_29),
			Emojicon.fromResource(R.string.emoji_210),
			Emojicon.fromResource(R.string.emoji_31),
			Emojicon.fromResource(R.string.emoji_32),
			Emojicon.fromResource(R.string.emoji_33),
			Emojicon.fromResource(R.string.emoji_34),
			Emojicon.fromResource(R.string.emoji_35),
			Emojicon.fromResource(R.string.emoji_36),
			Emojicon.fromResource(R.string.emoji_37),
			Emojicon.fromResource(R.string.emoji_38),
			Emojicon.fromResource(R.string.emoji_39),
			Emojicon.fromResource(R.string.emoji_310),
			Emojicon.fromResource(R.string.emoji_41),
			Emojicon.fromResource(R.string.emoji_42),
			Emojicon.fromChar((char) 0x2b05)
	};

	/**
	 * Holds the remaining five resource entries, emoji_43 to emoji_47, plus the final entry, 6
	 * elements.
	 */
	public static final Emojicon[] iconResIdsD = {
			Emojicon.fromResource(R.string.emoji_43),
			Emojicon.fromResource(R.string.emoji_44),
			Emojicon.fromResource(R.string.emoji_45),
			Emojicon.fromResource(R.string.emoji_46),
			Emojicon.fromResource(R.string.emoji_47),
			Emojicon.fromChar((char) 0x2b05)
	};
}
