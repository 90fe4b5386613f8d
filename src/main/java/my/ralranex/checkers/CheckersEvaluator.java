/*
 * Scores a checkers position as one integer for the side picked by isP1. evaluate scans every
 * square once and builds, for each player, a positional score from the weight constants, a piece
 * count, a king count and an activity tally. The tally comes from countSupporters, the board's
 * move and capture checks, and the two helpers isSquareOpen and isJumpLandingOpen. After the scan,
 * a side with no pieces ends the call early with plus or minus 100_000. Otherwise the totals
 * become differences, are divided by the opposing piece count when GameSettings.longMove is off,
 * and are negated in give-away mode. Apart from the constant weights, the evaluator keeps no state
 * between calls; it reads only the static GameSettings flags.
 */
package my.ralranex.checkers;

/**
 * Holds only final int weights, so each evaluate call depends only on the board, isP1 and the
 * current GameSettings flags.
 */
public class CheckersEvaluator implements BoardEvaluator {

    /**
     * Each normal piece adds exactly one of CORNER, EDGE, SECOND_ROW, PROTECTED or CAPTURE to its
     * side's score. Each king adds one of KING_EDGE, KING_BACK, ADVANCED or KING, depending on its
     * square and longMove.
     */
    final int CORNER_VALUE = 1000;
    final int EDGE_VALUE = 1300;
    final int SECOND_ROW_VALUE = 1150;
    final int ADVANCED_VALUE = 1800;
    final int KING_VALUE = 2500;
    final int KING_EDGE_VALUE = 1850;
    final int KING_BACK_VALUE = 2550;
    final int PROTECTED_VALUE = 1500;
    final int CAPTURE_VALUE = 2000;

    /**
     * Counts friendly pieces on the up to four diagonal neighbours of (row, col), so the result is
     * between 0 and 4. A piece at (0,0) has only (1,1) on the board and scores at most 1.
     */
    private int countSupporters(AbstractBoardView board, final int row, final int col) {
        SquareState friendNormal, friendKing;
        // The friendly side is read from the piece on the square itself. Any square not holding a
        // player-1 piece, including an empty one, counts player-2 neighbours. evaluate calls this
        // only on occupied squares.
        if (board.board[row][col].equals(SquareState.PLAYER_1_NORMAL) || board.board[row][col].equals(SquareState.PLAYER_1_KING)) {
            friendNormal = SquareState.PLAYER_1_NORMAL;
            friendKing = SquareState.PLAYER_1_KING;
        } else {
            friendNormal = SquareState.PLAYER_2_NORMAL;
            friendKing = SquareState.PLAYER_2_KING;
        }
        int supporters = 0;
        // Stepping by 2 visits only row-1 and row+1, and the inner loop does the same for columns,
        // giving the four diagonals. The bounds checks drop neighbours that fall off the board.
        for (int i = row - 1; i <= row + 1; i += 2) {
            if (i >= 0 && i < board.rows) {
                for (int j = col - 1; j <= col + 1; j += 2) {
                    if (j >= 0 && j < board.columns) {
                        if (board.board[i][j].equals(friendNormal) || board.board[i][j].equals(friendKing)) {
                            supporters++;
                        }
                    }
                }
            }
        }
        return supporters;
    }

    @Override
    public int evaluate(AbstractBoardView board, boolean isP1) {
        // Scores
        int P1Score = 0;
        int P2Score = 0;

        // Item counts
        int P1Counter   = 0;
        int P2Counter   = 0;
        int P1Activity  = 0;
        int P2Activity  = 0;
        int P1KingCount = 0;
        int P2KingCount = 0;

        // Iterate over board
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.columns; col++) {
                switch (board.board[row][col]) {
                    case PLAYER_1_NORMAL:
                    case PLAYER_1_KING:
                        // For a normal player-1 piece the column decides the score first. Column 0
                        // earns EDGE_VALUE and column 1 earns SECOND_ROW_VALUE, and the move
                        // checks are skipped for those two columns.
                        if (board.board[row][col].equals(SquareState.PLAYER_1_NORMAL)) {
                            if (col == 0) {
                                P1Score += EDGE_VALUE;
                            } else if (col == 1) {
                                P1Score += SECOND_ROW_VALUE;
                            } else {
                                // A valid forward step toward the next column, tried first on the
                                // row below and then on the row above, earns CAPTURE_VALUE under
                                // longMove and PROTECTED_VALUE otherwise.
                                if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col + 1)) {
                                    if (GameSettings.longMove) {
                                        P1Score += CAPTURE_VALUE;
                                    } else {
                                        P1Score += PROTECTED_VALUE;
                                    }
                                } else if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col + 1)) {
                                    if (GameSettings.longMove) {
                                        P1Score += CAPTURE_VALUE;
                                    } else {
                                        P1Score += PROTECTED_VALUE;
                                    }
                                } else {
                                    // Reached only when neither forward step is valid. The extra
                                    // test applies only in the third-from-last column, for example
                                    // column 5 on an 8-column board; every other column falls back
                                    // to CORNER_VALUE.
                                    if (board.board[row][col].equals(SquareState.PLAYER_1_NORMAL) && col == board.columns - 3) {
                                        // The pattern needs a simple move to (row±1, col+1), no
                                        // opponent on (row±2, col+2), and the jump-landing test
                                        // for (row, col+2) landing on (row±2, col). Lower rows are
                                        // tried before upper rows.
                                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col + 1)
                                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row + 2, col + 2)
                                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col + 2, row + 2, col)) {
                                            if (!GameSettings.longMove) {
                                                P1Score += PROTECTED_VALUE;
                                            } else {
                                                P1Score += CAPTURE_VALUE;
                                            }
                                        } else if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col + 1)
                                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row - 2, col + 2)
                                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col + 2, row - 2, col)) {
                                            if (!GameSettings.longMove) {
                                                P1Score += PROTECTED_VALUE;
                                            } else {
                                                P1Score += CAPTURE_VALUE;
                                            }
                                        } else {
                                            P1Score += CORNER_VALUE;
                                        }
                                    } else {
                                        P1Score += CORNER_VALUE;
                                    }
                                }
                            }
                            // Supporters count toward activity for every normal piece, whatever
                            // positional value it received.
                            P1Activity += countSupporters(board, row, col);
                            P1Counter++;
                        } else { // King
                            // Because && binds tighter than ||, this reads as (longMove off and
                            // king on the last row in column 1) or (king on the second-to-last row
                            // in column 0, under either setting). With longMove on, a king at
                            // (rows-2, 0) matches and earns KING_BACK_VALUE, 2550.
                            if (!GameSettings.longMove && row == board.rows - 1 && col == 1 || row == board.rows - 2 && col == 0) {
                                if (!GameSettings.longMove) {
                                    P1Score += KING_EDGE_VALUE;
                                } else {
                                    P1Score += KING_BACK_VALUE;
                                }
                            } else {
                                if (!GameSettings.longMove) {
                                    P1Score += ADVANCED_VALUE;
                                } else {
                                    P1Score += KING_VALUE;
                                }
                            }
                            // King supporters add to activity only when longMove is off, while
                            // normal pieces always add theirs.
                            if (!GameSettings.longMove) {
                                P1Activity += countSupporters(board, row, col);
                            }
                            P1Counter++;
                            P1KingCount++;
                        }

                        // Every player-1 piece adds 1 activity for each satisfied check. These are
                        // two forward steps, four move-then-open patterns and four captures, one
                        // for each diagonal direction, so one piece adds at most 10.
                        if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col + 1)) {
                            P1Activity++;
                        }
                        if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col + 1)) {
                            P1Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col + 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row + 2, col + 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col + 2, row + 2, col)) {
                            P1Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col + 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row - 2, col + 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col + 2, row - 2, col)) {
                            P1Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col - 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row + 2, col - 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col - 2, row + 2, col)) {
                            P1Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col - 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_1, row - 2, col - 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_1, row, col - 2, row - 2, col)) {
                            P1Activity++;
                        }
                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col + 1, row + 2, col + 2)) {
                            P1Activity++;
                        }
                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col + 1, row - 2, col + 2)) {
                            P1Activity++;
                        }
                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_1, row, col, row + 1, col - 1, row + 2, col - 2)) {
                            P1Activity++;
                        }
                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_1, row, col, row - 1, col - 1, row - 2, col - 2)) {
                            P1Activity++;
                        }
                        break;

                    case PLAYER_2_NORMAL:
                    case PLAYER_2_KING:
                        // Player 2 mirrors player 1 across columns. The edge is the last column,
                        // the second column is columns-2, forward steps go toward lower columns,
                        // and the special test sits in column 2.
                        if (board.board[row][col].equals(SquareState.PLAYER_2_NORMAL)) {
                            if (col == board.columns - 1) {
                                P2Score += EDGE_VALUE;
                            } else if (col == board.columns - 2) {
                                P2Score += SECOND_ROW_VALUE;
                            } else {
                                if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col - 1)) {
                                    if (GameSettings.longMove) {
                                        P2Score += CAPTURE_VALUE;
                                    } else {
                                        P2Score += PROTECTED_VALUE;
                                    }
                                } else if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col - 1)) {
                                    if (GameSettings.longMove) {
                                        P2Score += CAPTURE_VALUE;
                                    } else {
                                        P2Score += PROTECTED_VALUE;
                                    }
                                } else {
                                    if (board.board[row][col].equals(SquareState.PLAYER_2_NORMAL) && col == 2) {
                                        // Since && binds tighter than ||, this is (lower-row
                                        // pattern) or (upper-row pattern). It gives the same
                                        // outcome as player 1's else-if chain, with one branch for
                                        // both directions.
                                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col - 1)
                                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row + 2, col - 2)
                                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col - 2, row + 2, col)
                                                || board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col - 1)
                                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row - 2, col - 2)
                                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col - 2, row - 2, col)) {
                                            if (!GameSettings.longMove) {
                                                P2Score += PROTECTED_VALUE;
                                            } else {
                                                P2Score += CAPTURE_VALUE;
                                            }
                                        } else {
                                            P2Score += CORNER_VALUE;
                                        }
                                    } else {
                                        P2Score += CORNER_VALUE;
                                    }
                                }
                            }
                            P2Counter++;
                            // As with player 1, normal pieces always add supporters to activity;
                            // the order relative to the counter does not matter.
                            P2Activity += countSupporters(board, row, col);
                        } else { // King
                            // Mirrors player 1's king test with the same precedence: (longMove off
                            // and row 0, column columns-2) or (row 1, last column, under either
                            // setting).
                            if (!GameSettings.longMove && row == 0 && col == board.columns - 2
                                    || row == 1 && col == board.columns - 1) {
                                if (!GameSettings.longMove) {
                                    P2Score += KING_EDGE_VALUE;
                                } else {
                                    P2Score += KING_BACK_VALUE;
                                }
                            } else {
                                if (!GameSettings.longMove) {
                                    P2Score += ADVANCED_VALUE;
                                } else {
                                    P2Score += KING_VALUE;
                                }
                            }

                            if (!GameSettings.longMove) {
                                P2Activity += countSupporters(board, row, col);
                            }
                            P2Counter++;
                            P2KingCount++;
                        }
                        // Forward steps for player 2 are checked toward col-1. The eight move and
                        // capture checks that follow cover all four diagonals, exactly as for
                        // player 1.
                        if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col - 1)) {
                            P2Activity++;
                        }
                        if (board.isValidForwardStep(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col - 1)) {
                            P2Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col + 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row + 2, col + 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col + 2, row + 2, col)) {
                            P2Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col + 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row - 2, col + 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col + 2, row - 2, col)) {
                            P2Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col - 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row + 2, col - 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col - 2, row + 2, col)) {
                            P2Activity++;
                        }
                        if (board.isValidSimpleMove(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col - 1)
                                && isSquareOpen(board, AbstractBoardView.Player.PLAYER_2, row - 2, col - 2)
                                && isJumpLandingOpen(board, AbstractBoardView.Player.PLAYER_2, row, col - 2, row - 2, col)) {
                            P2Activity++;
                        }
                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col + 1, row + 2, col + 2)) {
                            P2Activity++;
                        }

                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col + 1, row - 2, col + 2)) {
                            P2Activity++;
                        }

                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_2, row, col, row + 1, col - 1, row + 2, col - 2)) {
                            P2Activity++;
                        }

                        if (board.isValidCapture(AbstractBoardView.Player.PLAYER_2, row, col, row - 1, col - 1, row - 2, col - 2)) {
                            P2Activity++;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // End game conditions
        if (isP1 && P1Counter == 0) return 100_000;
        else if (isP1 && P2Counter == 0) return -100_000;
        else if (!isP1 && P2Counter == 0) return 100_000;
        else if (!isP1 && P1Counter == 0) return -100_000;

        // Both results are computed from the raw scores
        int P2Result = P2Score - P1Score + P2Activity + (P2Counter - P1Counter) * 300 + (P2KingCount - P1KingCount) * 500;
        int P1Result = P1Score - P2Score + P1Activity + (P1Counter - P2Counter) * 300 + (P1KingCount - P2KingCount) * 500;

        // Non-Long Moves
        if (!GameSettings.longMove) {
            P2Result = P2Result / P1Counter;
            P1Result = P1Result / P2Counter;
        }

        // With isP1 true the second player's result is returned, and otherwise the first player's.
        // When GameSettings.giveAway is set, the chosen value is negated.
        if (isP1) {
            return GameSettings.giveAway ? -P2Result : P2Result;
        } else {
            return GameSettings.giveAway ? -P1Result : P1Result;
        }
    }

    /**
     * Returns false for any square off the board. An on-board square counts as open unless it
     * holds an opposing normal piece or king, so an empty square or one holding p's own piece both
     * return true.
     */
    boolean isSquareOpen(AbstractBoardView board, AbstractBoardView.Player p, int row, int col) {
        if (row < 0 || row > board.rows - 1 || col < 0 || col > board.columns - 1) {
            return false;
        }
        if (p == AbstractBoardView.Player.PLAYER_1) {
            return board.board[row][col] != SquareState.PLAYER_2_NORMAL && board.board[row][col] != SquareState.PLAYER_2_KING;
        } else {
            return board.board[row][col] != SquareState.PLAYER_1_NORMAL && board.board[row][col] != SquareState.PLAYER_1_KING;
        }
    }

    /**
     * Returns false if either (row, col) or the landing square (lrow, lcol) is off the board.
     */
    boolean isJumpLandingOpen(AbstractBoardView board, AbstractBoardView.Player p, int row, int col, int lrow, int lcol) {
        if (row < 0 || row > board.rows - 1 || col < 0 || col > board.columns - 1
                || lrow < 0 || lrow > board.rows - 1 || lcol < 0 || lcol > board.columns - 1) {
            return false;
        }

        // Any occupied landing square, whoever owns it, returns true without looking at (row,
        // col).
        if (!(board.board[lrow][lcol] == SquareState.EMPTY_SQUARE)) {
            return true;
        }

        // With an empty landing square, the result is true only when (row, col) holds no opposing
        // piece. For player 1, an empty landing with a player-2 king at (row, col) returns false.
        if (p == AbstractBoardView.Player.PLAYER_1) {
            return board.board[row][col] != SquareState.PLAYER_2_NORMAL && board.board[row][col] != SquareState.PLAYER_2_KING;
        } else {
            return board.board[row][col] != SquareState.PLAYER_1_NORMAL && board.board[row][col] != SquareState.PLAYER_1_KING;
        }
    }

}
