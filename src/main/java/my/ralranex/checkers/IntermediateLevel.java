/*
 * Picks the middle level's scorer by the Turkish rule and a search limit by board size, reading
 * GameSettings once in the constructor.
 */
package my.ralranex.checkers;

/**
 * Later checks override earlier ones. Unlike ExpertLevel, the jump settings do not change the six
 * and eight board limits.
 */
public class IntermediateLevel extends LevelConfig {
	public IntermediateLevel() {
		if(!GameSettings.turkishRule)
            strategy = new CheckersEvaluator();
        else
            strategy = new CheckersEvaluator2(false);


		switch (GameSettings.boardSize) {
			case TWELVE:
				limit = 5;
                if (GameSettings.armenianRule)
                    limit = 3;
				break;
			case TEN:
				limit = 6;
				// For TEN, unforced jumps or the Turkish rule each lower 6 to 5.
				if (!GameSettings.forceJump && !GameSettings.greedyJump)
					limit = 5;
                if (GameSettings.turkishRule)
                    limit = 5;
                if (GameSettings.armenianRule)
                    limit = 3;
				break;
			case SIX:
			case EIGHT:
				// Either rule gives 5 here, so only play with neither rule keeps 6.
				limit = 6;
                if (GameSettings.turkishRule)
                    limit = 5;
                if (GameSettings.armenianRule)
                    limit = 5;
		}
	}
}
