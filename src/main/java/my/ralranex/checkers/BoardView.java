/*
 * Sets up a square checkers board and maps its squares to screen positions, using the size and
 * variant held in GameSettings. initBoard fills the column-major board array with each side's
 * starting men. getPieceAt reads that array, or thinkingBoard while state is Thinking. Pixel
 * positions rest on squareSize plus offsetX and offsetY, which layoutBoard sets; columnToX/rowToY
 * and xToColumn/yToRow convert between squares and pixels and must stay exact inverses.
 * isTouchEnabled picks the orientation: when set, columns are mirrored and rows are not; otherwise
 * rows are mirrored and columns are not.
 */
package my.ralranex.checkers;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Squares are indexed [column][row], each running from 0 to size minus 1, and rows always equals
 * columns.
 */
public class BoardView extends AbstractBoardView {
    /**
     * initBoard runs right after the base constructor, so board, rows and columns are set once the
     * view is built from its layout attributes.
     */
    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBoard();
    }

    @Override
    protected int yToRow(int y) {
        // floorDiv rounds toward negative infinity, so a touch above the board gives row -1 rather
        // than 0 and stays off the board.
        int row = Math.floorDiv(y - offsetY, squareSize);
        // With touch disabled, rows are mirrored to match rowToY; on an eight board, pixel row 0
        // becomes board row 7.
        if (!isTouchEnabled) {
            row = GameSettings.boardSize.getSize() - row - 1;
        }
        return(row);
    }

    @Override
    SquareState getPieceAt(int column, int row) {
        SquareState pieceAt;
        // Any index outside the grid, including the -1 or size values that the pixel mappings can
        // return, reads as NULL rather than indexing the array.
        if (column < 0 || column > columns - 1 || row < 0 || row > rows - 1) {
            pieceAt = SquareState.NULL;
        // Except on a Turkish board, only squares of one colour are in play
        } else if ((!GameSettings.turkishBoard && !GameSettings.spanishBoard && column % 2 != row % 2) ||
                   (!GameSettings.turkishBoard && GameSettings.spanishBoard && column % 2 == row % 2)) {
            // The standard and Thai variants play on squares whose column and row have equal
            // parity, for example (0,0) or (1,1); Spanish uses the other parity, for example
            // (1,0). Thai is not tested here, so it falls to the standard parity, which matches
            // the squares initBoard fills for it.
            pieceAt = SquareState.NULL;
        } else if (GameState.Thinking == state) {
            // While the game is Thinking, reads come from thinkingBoard instead of board.
            pieceAt = thinkingBoard[column][row];
        } else {
            pieceAt = board[column][row];
        }
        return pieceAt;
    }

    /**
     * Rebuilds the grid from the current GameSettings and clears the per-game state: the no-moves
     * flag, target display, move history and quiet-move count. Turkish is checked before Thai, and
     * Thai before the standard/Spanish layout, so Turkish wins if several flags are set.
     */
    protected void initBoard() {
        rows = GameSettings.boardSize.getSize();
        columns = rows;
        board = new SquareState[columns][rows];
        noMovesLeft = false;
        showTargets = false;
        moveHistory = new ArrayList<>();
        quietMoveCount = 0;

        if (GameSettings.boardSize == GameSettings.BoardSize.SIX) {
            if (GameSettings.turkishBoard) {
                // Turkish uses every square: on a six board row 1 holds player 1 and row 4 holds
                // player 2, and rows 0 and 5 stay empty.
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        if (y < 2 && y > 0) {
                            board[x][y] = SquareState.PLAYER_1_NORMAL;
                        } else if (y > 3 && y < rows - 1) {
                            board[x][y] = SquareState.PLAYER_2_NORMAL;
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else if (GameSettings.thaiBoard) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Thai six: one row each, row 0 and row 5, on equal-parity squares only.
                        if (x%2 == y%2) {
                            if (y < 1) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 4) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Standard or Spanish six: rows 0–1 and 4–5, on the parity getPieceAt
                        // treats as playable, leaving rows 2–3 empty.
                        if ((GameSettings.spanishBoard && x % 2 != y % 2) ||
                                (!GameSettings.spanishBoard && x % 2 == y % 2)) {
                            if (y < 2) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 3) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            }
        } else if (GameSettings.boardSize == GameSettings.BoardSize.EIGHT) {
            if (GameSettings.turkishBoard) {
                // Turkish eight: rows 1–2 and 5–6, so each side gets 2 × 8 = 16 men.
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        if (y < 3 && y > 0) {
                            board[x][y] = SquareState.PLAYER_1_NORMAL;
                        } else if (y > 4 && y < rows - 1) {
                            board[x][y] = SquareState.PLAYER_2_NORMAL;
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else if (GameSettings.thaiBoard) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Thai eight: rows 0–1 and 6–7, with four squares per row, so 8 men each.
                        if (x%2 == y%2) {
                            if (y < 2) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 5) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Standard or Spanish eight: rows 0–2 and 5–7, giving 3 rows × 4 squares =
                        // 12 men each.
                        if ((GameSettings.spanishBoard && x % 2 != y % 2) ||
                                (!GameSettings.spanishBoard && x % 2 == y % 2)) {
                            if (y < 3) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 4) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            }
        } else if (GameSettings.boardSize == GameSettings.BoardSize.TEN) {
            if (GameSettings.turkishBoard) {
                // Turkish ten: rows 1–3 and 6–8.
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        if (y < 4 && y > 0) {
                            board[x][y] = SquareState.PLAYER_1_NORMAL;
                        } else if (y > 5 && y < rows - 1) {
                            board[x][y] = SquareState.PLAYER_2_NORMAL;
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else if (GameSettings.thaiBoard) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Thai ten: rows 0–2 and 7–9.
                        if (x%2 == y%2) {
                            if (y < 3) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 6) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Standard or Spanish ten: rows 0–3 and 6–9, giving 4 × 5 = 20 men each.
                        if ((GameSettings.spanishBoard && x % 2 != y % 2) ||
                                (!GameSettings.spanishBoard && x % 2 == y % 2)) {
                            if (y < 4) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 5) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            }
        } else if (GameSettings.boardSize == GameSettings.BoardSize.TWELVE) {
            if (GameSettings.turkishBoard) {
                // Turkish twelve: rows 1–4 and 7–10.
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        if (y < 5 && y > 0) {
                            board[x][y] = SquareState.PLAYER_1_NORMAL;
                        } else if (y > 6 && y < rows - 1) {
                            board[x][y] = SquareState.PLAYER_2_NORMAL;
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else if (GameSettings.thaiBoard) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Thai twelve: rows 0–3 and 8–11.
                        if (x%2 == y%2) {
                            if (y < 4) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 7) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            } else {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Standard or Spanish twelve: rows 0–4 and 7–11, giving 5 × 6 = 30 men
                        // each.
                        if ((GameSettings.spanishBoard && x % 2 != y % 2) ||
                                (!GameSettings.spanishBoard && x % 2 == y % 2)) {
                            if (y < 5) {
                                board[x][y] = SquareState.PLAYER_1_NORMAL;
                            } else if (y > 6) {
                                board[x][y] = SquareState.PLAYER_2_NORMAL;
                            } else {
                                board[x][y] = SquareState.EMPTY_SQUARE;
                            }
                        } else {
                            board[x][y] = SquareState.EMPTY_SQUARE;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void layoutBoard(int w, int h) {
        // Centres the board horizontally; with w = 1000, squareSize = 100 and an eight board,
        // boardWidth is 800 and offsetX is 100.
        int boardWidth = (squareSize * GameSettings.boardSize.getSize());
        offsetX = (w - boardWidth) / 2;

        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the board sits at the top edge; in portrait it is centred vertically in the
        // same way as the width.
        if (isLandscape) {
            offsetY = 0;
        }
        else {
            int boardHeight = (squareSize * GameSettings.boardSize.getSize());
            offsetY = (h - boardHeight) / 2;
        }
    }

    @Override
    protected int heightForSquareSize(int squareSize) {
        // Total pixel height of the grid, size squares tall.
        return squareSize * GameSettings.boardSize.getSize();
    }

    @Override
    protected int squareSizeFromHeight(int h) {
        // Integer division truncates; h = 805 on an eight board gives 100, leaving 5 pixels
        // unused.
        return (h / GameSettings.boardSize.getSize());
    }

    @Override
    protected int squareSizeFromWidth(int w) {
        // Same truncation as squareSizeFromHeight, applied to the width.
        return (w / GameSettings.boardSize.getSize());
    }

    @Override
    protected int widthForSquareSize(int squareSize) {
        // Total pixel width of the grid; equal to the height because the board is square.
        return squareSize * GameSettings.boardSize.getSize();
    }

    @Override
    protected int columnToX(int column) {
        // Columns are mirrored only with touch enabled, the opposite of rows; on an eight board
        // with squareSize 100, column 0 is drawn at offsetX + 700.
        if (isTouchEnabled) {
            column = GameSettings.boardSize.getSize() - 1 - column;
        }
        return offsetX + column * squareSize;
    }

    @Override
    protected int xToColumn(int x) {
        // With offsetX = 100 and squareSize = 100, x = 50 gives floorDiv(-50, 100) = -1, where
        // plain division would give 0 and wrongly hit column 0.
        int column = Math.floorDiv(x - offsetX, squareSize);
        // Mirrors exactly as columnToX does, so the two stay inverses; a -1 maps to size, still
        // off the board.
        if (isTouchEnabled) {
            column = GameSettings.boardSize.getSize() - column - 1;
        }
        return column;
    }

    @Override
    protected int rowToY(int row) {
        // With touch disabled, row 0 goes at the largest y, offsetY + 7 × squareSize on an eight
        // board, which is the bottom of the screen.
        if (!isTouchEnabled) {
            row = GameSettings.boardSize.getSize() - 1 - row;
        }
        return offsetY + row * squareSize;
    }

    @Override
    protected int getMaxHeightPercentage() { return 75; }

    @Override
    protected int getMaxWidthPercentage() {
        return 65;
    }
}
