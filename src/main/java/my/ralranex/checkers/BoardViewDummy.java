/*
 * Holds and draws a square checkers board on top of AbstractBoardView, with its size and starting
 * layout taken from the static GameSettings flags. The constructor builds the starting position
 * through initBoard, which also clears the move history and counters. getPieceAt then reads that
 * grid while hiding squares of the colour not in play. Pixel and square coordinates are converted
 * by the paired xToColumn/columnToX and yToRow/rowToY methods, which share offsetX, offsetY and
 * squareSize set during layout and mirror the board one way or the other depending on
 * isTouchEnabled. updateParityState looks at where pieces sit to set the highlightAlternate or
 * invertParity flag.
 */
package my.ralranex.checkers;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import java.util.ArrayList;

public class BoardViewDummy extends AbstractBoardView {
    public BoardViewDummy(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // initBoard runs in the constructor, so dimensions and grid exist before the first layout
        // or draw; it reads GameSettings at that moment, so later setting changes only take effect
        // after another initBoard call.
        initBoard();
    }

    @Override
    protected int yToRow(int y) {
        // Truncating division gives the square index counted from the top; with 8 columns,
        // squareSize 100 and offsetY 50, y=260 gives 2, returned as is when touch is enabled and
        // flipped to 8-2-1=5 otherwise. Using columns as the row count works because initBoard
        // makes the board square.
        int y2 = (y - offsetY) / squareSize;

        return isTouchEnabled ? y2 : columns - y2 - 1;
    }

    @Override
    SquareState getPieceAt(int col, int row) {
        // Off-board coordinates return NULL instead of indexing the array, so col -1 or row ==
        // rows never throws.
        if(col < 0 || col > columns - 1 || row < 0 || row > rows - 1)
            return SquareState.NULL;

        // Only squares of the playable colour hold pieces, except on a Turkish board
        if(!GameSettings.turkishBoard) {
            // Standard boards play on squares where column and row share parity, e.g. (3,1)
            // returns its content but (2,1) reads NULL; the Spanish flag switches to the other
            // colour, matching the placement in initBoard.
            if(!GameSettings.spanishBoard) {
                if(col % 2 != row % 2)
                    return SquareState.NULL;
            }
            else {
                if(col % 2 == row % 2)
                    return SquareState.NULL;
            }
        }

        return board[col][row];
    }

    /**
     * Sets the size from GameSettings, allocates a fresh grid and clears game state, then gives
     * every square a starting piece or EMPTY_SQUARE for the chosen size and variant. Turkish and
     * Thai branches return early, and Turkish is checked first, so it takes precedence if both
     * flags are set.
     */
    protected void initBoard() {
        columns = rows = GameSettings.boardSize.getSize();
        board = new SquareState[columns][rows];
        noMovesLeft = false;
        showTargets = false;

        moveHistory = new ArrayList<>();
        quietMoveCount = 0;

        if(GameSettings.boardSize == GameSettings.BoardSize.SIX) {
            if(GameSettings.turkishBoard) {
                // Turkish layout fills every column but leaves each back row empty: on six squares
                // player 1 gets row 1 and player 2 row 4, six pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(row < 2 && row > 0)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 3 && row < rows - 1)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            if(GameSettings.thaiBoard) {
                // Thai layout uses only equal-parity squares with one row per side here: row 0
                // holds player 1 on columns 0, 2, 4 and row 5 holds player 2 on columns 1, 3, 5.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(col % 2 == row % 2)
                            if(row < 1) board[col][row] = SquareState.PLAYER_1_NORMAL;
                            else if(row > 4) board[col][row] = SquareState.PLAYER_2_NORMAL;
                            else board[col][row] = SquareState.EMPTY_SQUARE;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            // The inequality against spanishBoard selects equal-parity squares normally and the
            // other parity on a Spanish board; rows 0-1 and 4-5 are filled, six pieces each,
            // leaving rows 2 and 3 empty.
            for(int col = 0; col < columns; col++)
                for(int row = 0; row < rows; row++)
                    if(GameSettings.spanishBoard != (col % 2 == row % 2)) {
                        if(row < 2)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 3)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                    } else
                        board[col][row] = SquareState.EMPTY_SQUARE;
        }
        else if(GameSettings.boardSize == GameSettings.BoardSize.EIGHT) {
            if(GameSettings.turkishBoard) {
                // On eight squares Turkish uses rows 1-2 for player 1 and rows 5-6 for player 2,
                // sixteen pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(row < 3 && row > 0)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 4 && row < rows - 1)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            if(GameSettings.thaiBoard) {
                // Thai on eight squares: rows 0-1 and 6-7, eight pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(col % 2 == row % 2)
                            if(row < 2) board[col][row] = SquareState.PLAYER_1_NORMAL;
                            else if(row > 5) board[col][row] = SquareState.PLAYER_2_NORMAL;
                            else board[col][row] = SquareState.EMPTY_SQUARE;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            // Standard eight: rows 0-2 and 5-7 on the playing colour, twelve pieces each, rows 3-4
            // empty.
            for(int col = 0; col < columns; col++)
                for(int row = 0; row < rows; row++)
                    if(GameSettings.spanishBoard != (col % 2 == row % 2)) {
                        if(row < 3)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 4)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                    } else
                        board[col][row] = SquareState.EMPTY_SQUARE;
        }
        else if(GameSettings.boardSize == GameSettings.BoardSize.TEN) {
            if(GameSettings.turkishBoard) {
                // Turkish on ten squares: rows 1-3 and 6-8, thirty pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(row < 4 && row > 0)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 5 && row < rows - 1)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            if(GameSettings.thaiBoard) {
                // Thai on ten squares: rows 0-2 and 7-9, fifteen pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(col % 2 == row % 2)
                            if(row < 3) board[col][row] = SquareState.PLAYER_1_NORMAL;
                            else if(row > 6) board[col][row] = SquareState.PLAYER_2_NORMAL;
                            else board[col][row] = SquareState.EMPTY_SQUARE;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            // Standard ten: rows 0-3 and 6-9, twenty pieces each, rows 4-5 empty.
            for(int col = 0; col < columns; col++)
                for(int row = 0; row < rows; row++)
                    if(GameSettings.spanishBoard != (col % 2 == row % 2)) {
                        if(row < 4)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 5)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                    } else
                        board[col][row] = SquareState.EMPTY_SQUARE;
        }
        else if(GameSettings.boardSize == GameSettings.BoardSize.TWELVE) {
            if(GameSettings.turkishBoard) {
                // Turkish on twelve squares: rows 1-4 and 7-10, forty-eight pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(row < 5 && row > 0)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 6 && row < rows - 1)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            if(GameSettings.thaiBoard) {
                // Thai on twelve squares: rows 0-3 and 8-11, twenty-four pieces each.
                for(int col = 0; col < columns; col++)
                    for(int row = 0; row < rows; row++)
                        if(col % 2 == row % 2)
                            if(row < 4) board[col][row] = SquareState.PLAYER_1_NORMAL;
                            else if(row > 7) board[col][row] = SquareState.PLAYER_2_NORMAL;
                            else board[col][row] = SquareState.EMPTY_SQUARE;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                return;
            }

            // Standard twelve: rows 0-4 and 7-11, thirty pieces each, rows 5-6 empty.
            for(int col = 0; col < columns; col++)
                for(int row = 0; row < rows; row++)
                    if(GameSettings.spanishBoard != (col % 2 == row % 2)) {
                        if(row < 5)
                            board[col][row] = SquareState.PLAYER_1_NORMAL;
                        else if(row > 6)
                            board[col][row] = SquareState.PLAYER_2_NORMAL;
                        else
                            board[col][row] = SquareState.EMPTY_SQUARE;
                    } else
                        board[col][row] = SquareState.EMPTY_SQUARE;
        }
    }

    /**
     * Makes a new grid of the current dimensions without placing pieces or resetting history, so
     * every entry is null until assigned.
     */
    protected void allocateBoard() {
        board = new SquareState[rows][columns];
    }

    /**
     * A first pass records whether any piece of either player, normal or king, stands on an
     * equal-parity square and whether any stands on an unequal-parity square.
     */
    public void updateParityState() {
        boolean evenParityHasPieces = false;
        boolean oddParityHasPieces = false;

        for(int col = 0; col < columns; col++) {
            for(int row = 0; row < rows; row++) {
                if(col % 2 == row % 2) {
                    if(board[col][row] == SquareState.PLAYER_1_NORMAL ||
                            board[col][row] == SquareState.PLAYER_2_NORMAL ||
                            board[col][row] == SquareState.PLAYER_1_KING ||
                            board[col][row] == SquareState.PLAYER_2_KING
                    ) {
                        evenParityHasPieces = true;
                    }
                } else if(col % 2 != row % 2) {
                    if(board[col][row] == SquareState.PLAYER_1_NORMAL ||
                            board[col][row] == SquareState.PLAYER_2_NORMAL ||
                            board[col][row] == SquareState.PLAYER_1_KING ||
                            board[col][row] == SquareState.PLAYER_2_KING
                    ) {
                        oddParityHasPieces = true;
                    }
                }
            }
        }

        // Pieces on both colours, or on none, set highlightAlternate and leave invertParity as it
        // was; the Turkish layout and an empty board both end here. In the other case
        // highlightAlternate is left untouched.
        if(evenParityHasPieces == oddParityHasPieces) {
            highlightAlternate = true;
            return;
        }

        // Pieces sit on one square colour only: record which one
        for(int col = 0; col < columns; col++) {
            for(int row = 0; row < rows; row++) {
                if(col % 2 == row % 2) {
                    if(board[col][row] == SquareState.PLAYER_1_NORMAL ||
                            board[col][row] == SquareState.PLAYER_2_NORMAL ||
                            board[col][row] == SquareState.PLAYER_1_KING ||
                            board[col][row] == SquareState.PLAYER_2_KING
                    ) {
                        // The first piece found decides, which is enough because the check above
                        // ensures all pieces share one parity; standard layouts give false,
                        // Spanish ones true.
                        invertParity = false;
                        return;
                    }
                } else if(col % 2 != row % 2) {
                    if(board[col][row] == SquareState.PLAYER_1_NORMAL ||
                            board[col][row] == SquareState.PLAYER_2_NORMAL ||
                            board[col][row] == SquareState.PLAYER_1_KING ||
                            board[col][row] == SquareState.PLAYER_2_KING
                    ) {
                        invertParity = true;
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void layoutBoard(int width, int height) {
        boolean landscape = (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE);
        // Relies on squareSize already holding the chosen size; e.g. width 1080, squareSize 120
        // and 8 columns leave 120 spare pixels, so offsetX is 60. In landscape the board is pinned
        // to the top, in portrait it is centred vertically too.
        offsetX = (width - squareSize * columns) / 2;
        offsetY = landscape ? 0 : (height - squareSize * columns) / 2;
    }

    @Override
    protected int heightForSquareSize(int ss) {
        return ss * columns;
    }

    @Override
    protected int squareSizeFromHeight(int h) {
        // Both dimensions use columns because the board is square; truncating division means 1003
        // px over 8 columns gives 125, leaving 3 px that layoutBoard splits into the offset.
        return h / columns;
    }

    @Override
    protected int squareSizeFromWidth(int w) {
        return w / columns;
    }

    @Override
    protected int widthForSquareSize(int ss) {
        return ss * columns;
    }

    @Override
    protected int columnToX(int column) {
        // Inverse of xToColumn. With touch enabled, columns are mirrored and rows are not; without
        // it, rows are mirrored instead, so the two modes show the board rotated 180 degrees
        // against each other.
        return offsetX + squareSize * (isTouchEnabled ? columns - 1 - column : column);
    }

    @Override
    protected int xToColumn(int x) {
        int x2 = (x - offsetX) / squareSize;

        return isTouchEnabled ? columns - x2 - 1 : x2;
    }

    @Override
    protected int rowToY(int row) {
        // Inverse of yToRow: row 5 with touch disabled, 8 columns, squareSize 100 and offsetY 50
        // gives 50+100*2=250, the top edge of the square that y=260 maps to.
        return offsetY + squareSize * (isTouchEnabled ? row : columns - 1 - row);
    }

    @Override
    protected int getMaxHeightPercentage() {
        // Fixed limits handed to the base view; nothing in this class reads them.
        return 75;
    }

    @Override
    protected int getMaxWidthPercentage() {
        return 65;
    }
}
