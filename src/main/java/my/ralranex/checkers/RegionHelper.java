package my.ralranex.checkers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Static helpers that choose a rules variant from the device's language and country, copy its
 * rules into the saved fields of GameSettings, and give a delay per move distance. The class holds
 * no state of its own; everything it changes lives in static fields of GameSettings.
 */
public class RegionHelper {
	/**
	 * Returns a delay that grows with the number of squares moved, from 300 for one square to 850
	 * for eleven.
	 */
	public static long getMoveDelay(int aFromRow, int aToRow, int aFromCol, int aToCol) {
		int i = Math.abs(aFromRow - aToRow);
		// A move with no row change is measured along the columns instead. A diagonal move has
		// equal row and column distances, so the row distance alone decides it. For example, row 2
		// to row 5 gives 3 and a delay of 450.
		if (i == 0) 
			i = Math.abs(aFromCol - aToCol);
		
		switch (i) {
		case 1:
			return 300;
		case 2:
			return 350;
		// Each step adds 50, except from 2 to 3, which adds 100.
		case 3:
			return 450;
		case 4:
			return 500;
		case 5:
			return 550;
		case 6:
			return 600;
		case 7:
			return 650;
		case 8:
			return 700;
		case 9:
			return 750;
		case 10:
			return 800;
			//Big board
		case 11:
			// Eleven is the longest corner-to-corner diagonal on a TWELVE board. TEN and EIGHT
			// boards top out at 9 and 7.
			return 850;
		// Distance 0, the same square in both directions, lands here, and so does anything above
		// 11. Both get a delay shorter than the one for a single step.
		default:
			return  250;
		}
	}
	
	/**
	 * Returns the upper-case two-letter country from the SIM, else from the network, else null.
	 * Exceptions are swallowed, never passed on.
	 */
	public static String getCountryCode(Context aContext) {
    	try {
    		TelephonyManager telMan=(TelephonyManager)aContext.
    	    		getSystemService(Context.TELEPHONY_SERVICE);
		    // Only a value of exactly two letters is accepted. Null, empty or longer strings fall
		    // through to the network check.
		    String c = telMan.getSimCountryIso();
		    if (c != null && c.length() == 2) {
		    	// Upper-casing with Locale.US keeps the result independent of the device language.
		    	// Under a Turkish default locale, "i" would not map to "I", and the upper-case
		    	// literals in detectRegion would fail to match.
		    	return c.toUpperCase(Locale.US);
		    } else if (telMan.getPhoneType() != 
		        	TelephonyManager.PHONE_TYPE_CDMA) {
			    // The network lookup is skipped on CDMA phones, so there a missing SIM country
			    // ends in null.
			    c = telMan.getNetworkCountryIso();
			    if (c != null && c.length() == 2) 
			        return c.toUpperCase(Locale.US);
		    }
    	} catch (Exception e){
    		
    	}
    	// Also reached after any thrown exception, including a NullPointerException from a null
    	// manager.
    	return null;
    }
    
    /**
     * Picks GameSettings.variant from the system language first and the country second, then
     * applies that variant's rules. An unlisted language leaves variant at whatever it held before
     * the call. So does a listed language whose country checks match nothing.
     */
    public static void detectRegion(Context aContext) {
    	String c = getCountryCode(aContext);
    	
    	// A missing or empty country becomes "US". No country branch below matches it, so under
    	// English the variant stays unchanged and under Arabic it becomes TURKISH.
    	if (c == null || c.equals(""))
    		c = "US"; //Take US as default.
    	
    	//Get current language
    	Locale current = Resources.getSystem().getConfiguration().locale;
    	// Resources.getSystem() reads the device-wide configuration, so an app-level locale change
    	// does not affect which variant is picked.
    	String lang = current.getLanguage();
    	
    	//English
    	if (lang.equals(new Locale("en").getLanguage())) {
    		// Under English the country alone decides. Only the countries listed here change the
    		// variant.
    		if (c.equals("MY") || c.equals("SG")) {
    			GameSettings.variant = GameSettings.Variant.DAMHAJI;
    		} else if(c.equals("ES")) {
    			GameSettings.variant = GameSettings.Variant.SPANISH;
    		} else if(c.equals("PT")) {
    			GameSettings.variant = GameSettings.Variant.PORTUGUESE;
    		} else if(c.equals("BR")) {
    			GameSettings.variant = GameSettings.Variant.BRAZILIAN;
    		} else if(c.equals("TR")) {
    			GameSettings.variant = GameSettings.Variant.TURKISH;
    		} else if(c.equals("TH")) {
    			GameSettings.variant = GameSettings.Variant.THAI;
    		} else if(c.equals("IT")) {
    			GameSettings.variant = GameSettings.Variant.ITALIAN;
    		} else if(c.equals("RU")) {
    			GameSettings.variant = GameSettings.Variant.RUSSIAN;
    		} else if(c.equals("CA")) {
    			GameSettings.variant = GameSettings.Variant.CANADIAN;
    		} else if(c.equals("LK")) {
    			GameSettings.variant = GameSettings.Variant.SRI_LANKA;
    		} else if (c.equals("AR")) {
    			GameSettings.variant = GameSettings.Variant.ARGENTINIAN;
    		} else if(c.equals("AM")) {
    			GameSettings.variant = GameSettings.Variant.ARMENIAN;
    		} else if(c.equals("DE")) {
    			GameSettings.variant = GameSettings.Variant.GERMAN;
    		} else if(c.equals("GH")) {
    			GameSettings.variant = GameSettings.Variant.GHANAIAN;
    		} else if(c.equals("CZ")) {
    			GameSettings.variant = GameSettings.Variant.CZECH;
    		} else if(c.equals("JM")) {
    			GameSettings.variant = GameSettings.Variant.JAMAICAN;
    		} else if(c.equals("TZ")) {
    			GameSettings.variant = GameSettings.Variant.TANZANIAN;
    		} else if(c.equals("NG")) {
    			GameSettings.variant = GameSettings.Variant.NIGERIAN;
    		} else if(c.equals("MM")) {
    			GameSettings.variant = GameSettings.Variant.MYANMAR;
    		} else if(c.equals("MA") || c.equals("DZ") ||c.equals("TN")) {
    			// MA, DZ and TN map to the same variant here and again under French and Arabic.
    			// Keep the three lists in step.
    			GameSettings.variant = GameSettings.Variant.MORROCAN;
    		} else if(c.equals("PR") || c.equals("SE") ||c.equals("NO")) {
    			// PR, SE and NO reach POOL only under English. No language branch below selects
    			// POOL.
    			GameSettings.variant = GameSettings.Variant.POOL;
    		}
		//Bahasa Melayu
    	} else if (lang.equals(new Locale("ms").getLanguage())) {
			// Malay selects DAMHAJI for every country, not only MY and SG.
			GameSettings.variant = GameSettings.Variant.DAMHAJI;
		//Español
    	} else if (lang.equals(new Locale("es").getLanguage())) {
			// SPANISH is set first and then overridden for AR, so every other country under
			// Spanish ends on SPANISH.
			GameSettings.variant = GameSettings.Variant.SPANISH;
			
			if(c.equals("AR")) {
    			GameSettings.variant = GameSettings.Variant.ARGENTINIAN;
    		} 
    	} else if (lang.equals(new Locale("pt").getLanguage())) {
    		// Under Portuguese only PT and BR change the variant. Any other country keeps the
    		// previous one.
    		if(c.equals("PT")) {
    			GameSettings.variant = GameSettings.Variant.PORTUGUESE;
    		} else if(c.equals("BR")) {
    			GameSettings.variant = GameSettings.Variant.BRAZILIAN;
    		}
		} else if (lang.equals(new Locale("th").getLanguage())) {
				// This branch and the ones after it, except French and Arabic, pick one variant
				// regardless of country.
				GameSettings.variant = GameSettings.Variant.THAI;
	    } else if (lang.equals(new Locale("si").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.SRI_LANKA;
	    } else if (lang.equals(new Locale("it").getLanguage())) {
					GameSettings.variant = GameSettings.Variant.ITALIAN;
		} else if (lang.equals(new Locale("ru").getLanguage())) {
				GameSettings.variant = GameSettings.Variant.RUSSIAN;	
		} else if (lang.equals(new Locale("tr").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.TURKISH;	
		} else if (lang.equals(new Locale("cs").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.CZECH;	
		} else if (lang.equals(new Locale("fy").getLanguage())) {
			// FRISIAN is reachable only through this language. No country maps to it.
			GameSettings.variant = GameSettings.Variant.FRISIAN;
		} else if (lang.equals(new Locale("de").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.GERMAN;
		} else if (lang.equals(new Locale("fr").getLanguage())) {
			// French with any country other than these four leaves the variant as it was.
			if (c.equals("CA")) {
				GameSettings.variant = GameSettings.Variant.CANADIAN;
			} else if (c.equals("MA") || c.equals("DZ") || c.equals("TN")) {
				GameSettings.variant = GameSettings.Variant.MORROCAN;
			}
		} else if (lang.equals(new Locale("hy").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.ARMENIAN;
		} else if (lang.equals(new Locale("my").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.MYANMAR;
		} else if (lang.equals(new Locale("sw").getLanguage())) {
			GameSettings.variant = GameSettings.Variant.TANZANIAN;
		} else if(lang.equals(new Locale("ar").getLanguage())) {
			if(c.equals("MA") || c.equals("DZ") ||c.equals("TN")) {
				GameSettings.variant = GameSettings.Variant.MORROCAN;
			} else {
				// Every country outside the three above, including the "US" default, selects
				// TURKISH under Arabic.
				GameSettings.variant = GameSettings.Variant.TURKISH;	
			}
		} 
    	
    	// applyRules reads savedVariant, not variant, so this copy has to come first. If no branch
    	// above matched, the variant held before the call is copied and its rules are applied
    	// again.
    	GameSettings.savedVariant = GameSettings.variant;
    	applyRules();
    }

    /**
     * Only STANDARD stores the mode and reruns detection. Any other mode is ignored and leaves
     * ruleMode unchanged.
     */
    public static void applyMode(GameSettings.RuleMode aMode, Context aContext) {
       switch(aMode) {
       case STANDARD:
          GameSettings.ruleMode = aMode;
          detectRegion(aContext);
          break;
       default:
    	   break;
       }
    }
    
	/**
	 * Copies one variant's rule set into the saved fields of GameSettings. Every case assigns the
	 * same full list of fields, so nothing from the previously applied variant survives. A new
	 * saved field has to be set in every case, or it keeps the last variant's value. In every case
	 * at most one of the four board flags is true, and PortugueseBoard, GiveAway and FreeCapture
	 * are false throughout.
	 */
	static public void applyRules() {
		// A null savedVariant makes this enum switch throw a NullPointerException. A variant
		// without its own case reaches default and leaves every saved field as it was.
		switch (GameSettings.savedVariant) {
		case GERMAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.BLACK;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Freedom of choice
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			// SpareFlagA matches BackwardJump in most cases. ARMENIAN sets SpareFlagA without
			// BackwardJump, and RUSSIAN sets BackwardJump without SpareFlagA, so neither can be
			// derived from the other.
			GameSettings.savedSpareFlagA = false;
			//Promote in row 1
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			// LongMoveHalt is true only here, in ARGENTINIAN and in THAI, and each time together
			// with LongMove.
			GameSettings.savedLongMoveHalt = true;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case DAMHAJI:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			// TWELVE is used by DAMHAJI, CANADIAN and SRI_LANKA, so their moves can reach distance
			// 11 in getMoveDelay.
			GameSettings.savedBoardSize = GameSettings.BoardSize.TWELVE;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			// SpareFlagB is the opposite of SpareFlagA in every case except RUSSIAN, where both
			// are false.
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case FRISIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TEN;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = true;
			GameSettings.savedCaptureMaxKing = true;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = true;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case CZECH:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Force jump
			GameSettings.savedGreedyJump = false;
			// KingJumpFirst is set here while GreedyJump is false. FRISIAN and ITALIAN, the only
			// other cases that set it, also set GreedyJump.
			GameSettings.savedKingJumpFirst = true;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//No promote in last row only
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//No long distance
			GameSettings.savedLongMove = false;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case CANADIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TWELVE;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case BRAZILIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case TANZANIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Freedom of choice
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in row 1
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case NIGERIAN:
			// RANDOM first player is used only by NIGERIAN.
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.RANDOM;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TEN;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Freedom of choice
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in row 1
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case GHANAIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TEN;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Freedom of choice
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in row 1
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			
			// DamiiRule is true only for GHANAIAN.
			GameSettings.savedDamiiRule = true;
			break;
		case ARGENTINIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			// CaptureMaxKing is set without KingJumpFirst. FRISIAN and ITALIAN, the other cases
			// with CaptureMaxKing, set both.
			GameSettings.savedCaptureMaxKing = true;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = true;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		// INTERNATIONAL is never selected by detectRegion. It applies only when savedVariant
		// already holds it.
		case INTERNATIONAL:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TEN;
			//No special opening
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case ARMENIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Turkish board
			GameSettings.savedSpanishBoard = false;
			// ARMENIAN shares TurkishBoard, RemovePiece and TurkishRule with TURKISH. It differs
			// only in ArmenianRule and in swapped SpareFlagA and SpareFlagB.
			GameSettings.savedTurkishBoard = true;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//Remove piece
			GameSettings.savedRemovePiece = true;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = true;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = true;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case SRI_LANKA:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.TWELVE;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row only
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//--Give a way rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case JAMAICAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.BLACK;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Force jump
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row only
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = true;
			GameSettings.savedDamiiRule = false;
			break;
		case SPANISH:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last rows
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case MORROCAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case MYANMAR:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;			
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case ITALIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only 
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = true;
			GameSettings.savedCaptureMaxKing = true;
			//No backward jump 
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in first row only
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//No long distance
			GameSettings.savedLongMove = false;
			GameSettings.savedLongMoveHalt = false;			
			//King immunity
			GameSettings.savedKingImmunity = true;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case RUSSIAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//Freedom of choice
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			// BackwardJumpAsking is true only in this case, and here BackwardJump is also set.
			GameSettings.savedBackwardJumpAsking = true;
			GameSettings.savedSpareFlagA = false;
			//Promote in last three rows
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case THAI:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.BLACK;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Thai board
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			// THAI is the only case with ReverseCapture. It is also the only one that sets
			// RemovePiece without GreedyJump.
			GameSettings.savedThaiBoard = true;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//No force jump
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//Remove piece
			GameSettings.savedRemovePiece = true;
			//Reverse capture
			GameSettings.savedReverseCapture = true;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = true;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case TURKISH:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Turkish board
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = true;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//No draw for 40 moves in kings only
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//Remove piece
			GameSettings.savedRemovePiece = true;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = true;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case PORTUGUESE:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.WHITE;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//Spanish board
			GameSettings.savedSpanishBoard = true;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			// PORTUGUESE uses the Spanish board flag. PortugueseBoard stays false here, as in
			// every other case.
			GameSettings.savedPortugueseBoard = false;
			//No draw
			GameSettings.savedDrawRule = false;
			//Greedy jump
			GameSettings.savedGreedyJump = true;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		// AMERICAN is never selected by detectRegion. It applies only when savedVariant already
		// holds it.
		case AMERICAN:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.BLACK;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No spanish board
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//No greedy jump
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//No backward jump
			GameSettings.savedBackwardJump = false;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = false;
			//Promote in last row
			GameSettings.savedSpareFlagB = true;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//No long distance
			GameSettings.savedLongMove = false;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = false;
			GameSettings.savedDamiiRule = false;
			break;
		case POOL:
			GameSettings.savedPlayerFirst = GameSettings.FirstPlayer.BLACK;
			GameSettings.savedBoardSize = GameSettings.BoardSize.EIGHT;
			//No spanish board
			GameSettings.savedSpanishBoard = false;
			GameSettings.savedTurkishBoard = false;
			GameSettings.savedThaiBoard = false;
			GameSettings.savedPortugueseBoard = false;
			//Draw after 40 moves without P capture
			GameSettings.savedDrawRule = true;
			//No greedy jump
			GameSettings.savedGreedyJump = false;
			GameSettings.savedKingJumpFirst = false;
			GameSettings.savedCaptureMaxKing = false;
			//Backward jump
			GameSettings.savedBackwardJump = true;
			GameSettings.savedBackwardJumpAsking = false;
			GameSettings.savedSpareFlagA = true;
			//Promote in last row
			GameSettings.savedSpareFlagB = false;
			//No piece remove
			GameSettings.savedRemovePiece = false;
			//No reverse capture
			GameSettings.savedReverseCapture = false;
			//No piece give away
			GameSettings.savedFreeCapture = false;
			//Long distance
			GameSettings.savedLongMove = true;
			GameSettings.savedLongMoveHalt = false;
			//No king immunity
			GameSettings.savedKingImmunity = false;
			//Turkish specific rule
			GameSettings.savedTurkishRule = false;
			//Frisian specific rule	
			GameSettings.savedFrisianRule = false;
			//Give away rule
			GameSettings.savedGiveAway = false;
			//Armenian specific rule
			GameSettings.savedArmenianRule = false;
			//Pool specific rule
			GameSettings.savedPoolRule = true;
			GameSettings.savedDamiiRule = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Stores that the tutorial has been shown, the "my_first_time" flag that GameActivity reads.
	 */
	public static void markTutorialShown(Context aContext) {
		PreferenceManager.getDefaultSharedPreferences(aContext).edit().putBoolean("my_first_time", false).apply();
	}
}
