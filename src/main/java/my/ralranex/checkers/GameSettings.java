/*
 * Holds the checkers game options as static fields shared by every caller, plus a parallel set of
 * saved copies used to detect and undo edits. load reads the live options from SharedPreferences
 * and then calls backup, so the saved copies match what was just read. save writes the live
 * options back under the same keys. While options are being edited, isModified compares live
 * against saved, and restore copies saved back over live. loadBackup fills only the saved copies
 * from preferences, and getRuleLabelIds turns the stored rule flags into string resource ids for
 * display.
 */
package my.ralranex.checkers;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * GameSettings - game options, with a saved copy used to detect and revert changes.
 */
public class GameSettings {
    /**
     * Each constant's label is fetched from the application's string resources when the enum class
     * is first initialized. The app instance must therefore exist before any GameType is touched.
     * The label is final, so it keeps the text resolved at that moment.
     */
    enum GameType {
        ONE_PLAYER(DamHajiApp.getInstance().getString(R.string.mode_one)),
        TWO_PLAYER(DamHajiApp.getInstance().getString(R.string.mode_two));

        private final String label;

        GameType(String label) {
            this.label = label;
        }

        /**
         * Builds a fresh array with one label per constant, slotting each label at its ordinal so
         * the array order follows declaration order. For example, ONE_PLAYER has ordinal 0 and
         * lands at index 0. Reordering the constants changes which index a chooser gets back.
         */
        static public String[] getLabels(){
            String[] labels = new String[GameType.values().length];
            for (GameType item : GameType.values()) {
                labels[item.ordinal()] = item.getLabel();
            }
            return labels;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Same label scheme as GameType. RANDOM is a third choice next to the two colours, so code
     * reading playerFirst has to handle three cases, not a boolean.
     */
    enum FirstPlayer {
        WHITE(DamHajiApp.getInstance().getString(R.string.piece_white)),
        BLACK(DamHajiApp.getInstance().getString(R.string.piece_black)),
        RANDOM(DamHajiApp.getInstance().getString(R.string.random));

        private final String label;

        FirstPlayer(String label) {
            this.label = label;
        }

        /**
         * Indexes labels by ordinal, so WHITE, BLACK and RANDOM fill slots 0, 1 and 2 in
         * declaration order.
         */
        static public String[] getLabels(){
            String[] labels = new String[FirstPlayer.values().length];
            for (FirstPlayer item : FirstPlayer.values()) {
                labels[item.ordinal()] = item.getLabel();
            }
            return labels;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Five levels whose labels come from resources at class initialization. The constant names and
     * the resource names differ (NOVICE uses level_easy, EXPERT uses level_advanced), so the
     * stored name and the displayed text are not the same word.
     */
    enum Difficulty {
        BEGINNER(DamHajiApp.getInstance().getString(R.string.level_beginner)),
        NOVICE(DamHajiApp.getInstance().getString(R.string.level_easy)),
        INTERMEDIATE(DamHajiApp.getInstance().getString(R.string.level_normal)),
        ADVANCED(DamHajiApp.getInstance().getString(R.string.level_hard)),
        EXPERT(DamHajiApp.getInstance().getString(R.string.level_advanced));

        private final String label;

        Difficulty(String label) {
            this.label = label;
        }

        /**
         * Returns labels in ordinal order from BEGINNER at 0 to EXPERT at 4. A position chosen
         * from this array maps back to a constant through values()[index].
         */
        static public String[] getLabels(){
            String[] labels = new String[Difficulty.values().length];
            for (Difficulty item : Difficulty.values()) {
                labels[item.ordinal()] = item.getLabel();
            }
            return labels;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Two rule modes, each resolving its label once when the enum class initializes.
     */
    enum RuleMode {
        STANDARD(DamHajiApp.getInstance().getString(R.string.rule_standard)),
        CUSTOM(DamHajiApp.getInstance().getString(R.string.rule_customize));

        private final String label;

        RuleMode(String label) {
            this.label = label;
        }

        static public String[] getLabels(){
            String[] labels = new String[RuleMode.values().length];
            for (RuleMode item : RuleMode.values()) {
                labels[item.ordinal()] = item.getLabel();
            }
            return labels;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Pairs each constant with a side length. The ordinal and the size are unrelated: TWELVE has
     * ordinal 0 but size 12, and SIX has ordinal 3 but size 6. Code that needs squares per side
     * must call getSize rather than use the ordinal. Unlike the other enums, this one offers no
     * getLabels.
     */
    enum BoardSize {
        TWELVE(12, DamHajiApp.getInstance().getString(R.string.board_12)),
        TEN(10, DamHajiApp.getInstance().getString(R.string.board_10)),
        EIGHT(8, DamHajiApp.getInstance().getString(R.string.board_8)),
        SIX(6, DamHajiApp.getInstance().getString(R.string.board_6));

        /**
         * Number of squares along one side of the board, for example 8 for EIGHT.
         */
        private final int size;
        private final String label;

        BoardSize(int size, String label) {
            this.size = size;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Named variants plus CUSTOM, each labelled from resources at class initialization. The
     * constant name, not the label, is what save and load store, so renaming a constant makes an
     * older stored value unreadable by valueOf.
     */
    enum Variant {
        AMERICAN(DamHajiApp.getInstance().getString(R.string.variant_english_title)),
        INTERNATIONAL(DamHajiApp.getInstance().getString(R.string.variant_international_title)),
        SPANISH(DamHajiApp.getInstance().getString(R.string.variant_spanish_title)),
        DAMHAJI(DamHajiApp.getInstance().getString(R.string.variant_dam_title)),
        POOL(DamHajiApp.getInstance().getString(R.string.variant_pool_title)),
        ITALIAN(DamHajiApp.getInstance().getString(R.string.variant_italian_title)),
        TURKISH(DamHajiApp.getInstance().getString(R.string.variant_turkish_title)),
        THAI(DamHajiApp.getInstance().getString(R.string.variant_thai_title)),
        CANADIAN(DamHajiApp.getInstance().getString(R.string.variant_canadian_title)),
        BRAZILIAN(DamHajiApp.getInstance().getString(R.string.variant_brazilian_title)),
        GHANAIAN(DamHajiApp.getInstance().getString(R.string.variant_ghanian_title)),
        RUSSIAN(DamHajiApp.getInstance().getString(R.string.variant_russian_title)),
        GERMAN(DamHajiApp.getInstance().getString(R.string.variant_german_title)),
        ARGENTINIAN(DamHajiApp.getInstance().getString(R.string.variant_argentinian_title)),
        TANZANIAN(DamHajiApp.getInstance().getString(R.string.variant_tanzanian_title)),
        FRISIAN(DamHajiApp.getInstance().getString(R.string.variant_frisian_title)),
        PORTUGUESE(DamHajiApp.getInstance().getString(R.string.variant_portuguese_title)),
        CZECH(DamHajiApp.getInstance().getString(R.string.variant_czech_title)),
        SRI_LANKA(DamHajiApp.getInstance().getString(R.string.variant_srilanka_title)),
        JAMAICAN(DamHajiApp.getInstance().getString(R.string.variant_jamaica_title)),
        ARMENIAN(DamHajiApp.getInstance().getString(R.string.variant_armenia_title)),
        MORROCAN(DamHajiApp.getInstance().getString(R.string.variant_morroco_title)),
        MYANMAR(DamHajiApp.getInstance().getString(R.string.variant_myanmar_title)),
        NIGERIAN(DamHajiApp.getInstance().getString(R.string.variant_nigerian_title)),
        CUSTOM(DamHajiApp.getInstance().getString(R.string.rule_customize));

        private final String label;

        Variant(String label) {
            this.label = label;
        }

        /**
         * Lists every variant's label at its ordinal index, so the array has one entry per
         * constant, CUSTOM last.
         */
        static public String[] getLabels(){
            String[] labels = new String[Variant.values().length];
            for (Variant item : Variant.values()) {
                labels[item.ordinal()] = item.getLabel();
            }
            return labels;
        }

        public String getLabel() {
            return label;
        }
    }

    // Game state settings
    public static GameType gameType = GameType.ONE_PLAYER;
    public static RuleMode ruleMode = RuleMode.STANDARD;
    /**
     * The live values start from these initializers and are overwritten by load. Any screen or
     * game logic reading them sees whatever was assigned most recently.
     */
    public static Difficulty level = Difficulty.BEGINNER;
    /**
     * load reads this under the key playeronewhite and uses true when the key is absent.
     */
    public static boolean playerOneWhite = true;
    public static FirstPlayer playerFirst = FirstPlayer.WHITE;
    public static BoardSize boardSize = BoardSize.EIGHT;

    // Rule flags
    public static boolean spanishBoard = false;
    public static boolean turkishBoard = false;
    public static boolean thaiBoard = false;
    public static boolean portugueseBoard = false;
    public static boolean forceJump = true;
    public static boolean greedyJump = false;
    public static boolean kingJumpFirst = false;
    public static boolean captureMaxKing = false;
    public static boolean backwardJump = false;
    public static boolean backwardJumpAsking = false;
    public static boolean spareFlagA = false;
    public static boolean spareFlagB = true;
    public static boolean removePiece = false;
    public static boolean reverseCapture = false;
    public static boolean freeCapture = false;
    public static boolean longMove = false;
    public static boolean longMoveHalt = false;
    public static boolean kingImmunity = false;
    public static boolean turkishRule = false;
    public static boolean armenianRule = false;
    public static boolean frisianRule = false;
    public static boolean giveAway = false;
    public static boolean poolRule = false;
    public static boolean damiiRule = false;
    public static boolean drawRule = false;
    /**
     * Live variant. load reads it last, so an unreadable stored name in any earlier enum key
     * leaves it at its previous value.
     */
    public static Variant variant = Variant.AMERICAN;

    // Sound settings
    public static boolean soundEnabled = true;

    // Saved state (for modification detection)
    public static GameType savedGameType = GameType.ONE_PLAYER;
    public static RuleMode savedRuleMode = RuleMode.STANDARD;
    /**
     * Several saved initializers differ from the live ones (level BEGINNER versus INTERMEDIATE,
     * boardSize EIGHT versus TWELVE, longMove false versus true). Until load or backup runs,
     * isModified therefore returns true.
     */
    public static Difficulty savedLevel = Difficulty.INTERMEDIATE;
    public static boolean savedPlayerOneWhite = true;
    public static FirstPlayer savedPlayerFirst = FirstPlayer.WHITE;
    public static BoardSize savedBoardSize = BoardSize.TWELVE;
    public static boolean savedSpanishBoard = false;
    public static boolean savedTurkishBoard = false;
    public static boolean savedThaiBoard = false;
    public static boolean savedPortugueseBoard = false;
    public static boolean savedForceJump = true;
    public static boolean savedGreedyJump = false;
    public static boolean savedKingJumpFirst = false;
    public static boolean savedCaptureMaxKing = false;
    public static boolean savedBackwardJump = false;
    public static boolean savedBackwardJumpAsking = false;
    public static boolean savedSpareFlagA = false;
    public static boolean savedSpareFlagB = false;
    public static boolean savedRemovePiece = false;
    public static boolean savedReverseCapture = false;
    public static boolean savedLongMove = true;
    public static boolean savedLongMoveHalt = false;
    public static boolean savedKingImmunity = false;
    public static boolean savedTurkishRule = false;
    public static boolean savedArmenianRule = false;
    public static boolean savedFrisianRule = false;
    public static boolean savedGiveAway = false;
    public static boolean savedPoolRule = false;
    public static boolean savedDamiiRule = false;
    public static boolean savedFreeCapture = false;
    public static boolean savedDrawRule = false;
    public static Variant savedVariant = Variant.AMERICAN;

    /**
     * Restore settings from saved state.
     */
    public static void restore(){
        // Copies every saved field back onto its live counterpart, undoing edits made since the
        // last backup or load. soundEnabled has no saved copy and is left as it is.
        variant = savedVariant;
        gameType = savedGameType;
        level = savedLevel;
        ruleMode = savedRuleMode;
        playerOneWhite = savedPlayerOneWhite;
        playerFirst = savedPlayerFirst;
        boardSize = savedBoardSize;
        spanishBoard = savedSpanishBoard;
        turkishBoard = savedTurkishBoard;
        thaiBoard = savedThaiBoard;
        portugueseBoard = savedPortugueseBoard;
        forceJump = savedForceJump;
        greedyJump = savedGreedyJump;
        kingJumpFirst = savedKingJumpFirst;
        captureMaxKing = savedCaptureMaxKing;
        backwardJump = savedBackwardJump;
        spareFlagA = savedSpareFlagA;
        backwardJumpAsking = savedBackwardJumpAsking;
        removePiece = savedRemovePiece;
        reverseCapture = savedReverseCapture;
        longMove = savedLongMove;
        longMoveHalt = savedLongMoveHalt;
        kingImmunity = savedKingImmunity;
        turkishRule = savedTurkishRule;
        armenianRule = savedArmenianRule;
        frisianRule = savedFrisianRule;
        giveAway = savedGiveAway;
        poolRule = savedPoolRule;
        damiiRule = savedDamiiRule;
        freeCapture = savedFreeCapture;
        drawRule = savedDrawRule;
    }

    /**
     * Load backup settings from preferences.
     */
    public static void loadBackup(SharedPreferences preferences){
        // Fills only the saved copies, leaving live values untouched, so a later isModified
        // compares the current options against what preferences hold. The defaults for variant and
        // boardsize are the current live values, so a missing key makes that saved field equal to
        // live. valueOf throws IllegalArgumentException for an unknown stored name, and nothing
        // here catches it. An exception stops this method before the boolean flags are read.
        savedVariant = Variant.valueOf(preferences.getString("variant", variant.toString()));
        savedBoardSize = BoardSize.valueOf(preferences.getString("boardsize", boardSize.toString()));
        savedSpanishBoard = preferences.getBoolean("spanishboard", false);
        savedTurkishBoard = preferences.getBoolean("turkishboard", false);
        savedThaiBoard = preferences.getBoolean("thaiboard", false);
        savedPortugueseBoard = preferences.getBoolean("portugueseboard", false);
        savedForceJump = preferences.getBoolean("forcejump", true);
        savedGreedyJump = preferences.getBoolean("greedyjump", false);
        savedKingJumpFirst = preferences.getBoolean("kingjumpfirst", false);
        savedCaptureMaxKing = preferences.getBoolean("capturemaxking", false);
        savedBackwardJump = preferences.getBoolean("backwardjump", false);
        savedBackwardJumpAsking = preferences.getBoolean("backwardjumpasking", false);
        savedRemovePiece = preferences.getBoolean("removepiece", false);
        savedReverseCapture = preferences.getBoolean("reversecapture", false);
        savedLongMove = preferences.getBoolean("longmove", true);
        savedLongMoveHalt = preferences.getBoolean("longmovehalt", false);
        savedKingImmunity = preferences.getBoolean("kingimmunity", false);
        savedTurkishRule = preferences.getBoolean("turkishrule", false);
        savedArmenianRule = preferences.getBoolean("armenianrule", false);
        savedFrisianRule = preferences.getBoolean("frisianrule", false);
        savedGiveAway = preferences.getBoolean("giveaway", false);
        savedPoolRule = preferences.getBoolean("poolrule", false);
        savedDamiiRule = preferences.getBoolean("damiirule", false);
        savedFreeCapture = preferences.getBoolean("freecapture", false);
    }

    /**
     * Get label IDs of the rules enabled in preferences.
     */
    public static ArrayList<Integer> getRuleLabelIds(SharedPreferences preferences) {
        // Collects a string resource id for each stored flag that is true, in the order of the
        // checks below, so board options come first. Every key defaults to false here, including
        // forcejump and longmove, which load treats as true when absent. A key that was never
        // written therefore yields no label. An empty list means no checked flag is stored as
        // true.
        ArrayList<Integer> labels = new ArrayList<>();
        // Board options
        if (preferences.getBoolean("spanishboard", false)) labels.add(R.string.display_board_spanish);
        if (preferences.getBoolean("turkishboard", false)) labels.add(R.string.display_board_turkish);
        if (preferences.getBoolean("thaiboard", false)) labels.add(R.string.display_board_thai);
        if (preferences.getBoolean("portugueseboard", false)) labels.add(R.string.display_board_portuguese);

        // Regular rules
        if (preferences.getBoolean("forcejump", false)) labels.add(R.string.display_force_capture);
        if (preferences.getBoolean("greedyjump", false)) labels.add(R.string.display_force_maximum_capture);
        if (preferences.getBoolean("kingjumpfirst", false)) labels.add(R.string.display_king_capture_first);
        if (preferences.getBoolean("capturemaxking", false)) labels.add(R.string.display_capture_max_king);
        if (preferences.getBoolean("backwardjump", false)) labels.add(R.string.display_backward_capture);
        if (preferences.getBoolean("backwardjumpasking", false)) labels.add(R.string.display_promotion_backward_special);
        if (preferences.getBoolean("removepiece", false)) labels.add(R.string.display_capture_remove_immediately);
        if (preferences.getBoolean("reversecapture", false)) labels.add(R.string.display_capture_reverse);
        if (preferences.getBoolean("longmove", false)) labels.add(R.string.display_flying_king);
        if (preferences.getBoolean("longmovehalt", false)) labels.add(R.string.display_king_stop);
        if (preferences.getBoolean("kingimmunity", false)) labels.add(R.string.display_king_superior);
        if (preferences.getBoolean("turkishrule", false)) labels.add(R.string.display_turkish);
        if (preferences.getBoolean("armenianrule", false)) labels.add(R.string.display_armenian);
        if (preferences.getBoolean("frisianrule", false)) labels.add(R.string.display_frisian);
        if (preferences.getBoolean("giveaway", false)) labels.add(R.string.display_giveaway);
        if (preferences.getBoolean("poolrule", false)) labels.add(R.string.display_pool);
        if (preferences.getBoolean("damiirule", false)) labels.add(R.string.display_damii);
        if (preferences.getBoolean("freecapture", false)) labels.add(R.string.display_free_capture);
        return labels;
    }

    /**
     * Check if settings have been modified.
     */
    public static boolean isModified() {
        // Uses || so evaluation stops at the first differing pair. The enum comparisons use
        // reference identity, which is exact for enum constants. soundEnabled and the spare flags
        // are not compared, so changing them alone does not count as a modification.
        return
                savedVariant != variant ||
                savedGameType != gameType ||
                savedLevel != level ||
                savedRuleMode != ruleMode ||
                savedPlayerOneWhite != playerOneWhite ||
                savedPlayerFirst != playerFirst ||
                savedBoardSize != boardSize ||
                savedSpanishBoard != spanishBoard ||
                savedTurkishBoard != turkishBoard ||
                savedThaiBoard != thaiBoard ||
                savedPortugueseBoard != portugueseBoard ||
                savedForceJump != forceJump ||
                savedGreedyJump != greedyJump ||
                savedKingJumpFirst != kingJumpFirst ||
                savedCaptureMaxKing != captureMaxKing ||
                savedBackwardJump != backwardJump ||
                savedBackwardJumpAsking != backwardJumpAsking ||
                savedRemovePiece != removePiece ||
                savedReverseCapture != reverseCapture ||
                savedLongMove != longMove ||
                savedLongMoveHalt != longMoveHalt ||
                savedKingImmunity != kingImmunity ||
                savedTurkishRule != turkishRule ||
                savedArmenianRule != armenianRule ||
                savedFrisianRule != frisianRule ||
                savedGiveAway != giveAway ||
                savedPoolRule != poolRule ||
                savedDamiiRule != damiiRule ||
                savedFreeCapture != freeCapture ||
                savedDrawRule != drawRule;
    }

    /**
     * Load all settings from preferences.
     */
    public static void load(SharedPreferences preferences) {
        // Reads keys in a fixed order inside one try block. The first valueOf that meets an
        // unknown name throws, and every assignment after it is skipped. For example, if "level"
        // holds an unrecognized string, gameType and playerFirst are already updated, while level,
        // ruleMode, boardSize, all the flags, soundEnabled and variant keep their prior values.
        try {
            // The default is the current value's name, so a missing key keeps the current GameType
            // instead of throwing.
            gameType = GameType.valueOf(preferences.getString("gametype", gameType.toString()));
            playerFirst = FirstPlayer.valueOf(preferences.getString("playerfirst", playerFirst.toString()));
            level = Difficulty.valueOf(preferences.getString("level", level.toString()));
            ruleMode = RuleMode.valueOf(preferences.getString("mode", ruleMode.toString()));
            playerOneWhite = preferences.getBoolean("playeronewhite", true);
            boardSize = BoardSize.valueOf(preferences.getString("boardsize", boardSize.toString()));

            spanishBoard = preferences.getBoolean("spanishboard", false);
            turkishBoard = preferences.getBoolean("turkishboard", false);
            thaiBoard = preferences.getBoolean("thaiboard", false);
            portugueseBoard = preferences.getBoolean("portugueseboard", false);
            forceJump = preferences.getBoolean("forcejump", true);
            greedyJump = preferences.getBoolean("greedyjump", false);
            kingJumpFirst = preferences.getBoolean("kingjumpfirst", false);
            captureMaxKing = preferences.getBoolean("capturemaxking", false);
            backwardJump = preferences.getBoolean("backwardjump", false);
            backwardJumpAsking = preferences.getBoolean("backwardjumpasking", false);
            removePiece = preferences.getBoolean("removepiece", false);
            reverseCapture = preferences.getBoolean("reversecapture", false);
            longMove = preferences.getBoolean("longmove", true);
            longMoveHalt = preferences.getBoolean("longmovehalt", false);
            kingImmunity = preferences.getBoolean("kingimmunity", false);
            turkishRule = preferences.getBoolean("turkishrule", false);
            armenianRule = preferences.getBoolean("armenianrule", false);
            frisianRule = preferences.getBoolean("frisianrule", false);
            giveAway = preferences.getBoolean("giveaway", false);
            poolRule = preferences.getBoolean("poolrule", false);
            damiiRule = preferences.getBoolean("damiirule", false);
            soundEnabled = preferences.getBoolean("soundenabled", true);
            freeCapture = preferences.getBoolean("freecapture", false);
            // Placed last, so a bad variant name cannot block the other settings from loading.
            variant = Variant.valueOf(preferences.getString("variant", variant.toString()));
        } catch (IllegalArgumentException e) {
            // An invalid stored enum name stops loading; remaining settings keep their values.
        }
        // Runs after the try block, so the saved copies are refreshed whether loading finished or
        // stopped partway. This makes isModified return false right after load.
        backup();
    }

    /**
     * Backup current settings.
     */
    public static void backup() {
        // Copies each live field into its saved counterpart, the mirror of restore. It covers
        // every pair that isModified compares, so isModified returns false right after this call
        // until a live value changes.
        savedVariant = variant;
        savedGameType = gameType;
        savedLevel = level;
        savedRuleMode = ruleMode;
        savedPlayerOneWhite = playerOneWhite;
        savedPlayerFirst = playerFirst;
        savedBoardSize = boardSize;
        savedSpanishBoard = spanishBoard;
        savedTurkishBoard = turkishBoard;
        savedThaiBoard = thaiBoard;
        savedPortugueseBoard = portugueseBoard;
        savedForceJump = forceJump;
        savedGreedyJump = greedyJump;
        savedKingJumpFirst = kingJumpFirst;
        savedCaptureMaxKing = captureMaxKing;
        savedBackwardJump = backwardJump;
        savedSpareFlagA = spareFlagA;
        savedBackwardJumpAsking = backwardJumpAsking;
        savedRemovePiece = removePiece;
        savedReverseCapture = reverseCapture;
        savedLongMove = longMove;
        savedLongMoveHalt = longMoveHalt;
        savedKingImmunity = kingImmunity;
        savedTurkishRule = turkishRule;
        savedArmenianRule = armenianRule;
        savedFrisianRule = frisianRule;
        savedGiveAway = giveAway;
        savedPoolRule = poolRule;
        savedDamiiRule = damiiRule;
        savedFreeCapture = freeCapture;
        savedDrawRule = drawRule;
    }

    /**
     * Save all settings to preferences.
     */
    public static void save(SharedPreferences preferences) {
        // Writes all options through one editor so they are applied together. Enums are stored by
        // toString, which here is the constant name, so load's valueOf can turn them back into the
        // same constants.
        SharedPreferences.Editor editor = preferences.edit();
        // Keys must match the ones in load, loadBackup and getRuleLabelIds exactly. A spelling
        // change in one place would make the others read defaults.
        editor.putString("gametype", gameType.toString());
        editor.putString("playerfirst", playerFirst.toString());
        editor.putString("level", level.toString());
        editor.putString("mode", ruleMode.toString());
        editor.putString("boardsize", boardSize.toString());
        editor.putBoolean("spanishboard", spanishBoard);
        editor.putBoolean("turkishboard", turkishBoard);
        editor.putBoolean("thaiboard", thaiBoard);
        editor.putBoolean("portugueseboard", portugueseBoard);
        editor.putBoolean("forcejump", forceJump);
        editor.putBoolean("greedyjump", greedyJump);
        editor.putBoolean("kingjumpfirst", kingJumpFirst);
        editor.putBoolean("capturemaxking", captureMaxKing);
        editor.putBoolean("backwardjump", backwardJump);
        editor.putBoolean("backwardjumpasking", backwardJumpAsking);
        editor.putBoolean("removepiece", removePiece);
        editor.putBoolean("reversecapture", reverseCapture);
        editor.putBoolean("longmove", longMove);
        editor.putBoolean("longmovehalt", longMoveHalt);
        editor.putBoolean("kingimmunity", kingImmunity);
        editor.putBoolean("turkishrule", turkishRule);
        editor.putBoolean("armenianrule", armenianRule);
        editor.putBoolean("frisianrule", frisianRule);
        editor.putBoolean("giveaway", giveAway);
        editor.putBoolean("poolrule", poolRule);
        editor.putBoolean("damiirule", damiiRule);
        editor.putBoolean("soundenabled", soundEnabled);
        editor.putString("variant", variant.toString());
        editor.putBoolean("freecapture", freeCapture);
        // commit writes to storage synchronously on the calling thread before returning, so a load
        // that follows sees these values.
        editor.commit();
    }
}
