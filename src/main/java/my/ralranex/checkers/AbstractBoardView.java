/*
 * Generates legal checkers moves under many rule switches read from GameSettings, keeps the
 * position and its move history, and paints board, pieces and highlights in an Android view.
 * getAllMoves collects the opening captures for the side to move. collectCaptureChains and
 * getPieceMoves (or getFlyingMoves under Frisian rules) expand each capture depth-first into full
 * chains by applying and undoing moves on the live board. filterLongestCaptures or
 * collectSortedCaptures then picks or orders the chains, promotion steps and quiet moves are
 * appended when capturing is optional or impossible, and the list can be stored in legalMoves.
 * Touch, drag and drawing code read legalMoves and the selected square, while applyMove and
 * undoMove update the board, moveHistory, recentMoves and the quiet-move counter behind the draw
 * checks; subclasses supply pixel geometry, sizing and getPieceAt.
 */
package my.ralranex.checkers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Abstract because square-to-pixel mapping, measuring rules and getPieceAt come from subclasses.
 * Everything else works on the shared board array, whose first index is the column and second the
 * row. Move.fromRow and toRow carry the column index and fromCol and toCol carry the row index, so
 * board[move.fromRow][move.fromCol] is a move's origin square.
 */
public abstract class AbstractBoardView extends View {

    /**
     * The two sides. In the rule checks, PLAYER_1 men move toward higher row indices and reach
     * their last row at rows - 1. PLAYER_2 men move toward lower indices and reach their last row
     * at row 0.
     */
    public enum Player {
        PLAYER_1, PLAYER_2,
    }

    // game states
    public GameState state = GameState.Ready;

    private final Handler handler = new Handler();

    /**
     * Board size used by the scans and bounds checks below; setSquare instead takes the side
     * length from the square root of its input length.
     */
    protected int rows = 8;
    protected int columns = 8;
    /**
     * The live position, indexed board[column][row]. Move generation applies and undoes candidate
     * moves on this same array while it searches, so its contents only describe the real position
     * between those calls.
     */
    protected SquareState[][] board;
    /**
     * Second grid that getSquares reports instead of board while state is Thinking.
     */
    protected SquareState[][] thinkingBoard;

    /**
     * Moves available to the side to move. getAllMoves or getPieceMoves fill it when called with
     * collectMoves true, and getAllMoves sets it to null when nothing is legal. In lists built by
     * getAllMoves, capture chains come before any non-capture, which isMovablePiece relies on.
     */
    protected Move[] legalMoves;
    protected float minScale = 54;
    protected float maxScale = 432;
    protected float minOffset = 49;
    protected float maxOffset = 217;
    /**
     * Set to true by getAllMoves when the side to move has no legal move.
     */
    protected boolean noMovesLeft = false;
    /**
     * When true, onDraw outlines every square isLegalTarget accepts for the current selection.
     * startDrag sets it from its argument and setPreviewMove clears it.
     */
    protected boolean showTargets = false;
    /**
     * Last move applied or undone through applyMove. startDrag reads it and its locked flag to
     * choose the selected square, and with hideDragged set onDraw skips the piece on its landing
     * square.
     */
    protected Move currentMove;
    /**
     * Last move taken back by undoMove; with hideDragged set, onDraw skips the piece drawn on its
     * origin square.
     */
    protected Move undoneMove;

    protected int prevRow = -1;
    protected int prevColumn = -1;

    protected int markRow = -1;
    protected int markColumn = -1;

    public boolean isTouchEnabled;

    // the currently selected square
    protected int selectedColumn = -1;
    /**
     * Compared with Move.fromRow (column) and Move.fromCol (row) by isLegalTarget and tryPlayMove.
     * The value -1 matches no move, so nothing counts as a target until startDrag or
     * setPreviewMove selects a square.
     */
    protected int selectedRow = -1;

    /**
     * Every move played through applyMove, oldest first. undoMove pops from the end,
     * getCapturedPieceAt searches it newest first, and getMoveHistory and setMoveHistory turn it
     * into and back from eight ints per move.
     */
    protected ArrayList<Move> moveHistory = new ArrayList<>();
    /**
     * Moves applied since the last finishAnimations call; finishAnimations runs eraseCapture on
     * the board for each of them and then empties the list.
     */
    public ArrayList<Move> recentMoves = new ArrayList<>();

    /**
     * Pixels left free on each side of a piece inside its square, so a 100-pixel square holds a
     * 92-pixel piece.
     */
    protected int pieceInset = 4;

    // indicator that it's a multiple jump
    protected boolean continuesChain;

    boolean isAnimating;
    /**
     * When true, onDraw paints only a power-off picture stretched over the whole view and returns
     * before drawing the board.
     */
    boolean isPowerOff;
    /**
     * Picks the square-colouring variant in onDraw. Value 0 consults spanishBoard and turkishBoard
     * from GameSettings, and value 1 consults invertParity and highlightAlternate.
     */
    int currentTurn = 0;

    // draw rule: consecutive quiet moves (no capture, no promotion)
    int quietMoveCount = 0;

    // alternate board colouring
    boolean invertParity;
    /**
     * Read only while currentTurn is 1. invertParity swaps light and dark squares, and
     * highlightAlternate paints every square with the light colour.
     */
    boolean highlightAlternate;

    // move preview whose target square is highlighted
    Move previewMove = null;

    /**
     * Comparator to sort the moves by the number of chained captures.
     */
    private final Comparator<Move> moveSizeComparator = new Comparator<Move>() {
        @Override
        public int compare(Move a, Move b) {
            // Subtraction cannot overflow because both sizes are non-negative. A negative result
            // puts the chain with fewer follow-up captures first, so sorting places single
            // captures before longer chains.
            return a.children.size() - b.children.size();
        }
    };

    // the paints
    protected final Paint lightPaint = new Paint();
    /**
     * Light and dark square fills, coloured from the current BoardTheme by initColors; onDraw uses
     * them only for non-default themes.
     */
    protected final Paint darkPaint = new Paint();
    /**
     * Fill for the square under the drag cursor.
     */
    private final Paint selectionPaint = new Paint();
    /**
     * Fill for squares whose piece can capture, drawn only when forceJump, greedyJump or
     * kingJumpFirst is on.
     */
    private final Paint legalMovePaint = new Paint();
    /**
     * Stroke outline for legal targets and for the preview target. onDraw sets its width from
     * squareSize right before each use, so the width never goes stale after a resize.
     */
    private final Paint targetPaint = new Paint();
    /**
     * Stroke outline around every square, drawn for Turkish or Armenian rules on non-default
     * themes.
     */
    private final Paint gridPaint;


    /**
     * When set, onDraw leaves out the piece on the landing square of currentMove and on the origin
     * square of undoneMove, but still paints those squares.
     */
    public boolean hideDragged;

    /**
     * Changed through setSelection, which redraws only when the value differs; -1 means none.
     */
    public int selection;
    public boolean hasSelection;
    /**
     * Drag cursor position in square units, not pixels. onDraw rounds both values and highlights
     * the square with the matching pixel position, so 2.6 highlights square 3.
     */
    public float dragY;
    public float dragX;
    /**
     * Turns the cursor highlight in onDraw on or off; it starts true, so the highlight appears as
     * soon as dragX and dragY point at a board square.
     */
    public boolean isDragging;

    /**
     * Pixel edge of one square, recomputed at the start of each onDraw. It is 0 until the first
     * draw, which makes isPlayableTouch and updateHover ignore touches until then.
     */
    protected int squareSize;
    protected int offsetY;
    protected int offsetX;

    private int lastMeasuredWidth;
    private int lastMeasuredHeight;

    protected AttributeSet attributes;

    /**
     * Sets up the paints plus the initial selection, drag and size state. Theme colours are
     * applied only outside the layout editor, because initColors reads the current BoardTheme.
     */
    public AbstractBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // create the paints
        targetPaint.setStyle(Paint.Style.STROKE);
        // Target and grid paints draw stroke outlines, while the other paints keep the default
        // fill style for whole squares.
        targetPaint.setAntiAlias(true);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);

        // No selection initially.
        selection = -1;
        hasSelection = false;

        // The cursor is parked at -10, -10, which no board square matches, so nothing is
        // highlighted until a drag or hover sets real squares.
        dragY = -10;
        dragX = -10;
        isDragging = true;

        // size
        squareSize = 0;
        offsetY = 0;
        offsetX = 0;

        lastMeasuredWidth = -1;
        lastMeasuredHeight = -1;

        this.attributes = attrs;

        // skip the theme setup in the layout editor
        if (isInEditMode()) return;

        // Reached only outside edit mode; applies the theme colours and requests a redraw.
        initColors();
    }

    /**
     * Run the capture analysis on a list of move headers, and
     * return all of the best full-capture move headers.
     *
     * @param player the side to move
     * @param moves  an unsorted list of move headers
     * @return the moves with the longest capture chains
     */
    private LinkedList<Move> filterLongestCaptures(Player player,
                                                   LinkedList<Move> moves) {
        // Starts below any possible size, so the first chain, even one without follow-up captures,
        // becomes the first best.
        int longestChain = Integer.MIN_VALUE;
        // chains gathers every finished chain from every header; completed later keeps only those
        // of greatest length.
        LinkedList<Move> completed, chains = new LinkedList<>();

        // find the best capture moves (which can be 0...n pieces)
        for (Move header : moves) {

            // stop at the first move that is not a capture
            if (!header.hasCapture)
                break;

            // make and apply the move, then update the board
            header.apply(this);

            // Under Turkish rules or with removePiece, eraseCapture runs on the board before the
            // chain is extended. The continuation search then sees the board as eraseCapture
            // leaves it for this header.
            if (GameSettings.turkishRule || GameSettings.removePiece) header.eraseCapture(board);

            // allocate a new move list
            header.children.clear();

            // run the capture analysis on this potential move
            collectCaptureChains(player, header, header, chains);

            // undo the initial move (from the master list) that set the
            // move analysis in motion
            header.undo(board);
        }

        // now that we've evaluated all of the moves, do a second pass and return
        // only the longest set
        int chainLength;
        // Second pass keeps every chain tied for the most follow-up captures. For sizes 0, 2, 2,
        // 1, the first chain is taken and then cleared by the first 2, the second 2 is added, and
        // 1 is skipped, leaving the two length-2 chains.
        completed = new LinkedList<>();
        for (Move move : chains) {
            chainLength = move.children.size();
            if (chainLength >= longestChain) {
                // A strictly longer chain empties the list first; an equal one is simply added, so
                // ties survive.
                if (chainLength > longestChain) completed.clear();
                completed.add(move);
                longestChain = chainLength;
            }
        }

        // the jump with most kings is the priority
        LinkedList<Move> realMaxHajis;
        // With captureMaxKing and more than one candidate, each chain's king captures are counted.
        // The board is read after every header was undone, and each chain's captured squares are
        // the head's own plus each child's.
        if (GameSettings.captureMaxKing && completed.size() > 1) {
            int cnt, maxHajis = Integer.MIN_VALUE;
            realMaxHajis = new LinkedList<>();
            for (Move mv : completed) {
                // Starts at 1 if the head captured a king of either colour and adds one for each
                // child that captured a king; a chain taking man, king, king scores 2.
                cnt = board[mv.capturedRow][mv.capturedCol] == SquareState.PLAYER_1_KING ||
                        board[mv.capturedRow][mv.capturedCol] == SquareState.PLAYER_2_KING ? 1 : 0;
                for (Move child : mv.children) {
                    if (board[child.capturedRow][child.capturedCol] == SquareState.PLAYER_1_KING ||
                            board[child.capturedRow][child.capturedCol] == SquareState.PLAYER_2_KING) cnt++;
                }
                // Same tie-keeping pattern as the length pass, so chains with equal king counts
                // all survive.
                if (cnt >= maxHajis) {
                    if (cnt > maxHajis) realMaxHajis.clear();
                    realMaxHajis.add(mv);
                    maxHajis = cnt;
                }
            }
            // Returned only when the king tie-break ran; otherwise the length winners come back
            // unchanged.
            return realMaxHajis;
        }

        // return the best
        return completed;
    }

    /**
     * Recursively follows every capture that continues from {@code root} and adds
     * each finished chain, as a copy of {@code parent} with its children, to {@code completed}.
     */
    private void collectCaptureChains(Player player, Move parent, Move root,
                                      LinkedList<Move> completed) {

        // get the moves
        LinkedList<Move> moves = getPieceMoves(player, root, false);

        // if we're out of moves, we'll add the chain into the list
        if (moves == null || root.promoted && !GameSettings.backwardJumpAsking) {
            // A chain ends when getPieceMoves with collectMoves false returns null, or when this
            // step promoted the piece and backwardJumpAsking is off. The chain is stored as a new
            // Move copying the head's squares, piece and captured square.
            Move chain = new Move(parent.fromRow, parent.fromCol, parent.toRow, parent.toCol, true,
                    parent.piece, parent.capturedRow, parent.capturedCol);
            // The children list is copied because parent.children serves as the path stack during
            // the search; keeping the live list would let later pops and pushes change stored
            // chains.
            chain.children = new ArrayList<>(parent.children);
            completed.add(chain);

        } else {

            // otherwise, make the move, remember it, and go again
            while (moves.size() > 0) {
                // Depth-first step: take each continuation, push it on the head's path, apply it
                // to the real board, search on from its landing square, then undo and pop. The
                // board and path are then restored for the next sibling.
                Move next = moves.remove(0);
                parent.children.add(next);
                next.apply(this);

                // Same eraseCapture rule as for headers, so every level of the chain sees captured
                // pieces treated alike.
                if (GameSettings.turkishRule || GameSettings.removePiece) next.eraseCapture(board);
                // The head stays as parent throughout the recursion and only root advances, so
                // each leaf records a copy of the same head with a different path of children.
                collectCaptureChains(player, parent, next, completed);
                // Undo and pop happen in reverse order of apply and push; skipping either would
                // leave later siblings searching a changed board or recording a wrong path.
                next.undo(board);
                parent.children.remove(next);
            }
        }
    }

    /**
     * Runs the capture analysis on all capture moves and returns every
     * capture chain, sorted from shortest to longest.
     */
    private LinkedList<Move> collectSortedCaptures(Player player, LinkedList<Move> moves) {
        // Used instead of filterLongestCaptures when greedyJump is off; every chain is kept
        // regardless of length.
        LinkedList<Move> sorted = new LinkedList<>();

        // find the capture moves (which can be 0...n pieces)
        for (Move move : moves) {

            // stop at the first move that is not a capture
            if (!move.hasCapture)
                break;

            // make and apply the move, then update the board
            move.apply(this);

            // Same eraseCapture rule as in filterLongestCaptures, so both paths search chains on
            // identically prepared boards.
            if (GameSettings.turkishRule || GameSettings.removePiece) move.eraseCapture(board);

            // allocate a new move list
            move.children.clear();

            // run the capture analysis on this potential move
            collectCaptureChains(player, move, move, sorted);

            // undo the initial move (from the master list) that set the
            // move analysis in motion
            move.undo(board);
        }
        // Collections.sort is stable, so chains of equal length keep their discovery order while
        // shorter chains move to the front of the returned list.
        Collections.sort(sorted, moveSizeComparator);
        return sorted;
    }

    //for drag and drop
    public boolean isPlayableTouch(MotionEvent ev) {
        // The touch position is truncated to whole pixels and mapped to a square with the subclass
        // conversions.
        int xp = (int) ev.getX(), yp = (int) ev.getY();
        // squareSize stays 0 until the first onDraw, so touches before the first layout are
        // rejected.
        if (squareSize > 0) {
            int col = xToColumn(xp), row = yToRow(yp);
            // Only on-board squares of the playing colour qualify. On the standard board column
            // and row share parity, for example (2, 4) or (3, 5); with spanishBoard they differ,
            // for example (2, 5).
            if (col >= 0 && col < columns && row >= 0 && row < rows)
                if (!GameSettings.spanishBoard) {
                    return (col & 1) == (row & 1);
                } else {
                    return (col & 1) != (row & 1);
                }
        }
        return false;
    }

    /**
     * Indicates an automatic draw has been reached.
     */
    boolean isFiftyMoveDraw() {
        // Draw once quietMoveCount reaches 50. applyMove resets the count on a capture or
        // promotion and on every undo, and isKingEndgame may set it to -1 so one extra quiet move
        // is needed.
        return quietMoveCount >= 50;
    }

    /**
     * Whether at least 13 quiet moves have been played.
     */
    boolean isEndgameDrawWarning() {
        // Uses the same counter with a lower threshold, reached after 13 consecutive quiet moves
        // from 0, or 14 from -1.
        return quietMoveCount >= 13;
    }

    /**
     * Return {@code true} if the piece is available to move from a given square.
     * <p/>
     * This evaluates the available move list and returns {@code true} if
     * there is a legal move from the given column and row.
     *
     * @param column
     * @param row
     * @param capturesOnly
     * @return {@code true} if the piece can move; otherwise {@code false}
     */
    public boolean isMovablePiece(int column, int row, boolean capturesOnly) {
        // Without a legal list nothing can move; getAllMoves leaves the list null when the side
        // has no move.
        if (legalMoves == null) return false;

        // Squares off the board fall straight through to false without scanning.
        if (column >= 0 && column < columns && row >= 0 && row < rows)
            try {
                for (int i = 0; i < legalMoves.length; i++) {
                    // Null entries are skipped rather than treated as moves.
                    if (legalMoves[i] == null) continue;
                    // In ONE_PLAYER games, the piece on each listed move's origin decides the
                    // answer. If a listed move starts from a PLAYER_2 piece or an empty square,
                    // the whole query answers false.
                    SquareState sq = board[legalMoves[i].fromRow][legalMoves[i].fromCol];
                    if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER) {
                        if (sq == SquareState.PLAYER_2_NORMAL || sq == SquareState.PLAYER_2_KING || sq == SquareState.EMPTY_SQUARE)
                            return false;
                    }
                    // getAllMoves puts capture chains ahead of non-captures. With capturesOnly,
                    // reaching the first non-capture therefore means no capture starts from the
                    // asked square.
                    if (capturesOnly && !legalMoves[i].hasCapture) return false;
                    // fromRow holds the column and fromCol the row, matching the
                    // board[column][row] layout used for the bounds check above.
                    if (legalMoves[i].fromRow == column && legalMoves[i].fromCol == row) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }

        // Also reached when the scan throws, because the catch above swallows any exception.
        return false;
    }

    /**
     * Return {@code true} if the target is a valid square to move to.
     * <p/>
     * This evaluates the available move list and returns {@code true} if
     * there is a legal move from the currently selected piece to the given column and row.
     *
     * @param column
     * @param row
     * @return {@code true} if the target is a good move; otherwise {@code false}
     */
    public boolean isLegalTarget(int column, int row) {
        // Without a legal list no square is a target.
        if (legalMoves == null) return false;

        // Off-board squares are never targets.
        if (column >= 0 && column < columns && row >= 0 && row < rows)
            for (int i = 0; i < legalMoves.length; i++) {
                if (legalMoves[i] == null) continue;
                SquareState sq = board[legalMoves[i].fromRow][legalMoves[i].fromCol];
                // Same ONE_PLAYER guard as in isMovablePiece: a listed move starting on a PLAYER_2
                // piece or an empty square ends the query with false.
                if (GameSettings.gameType == GameSettings.GameType.ONE_PLAYER &&
                        (sq == SquareState.PLAYER_2_NORMAL || sq == SquareState.PLAYER_2_KING || sq == SquareState.EMPTY_SQUARE)) {
                    return false;
                }
                // Only moves leaving the selected square count; with no selection (-1) nothing
                // matches.
                if (legalMoves[i].fromRow == this.selectedColumn && legalMoves[i].fromCol == this.selectedRow) {
                    // toRow and toCol are the target's column and row.
                    if (legalMoves[i].toRow == column && legalMoves[i].toCol == row) {
                        return true;
                    }
                }
            }

        return false;
    }

    /**
     * The single place where a move is played or taken back on the board. It keeps moveHistory,
     * recentMoves and quietMoveCount in step with the board and records the move as currentMove.
     */
    void applyMove(Move move, boolean undo) {
        if (!undo) {
            // When playing, the move is pushed on the history, applied to the board through the
            // view, and queued in recentMoves so finishAnimations can erase its capture later.
            moveHistory.add(move);
            move.apply(this);
            recentMoves.add(move);

            // reset quiet move count on capture or promotion
            if (move.hasCapture || move.promoted) {
                // A capture or promotion restarts the draw count, so 49 quiet moves followed by a
                // capture leave 0, not 50.
                quietMoveCount = 0;
            } else {
                quietMoveCount++;
            }
        } else {
            // Taking a move back resets the draw count rather than decrementing it. It leaves
            // moveHistory alone, because undoMove removes the entry itself before calling here.
            quietMoveCount = 0;
            move.undo(board);
        }
        // Set in both directions; startDrag and onDraw read it afterwards.
        currentMove = move;
    }

    /**
     * Removes all trailing eaten pieces from the move list.
     */
    void removeEatenPieces() {
        // An empty history has nothing to trim.
        if (moveHistory.isEmpty()) return;
        Move last = moveHistory.get(moveHistory.size() - 1);
        // A trailing capture whose captured square still reads EATEN is undone on the board and
        // dropped from the history, then the new last move is checked the same way.
        if (last.hasCapture && board[last.capturedRow][last.capturedCol] == SquareState.EATEN) {
            last.undo(board);
            moveHistory.remove(last);
            // Recursion depth equals the number of trailing moves removed; it stops at the first
            // move that fails the test or at an empty history.
            removeEatenPieces();
        }
    }

    /**
     * Set the current position for the drag.
     *
     * @param x
     * @param y
     * @param highlightTargets whether the legal targets are highlighted
     */
    void startDrag(int x, int y, boolean highlightTargets) {

        // Three cases by currentMove. With none, the given square is selected. An unlocked move
        // just played selects its landing square, where the piece now stands. A locked move, which
        // undoMove marks, selects its origin. x and y are used only in the first case.
        if (currentMove == null) {
            // we've just selected a new piece
            selectedColumn = x;
            selectedRow = y;
        } else if (!currentMove.locked) {
            // we've just made a move
            selectedColumn = currentMove.toRow;
            selectedRow = currentMove.toCol;
        } else {
            // the last move was undone
            selectedColumn = currentMove.fromRow;
            selectedRow = currentMove.fromCol;
        }

        // The drag cursor is placed on the selected square, in square units like dragX and dragY
        // everywhere else.
        dragX = selectedColumn;
        dragY = selectedRow;
        // A drag replaces any preview, so the preview target outline disappears on the next draw.
        showTargets = highlightTargets;
        previewMove = null;
    }

    /**
     * Set a preview move. Stores the move in previewMove so onDraw
     * can highlight its target when it matches a legal move.
     *
     * @param m the move to preview
     */
    void setPreviewMove(Move m) {
        // Only when no move has been played or undone yet does the preview choose the selection;
        // otherwise the square chosen by startDrag stays.
        if (currentMove == null) {
            selectedColumn = m.fromRow;
            selectedRow = m.fromCol;
        }
        dragX = selectedColumn;
        dragY = selectedRow;
        // The preview shows a single target instead of every legal target of the selected piece.
        showTargets = false;
        previewMove = m;
    }

    /**
     * Applies the current BoardTheme. Theme colours 0 to 3 go to light squares, dark squares,
     * selection and targets, while the grid and capture-highlight colours are fixed.
     */
    final void initColors() {
        BoardTheme t = BoardTheme.current();
        lightPaint.setColor(t.color(0));
        darkPaint.setColor(t.color(1));
        selectionPaint.setColor(t.color(2));
        targetPaint.setColor(t.color(3));
        // Default grid colour, replaced by a second fixed colour for the listed themes.
        gridPaint.setColor(Color.parseColor("#A47449"));
        if (t.name == BoardTheme.ThemeName.DEFAULT || t.name == BoardTheme.ThemeName.XBoard || t.name == BoardTheme.ThemeName.Scid3
                || t.name == BoardTheme.ThemeName.Blue || t.name == BoardTheme.ThemeName.Grey || t.name == BoardTheme.ThemeName.Scid1)
            gridPaint.setColor(Color.parseColor("#3b3734"));
        legalMovePaint.setColor(Color.parseColor("#FF4433"));
        // Requests a redraw so the new colours show without waiting for another change.
        invalidate();
    }

    /**
     * Takes back the last history move and reports whether there was one. An empty history changes
     * nothing except clearing continuesChain.
     */
    boolean undoMove(Player player) {
        // Cleared first, so a quiet move or an empty history never reports a chain.
        continuesChain = false;
        int size = moveHistory.size();
        if (size > 0) {
            Move currentMove = moveHistory.remove(size - 1);
            // locked tells startDrag to reselect this move's origin square, where the piece goes
            // back to.
            currentMove.locked = true;
            if (currentMove.hasCapture) {
                int s = moveHistory.size();
                if (s > 0) {
                    Move predecessor = moveHistory.get(s - 1);
                    // Sets continuesChain when the move before this one was also a capture and
                    // isSameOwner holds for the two moves' eaten pieces.
                    if (predecessor.hasCapture && predecessor.eaten.isSameOwner(currentMove.eaten))
                        continuesChain = true;
                }
            }
            // Undoing through applyMove resets quietMoveCount and makes this move currentMove;
            // undoneMove then lets onDraw hide the piece on its origin square.
            applyMove(currentMove, true);
            undoneMove = currentMove;
            return true;
        }
        return false;
    }

    /**
     * Clears the recently applied moves, erasing their captured pieces.
     *
     * @return true if there was something to be cleared, otherwise false.
     */
    public boolean finishAnimations() {
        // Returns false, doing nothing, when no move has been applied since the last call.
        if (recentMoves.size() == 0) return false;
        // Runs eraseCapture on the board for every recent move, oldest first, then forgets them.
        for (int i = 0; i < recentMoves.size(); i++)
            recentMoves.get(i).eraseCapture(board);
        recentMoves.clear();
        return true;
    }

    /**
     * Checks whether the piece at (c, r) may capture the piece at (jumpc, jumpr)
     * and land on (targetc, targetr).
     */
    public boolean isValidCapture(Player player, int c, int r, int jumpc, int jumpr, int targetc, int targetr) {
        // The target must be on the board and empty. The origin and jumped squares are indexed
        // without any check of their own.
        if (targetc >= 0 && targetc < columns && targetr >= 0 && targetr < rows)
            if (board[targetc][targetr] == SquareState.EMPTY_SQUARE) {
                // Without backwardJump a man captures only forward, so a PLAYER_1 man on row 4 may
                // not land on row 2.
                if (!GameSettings.turkishRule) {
                    if (player == Player.PLAYER_1) {
                        if (!GameSettings.backwardJump && board[c][r] == SquareState.PLAYER_1_NORMAL && targetr < r)
                            return false;
                        // kingImmunity stops a man, but not a king, from capturing an enemy king.
                        if (GameSettings.kingImmunity && board[c][r] == SquareState.PLAYER_1_NORMAL && board[jumpc][jumpr] == SquareState.PLAYER_2_KING)
                            return false;
                        // The jumped square must hold an enemy man or king. Empty, EATEN and own
                        // squares all fail.
                        return board[jumpc][jumpr] == SquareState.PLAYER_2_NORMAL || board[jumpc][jumpr] == SquareState.PLAYER_2_KING;
                    } else {
                        // Mirror for PLAYER_2, whose forward direction is toward lower rows.
                        if (!GameSettings.backwardJump && board[c][r] == SquareState.PLAYER_2_NORMAL && targetr > r)
                            return false;
                        if (GameSettings.kingImmunity && board[c][r] == SquareState.PLAYER_2_NORMAL && board[jumpc][jumpr] == SquareState.PLAYER_1_KING)
                            return false;
                        return board[jumpc][jumpr] == SquareState.PLAYER_1_NORMAL || board[jumpc][jumpr] == SquareState.PLAYER_1_KING;
                    }
                }
                else {
                    // Turkish rules use the same forward-only and enemy checks, without king
                    // immunity.
                    if (player == Player.PLAYER_1) {
                        if (!GameSettings.backwardJump && board[c][r] == SquareState.PLAYER_1_NORMAL && targetr < r)
                            return false;
                        return board[jumpc][jumpr] == SquareState.PLAYER_2_NORMAL || board[jumpc][jumpr] == SquareState.PLAYER_2_KING;
                    } else {
                        if (!GameSettings.backwardJump && board[c][r] == SquareState.PLAYER_2_NORMAL && targetr > r)
                            return false;
                        return board[jumpc][jumpr] == SquareState.PLAYER_1_NORMAL || board[jumpc][jumpr] == SquareState.PLAYER_1_KING;
                    }
                }
            }
        return false;
    }

    /**
     * Checks whether the piece at (c, r) may step to (targetc, targetr)
     * without capturing.
     */
    public boolean isValidSimpleMove(Player player, int c, int r, int targetc, int targetr) {
        // Non-Turkish rules require an on-board, empty target, and men must step forward. A man
        // may not land on its last row here, because getAllMoves adds those steps separately
        // through isValidForwardStep ahead of other quiet moves. Kings pass the direction checks.
        if (!GameSettings.turkishRule) {
            if (targetc >= 0 && targetc < columns && targetr >= 0 && targetr < rows)
                if (board[targetc][targetr] == SquareState.EMPTY_SQUARE) {
                    if (player == Player.PLAYER_1) {
                        if (board[c][r] == SquareState.PLAYER_1_NORMAL && targetr < r) return false;
                        // On 8 rows, a PLAYER_1 man stepping to row 7 is refused here and listed
                        // through isValidForwardStep instead.
                        return !(board[c][r] == SquareState.PLAYER_1_NORMAL && targetr == rows - 1);
                    } else {
                        if (board[c][r] == SquareState.PLAYER_2_NORMAL && targetr > r) return false;
                        // Likewise, a PLAYER_2 man stepping to row 0 is refused here.
                        return !(board[c][r] == SquareState.PLAYER_2_NORMAL && targetr == 0);
                    }
                }
            return false;
        }
        else {
            // Turkish rules accept any empty on-board target unless armenianRule is on, which also
            // stops men from moving backward. The Turkish scans in getAllMoves already limit men
            // to forward and sideways steps.
            if (targetc >= 0 && targetc < columns && targetr >= 0 && targetr < rows)
                if (board[targetc][targetr] == SquareState.EMPTY_SQUARE) {
                    if (!GameSettings.armenianRule) return true;
                    if (player == Player.PLAYER_1) {
                        return !(board[c][r] == SquareState.PLAYER_1_NORMAL && targetr < r);
                    } else {
                        return !(board[c][r] == SquareState.PLAYER_2_NORMAL && targetr > r);
                    }
                }
            return false;
        }
    }

    /**
     * Checks for a man's forward step that ends on the promotion row;
     * kings are never accepted here.
     */
    public boolean isValidForwardStep(Player player, int c, int r, int targetc, int targetr) {
        // The target must be on the board and empty before the piece is checked.
        if (targetc >= 0 && targetc < columns && targetr >= 0 && targetr < rows)
            if (board[targetc][targetr] == SquareState.EMPTY_SQUARE) {
                // Kings never qualify, since they have no row to reach.
                if (board[c][r] == SquareState.PLAYER_1_KING || board[c][r] == SquareState.PLAYER_2_KING)
                    return false;
                if (player == Player.PLAYER_1) {
                    if (board[c][r] == SquareState.PLAYER_1_NORMAL && targetr < r)
                        return false;
                    // Only a forward step onto the last row counts; on 8 rows, a PLAYER_1 man
                    // stepping from row 6 to row 7 passes, and any step to a lower row fails.
                    return targetr == rows - 1;
                } else {
                    if (board[c][r] == SquareState.PLAYER_2_NORMAL && targetr > r)
                        return false;
                    return targetr == 0;
                }
            }
        return false;
    }

    /**
     * Counts kings only, ignoring men. With exactly three kings against one it reports a king
     * endgame and reseeds quietMoveCount: 0 when player owns the three kings, -1 when player owns
     * the single king. Other king counts return false and leave the counter alone.
     */
    boolean isKingEndgame(Player player) {
        int whiteKings = 0, blackKings = 0;
        for (int c = 0; c < columns; c++)
            for (int r = 0; r < rows; r++) {
                if (board[c][r] == SquareState.PLAYER_1_KING) whiteKings++;
                else if (board[c][r] == SquareState.PLAYER_2_KING) blackKings++;
            }
        if (whiteKings == 3 && blackKings == 1) {
            if (player == Player.PLAYER_1) quietMoveCount = 0;
            else quietMoveCount = -1;
            return true;
        }
        if (whiteKings == 1 && blackKings == 3) {
            if (player == Player.PLAYER_1) quietMoveCount = -1;
            else quietMoveCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Plays the legal move from the currently selected piece to the given
     * column and row, if there is one.
     *
     * @param column
     * @param row
     * @return {@code true} if a move was played; otherwise {@code false}
     */
    boolean tryPlayMove(int column, int row) {
        // Finds the first legal move from the selected square to (column, row) and plays it with
        // applyMove. It reads the selection, so startDrag or setPreviewMove must have set it
        // first.
        if (legalMoves != null) {
            for (int i = 0; i < legalMoves.length; i++)
                if (legalMoves[i].fromRow == this.selectedColumn && legalMoves[i].fromCol == this.selectedRow) {
                    if (legalMoves[i].toRow == column && legalMoves[i].toCol == row) {
                        applyMove(legalMoves[i], false);
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Fills every square with NULL, which getPieceCount does not count. It differs from
     * EMPTY_SQUARE, the only state that move generation treats as free.
     */
    void clearBoard() {
        for (int x = 0; x < columns; x++)
            for (int y = 0; y < rows; y++)
                board[x][y] = SquareState.NULL;
    }

    /**
     * Returns a fresh list, empty rather than null when there are no legal moves. Changing the
     * list leaves legalMoves alone, though the Move objects inside are shared.
     */
    public LinkedList<Move> getLegalMoves() {
        LinkedList<Move> moves = new LinkedList<>();
        if (legalMoves != null) {
            for (int i = 0; i < legalMoves.length; i++)
                moves.add(legalMoves[i]);
        }
        return moves;
    }

    /**
     * Get an array representing the contents of the move history stack,
     * eight values per move: from row, from column, to row, to column,
     * eaten piece, captured row, captured column and promotion flag.
     *
     * @return an array representing the contents of the move history stack
     */
    int[] getMoveHistory() {
        // Trailing captures whose square still reads EATEN are undone and dropped first, so they
        // are not included.
        removeEatenPieces();
        // Eight ints per move, so three moves give 24 values.
        int[] history = new int[moveHistory.size() * 8];
        int counter = 0;
        for (int i = 0; i < moveHistory.size(); i++) {
            Move currentMove = moveHistory.get(i);
            history[counter++] = currentMove.fromRow;
            history[counter++] = currentMove.fromCol;
            history[counter++] = currentMove.toRow;
            history[counter++] = currentMove.toCol;
            // The eaten piece is stored as its enum ordinal, and setMoveHistory decodes it by
            // position in SquareState.values(). Reordering the SquareState constants would change
            // what saved histories decode to.
            history[counter++] = currentMove.eaten.ordinal();
            history[counter++] = currentMove.capturedRow;
            history[counter++] = currentMove.capturedCol;
            // The promotion flag becomes 1 or 0, and setMoveHistory hands it back to the Move
            // constructor as an int.
            history[counter++] = currentMove.promoted ? 1 : 0;
        }
        return history;
    }

    /**
     * Counts occupied squares of both sides; EMPTY_SQUARE, NULL and EATEN squares are left out.
     */
    int getPieceCount() {
        int p = 0;
        for (int x = 0; x < columns; x++)
            for (int y = 0; y < rows; y++)
                if (board[x][y] != SquareState.EMPTY_SQUARE &&
                        board[x][y] != SquareState.NULL && board[x][y] != SquareState.EATEN) p++;
        return p;
    }

    /**
     * Get an array representing the value of each square.
     *
     * @return an array representing the board
     */
    int[] getSquares() {
        // Column-major order: square (x, y) goes to index x * rows + y, so (2, 3) on 8 rows lands
        // at 19. setSquare reads values back in the same order.
        int[] squares = new int[columns * rows];
        // In the Thinking state the values come from thinkingBoard instead of the live board.
        if (state == GameState.Thinking) {
            int counter = 0;
            for (int x = 0; x < columns; x++)
                for (int y = 0; y < rows; y++)
                    squares[counter++] = thinkingBoard[x][y].getValue();
        }
        else {
            int counter = 0;
            for (int x = 0; x < columns; x++)
                for (int y = 0; y < rows; y++)
                    squares[counter++] = board[x][y].getValue();
        }
        return squares;
    }

    /**
     * Return a copy of the current board
     *
     * @return a copy of the current board
     */
    SquareState[][] copyBoard() {
        // Square values are enum constants, so filling a new array is enough for later edits to
        // the copy to leave board untouched.
        SquareState[][] clone = new SquareState[columns][rows];
        for (byte i = 0; i < rows; i++)
            for (byte j = 0; j < columns; j++)
                clone[i][j] = board[i][j];
        return clone;
    }

    /**
     * Get the square state at a given column (x) and row (y)
     *
     * @param column the column to find
     * @param row the row to find
     * @return a @see SquareState value for the requested square
     */
    abstract SquareState getPieceAt(int column, int row);

    /**
     * Workhorse method that draws pieces onto the canvas.
     *
     * @param canvas the canvas to draw upon
     * @param left   the x-coordinate of the left of the rectangle
     *               where the piece will be drawn
     * @param top    the y-coordinate of the top of the piece
     *               rectangle
     * @param column
     * @param row
     */
    protected final void drawPiece(Canvas canvas, int left, int top,
                                   int column, int row) {

        // get the piece at the given location
        SquareState state = this.getPieceAt(column, row);
        // getPieceAt may return null, and then nothing is drawn. An EATEN square is drawn with the
        // piece that the newest matching history capture took there; if none matches, NULL reaches
        // the default branch and nothing is drawn.
        if (state == null) return;

        // if the piece was eaten, draw the eaten piece instead
        if (state == SquareState.EATEN) state = getCapturedPieceAt(column, row);

        // draw each piece in the colour of its side
        switch (state) {
            case PLAYER_1_NORMAL:
                Drawable drawable;
                // playerOneWhite decides which picture set belongs to PLAYER_1; PLAYER_2 always
                // gets the other one.
                if (GameSettings.playerOneWhite) drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.white, null);
                else drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.black, null);
                // Bounds shrink by pieceInset on every side within the square whose top-left
                // corner is (left, top).
                drawable.setBounds(left + pieceInset, top + pieceInset,
                        left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                break;
            // Kings use the king pictures with the same colour choice as men.
            case PLAYER_1_KING:
                if (GameSettings.playerOneWhite) drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.whitehaji, null);
                else drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.blackhaji, null);
                drawable.setBounds(left + pieceInset, top + pieceInset,
                        left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                drawable.setBounds(left + pieceInset, top + pieceInset, left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                break;
            case PLAYER_2_NORMAL:
                if (!GameSettings.playerOneWhite) drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.white, null);
                else drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.black, null);
                drawable.setBounds(left + pieceInset, top + pieceInset,
                        left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                break;
            case PLAYER_2_KING:
                if (!GameSettings.playerOneWhite) drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.whitehaji, null);
                else drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.blackhaji, null);
                drawable.setBounds(left + pieceInset, top + pieceInset,
                        left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                drawable.setBounds(left + pieceInset, top + pieceInset, left + squareSize - pieceInset, top + squareSize - pieceInset);
                drawable.draw(canvas);
                break;

            // EMPTY_SQUARE, NULL and any other state draw nothing.
            default:
                break;
        }
    }

    /**
     * Update the cursor with the given @see MotionEvent.
     *
     * @param event the touch event that indicates a new cursor location
     */
    public int updateHover(MotionEvent event) {
        // Touch coordinates are truncated to whole pixels before conversion.
        int xp = (int) event.getX(), yp = (int) event.getY();
        if (squareSize > 0) {
            int col = xToColumn(xp), row = yToRow(yp);
            // Touches off the board leave the cursor where it was.
            if (col >= 0 && col < columns && row >= 0 && row < rows) {
                dragX = col;
                dragY = row;
            }
        }
        // Always returns -1; this method reports no square back to its caller.
        return -1;
    }

    /**
     * Convert a floating point y-coordinate value into a row index.
     *
     * @param row the y-coordinate
     * @return an integer representing the board row
     */
    int getRowAt(double row) {
        // The value is truncated toward zero before the subclass conversion, so 37.9 becomes 37.
        return yToRow((int) row);
    }

    /**
     * Get the captured piece at the given column and row.
     * <p/>
     * This method iterates over the history stack, looking for moves that
     * have captured a piece.  If a move with a capture exists at the given column
     * and row (for the captured piece), that captured piece state is returned.
     * <p/>
     * If no capture exists at the given column and row, {@code SquareState#NULL} is
     * returned.
     *
     * @param column
     * @param row
     * @return the captured piece, or {@code SquareState#NULL}
     */
    SquareState getCapturedPieceAt(int column, int row) {
        // Searches newest first, so when several captures took pieces on the same square, the most
        // recent one is reported.
        for (int i = moveHistory.size() - 1; i >= 0; i--) {
            Move move = moveHistory.get(i);
            if (move.hasCapture && move.capturedRow == column && move.capturedCol == row) {
                return move.eaten;
            }
        }
        return SquareState.NULL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) return;

        // Despite their names, these hold the view's full width and height.
        int paddingLeft = getWidth();
        int paddingTop = this.getHeight();

        //set the square size
        squareSize = Math.min(
                squareSizeFromWidth(paddingLeft), squareSizeFromHeight(paddingTop));

        // squareSize is recomputed from both dimensions, taking the smaller fit so the whole board
        // is visible. The subclass then lays the board out for these dimensions before anything is
        // drawn.
        layoutBoard(paddingLeft, paddingTop);

        // Power-off mode replaces the whole picture and skips the board, pieces and highlights.
        if (isPowerOff) {
            Drawable tvOff = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_tv_off, null);
            tvOff.setBounds(0, 0, paddingLeft, paddingTop);
            tvOff.draw(canvas);
            return;
        }

        //draw the board
        for (int x = 0; x < columns; x++)
            for (int y = 0; y < rows; y++) {
                int left = columnToX(x);
                int top = rowToY(y);
                // Equal parities give the light colour, so (0, 0) is light and (0, 1) dark. The
                // turn-specific switches below can invert this or make every square light.
                int parity = x & 1, rowParity = y & 1;
                Paint paint = parity == rowParity ? lightPaint : darkPaint;
                // With currentTurn 0, spanishBoard swaps light and dark, and turkishBoard then
                // makes every square light.
                if (currentTurn == 0 && GameSettings.spanishBoard) {
                    paint = parity != rowParity ? lightPaint : darkPaint;
                }
                if (currentTurn == 0 && GameSettings.turkishBoard) {
                    paint = lightPaint;
                }
                // With currentTurn 1, invertParity swaps the colours, and highlightAlternate then
                // makes every square light.
                if (currentTurn == 1 && invertParity)
                    paint = parity != rowParity ? lightPaint : darkPaint;
                if (currentTurn == 1 && highlightAlternate) {
                    paint = lightPaint;
                }
                // Square fills are painted only for non-default themes.
                if (BoardTheme.current().name != BoardTheme.ThemeName.DEFAULT)
                    canvas.drawRect(left, top, left + squareSize, top + squareSize, paint);
                // The cursor square is found by rounding dragX and dragY and comparing pixel
                // positions, so the subclass conversions must give distinct positions for distinct
                // squares.
                if (isDragging) {
                    int togetherColumn = Math.round(dragX), togetherRow = Math.round(dragY);
                    int drawLeft = columnToX(togetherColumn), drawTop = rowToY(togetherRow);
                    if (drawLeft == left && drawTop == top) {
                        canvas.drawRect(drawLeft, drawTop, drawLeft + squareSize, drawTop + squareSize, selectionPaint);
                    }
                }
                // Under any mandatory-capture setting, squares from which isMovablePiece reports a
                // capture are filled. Each such check scans legalMoves again for every square.
                if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
                    if (legalMoves != null) {
                        if (isMovablePiece(x, y, true))
                            canvas.drawRect(left, top, left + squareSize, top + squareSize, legalMovePaint);
                    }
                }
                // With hideDragged, the piece on currentMove's landing square and on undoneMove's
                // origin square is skipped, after the square itself was already painted.
                if (hideDragged && currentMove != null && currentMove.toRow == x && currentMove.toCol == y) {
                    continue;
                }
                if (hideDragged && undoneMove != null && undoneMove.fromRow == x && undoneMove.fromCol == y) {
                    continue;
                }
                // Pieces are drawn last so they sit above the fills and cursor of their own
                // square.
                drawPiece(canvas, left, top, x, y);
            }
        // draw the square grid
        if ((GameSettings.turkishRule || GameSettings.armenianRule) && BoardTheme.current().name != BoardTheme.ThemeName.DEFAULT) {
            // Grid outlines for Turkish or Armenian rules on non-default themes. The stroke width
            // is squareSize / 68, so 136-pixel squares get a 2-pixel line.
            for (int x = 0; x < columns; x++)
                for (int y = 0; y < rows; y++) {
                    int left = columnToX(x), top = rowToY(y);
                    gridPaint.setStrokeWidth(squareSize / 68f);
                    canvas.drawRect(left, top, left + squareSize, top + squareSize, gridPaint);
                }
        }
        // draw the legal target rectangles
        if (showTargets) {
            // Each square that isLegalTarget accepts gets an outline squareSize / 20 wide, so
            // 100-pixel squares get a 5-pixel outline.
            for (int x = 0; x < columns; x++)
                for (int y = 0; y < rows; y++) {
                    int left = columnToX(x), top = rowToY(y);
                    if (legalMoves != null) {
                        if (isLegalTarget(x, y)) {
                            targetPaint.setStrokeWidth(squareSize / 20f);
                            canvas.drawRect(left, top, left + squareSize, top + squareSize, targetPaint);
                        }
                    }
                }
        }
        // draw target rectangle for the preview move
        if (previewMove != null && legalMoves != null) {
            // The preview target is outlined only if some legal move lands on the same square,
            // from any origin. The first match draws a squareSize / 24 outline and stops the loop.
            for (int i = 0; i < legalMoves.length; i++) {
                if (legalMoves[i] != null && legalMoves[i].toRow == previewMove.toRow && legalMoves[i].toCol == previewMove.toCol) {
                    // toRow is the target's column and toCol its row, matching the conversions
                    // used for every other square.
                    int destLeft = this.columnToX(previewMove.toRow);
                    int destTop = this.rowToY(previewMove.toCol);
                    targetPaint.setStrokeWidth(squareSize / 24f);
                    canvas.drawRect(destLeft, destTop, destLeft + squareSize, destTop + squareSize, targetPaint);
                    break;
                }
            }
        }
    }

    /**
     * Measures this view based on the size of the parent and the layout parameters of
     * this view, capping the longer side to a percentage of the parent's size.
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's measurement is the starting point, and only the longer side is reduced
        // below it.
        int originalWidth = this.getMeasuredWidth();
        int originalHeight = this.getMeasuredHeight();
        // Largest square size that fits both measured dimensions.
        int minSize = Math.min(
                squareSizeFromWidth(originalWidth), squareSizeFromHeight(originalHeight));

        lastMeasuredWidth = -1;
        lastMeasuredHeight = -1;

        // The longer side is capped at both what minSize squares need and the subclass percentage
        // of the measured size; when both sides are equal, the width branch runs. For instance, a
        // measured height of 1920 with a percentage of 70 and heightForSquareSize returning 1080
        // gives min(1080, 1344) = 1080.
        if (originalHeight > originalWidth) {
            /*
             * The height is larger than the width, so we cap the height of this view to
             * a percentage of its parents size. The maximum acceptable percentage of height
             * can be defined by overriding #getMaxHeightPercentage().
             */
            originalHeight = Math.min(
                    heightForSquareSize(minSize),
                    originalHeight * this.getMaxHeightPercentage() / 100);
        } else {
            /*
             * The width is larger than the height, so we cap the width of this view to
             * a percentage of its parents size. The maximum acceptable percentage of width
             * can be defined by overriding #getMaxWidthPercentage().
             */
            originalWidth = Math.min(
                    widthForSquareSize(minSize),
                    originalWidth * this.getMaxWidthPercentage() / 100);
        }

        // The shorter side keeps the parent's measurement unchanged.
        this.setMeasuredDimension(originalWidth, originalHeight);
    }

    /**
     * Collects the further captures available to the piece that has just made {@code move}.
     */
    public LinkedList<Move> getPieceMoves(Player player, Move move, boolean collectMoves) {
        // Frisian rules use the separate generator, which adds orthogonal captures to the diagonal
        // ones.
        if (GameSettings.frisianRule) return getFlyingMoves(player, move, collectMoves);
        SquareState man, king;
        if (player == Player.PLAYER_1) {
            man = SquareState.PLAYER_1_NORMAL;
            king = SquareState.PLAYER_1_KING;
        } else {
            man = SquareState.PLAYER_2_NORMAL;
            king = SquareState.PLAYER_2_KING;
        }
        // The search starts at the landing square of move; toRow is its column.
        int column = move.toRow, row = move.toCol;
        // direction the piece came from, which is not searched again
        int last;
        // last names the diagonal leading back to the origin, which is not searched again: 0 is
        // (+col, +row), 1 is (+col, -row), 2 is (-col, -row) and 3 is (-col, +row). A jump from
        // (2, 2) to (4, 4) gives 2, so the (-1, -1) diagonal is skipped.
        if (column > move.fromRow) {
            if (row > move.fromCol) last = 2;
            else last = 3;
        } else if (row < move.fromCol) last = 0;
        else last = 1;
        LinkedList<Move> moves = new LinkedList<>();
        if (!GameSettings.turkishRule) {
            // flying king captures along the diagonals
            if (GameSettings.longMove && board[column][row] == king) {
                if (last != 0 || GameSettings.reverseCapture) {
                    for (int c = column + 1, r = row + 1; c < columns && r < rows; c++, r++) {
                        if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                        if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                            for (int tc = c + 1, tr = r + 1; tc < columns && tr < rows; tc++, tr++) {
                                if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, tc, tr, true, board[column][row]));
                                if (GameSettings.longMoveHalt) break;
                            }
                        }
                        // Any occupied square ends the scan, so a king never passes two pieces in
                        // one capture.
                        break;
                    }
                }
                // Same scan toward (+col, -row).
                if (last != 1 || GameSettings.reverseCapture) {
                    for (int c = column + 1, r = row - 1; c < columns && r >= 0; c++, r--) {
                        if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                        if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                            for (int tc = c + 1, tr = r - 1; tc < columns && tr >= 0; tc++, tr--) {
                                if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, tc, tr, true, board[column][row]));
                                if (GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                }
                // Same scan toward (-col, -row).
                if (last != 2 || GameSettings.reverseCapture) {
                    for (int c = column - 1, r = row - 1; c >= 0 && r >= 0; c--, r--) {
                        if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                        if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                            for (int tc = c - 1, tr = r - 1; tc >= 0 && tr >= 0; tc--, tr--) {
                                if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, tc, tr, true, board[column][row]));
                                if (GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                }
                // Same scan toward (-col, +row).
                if (last != 3 || GameSettings.reverseCapture) {
                    for (int c = column - 1, r = row + 1; c >= 0 && r < rows; c--, r++) {
                        if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                        if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                            for (int tc = c - 1, tr = r + 1; tc >= 0 && tr < rows; tc--, tr++) {
                                if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, tc, tr, true, board[column][row]));
                                if (GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                }
            }
            // short captures over a neighbouring square
            if (board[column][row] == man || (!GameSettings.longMove && board[column][row] == king)) {
                // Men, and kings without longMove, capture over an adjacent diagonal neighbour to
                // the square two away. The way back stays closed here even with reverseCapture.
                if (last != 0) {
                    int cc = column + 2, rr = row + 2;
                    // isValidCapture checks the landing square, the forward-only and king-immunity
                    // settings, and that the jumped piece is an enemy.
                    if (isValidCapture(player, column, row, column + 1, row + 1, cc, rr)) {
                        moves.add(new Move(column, row, cc, rr, true, board[column][row]));
                    }
                }
                if (last != 3) {
                    int cc = column - 2, rr = row + 2;
                    if (isValidCapture(player, column, row, column - 1, row + 1, cc, rr)) {
                        moves.add(new Move(column, row, cc, rr, true, board[column][row]));
                    }
                }
                if (last != 1) {
                    int cc = column + 2, rr = row - 2;
                    if (isValidCapture(player, column, row, column + 1, row - 1, cc, rr)) {
                        moves.add(new Move(column, row, cc, rr, true, board[column][row]));
                    }
                }
                if (last != 2) {
                    int cc = column - 2, rr = row - 2;
                    if (isValidCapture(player, column, row, column - 1, row - 1, cc, rr)) {
                        moves.add(new Move(column, row, cc, rr, true, board[column][row]));
                    }
                }
            }
        } else {
            // orthogonal directions for the Turkish rules
            if (move.toRow == move.fromRow)
                last = move.toCol > move.fromCol ? 2 : 3;
            else if (move.toCol == move.fromCol)
                last = move.toRow < move.fromRow ? 0 : 1;
            // The orthogonal value of last set just above blocks the way back. A vertical move
            // gives 2 after going to higher rows and 3 after lower; a horizontal one gives 0 after
            // going to a lower column and 1 after a higher one. A diagonal move keeps the earlier
            // value.
            if (board[column][row] != man) {
                // A Turkish king scans each orthogonal line. Without longMove, only the adjacent
                // square may hold the enemy and only the square right behind it may be a landing.
                // With longMove, it passes empty squares to the first piece and may land on any
                // empty square beyond, unless longMoveHalt keeps just the first.
                if (board[column][row] == king) {
                    if (last != 3) {
                        for (int r = row + 1; r >= 0 && r < rows; r++) {
                            if (board[column][r] != SquareState.EMPTY_SQUARE) {
                                if (board[column][r] != man && board[column][r] != king) {
                                    for (int tr = r + 1; tr >= 0 && tr < rows; tr++) {
                                        if (board[column][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(column, row, column, tr, true, board[column][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                // Any occupied square ends the scan in that direction, whether or
                                // not it allowed a capture.
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                    }
                    if (last != 2) {
                        for (int r = row - 1; r >= 0 && r < rows; r--) {
                            if (board[column][r] != SquareState.EMPTY_SQUARE) {
                                if (board[column][r] != man && board[column][r] != king) {
                                    for (int tr = r - 1; tr >= 0 && tr < rows; tr--) {
                                        if (board[column][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(column, row, column, tr, true, board[column][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                    }
                    if (last != 1) {
                        for (int c = column - 1; c >= 0 && c < columns; c--) {
                            if (board[c][row] != SquareState.EMPTY_SQUARE) {
                                if (board[c][row] != man && board[c][row] != king) {
                                    for (int tc = c - 1; tc >= 0 && tc < columns; tc--) {
                                        if (board[tc][row] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(column, row, tc, row, true, board[column][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                    }
                    if (last != 0) {
                        for (int c = column + 1; c >= 0 && c < columns; c++) {
                            if (board[c][row] != SquareState.EMPTY_SQUARE) {
                                if (board[c][row] != man && board[c][row] != king) {
                                    for (int tc = c + 1; tc >= 0 && tc < columns; tc++) {
                                        if (board[tc][row] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(column, row, tc, row, true, board[column][row]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                    }
                }
            } else {
                // Turkish men capture the adjacent piece and land right behind it. PLAYER_1 men
                // also try higher rows, PLAYER_2 men lower rows, and both try sideways; each man
                // loop runs once.
                if (last != 3 && board[column][row] != SquareState.PLAYER_2_NORMAL) {
                    for (int r = row + 1; r >= row; r++) {
                        // Stops before any check when the jumped square is off the board or the
                        // square behind it is occupied.
                        if (r >= rows || r < rows - 1 && board[column][r + 1] != SquareState.EMPTY_SQUARE) break;
                        if (isValidCapture(player, column, row, column, r, column, r + 1)) {
                            moves.add(new Move(column, row, column, r + 1, true, board[column][row]));
                        }
                        if (board[column][row] == SquareState.PLAYER_1_NORMAL) break;
                    }
                }
                if (last != 2 && board[column][row] != SquareState.PLAYER_1_NORMAL) {
                    for (int r = row - 1; r <= row && r >= 0 && (r <= 0 || board[column][r - 1] == SquareState.EMPTY_SQUARE); r--) {
                        if (isValidCapture(player, column, row, column, r, column, r - 1)) {
                            moves.add(new Move(column, row, column, r - 1, true, board[column][row]));
                        }
                        if (board[column][row] == SquareState.PLAYER_2_NORMAL) break;
                    }
                }
                if (last != 1) {
                    for (int c = column - 1; c <= column && c >= 0 && (c <= 0 || board[c - 1][row] == SquareState.EMPTY_SQUARE); c--) {
                        if (isValidCapture(player, column, row, c, row, c - 1, row)) {
                            moves.add(new Move(column, row, c - 1, row, true, board[column][row]));
                        }
                        if (board[column][row] == man) break;
                    }
                }
                if (last != 0) {
                    for (int c = column + 1; c >= column; c++) {
                        if (c >= columns || c < columns - 1 && board[c + 1][row] != SquareState.EMPTY_SQUARE) break;
                        if (isValidCapture(player, column, row, c, row, c + 1, row)) {
                            moves.add(new Move(column, row, c + 1, row, true, board[column][row]));
                        }
                        if (board[column][row] == man) break;
                    }
                }
            }
        }
        // With no continuation the result is null, not an empty list, which collectCaptureChains
        // treats as the end of a chain.
        if (moves.isEmpty()) return null;
        // With collectMoves, only the continuations of this piece become legal. greedyJump first
        // keeps only the longest of them, applying and undoing each on the board to measure it.
        if (collectMoves) {
            if (GameSettings.greedyJump && moves.size() > 1) moves = filterLongestCaptures(player, moves);
            legalMoves = new Move[moves.size()];
            for (int i = 0; i < legalMoves.length; i++)
                legalMoves[i] = moves.get(i);
        }
        return moves;
    }

    /**
     * Collects the further captures for the Frisian rules available to the piece
     * that has just made {@code move}.
     */
    public LinkedList<Move> getFlyingMoves(Player player, Move move, boolean collectMoves) {
        SquareState man, king;
        if (player == Player.PLAYER_1) {
            man = SquareState.PLAYER_1_NORMAL;
            king = SquareState.PLAYER_1_KING;
        } else {
            man = SquareState.PLAYER_2_NORMAL;
            king = SquareState.PLAYER_2_KING;
        }
        // The landing square of move is the search origin; toRow is its column.
        int column = move.toRow, row = move.toCol;
        LinkedList<Move> moves = new LinkedList<>();
        // orthogonal direction the piece came from
        int last;
        // last names the orthogonal way back: 1 after moving to a higher column, 2 to a lower
        // column, 3 to a higher row, 4 to a lower row, and 0 after a diagonal move. Each value
        // blocks the king scan toward the origin unless reverseCapture is on.
        if (move.toCol == move.fromCol && move.toRow > move.fromRow) {
            last = 1;
        } else if (move.toCol == move.fromCol && move.toRow < move.fromRow) {
            last = 2;
        } else if (move.toRow == move.fromRow && move.toCol > move.fromCol) {
            last = 3;
        } else if (move.toRow == move.fromRow && move.toCol < move.fromCol) {
            last = 4;
        } else last = 0;
        // Men capture orthogonally two squares at a time, because squares of the playing colour on
        // a line are two apart. They jump the piece two squares away and land four away, so a man
        // on row 1 takes row 3 and lands on row 5. The captured square is passed explicitly.
        if (board[column][row] == man) {
            // A PLAYER_2 man looks toward higher rows only with backwardJump, and a PLAYER_1 man
            // toward lower rows likewise.
            if (GameSettings.backwardJump || board[column][row] != SquareState.PLAYER_2_NORMAL) {
                // oc < rows - 2 keeps the landing oc + 2 on the board; on 8 rows the jumped row is
                // at most 5 and the landing row 7.
                for (int oc = row + 2; oc >= row && oc < rows - 2; oc++) {
                    // An EATEN or otherwise occupied landing square stops the scan in that
                    // direction.
                    if (board[column][oc + 2] == SquareState.EATEN || board[column][oc + 2] != SquareState.EMPTY_SQUARE) break;
                    if (isValidCapture(player, column, row, column, oc, column, oc + 2)) {
                        moves.add(new Move(column, row, column, oc + 2, true, board[column][row], column, oc));
                    }
                    if (board[column][row] == SquareState.PLAYER_1_NORMAL) break;
                }
            }
            if (GameSettings.backwardJump || board[column][row] != SquareState.PLAYER_1_NORMAL) {
                for (int oc = row - 2; oc <= row && oc >= 2; oc--) {
                    if (board[column][oc - 2] == SquareState.EATEN || board[column][oc - 2] != SquareState.EMPTY_SQUARE) break;
                    if (isValidCapture(player, column, row, column, oc, column, oc - 2)) {
                        moves.add(new Move(column, row, column, oc - 2, true, board[column][row], column, oc));
                    }
                    if (board[column][row] == SquareState.PLAYER_2_NORMAL) break;
                }
            }
            // Sideways captures toward lower and then higher columns follow the same pattern; for
            // a man each loop runs once.
            for (int oc = column - 2; oc <= column && oc >= 2; oc--) {
                if (board[oc - 2][row] == SquareState.EATEN || board[oc - 2][row] != SquareState.EMPTY_SQUARE) break;
                if (isValidCapture(player, column, row, oc, row, oc - 2, row)) {
                    moves.add(new Move(column, row, oc - 2, row, true, board[column][row], oc, row));
                }
                if (board[column][row] == man) break;
            }
            for (int oc = column + 2; oc >= column && oc < columns - 2; oc++) {
                if (board[oc - 2][row] == SquareState.EATEN) break;
                if (board[oc + 2][row] != SquareState.EMPTY_SQUARE) break;
                if (isValidCapture(player, column, row, oc, row, oc + 2, row)) {
                    moves.add(new Move(column, row, oc + 2, row, true, board[column][row], oc, row));
                }
                if (board[column][row] == man) break;
            }
        } else if (board[column][row] == king) {
            // A Frisian king steps two squares at a time along each line, passing empty and EATEN
            // squares only with longMove. The first other piece stops the scan. If it is an enemy,
            // landings at two, four and more squares beyond it are added until an occupied square;
            // only the nearest is kept without longMove or with longMoveHalt.
            if (last != 4 || GameSettings.reverseCapture) {
                int cc = row;
                while (cc < rows - 2) {
                    cc += 2;
                    if (board[column][cc] != SquareState.EATEN && board[column][cc] != SquareState.EMPTY_SQUARE) {
                        if (board[column][cc] != man && board[column][cc] != king) {
                            int cc0 = cc;
                            while (cc0 < rows - 2) {
                                cc0 += 2;
                                if (board[column][cc0] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, column, cc0, true, board[column][row], column, cc));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                    if (!GameSettings.longMove) break;
                }
            }
            // Same scan toward lower rows.
            if (last != 3 || GameSettings.reverseCapture) {
                int cc = row;
                while (cc >= 2) {
                    cc -= 2;
                    if (board[column][cc] != SquareState.EATEN && board[column][cc] != SquareState.EMPTY_SQUARE) {
                        if (board[column][cc] != man && board[column][cc] != king) {
                            int cc0 = cc;
                            while (cc0 >= 2) {
                                cc0 -= 2;
                                if (board[column][cc0] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, column, cc0, true, board[column][row], column, cc));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                    if (!GameSettings.longMove) break;
                }
            }
            // Same scan toward lower columns.
            if (last != 1 || GameSettings.reverseCapture) {
                int cc = column;
                while (cc >= 2) {
                    cc -= 2;
                    if (board[cc][row] != SquareState.EATEN && board[cc][row] != SquareState.EMPTY_SQUARE) {
                        if (board[cc][row] != man && board[cc][row] != king) {
                            int cc0 = cc;
                            while (cc0 >= 2) {
                                cc0 -= 2;
                                if (board[cc0][row] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, cc0, row, true, board[column][row], cc, row));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                    if (!GameSettings.longMove) break;
                }
            }
            // Same scan toward higher columns.
            if (last != 2 || GameSettings.reverseCapture) {
                int cc = column;
                while (cc < columns - 2) {
                    cc += 2;
                    if (board[cc][row] != SquareState.EATEN && board[cc][row] != SquareState.EMPTY_SQUARE) {
                        if (board[cc][row] != man && board[cc][row] != king) {
                            int cc0 = cc;
                            while (cc0 < columns - 2) {
                                cc0 += 2;
                                if (board[cc0][row] != SquareState.EMPTY_SQUARE) break;
                                moves.add(new Move(column, row, cc0, row, true, board[column][row], cc, row));
                                if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                            }
                        }
                        break;
                    }
                    if (!GameSettings.longMove) break;
                }
            }
        }
        // diagonal direction the piece came from
        int old;
        // old is the diagonal way back, coded as last is in getPieceMoves, and -1 after an
        // orthogonal or zero-length move, so no diagonal is blocked.
        if (move.toRow > move.fromRow) {
            if (move.toCol > move.fromCol) old = 2;
            else if (move.toCol < move.fromCol) old = 3;
            else old = -1;
        } else if (move.toRow < move.fromRow) {
            if (move.toCol < move.fromCol) old = 0;
            else if (move.toCol > move.fromCol) old = 1;
            else old = -1;
        } else old = -1;
        // Flying-king diagonal captures as in getPieceMoves, now with the captured square recorded
        // in each move.
        if (GameSettings.longMove && board[column][row] == king) {
            if (old != 0 || GameSettings.reverseCapture) {
                for (int c = column + 1, r = row + 1; c < columns && r < rows; c++, r++) {
                    if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                    if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                        for (int tc = c + 1, tr = r + 1; tc < columns && tr < rows; tc++, tr++) {
                            if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                            moves.add(new Move(column, row, tc, tr, true, board[column][row], c, r));
                            if (GameSettings.longMoveHalt) break;
                        }
                    }
                    break;
                }
            }
            if (old != 1 || GameSettings.reverseCapture) {
                for (int c = column + 1, r = row - 1; c < columns && r >= 0; c++, r--) {
                    if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                    if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                        for (int tc = c + 1, tr = r - 1; tc < columns && tr >= 0; tc++, tr--) {
                            if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                            moves.add(new Move(column, row, tc, tr, true, board[column][row], c, r));
                            if (GameSettings.longMoveHalt) break;
                        }
                    }
                    break;
                }
            }
            if (old != 2 || GameSettings.reverseCapture) {
                for (int c = column - 1, r = row - 1; c >= 0 && r >= 0; c--, r--) {
                    if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                    if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                        for (int tc = c - 1, tr = r - 1; tc >= 0 && tr >= 0; tc--, tr--) {
                            if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                            moves.add(new Move(column, row, tc, tr, true, board[column][row], c, r));
                            if (GameSettings.longMoveHalt) break;
                        }
                    }
                    break;
                }
            }
            if (old != 3 || GameSettings.reverseCapture) {
                for (int c = column - 1, r = row + 1; c >= 0 && r < rows; c--, r++) {
                    if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                    if (board[c][r] != SquareState.EATEN && board[c][r] != man && board[c][r] != king) {
                        for (int tc = c - 1, tr = r + 1; tc >= 0 && tr < rows; tc--, tr++) {
                            if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                            moves.add(new Move(column, row, tc, tr, true, board[column][row], c, r));
                            if (GameSettings.longMoveHalt) break;
                        }
                    }
                    break;
                }
            }
        }
        // Short diagonal captures for men and for kings without longMove. The way back stays
        // closed even with reverseCapture.
        if (board[column][row] == man || !GameSettings.longMove && board[column][row] == king) {
            if (old != 0) {
                if (isValidCapture(player, column, row, column + 1, row + 1, column + 2, row + 2)) {
                    moves.add(new Move(column, row, column + 2, row + 2, true, board[column][row], column + 1, row + 1));
                }
            }
            if (old != 3) {
                if (isValidCapture(player, column, row, column - 1, row + 1, column - 2, row + 2)) {
                    moves.add(new Move(column, row, column - 2, row + 2, true, board[column][row], column - 1, row + 1));
                }
            }
            if (old != 1) {
                if (isValidCapture(player, column, row, column + 1, row - 1, column + 2, row - 2)) {
                    moves.add(new Move(column, row, column + 2, row - 2, true, board[column][row], column + 1, row - 1));
                }
            }
            if (old != 2) {
                if (isValidCapture(player, column, row, column - 1, row - 1, column - 2, row - 2)) {
                    moves.add(new Move(column, row, column - 2, row - 2, true, board[column][row], column - 1, row - 1));
                }
            }
        }
        // No capture in any direction returns null, which ends the chain for collectCaptureChains.
        if (moves.isEmpty()) return null;
        // As in getPieceMoves, collectMoves turns the continuations into the legal list, trimmed
        // to the longest when greedyJump is on.
        if (collectMoves) {
            if (GameSettings.greedyJump && moves.size() > 1)
                moves = filterLongestCaptures(player, moves);
            legalMoves = new Move[moves.size()];
            for (int i = 0; i < legalMoves.length; i++)
                legalMoves[i] = moves.get(i);
        }
        return moves;
    }

    /**
     * Builds the moves for player from the whole board. It returns null after setting noMovesLeft
     * and clearing legalMoves when nothing is legal, and otherwise returns the list, storing it in
     * legalMoves only when collectMoves is true.
     */
    public LinkedList<Move> getAllMoves(Player player, boolean collectMoves) {
        SquareState man, king;
        if (player == Player.PLAYER_1) {
            man = SquareState.PLAYER_1_NORMAL;
            king = SquareState.PLAYER_1_KING;
        } else {
            man = SquareState.PLAYER_2_NORMAL;
            king = SquareState.PLAYER_2_KING;
        }
        // Capture headers are gathered first; after chain expansion the list holds chains, and
        // non-captures are appended behind them.
        LinkedList<Move> moves = new LinkedList<>();
        int r0, r1;
        // Non-Turkish rules collect diagonal capture headers, then Frisian orthogonal ones, then
        // filter and expand them before adding non-captures.
        if (!GameSettings.turkishRule) {
            //Loop through the board to find pieces that match the player's color
            if (player == Player.PLAYER_1) {
                // PLAYER_1 scans the second board index from high to low and PLAYER_2 from low to
                // high. The stable sort keeps this order among chains of equal length.
                for (r0 = columns - 1; r0 >= 0; r0--) {
                    for (r1 = 0; r1 < rows; r1++) {
                        // Flying king with longMove: in each diagonal the first occupied square
                        // ends the scan. If it holds anything but the player's own man or king,
                        // each empty square beyond it up to the next occupied one is a landing, or
                        // only the first with longMoveHalt.
                        if (GameSettings.longMove && board[r1][r0] == king) {
                            for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c + 1, tr = r + 1; tc < columns && tr < rows; tc++, tr++) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c + 1, tr = r - 1; tc < columns && tr >= 0; tc++, tr--) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c - 1, tr = r - 1; tc >= 0 && tr >= 0; tc--, tr--) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c - 1, tr = r + 1; tc >= 0 && tr < rows; tc--, tr++) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                        }
                        // Men, and kings without longMove, try the four short diagonal jumps, with
                        // isValidCapture doing the bounds, direction and enemy checks. From (2, 2)
                        // the landings are (4, 4), (0, 4), (4, 0) and (0, 0).
                        if (board[r1][r0] == king && !GameSettings.longMove || board[r1][r0] == man) {
                            int rr = r1 + 1, rc = r0 + 1;
                            int rr0 = r1 + 2, rc0 = r0 + 2;
                            if (isValidCapture(player, r1, r0, rr, rc, rr0, rc0)) {
                                moves.add(new Move(r1, r0, rr0, rc0, true, board[r1][r0]));
                            }
                            int lr = r1 - 1, lr0 = r1 - 2;
                            if (isValidCapture(player, r1, r0, lr, rc, lr0, rc0)) {
                                moves.add(new Move(r1, r0, lr0, rc0, true, board[r1][r0]));
                            }
                            int dc = r0 - 1, dc0 = r0 - 2;
                            if (isValidCapture(player, r1, r0, rr, dc, rr0, dc0)) {
                                moves.add(new Move(r1, r0, rr0, dc0, true, board[r1][r0]));
                            }
                            if (isValidCapture(player, r1, r0, lr, dc, lr0, dc0)) {
                                moves.add(new Move(r1, r0, lr0, dc0, true, board[r1][r0]));
                            }
                        }
                    }
                }
            } else {
                // Same scans for PLAYER_2, in ascending order.
                for (r0 = 0; r0 < columns; r0++) {
                    for (r1 = 0; r1 < rows; r1++) {
                        if (GameSettings.longMove && board[r1][r0] == king) {
                            for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c + 1, tr = r + 1; tc < columns && tr < rows; tc++, tr++) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c + 1, tr = r - 1; tc < columns && tr >= 0; tc++, tr--) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c - 1, tr = r - 1; tc >= 0 && tr >= 0; tc--, tr--) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                if (board[c][r] == SquareState.EMPTY_SQUARE) continue;
                                if (board[c][r] != man && board[c][r] != king) {
                                    for (int tc = c - 1, tr = r + 1; tc >= 0 && tr < rows; tc--, tr++) {
                                        if (board[tc][tr] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, tc, tr, true, board[r1][r0]));
                                        if (GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                        }
                        if (board[r1][r0] == king && !GameSettings.longMove || board[r1][r0] == man) {
                            int rr = r1 + 1, rc = r0 + 1;
                            int rr0 = r1 + 2, rc0 = r0 + 2;
                            if (isValidCapture(player, r1, r0, rr, rc, rr0, rc0)) {
                                moves.add(new Move(r1, r0, rr0, rc0, true, board[r1][r0]));
                            }
                            int lr = r1 - 1, lr0 = r1 - 2;
                            if (isValidCapture(player, r1, r0, lr, rc, lr0, rc0)) {
                                moves.add(new Move(r1, r0, lr0, rc0, true, board[r1][r0]));
                            }
                            int dc = r0 - 1, dc0 = r0 - 2;
                            if (isValidCapture(player, r1, r0, rr, dc, rr0, dc0)) {
                                moves.add(new Move(r1, r0, rr0, dc0, true, board[r1][r0]));
                            }
                            if (isValidCapture(player, r1, r0, lr, dc, lr0, dc0)) {
                                moves.add(new Move(r1, r0, lr0, dc0, true, board[r1][r0]));
                            }
                        }
                    }
                }
            }
            // orthogonal captures for the Frisian rules
            if (GameSettings.frisianRule) {
                // Frisian rules add orthogonal captures from every square. Men jump a piece two
                // squares away and land four away, kings scan in steps of two, and every move
                // records its captured square explicitly.
                for (r0 = 0; r0 < columns; r0++) {
                    for (r1 = 0; r1 < rows; r1++) {
                        if (board[r0][r1] == man) {
                            if (GameSettings.backwardJump || board[r0][r1] != SquareState.PLAYER_2_NORMAL) {
                                for (int rr = r1 + 2; rr >= r1 && rr < rows - 2; rr++) {
                                    // An occupied landing ends the search in that direction.
                                    if (board[r0][rr + 2] != SquareState.EMPTY_SQUARE) break;
                                    if (isValidCapture(player, r0, r1, r0, rr, r0, rr + 2)) {
                                        moves.add(new Move(r0, r1, r0, rr + 2, true, board[r0][r1], r0, rr));
                                    }
                                    if (board[r0][r1] == SquareState.PLAYER_1_NORMAL) break;
                                }
                            }
                            if (GameSettings.backwardJump || board[r0][r1] != SquareState.PLAYER_1_NORMAL) {
                                for (int rr = r1 - 2; rr <= r1 && rr >= 2; rr--) {
                                    if (board[r0][rr - 2] != SquareState.EMPTY_SQUARE) break;
                                    if (isValidCapture(player, r0, r1, r0, rr, r0, rr - 2)) {
                                        moves.add(new Move(r0, r1, r0, rr - 2, true, board[r0][r1], r0, rr));
                                    }
                                    if (board[r0][r1] == SquareState.PLAYER_2_NORMAL) break;
                                }
                            }
                            for (int cc = r0 - 2; cc <= r0 && cc >= 2; cc--) {
                                if (board[cc - 2][r1] != SquareState.EMPTY_SQUARE) break;
                                if (isValidCapture(player, r0, r1, cc, r1, cc - 2, r1)) {
                                    moves.add(new Move(r0, r1, cc - 2, r1, true, board[r0][r1], cc, r1));
                                }
                                if (board[r0][r1] == man) break;
                            }
                            for (int cc = r0 + 2; cc >= r0 && cc < columns - 2; cc++) {
                                if (board[cc + 2][r1] != SquareState.EMPTY_SQUARE) break;
                                if (isValidCapture(player, r0, r1, cc, r1, cc + 2, r1)) {
                                    moves.add(new Move(r0, r1, cc + 2, r1, true, board[r0][r1], cc, r1));
                                }
                                if (board[r0][r1] == man) break;
                            }
                        } else if (board[r0][r1] == king) {
                            // Frisian king lines: step two squares at a time, stop at the first
                            // occupied square, and if it is an enemy add landings two, four and
                            // more squares beyond it until a piece, as limited by longMove and
                            // longMoveHalt.
                            int rr = r1;
                            while (rr < rows - 2) {
                                rr += 2;
                                if (board[r0][rr] != SquareState.EMPTY_SQUARE) {
                                    if (board[r0][rr] != man && board[r0][rr] != king) {
                                        int rr0 = rr;
                                        while (rr0 < rows - 2) {
                                            rr0 += 2;
                                            if (board[r0][rr0] != SquareState.EMPTY_SQUARE) break;
                                            moves.add(new Move(r0, r1, r0, rr0, true, board[r0][r1], r0, rr));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) break;
                            }
                            rr = r1;
                            while (rr >= 2) {
                                rr -= 2;
                                if (board[r0][rr] != SquareState.EMPTY_SQUARE) {
                                    if (board[r0][rr] != man && board[r0][rr] != king) {
                                        int rr0 = rr;
                                        while (rr0 >= 2) {
                                            rr0 -= 2;
                                            if (board[r0][rr0] != SquareState.EMPTY_SQUARE) break;
                                            moves.add(new Move(r0, r1, r0, rr0, true, board[r0][r1], r0, rr));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) break;
                            }
                            rr = r0;
                            while (rr >= 2) {
                                rr -= 2;
                                if (board[rr][r1] != SquareState.EMPTY_SQUARE) {
                                    if (board[rr][r1] != man && board[rr][r1] != king) {
                                        int rr0 = rr;
                                        while (rr0 >= 2) {
                                            rr0 -= 2;
                                            if (board[rr0][r1] != SquareState.EMPTY_SQUARE) break;
                                            moves.add(new Move(r0, r1, rr0, r1, true, board[r0][r1], rr, r1));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) break;
                            }
                            rr = r0;
                            while (rr < columns - 2) {
                                rr += 2;
                                if (board[rr][r1] != SquareState.EMPTY_SQUARE) {
                                    if (board[rr][r1] != man && board[rr][r1] != king) {
                                        int rr0 = rr;
                                        while (rr0 < columns - 2) {
                                            rr0 += 2;
                                            if (board[rr0][r1] != SquareState.EMPTY_SQUARE) break;
                                            moves.add(new Move(r0, r1, rr0, r1, true, board[r0][r1], rr, r1));
                                            if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                        }
                                    }
                                    break;
                                }
                                if (!GameSettings.longMove) break;
                            }
                        }
                    }
                }
            }
            // With kingJumpFirst, if any king has a capture, only king captures remain; otherwise
            // every capture stays.
            if (GameSettings.kingJumpFirst && moves.size() > 0) {
                LinkedList<Move> kingCaptures = new LinkedList<>();
                for (Move mv : moves) {
                    SquareState ms = board[mv.fromRow][mv.fromCol];
                    if (ms == SquareState.PLAYER_1_KING || ms == SquareState.PLAYER_2_KING)
                        kingCaptures.add(mv);
                }
                if (kingCaptures.size() > 0) moves = kingCaptures;
            }
            // From here on, moves holds chain copies with their children, not the headers
            // gathered above.
            if (GameSettings.greedyJump) moves = filterLongestCaptures(player, moves);
            else moves = collectSortedCaptures(player, moves);
            // Non-captures are added when no capture exists, or when none of forceJump, greedyJump
            // and kingJumpFirst makes capturing compulsory. In that case they follow the chains in
            // the list.
            if (moves.isEmpty() || !GameSettings.forceJump && !GameSettings.greedyJump && !GameSettings.kingJumpFirst) {
                // men stepping onto the promotion row
                if (player == Player.PLAYER_1) {
                    // Promotion steps come first; isValidSimpleMove refuses a man's step onto its
                    // last row, so this is the only place such steps enter the list.
                    for (r0 = columns - 1; r0 >= 0; r0--) {
                        for (r1 = 0; r1 < rows; r1++) if (board[r1][r0] == man) {
                            int rr = r1 + 1, rc = r0 + 1;
                            if (isValidForwardStep(player, r1, r0, rr, rc)) {
                                moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                            }
                            int lr = r1 - 1;
                            if (isValidForwardStep(player, r1, r0, lr, rc)) {
                                moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                            }
                            int dc = r0 - 1;
                            if (isValidForwardStep(player, r1, r0, rr, dc)) {
                                moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                            }
                            if (isValidForwardStep(player, r1, r0, lr, dc)) {
                                moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                            }
                        }
                    }
                } else {
                    for (r0 = 0; r0 < columns; r0++) {
                        for (r1 = 0; r1 < rows; r1++) if (board[r1][r0] == man) {
                            int rr = r1 + 1, rc = r0 + 1;
                            if (isValidForwardStep(player, r1, r0, rr, rc)) {
                                moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                            }
                            int lr = r1 - 1;
                            if (isValidForwardStep(player, r1, r0, lr, rc)) {
                                moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                            }
                            int dc = r0 - 1;
                            if (isValidForwardStep(player, r1, r0, rr, dc)) {
                                moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                            }
                            if (isValidForwardStep(player, r1, r0, lr, dc)) {
                                moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                            }
                        }
                    }
                }
                // quiet moves of kings and men
                if (player == Player.PLAYER_1) {
                    // Quiet moves: longMove kings slide along each diagonal until a piece or the
                    // edge. Other kings and all men take one diagonal step checked by
                    // isValidSimpleMove, which lets kings step backward.
                    for (r0 = columns - 1; r0 >= 0; r0--) {
                        for (r1 = 0; r1 < rows; r1++) {
                            if (GameSettings.longMove && board[r1][r0] == king) {
                                for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                            }
                            if (board[r1][r0] == king && !GameSettings.longMove) {
                                int rr = r1 + 1, rc = r0 + 1;
                                if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                    moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                }
                                int lr = r1 - 1;
                                if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                    moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                }
                                int dc = r0 - 1;
                                if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                    moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                }
                                if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                    moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                }
                            }
                            if (board[r1][r0] == man) {
                                int rr = r1 + 1, rc = r0 + 1;
                                if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                    moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                }
                                int lr = r1 - 1;
                                if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                    moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                }
                                int dc = r0 - 1;
                                if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                    moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                }
                                if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                    moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                }
                            }
                        }
                    }
                } else {
                    // Same quiet moves for PLAYER_2, in ascending order.
                    for (r0 = 0; r0 < columns; r0++) {
                        for (r1 = 0; r1 < rows; r1++) {
                            if (GameSettings.longMove && board[r1][r0] == king) {
                                for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                                for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                    if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                    moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                }
                            }
                            if (board[r1][r0] == king && !GameSettings.longMove) {
                                int rr = r1 + 1, rc = r0 + 1;
                                if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                    moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                }
                                int lr = r1 - 1;
                                if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                    moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                }
                                int dc = r0 - 1;
                                if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                    moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                }
                                if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                    moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                }
                            }
                            if (board[r1][r0] == man) {
                                int rr = r1 + 1, rc = r0 + 1;
                                if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                    moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                }
                                int lr = r1 - 1;
                                if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                    moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                }
                                int dc = r0 - 1;
                                if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                    moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                }
                                if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                    moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // orthogonal captures for the Turkish rules
            for (r0 = 0; r0 < columns; r0++) {
                // Turkish captures are orthogonal only. Men capture the adjacent piece forward or
                // sideways and land right behind it, while kings scan whole lines and fly with
                // longMove.
                for (r1 = 0; r1 < rows; r1++) {
                    if (board[r0][r1] == man) {
                        if (board[r0][r1] != SquareState.PLAYER_2_NORMAL) {
                            // Runs once for a PLAYER_1 man; the loop first stops when the jumped
                            // square is off the board or the square behind it is occupied.
                            for (int rr = r1 + 1; rr >= r1; rr++) {
                                if (rr >= rows || rr < rows - 1 && board[r0][rr + 1] != SquareState.EMPTY_SQUARE)
                                    break;
                                if (isValidCapture(player, r0, r1, r0, rr, r0, rr + 1)) {
                                    moves.add(new Move(r0, r1, r0, rr + 1, true, board[r0][r1]));
                                }
                                if (board[r0][r1] == SquareState.PLAYER_1_NORMAL) break;
                            }
                        }
                        if (board[r0][r1] != SquareState.PLAYER_1_NORMAL) {
                            for (int rr = r1 - 1; rr <= r1 && rr >= 0 && (rr <= 0 || board[r0][rr - 1] == SquareState.EMPTY_SQUARE); rr--) {
                                if (isValidCapture(player, r0, r1, r0, rr, r0, rr - 1)) {
                                    moves.add(new Move(r0, r1, r0, rr - 1, true, board[r0][r1]));
                                }
                                if (board[r0][r1] == SquareState.PLAYER_2_NORMAL) break;
                            }
                        }
                        for (int cc = r0 - 1; cc <= r0 && cc >= 0 && (cc <= 0 || board[cc - 1][r1] == SquareState.EMPTY_SQUARE); cc--) {
                            if (isValidCapture(player, r0, r1, cc, r1, cc - 1, r1)) {
                                moves.add(new Move(r0, r1, cc - 1, r1, true, board[r0][r1]));
                            }
                            if (board[r0][r1] == man) break;
                        }
                        for (int cc = r0 + 1; cc >= r0; cc++) {
                            if (cc >= columns || cc < columns - 1 && board[cc + 1][r1] != SquareState.EMPTY_SQUARE)
                                break;
                            if (isValidCapture(player, r0, r1, cc, r1, cc + 1, r1)) {
                                moves.add(new Move(r0, r1, cc + 1, r1, true, board[r0][r1]));
                            }
                            if (board[r0][r1] == man) break;
                        }
                    } else if (board[r0][r1] == king) {
                        // Turkish king lines: stop at the first occupied square and, if it is an
                        // enemy, add the landings beyond it, one square only without longMove or
                        // with longMoveHalt.
                        for (int rr = r1 + 1; rr >= 0 && rr < rows; rr++) {
                            if (board[r0][rr] != SquareState.EMPTY_SQUARE) {
                                if (board[r0][rr] != man && board[r0][rr] != king) {
                                    for (int rr0 = rr + 1; rr0 >= 0 && rr0 < rows; rr0++) {
                                        if (board[r0][rr0] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r0, r1, r0, rr0, true, board[r0][r1]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                        for (int rr = r1 - 1; rr >= 0 && rr < rows; rr--) {
                            if (board[r0][rr] != SquareState.EMPTY_SQUARE) {
                                if (board[r0][rr] != man && board[r0][rr] != king) {
                                    for (int rr0 = rr - 1; rr0 >= 0 && rr0 < rows; rr0--) {
                                        if (board[r0][rr0] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r0, r1, r0, rr0, true, board[r0][r1]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                        for (int cc = r0 - 1; cc >= 0 && cc < columns; cc--) {
                            if (board[cc][r1] != SquareState.EMPTY_SQUARE) {
                                if (board[cc][r1] != man && board[cc][r1] != king) {
                                    for (int cc0 = cc - 1; cc0 >= 0 && cc0 < columns; cc0--) {
                                        if (board[cc0][r1] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r0, r1, cc0, r1, true, board[r0][r1]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                        for (int cc = r0 + 1; cc >= 0 && cc < columns; cc++) {
                            if (board[cc][r1] != SquareState.EMPTY_SQUARE) {
                                if (board[cc][r1] != man && board[cc][r1] != king) {
                                    for (int cc0 = cc + 1; cc0 >= 0 && cc0 < columns; cc0++) {
                                        if (board[cc0][r1] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r0, r1, cc0, r1, true, board[r0][r1]));
                                        if (!GameSettings.longMove || GameSettings.longMoveHalt) break;
                                    }
                                }
                                break;
                            }
                            if (!GameSettings.longMove) break;
                        }
                    }
                }
            }
            // Turkish rules have no kingJumpFirst filter: greedyJump keeps the longest chains, and
            // otherwise every chain is kept, sorted by length.
            if (GameSettings.greedyJump) moves = filterLongestCaptures(player, moves);
            else moves = collectSortedCaptures(player, moves);
            // Quiet Turkish moves when no capture exists or capturing is optional. Men move one
            // square forward or sideways, and kings move one square or, with longMove, any
            // distance over empty squares.
            if (moves.isEmpty() || !GameSettings.forceJump && !GameSettings.greedyJump) {
                for (int s1 = 0; s1 < columns; s1++) {
                    for (int s2 = 0; s2 < rows; s2++) {
                        if (board[s1][s2] == man || board[s1][s2] == king) {
                            if (board[s1][s2] != SquareState.PLAYER_2_NORMAL) {
                                for (int s0 = s2 + 1; s0 >= s2 && s0 < rows && board[s1][s0] == SquareState.EMPTY_SQUARE; s0++) {
                                    if (isValidSimpleMove(player, s1, s2, s1, s0)) {
                                        moves.add(new Move(s1, s2, s1, s0, false, board[s1][s2]));
                                    }
                                    if (board[s1][s2] == SquareState.PLAYER_1_NORMAL || !GameSettings.longMove) break;
                                }
                            }
                            if (board[s1][s2] != SquareState.PLAYER_1_NORMAL) {
                                for (int s0 = s2 - 1; s0 <= s2 && s0 >= 0 && board[s1][s0] == SquareState.EMPTY_SQUARE; s0--) {
                                    if (isValidSimpleMove(player, s1, s2, s1, s0)) {
                                        moves.add(new Move(s1, s2, s1, s0, false, board[s1][s2]));
                                    }
                                    if (board[s1][s2] == SquareState.PLAYER_2_NORMAL || !GameSettings.longMove) break;
                                }
                            }
                            for (int s1a = s1 - 1; s1a <= s1 && s1a >= 0 && board[s1a][s2] == SquareState.EMPTY_SQUARE; s1a--) {
                                if (isValidSimpleMove(player, s1, s2, s1a, s2)) {
                                    moves.add(new Move(s1, s2, s1a, s2, false, board[s1][s2]));
                                }
                                if (board[s1][s2] == man || !GameSettings.longMove) break;
                            }
                            for (int s1a = s1 + 1; s1a >= s1 && s1a < columns && board[s1a][s2] == SquareState.EMPTY_SQUARE; s1a++) {
                                if (isValidSimpleMove(player, s1, s2, s1a, s2)) {
                                    moves.add(new Move(s1, s2, s1a, s2, false, board[s1][s2]));
                                }
                                if (board[s1][s2] == man || !GameSettings.longMove) break;
                            }
                        }
                    }
                }
                // Armenian rules also allow diagonal moves: promotion steps first, then diagonal
                // quiet moves, generated as in the non-Turkish branch.
                if (GameSettings.armenianRule) {
                    // men stepping diagonally onto the promotion row
                    if (player == Player.PLAYER_1) {
                        for (r0 = columns - 1; r0 >= 0; r0--) {
                            for (r1 = 0; r1 < rows; r1++) {
                                if (board[r1][r0] == man) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidForwardStep(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidForwardStep(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidForwardStep(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidForwardStep(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                            }
                        }
                    } else {
                        for (r0 = 0; r0 < columns; r0++) {
                            for (r1 = 0; r1 < rows; r1++) {
                                if (board[r1][r0] == man) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidForwardStep(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidForwardStep(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidForwardStep(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidForwardStep(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                            }
                        }
                    }
                    // diagonal quiet moves of kings and men
                    if (player == Player.PLAYER_1) {
                        for (r0 = columns - 1; r0 >= 0; r0--) {
                            for (r1 = 0; r1 < rows; r1++) {
                                if (GameSettings.longMove && board[r1][r0] == king) {
                                    for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                }
                                if (board[r1][r0] == king && !GameSettings.longMove) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                                if (board[r1][r0] == man) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                            }
                        }
                    } else {
                        for (r0 = 0; r0 < columns; r0++) {
                            for (r1 = 0; r1 < rows; r1++) {
                                if (GameSettings.longMove && board[r1][r0] == king) {
                                    for (int c = r1 + 1, r = r0 + 1; c < columns && r < rows; c++, r++) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 + 1, r = r0 - 1; c < columns && r >= 0; c++, r--) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 - 1, r = r0 - 1; c >= 0 && r >= 0; c--, r--) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                    for (int c = r1 - 1, r = r0 + 1; c >= 0 && r < rows; c--, r++) {
                                        if (board[c][r] != SquareState.EMPTY_SQUARE) break;
                                        moves.add(new Move(r1, r0, c, r, false, board[r1][r0]));
                                    }
                                }
                                if (board[r1][r0] == king && !GameSettings.longMove) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                                if (board[r1][r0] == man) {
                                    int rr = r1 + 1, rc = r0 + 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, rc)) {
                                        moves.add(new Move(r1, r0, rr, rc, false, board[r1][r0]));
                                    }
                                    int lr = r1 - 1;
                                    if (isValidSimpleMove(player, r1, r0, lr, rc)) {
                                        moves.add(new Move(r1, r0, lr, rc, false, board[r1][r0]));
                                    }
                                    int dc = r0 - 1;
                                    if (isValidSimpleMove(player, r1, r0, rr, dc)) {
                                        moves.add(new Move(r1, r0, rr, dc, false, board[r1][r0]));
                                    }
                                    if (isValidSimpleMove(player, r1, r0, lr, dc)) {
                                        moves.add(new Move(r1, r0, lr, dc, false, board[r1][r0]));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no move at all the side is flagged, the old list is dropped and null is returned,
        // whatever collectMoves says.
        if (moves.isEmpty()) {
            noMovesLeft = true;
            legalMoves = null;
            return null;
        }
        // Only here, with collectMoves, does the full list replace legalMoves; the capture helpers
        // above pass false and leave it untouched.
        if (collectMoves) {
            legalMoves = new Move[moves.size()];
            for (int i = 0; i < legalMoves.length; i++)
                legalMoves[i] = moves.get(i);
        }
        return moves;
    }

    /**
     * Convert a floating point x-coordinate value into a column index.
     *
     * @param column the x-coordinate
     * @return an integer representing the board column
     */
    int getColumnAt(double column) {
        // The value is truncated toward zero before the subclass conversion.
        return xToColumn((int) column);
    }

    //we need to override this method in subclasses
    protected abstract int rowToY(int row);

    /**
     * Square-to-pixel conversions return a square's left or top edge. onDraw also compares their
     * results to find the cursor square, so distinct squares need distinct positions.
     */
    protected abstract int columnToX(int i);

    /**
     * Pixel-to-square conversions used for touches. Callers check the result against the board
     * size, so pixels off the board may map to any index outside it.
     */
    protected abstract int yToRow(int i);

    protected abstract int xToColumn(int i);

    /**
     * Called at the start of every onDraw with the view's width and height, after squareSize has
     * been set.
     */
    protected abstract void layoutBoard(int paddingLeft, int paddingTop);

    /**
     * onMeasure uses these to cap the longer side to what squares of the given size need.
     */
    protected abstract int heightForSquareSize(int minSize);

    protected abstract int widthForSquareSize(int minSize);

    /**
     * onDraw and onMeasure both take the smaller of the two results as the square size.
     */
    protected abstract int squareSizeFromWidth(int paddingLeft);

    protected abstract int squareSizeFromHeight(int paddingTop);

    /**
     * Integer percentages of the measured size that bound the longer side in onMeasure.
     */
    protected abstract int getMaxWidthPercentage();

    protected abstract int getMaxHeightPercentage();

    /**
     * Of these states, only Thinking changes behaviour here: getSquares then reports
     * thinkingBoard.
     */
    public enum GameState {
        Ready,
        Waiting,
        Running,
        Thinking,
        Paused,
        GameOver
    }

    /**
     * Reads eight ints per move and appends to the existing history without touching the board. A
     * trailing partial group is ignored, so 20 ints give 2 moves.
     */
    void setMoveHistory(int[] history) {
        int moveCount = history.length / 8;
        int counter = 0;

        for (int i = 0; i < moveCount; i++) {
            // Java evaluates constructor arguments left to right, so the counter++ reads come out
            // in the order getMoveHistory wrote them, with the eaten piece decoded by ordinal.
            Move currentMove = new Move(history[counter++], history[counter++],
                    history[counter++], history[counter++],
                    SquareState.values()[history[counter++]],
                    history[counter++], history[counter++],
                    history[counter++]);

            moveHistory.add(currentMove);
        }

    }

    /**
     * Redraws only when the value changes, but marks a selection as present on every call.
     */
    public final void setSelection(int position) {
        if (position != this.selection) {
            this.selection = position;
            invalidate();
        }

        hasSelection = true;
    }

    void setSquare(int[] squares) {

        int counter = 0;
        // The side length is the integer square root of the input length, so 64 values fill an 8
        // by 8 area.
        int size = (int) Math.sqrt(squares.length);

        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Values are decoded by SquareState ordinal in the same column-major order that
                // getSquares writes.
                board[x][y] = SquareState.values()[squares[counter++]];
            }
        }

    }

    /**
     * Counts men and kings of one side; EATEN squares no longer count for either side.
     */
    int countPlayerPieces(Player player) {
        int playerCount = 0;

        SquareState manState, kingState;
        if (player == Player.PLAYER_1) {
            manState = SquareState.PLAYER_1_NORMAL;
            kingState = SquareState.PLAYER_1_KING;
        } else {
            manState = SquareState.PLAYER_2_NORMAL;
            kingState = SquareState.PLAYER_2_KING;
        }

        for (int x = 0; x < columns; x++)
            for (int y = 0; y < rows; y++)
                if (board[x][y] == manState || board[x][y] == kingState)
                    playerCount++;
        return playerCount;
    }

}
