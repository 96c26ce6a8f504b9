/*
 * Identifies each supported lotto game by a lowercase key string and answers two per-game
 * questions: which LottoNumberType is paired with it, and what URL to fetch for it.
 * getLottoNumberType returns NUMBER unless a constant body overrides it. getURL is abstract and
 * overridden everywhere, returning null for all games except MEGA_MILLIONS and POWER_BALL.
 * fromValue turns a stored key back into a constant by exact match and gives null when nothing
 * matches, so callers must handle a null game as well as a null URL.
 */
package org.sn.hills7.mlottoluck.type;

public enum LottoType {

	/**
	 * Each constant body is an anonymous subclass that must define getURL because that method is
	 * abstract; returning null, as here, leaves the game without a URL while keeping the default
	 * NUMBER type.
	 */
	MONEY_BALL("moneyball"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * Overrides the default so this game is paired with LUCKY_BALL, whose description is the
	 * underscored "LUCKY_BALL", unlike the spaced descriptions of MEGA_BALL and POWER_BALL.
	 */
	LUCKY_MONEY("luckymoney"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.LUCKY_BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * The key is an abbreviation, not the constant name: fromValue("mmc") returns this constant,
	 * while fromValue("monopoly_millionaires_club") returns null.
	 */
	MONOPOLY_MILLIONAIRES_CLUB("mmc"){
		@Override
		public String getURL() {
			return null;
		}
	},
	NATURAL_STATE_JACKPOT("naturalstatejackpot"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * The only game paired with RED, whose description is "RED NUMBERS".
	 */
	DOUBLES("doubles"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.RED;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	ALL_OR_NOTHING("allornothing"){
		@Override
		public String getURL() {
			return null;
		}
	},
	ROLLING_CASH_5("rollingcash5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TAG6("tag6"){
		@Override
		public String getURL() {
			return null;
		}
	},
	LUCKYDAY_LOTTO("luckydaylotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MY3("my3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MONTANA_CASH("montanacash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TEN_SPOT("tenspot"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DECADES_OF_DOLLARS("decadesofdollars"){
		@Override
		public String getURL() {
			return null;
		}
	},

	/**
	 * Declaration order fixes the order of values() and each ordinal; fromValue scans in that
	 * order, but since every key appears once its result does not depend on where a constant sits.
	 */
	BADGER5("badger5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	BIG4("big4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * One of the eleven games paired with BALL, the most common override.
	 */
	BONUS_MATCH_5("bonusmatch5"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH("cash"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * A dollar sign is legal in a Java identifier; the stored key is "c100000", so a lookup by the
	 * spelled-out constant name finds nothing.
	 */
	CASH_GAME_$100000("c100000"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH25("cash25"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH3("cash3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH4("cash4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH4LIFE("cash4life"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	CASH5("cash5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CASHBALL("cashball"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	CASHWINFALL("cashwinfall"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CLASSICLOTTO("classiclotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	CLASSICLOTTO47("classiclotto47"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DAILY3("daily3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DAILY4("daily4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DAKOTA_CASH("dakotacash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DC3("dc3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DC4("dc4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DC5("dc5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	DOUBLEPLAY("doubleplay"){
		@Override
		public String getURL() {
			return null;
		}
	},
	EASY5("easy5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	FANTASY5("fantasy5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	FASTPLAY("fastplay"){
		@Override
		public String getURL() {
			return null;
		}
	},
	GEORGIAFIVE("georgiafive"){
		@Override
		public String getURL() {
			return null;
		}
	},
	GOPHER5("gopher5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	HIT5("hit5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	HOOSIERLOTTO("hoosierlotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * The only game paired with HOT_BALL.
	 */
	HOTLOTTO("hotlotto"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.HOT_BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	HOTSPOT("hotspot"){
		@Override
		public String getURL() {
			return null;
		}
	},
	JERSEYCASH5("jerseycash5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	KENO("keno"){
		@Override
		public String getURL() {
			return null;
		}
	},
	LITTLELOTTO("littlelotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	LOTTO("lotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	LUCKY4LIFE("lucky4life"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	LUCKY5("lucky5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	LUCKYLINES("luckylines"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MASSCASH("masscash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MATCH4("match4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MATCH6("match6"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MATCHPLAY("matchplay"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * One of the two games whose getURL is non-null; it returns a fixed string with no per-call
	 * logic. Its MEGA_BALL pairing is shared with MEGAMONEY.
	 */
	MEGA_MILLIONS("megamillions"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.MEGA_BALL;
		}
		@Override
		public String getURL() {
			return "http://www.okstate.com/headline-rss.xml";
		}
	},
	MEGABUCKS("megabucks"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * Unlike MEGABUCKS and MEGABUCKSPLUS, which both return BALL, this body does not override
	 * getLottoNumberType, so it keeps the default NUMBER.
	 */
	MEGABUCKSDOUBLER("megabucksdoubler"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MEGABUCKSPLUS("megabucksplus"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	MEGAMONEY("megamoney"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.MEGA_BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	MIXANDMATCH("mixandmatch"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MULTI_MATCH("multimatch"){
		@Override
		public String getURL() {
			return null;
		}
	},
	MULTIWINLOTTO("multiwinlotto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	NORTHSTARCASH("northstarcash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	NUMBERS("numbers"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PICK10("pick10"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PICK3("pick3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PICK4("pick4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PICK5("pick5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PICK6("pick6"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PLAY3("play3"){
		@Override
		public String getURL() {
			return null;
		}
	},
	PLAY4("play4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * The return below qualifies POWER_BALL with LottoNumberType because inside this enum the bare
	 * name means this LottoType constant and would not compile as a LottoNumberType. This is the
	 * other game with a non-null URL.
	 */
	POWER_BALL("powerball"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.POWER_BALL;
		}
		@Override
		public String getURL() {
			return "http://feeds.feedburner.com/COPowerballNumbers";
		}
	},
	QUICKDRAW("quickdraw"){
		@Override
		public String getURL() {
			return null;
		}
	},
	QUINTO("quinto"){
		@Override
		public String getURL() {
			return null;
		}
	},
	ROADRUNNERCASH("roadrunnercash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	SHOWMECASH("showmecash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	SUPERCASH("supercash"){
		@Override
		public String getURL() {
			return null;
		}
	},
	SUPERLOTTO("superlotto"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	SWEETMILLION("sweetmillion"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TAKE5("take5"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TENOH("tenoh"){
		@Override
		public String getURL() {
			return null;
		}
	},
	THEPICK("thepick"){
		@Override
		public String getURL() {
			return null;
		}
	},
	THREELINE("threeline"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TREASUREHUNT("treasurehunt"){
		@Override
		public String getURL() {
			return null;
		}
	},
	TWOBYTWO("twobytwo"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	TWOSTEP("twostep"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	WEEKLYGRAND("weeklygrand"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.BALL;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	/**
	 * Needs the same qualification as POWER_BALL; LottoNumberType.WILDCARD2 has the description
	 * "WILDCARD", so its text drops the trailing 2.
	 */
	WILDCARD2("wildcard2"){
		@Override
		public LottoNumberType getLottoNumberType() {
			return LottoNumberType.WILDCARD2;
		}
		@Override
		public String getURL() {
			return null;
		}
	},
	WILDMONEY("wildmoney"){
		@Override
		public String getURL() {
			return null;
		}
	},
	WIN4("win4"){
		@Override
		public String getURL() {
			return null;
		}
	},
	WINFORLIFE("winforlife"){
		@Override
		public String getURL() {
			return null;
		}
	}
	/**
	 * Closes the constant list; the field and methods below are shared by all constant bodies.
	 */
	;
	

	/**
	 * The game's key, assigned only by the constructor; with no setter, keys stay fixed.
	 */
	private String value;

	/**
	 * Compares keys exactly and case-sensitively, and unlike LottoNumberType.fromValue it has no
	 * default. Unknown, differently cased or null input returns null: "powerball" gives
	 * POWER_BALL, but "PowerBall" gives null.
	 */
	public static LottoType fromValue(String value) {
		LottoType lottoType = null;
		for(LottoType candidate : values()) {
			if(candidate.getValue().equals(value)) {
				lottoType = candidate;
				break;
			}
		}

		return lottoType;
	}

	LottoType(String value) {
		this.value = value;
	}

	/**
	 * Because it is final, no constant body can override it, so the key always comes from the
	 * constructor argument.
	 */
	public final String getValue() {
		return value;
	}
	
	/**
	 * The default pairing; eighteen constant bodies override it, most of them returning BALL.
	 */
	public LottoNumberType getLottoNumberType() {
		return LottoNumberType.NUMBER;
	}
	
	/**
	 * Being abstract forces every new constant to declare a body with its own URL answer.
	 */
	public abstract String getURL(); 
}
