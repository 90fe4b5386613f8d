/*
 * Picks the scorer by the Turkish rule and a search limit by board size, reading GameSettings once
 * in the constructor.
 */
package my.ralranex.checkers;

/**
 * Later checks override earlier ones, so the Armenian rule wins over the Turkish rule and over
 * unforced jumps. The Turkish rule selects CheckersEvaluator2.
 */
public class ExpertLevel extends LevelConfig {
	public ExpertLevel() {
		if(!GameSettings.turkishRule)
            strategy = new CheckersEvaluator();
        else
            strategy = new CheckersEvaluator2(false);

		// A size with no case here keeps the inherited limit.
		switch (GameSettings.boardSize) {
			case TWELVE:
				limit = 6;
                if (GameSettings.armenianRule)
                    limit = 5;
				break;
			case TEN:
				// For TEN, unforced jumps and the Turkish rule both give 7, so having both still
				// gives 7. The Armenian rule gives 5.
				limit = 8;
				if (!GameSettings.forceJump && !GameSettings.greedyJump)
					limit = 7;
                if (GameSettings.turkishRule)
                    limit = 7;
                if (GameSettings.armenianRule)
                    limit = 5;
				break;
			case SIX:
			case EIGHT:
				// EIGHT with forced jumps and neither rule keeps 9, the highest limit set in this
				// constructor.
				limit = 9;
				if (!GameSettings.forceJump && !GameSettings.greedyJump)
					limit = 8;
                if (GameSettings.turkishRule)
                    limit = 7;
                if (GameSettings.armenianRule)
                    limit = 5;

		}
	}
}
