/*
 * Describes one step of a checkers move and applies or reverts it directly on a board's
 * SquareState grid. apply moves the piece and finds the captured square according to the active
 * GameSettings rules: orthogonal Turkish captures, long diagonal captures by pieces that are not
 * normal men, or a plain two-square jump. It marks that square EATEN, records what was there, then
 * decides promotion. undo uses those recorded fields to put the grid back, resetting eaten,
 * hasCapture and promoted so the same object can be applied again. eraseCapture turns a recorded
 * EATEN marker into an empty square.
 */
package my.ralranex.checkers;

import java.util.ArrayList;

/**
 * This class represents a move on the checkerboard
 *
 */
public class Move {

    /**
     * Piece type of the piece moved
     */
    public SquareState piece;

    /**
     * Whether this move has a capture
     */
    public boolean hasCapture;

    /**
     * The type of the piece that is captured in this move
     */
    SquareState eaten = SquareState.NULL;

    /**
     * The ending row
     */
    public int toRow;

    /**
     * The ending column
     */
    public int toCol;

    /**
     * The initial row
     */
    public int fromRow;

    /**
     * The initial column
     */
    public int fromCol;

    /**
     * The row of the "eaten" piece.
     */
    int capturedRow;

    /**
     * The column of the "eaten" piece.
     */
    int capturedCol;

    /**
     * Whether or not the piece is promoted
     */
    public boolean promoted = false;

    /**
     * The move score
     */
    public int score;

    public boolean locked = false;

    /**
     * Follow-up moves; equals compares only how many there are, not their contents.
     */
    public ArrayList<Move> children = new ArrayList<>();

    /**
     * Constructor
     */
    public Move(int r1, int c1, int r2, int c2, boolean cap, SquareState piece) {
        // Leaves the captured square at 0,0 and eaten at NULL; apply fills them in when it finds a
        // capture by scanning or by a two-square jump.
        fromRow = r1;
        fromCol = c1;
        toRow = r2;
        toCol = c2;
        hasCapture = cap;
        this.piece = piece;
    }

    /**
     * Presets the captured square, which apply relies on for a non-Turkish move along a row or
     * column, since that branch reads capturedRow and capturedCol instead of searching.
     */
    public Move(int r1, int c1, int r2, int c2, boolean cap, SquareState piece, int rc, int cc) {
        fromRow = r1;
        fromCol = c1;
        toRow = r2;
        toCol = c2;
        hasCapture = cap;
        this.piece = piece;
        capturedRow = rc;
        capturedCol = cc;
    }

    /**
     * Constructor
     */
    public Move(int r1, int c1, int r2, int c2, SquareState eaten, int rc, int cc, int promoted) {
        // The moving piece type is not set by this constructor, so piece stays null for moves
        // built this way.
        this.fromRow = r1;
        this.fromCol = c1;
        this.toRow = r2;
        this.toCol = c2;
        this.capturedRow = rc;
        this.capturedCol = cc;
        this.eaten = eaten;
        if (eaten != SquareState.NULL) {
            this.hasCapture = true;
        }
        // Only the value 1 marks the move as promoted; 0 or any other number leaves it false.
        this.promoted = promoted == 1;
    }

    /**
     * Method applies this move to the game board, and performs capture if applicable.
     *
     * @param v The AbstractBoardView to be updated. The field "board" of AbstractBoardView is updated.
     */
    void apply(AbstractBoardView v) {
        // This is the view's own array, not a duplicate, so every change below is made to the live
        // board.
        SquareState[][] copy = v.board;
        // Under the Turkish rule, a move of two or more squares along a row or column is a
        // capture, and the first occupied square between origin and destination is the captured
        // one.
        if (GameSettings.turkishRule) {
            copy[toRow][toCol] = copy[fromRow][fromCol];
            // The origin is cleared first, so the scan below starts on an empty square and never
            // matches the moving piece; the destination is excluded by the loop bound.
            copy[fromRow][fromCol] = SquareState.EMPTY_SQUARE;
            if (fromRow - toRow >= 2 || fromRow - toRow <= -2 || fromCol - toCol >= 2 || fromCol - toCol <= -2) {
                if (fromRow == toRow && fromCol > toCol) {
                    int i = fromCol;
                    while (i > toCol) {
                        // The post-decrement has already moved i one step past the match, hence i
                        // + 1. Example: from (3,5) to (3,1) with a piece on column 3, the check at
                        // column 3 leaves i at 2, so capturedCol is 3.
                        if (copy[fromRow][i--] != SquareState.EMPTY_SQUARE) {
                            capturedRow = fromRow;
                            capturedCol = i + 1;
                            hasCapture = true;
                            eaten = copy[capturedRow][capturedCol];
                            // EATEN rather than EMPTY_SQUARE keeps a marker on the grid that
                            // eraseCapture can later clear, while eaten holds the piece type so
                            // undo can restore it.
                            copy[capturedRow][capturedCol] = SquareState.EATEN;
                            break;
                        }
                    }
                } else if (fromRow == toRow && fromCol < toCol) {
                    int i = fromCol;
                    while (i < toCol) {
                        if (copy[fromRow][i++] != SquareState.EMPTY_SQUARE) {
                            capturedRow = fromRow;
                            capturedCol = i - 1;
                            hasCapture = true;
                            eaten = copy[capturedRow][capturedCol];
                            copy[capturedRow][capturedCol] = SquareState.EATEN;
                            break;
                        }
                    }
                } else if (fromRow < toRow && fromCol == toCol) {
                    int i = fromRow;
                    while (i < toRow) {
                        if (copy[i++][fromCol] != SquareState.EMPTY_SQUARE) {
                            capturedRow = i - 1;
                            capturedCol = fromCol;
                            hasCapture = true;
                            eaten = copy[capturedRow][capturedCol];
                            copy[capturedRow][capturedCol] = SquareState.EATEN;
                            break;
                        }
                    }
                } else if (fromRow > toRow && fromCol == toCol) {
                    int i = fromRow;
                    while (i > toRow) {
                        if (copy[i--][fromCol] != SquareState.EMPTY_SQUARE) {
                            capturedRow = i + 1;
                            capturedCol = fromCol;
                            hasCapture = true;
                            eaten = copy[capturedRow][capturedCol];
                            copy[capturedRow][capturedCol] = SquareState.EATEN;
                            break;
                        }
                    }
                }
            }
        } else {
            copy[toRow][toCol] = copy[fromRow][fromCol];
            copy[fromRow][fromCol] = SquareState.EMPTY_SQUARE;
            // A non-Turkish move straight along a row or column is always treated as a capture,
            // using the captured square set at construction rather than searching for one.
            if (fromRow == toRow || fromCol == toCol) {
                eaten = copy[capturedRow][capturedCol];
                copy[capturedRow][capturedCol] = SquareState.EATEN;
                hasCapture = true;
            } else if (GameSettings.longMove && copy[toRow][toCol] != SquareState.PLAYER_1_NORMAL && copy[toRow][toCol] != SquareState.PLAYER_2_NORMAL) {
                if (fromRow - toRow >= 2 || fromRow - toRow <= -2) {
                    if (fromRow > toRow && fromCol > toCol) {
                        int i = fromRow;
                        int j = fromCol;
                        while (i > toRow && j > toCol) {
                            // Walks the diagonal toward the destination, and the first occupied
                            // square is captured. Example: from (6,6) to (2,2) with a piece at
                            // (4,4), the match leaves i and j at 3, giving (4,4).
                            if (copy[i--][j--] != SquareState.EMPTY_SQUARE) {
                                capturedRow = i + 1;
                                capturedCol = j + 1;
                                hasCapture = true;
                                eaten = copy[capturedRow][capturedCol];
                                copy[capturedRow][capturedCol] = SquareState.EATEN;
                                break;
                            }
                        }
                    } else if (fromRow > toRow && fromCol < toCol) {
                        int i = fromRow;
                        int j = fromCol;
                        while (i > toRow && j < toCol) {
                            if (copy[i--][j++] != SquareState.EMPTY_SQUARE) {
                                capturedRow = i + 1;
                                capturedCol = j - 1;
                                hasCapture = true;
                                eaten = copy[capturedRow][capturedCol];
                                copy[capturedRow][capturedCol] = SquareState.EATEN;
                                break;
                            }
                        }
                    } else if (fromRow < toRow && fromCol < toCol) {
                        int i = fromRow;
                        int j = fromCol;
                        while (i < toRow && j < toCol) {
                            if (copy[i++][j++] != SquareState.EMPTY_SQUARE) {
                                capturedRow = i - 1;
                                capturedCol = j - 1;
                                hasCapture = true;
                                eaten = copy[capturedRow][capturedCol];
                                copy[capturedRow][capturedCol] = SquareState.EATEN;
                                break;
                            }
                        }
                    } else if (fromRow < toRow && fromCol > toCol) {
                        int i = fromRow;
                        int j = fromCol;
                        while (i < toRow && j > toCol) {
                            if (copy[i++][j--] != SquareState.EMPTY_SQUARE) {
                                capturedRow = i - 1;
                                capturedCol = j + 1;
                                hasCapture = true;
                                eaten = copy[capturedRow][capturedCol];
                                copy[capturedRow][capturedCol] = SquareState.EATEN;
                                break;
                            }
                        }
                    }
                }
            } else if (fromRow - toRow == 2 || fromRow - toRow == -2) {
                // A plain jump captures the midpoint; from (2,3) to (4,5) this is (3,4). A one-row
                // step falls through all branches with no capture.
                capturedRow = (fromRow + toRow) / 2;
                capturedCol = (fromCol + toCol) / 2;
                eaten = copy[capturedRow][capturedCol];
                copy[capturedRow][capturedCol] = SquareState.EATEN;
                hasCapture = true;
            }
        }
        // Player 2 promotes on column 0 and Player 1 on the last column. These checks run after
        // the capture is marked, so getPieceMoves sees the board as the move left it.
        if (toCol == 0 && copy[toRow][toCol] == SquareState.PLAYER_2_NORMAL
        ) {
            // When backward jumps are enabled and this move captured, the asking setting promotes
            // at once. Otherwise, as under the Turkish rule, promotion happens only when
            // getPieceMoves, given this move, returns null.
            if (GameSettings.backwardJump && hasCapture) {
                if (GameSettings.backwardJumpAsking) {
                    copy[toRow][toCol] = SquareState.PLAYER_2_KING;
                    promoted = true;
                } else if (v.getPieceMoves(AbstractBoardView.Player.PLAYER_2, this, false) == null) {
                    copy[toRow][toCol] = SquareState.PLAYER_2_KING;
                    promoted = true;
                }
            } else if (GameSettings.turkishRule) {
                if (v.getPieceMoves(AbstractBoardView.Player.PLAYER_2, this, false) == null) {
                    copy[toRow][toCol] = SquareState.PLAYER_2_KING;
                    promoted = true;
                }
            } else {
                // Any other rule set promotes as soon as a normal Player 2 piece reaches column 0.
                copy[toRow][toCol] = SquareState.PLAYER_2_KING;
                promoted = true;
            }
        }
        // Mirror of the Player 2 block for the column at index getSize() - 1 of the configured
        // board size.
        if (toCol == GameSettings.boardSize.getSize() - 1 && copy[toRow][toCol] == SquareState.PLAYER_1_NORMAL
        ) {
            if (GameSettings.backwardJump && hasCapture) {
                if (GameSettings.backwardJumpAsking) {
                    copy[toRow][toCol] = SquareState.PLAYER_1_KING;
                    promoted = true;
                } else if (v.getPieceMoves(AbstractBoardView.Player.PLAYER_1, this, false) == null) {
                    copy[toRow][toCol] = SquareState.PLAYER_1_KING;
                    promoted = true;
                }
            } else if (GameSettings.turkishRule) {
                if (v.getPieceMoves(AbstractBoardView.Player.PLAYER_1, this, false) == null) {
                    copy[toRow][toCol] = SquareState.PLAYER_1_KING;
                    promoted = true;
                }
            } else {
                copy[toRow][toCol] = SquareState.PLAYER_1_KING;
                promoted = true;
            }
        }
    }

    /**
     * Undo a move which has been applied in AbstractBoardView by the method apply
     *
     * @param copy The SquareState array in the AbstractBoardView to be updated.
     */
    void undo(SquareState[][] copy) {
        // Call this on the same grid after the matching apply: it reads the piece now on the
        // destination and the eaten, captured-square and promoted fields that apply recorded.
        if (GameSettings.turkishRule) {
            copy[fromRow][fromCol] = copy[toRow][toCol];
            copy[toRow][toCol] = SquareState.EMPTY_SQUARE;
            // The captured piece is restored only when apply recorded one; a Turkish long move
            // with nothing in its path leaves that part of the grid untouched.
            if (fromRow - toRow >= 2 || fromRow - toRow <= -2 || fromCol - toCol >= 2 || fromCol - toCol <= -2) {
                if (eaten != SquareState.NULL) {
                    copy[capturedRow][capturedCol] = eaten;
                    eaten = SquareState.NULL;
                    hasCapture = false;
                }
            }
        } else {
            copy[fromRow][fromCol] = copy[toRow][toCol];
            copy[toRow][toCol] = SquareState.EMPTY_SQUARE;
            // Mirrors apply: a straight non-Turkish move restores the square given at
            // construction, and those coordinates are kept for the next apply.
            if (fromRow == toRow || fromCol == toCol) {
                copy[capturedRow][capturedCol] = eaten;
                eaten = SquareState.NULL;
                hasCapture = false;
            } else if (GameSettings.longMove && copy[fromRow][fromCol] != SquareState.PLAYER_1_NORMAL && copy[fromRow][fromCol] != SquareState.PLAYER_2_NORMAL) {
                if (fromRow - toRow >= 2 || fromRow - toRow <= -2) {
                    if (eaten != SquareState.NULL) {
                        copy[capturedRow][capturedCol] = eaten;
                        eaten = SquareState.NULL;
                        hasCapture = false;
                    }
                }
            } else if (fromRow - toRow == 2 || fromRow - toRow == -2) {
                copy[capturedRow][capturedCol] = eaten;
                eaten = SquareState.NULL;
                hasCapture = false;
            }
        }
        // Demotion runs after the piece is moved back, so the king is looked for on the origin
        // square, and the destination column decides which player's king is demoted.
        if (promoted) {

            promoted = false;
            if (toCol == 0) {
                if (copy[fromRow][fromCol] == SquareState.PLAYER_2_KING) {
                    copy[fromRow][fromCol] = SquareState.PLAYER_2_NORMAL;
                }
            }
            if (toCol == GameSettings.boardSize.getSize() - 1) {
                if (copy[fromRow][fromCol] == SquareState.PLAYER_1_KING) {
                    copy[fromRow][fromCol] = SquareState.PLAYER_1_NORMAL;
                }
            }
        }
    }

    /**
     * Replaces the EATEN marker left by apply with an empty square. Returns false and changes
     * nothing when no piece type was recorded; the eaten field itself is left as is.
     */
    boolean eraseCapture(SquareState[][] copy) {
        if (eaten != SquareState.NULL) {
            copy[capturedRow][capturedCol] = SquareState.EMPTY_SQUARE;
            return true;
        }
        return false;
    }

    /**
     * Two moves are equal when piece type, capture flag, children count and both coordinates
     * match; score, eaten, the captured square, promoted and locked are not compared.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null) return false;
        if (!(that instanceof Move)) return false;
        Move m = (Move) that;
        if (this.piece != m.piece) return false;
        if (this.hasCapture != m.hasCapture) return false;
        if (this.children.size() != m.children.size()) return false;
        if (this.fromRow != m.fromRow || this.fromCol != m.fromCol || this.toRow != m.toRow || this.toCol != m.toCol)
            return false;
        return true;

    }

    /**
     * Formats origin and destination as row,column pairs, for example (2,3)-(4,5).
     */
    @Override
    public String toString() {
        String ret = "(";
        ret += fromRow + ",";
        ret += fromCol + ")-(";
        ret += toRow + ",";
        ret += toCol + ")";
        return ret;
    }

}
