/*
 * Picks the computer's move in checkers by iterative-deepening negamax alpha-beta search. At the
 * horizon, when the level is expert and a jump rule is on, it extends the search with capture and
 * forward-step moves. chooseMove drives searchRoot, which applies each root move for PLAYER_1 and
 * calls alphaBeta; alphaBeta recurses with the side flipped and the window negated and swapped.
 * All nodes share one mutable board and one incremental Zobrist key, positionHash, so every
 * applyMove must be matched by undoMove on the same move before the next sibling is tried. Results
 * go into a transposition map keyed by positionHash, which the three search methods read and write
 * and which is never cleared here.
 */
package my.ralranex.checkers;

import static my.ralranex.checkers.AbstractBoardView.Player.PLAYER_1;
import static my.ralranex.checkers.AbstractBoardView.Player.PLAYER_2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class Searcher {

    /**
     * Set by updateHash when a square is null or holds a state outside the five hashed ones. It
     * stops the move loops in alphaBeta and searchRoot, and makes chooseMove return null;
     * chooseMove clears it first.
     */
    boolean aborted;

    private long[][] zobristKeys; // one random key per square index and square state
    /**
     * Root window bound; win and loss scores of 300000 plus depth stay inside it.
     */
    protected final int infinity = 1000000;

    /**
     * Once this much time has passed since searchStartTime, alphaBeta treats every node it reaches
     * as a leaf.
     */
    final long timeLimit = 25000; //milliseconds
    /**
     * Overwritten in the constructor by the level config's limit.
     */
    protected int maxDepth = 7;
    protected int currentDepth = 0;
    protected long searchStartTime = 0;

    private final ObjectCache cache = new ObjectCache();

    /**
     * Orders root moves by the evaluator's score after each move, lowest first, since a negative
     * result puts moveA ahead. The piece's owner picks the side: PLAYER_1 pieces are scored with
     * false, others with true. Each comparison makes and unmakes both moves on the shared board
     * and hash, so they must come back unchanged.
     */
    private Comparator<Move> moveOrdering = new Comparator<Move>() {
        @Override
        public int compare(Move moveA, Move moveB) {
            int scoreA;
            int scoreB;

            if (moveA.piece == SquareState.PLAYER_1_NORMAL || moveA.piece == SquareState.PLAYER_1_KING) {
                applyMove(PLAYER_1,moveA);
                scoreA = evaluator.evaluate(board,false);
                undoMove(moveA);

                applyMove(PLAYER_1,moveB);
                scoreB = evaluator.evaluate(board,false);
                undoMove(moveB);
            } else {
                applyMove(PLAYER_2,moveA);
                scoreA = evaluator.evaluate(board,true);
                undoMove(moveA);

                applyMove(PLAYER_2,moveB);
                scoreB = evaluator.evaluate(board,true);
                undoMove(moveB);
            }

            // Example: scoreA 12 and scoreB 30 give -18, so moveA sorts before moveB.
            return scoreA - scoreB;
        }
    };

    protected AbstractBoardView board;
    /**
     * Zobrist key of the board, with bit 0 flipped once per ply by applyMove and undoMove. The
     * same squares with the other side to move therefore get a different key. The value set in the
     * constructor has this bit as computed.
     */
    protected long positionHash;

    /**
     * 1 << 21 is 2,097,152 entries, used as both initial capacity and size cap of the table.
     */
    private final int cacheCapacity = 1 << 21;
    private final int cacheMaxSize  = 1 << 21;

    private final float loadFactor = 0.75f;

    /**
     * Keyed by positionHash; each entry keeps a score, a best move, a bound type and the depth it
     * was searched to.
     */
    private final Map<Long, TableEntry> transpositions;

    protected BoardEvaluator evaluator;

    /**
     * initZobristKeys must run before computeHash, since the keys are sized from the board and
     * computeHash indexes them. maxDepth and the evaluator come from the expert config whatever
     * the current level.
     */
    public Searcher(AbstractBoardView board) {
        this.board = board;

        initZobristKeys();
        this.positionHash = computeHash(board);

        this.transpositions = new LruCache<>(cacheCapacity, cacheMaxSize, loadFactor);

        LevelConfig config = new ExpertLevel();
        this.maxDepth = config.getLimit();
        this.evaluator = config.getStrategy();
    }

    /**
     * Negamax node: maximizingPlayer true means PLAYER_2 is to move, false means PLAYER_1. The
     * score is for the side to move, and the caller negates it.
     */
    private int alphaBeta(boolean maximizingPlayer, int alpha, int beta, int depth)  {
        int alphaInit = alpha;

        // bound types: 0 raises alpha, 1 is exact, 2 lowers beta
        TableEntry entry = transpositions.get(positionHash);
        // Only entries searched at least as deep are used. Example: a LOWERBOUND of 50 with window
        // (20, 100) raises alpha to 50; with beta 40 instead, alpha 50 >= beta and 50 is returned
        // at once.
        if (entry != null && entry.getDepth() >= depth) {
            if (entry.getBoundType() == TableEntry.EXACT_VALUE) {
                return entry.getScore();
            } else if (entry.getBoundType() == TableEntry.LOWERBOUND) {
                if (entry.getScore() > alpha) {
                    alpha = entry.getScore();
                }
            } else if (entry.getBoundType() == TableEntry.UPPERBOUND) {
                if (entry.getScore() < beta) {
                    beta = entry.getScore();
                }
            }

            if (alpha >= beta) {
                return entry.getScore();
            }
        }

        final long currentTime = System.currentTimeMillis() - searchStartTime;

        // Horizon or timeout. Under expert rules with forced or greedy jumps, up to 3 more plies
        // of quiescence replace the plain evaluation.
        if ((depth == 0) || (currentTime > timeLimit)) {
            if ((GameSettings.level == GameSettings.Difficulty.EXPERT) &&
                    (GameSettings.forceJump || GameSettings.greedyJump)) {
                return quiescence(maximizingPlayer,3,alpha,beta);
            }

            return evaluator.evaluate(board,maximizingPlayer);
        }

        int score;
        int maximum = -infinity;

        AbstractBoardView.Player currentPlayer;

        LinkedList<Move> moves;
        if (!maximizingPlayer) {
            currentPlayer = AbstractBoardView.Player.PLAYER_1;
            moves = board.getAllMoves(currentPlayer,false);
        } else {
            currentPlayer = AbstractBoardView.Player.PLAYER_2;
            moves = board.getAllMoves(currentPlayer,false);
        }

        Move bestMove;

        // A null list means the side to move has no moves. That scores a loss, or a win in
        // give-away play. Adding depth favours results found nearer the root; at depth 4 a loss is
        // -300004.
        if (moves == null) {
            if (GameSettings.giveAway) {
                return 300000 + depth;
            }
            return -(300000 + depth);
        } else {
            // Here the side to move still has moves, so if either side has no pieces left it is
            // the opponent. That is a win for the side to move, or a loss under give-away.
            if (isGameOver(null)) {
                if (GameSettings.giveAway) {
                    return -(300000 + depth);
                }
                return 300000 + depth;
            }

            // Only a positive result ends the node early, so only lone-piece outcomes that favour
            // the side to move cut the search.
            if (GameSettings.damiiRule) {
                int loneResult = lonePieceScore(currentPlayer, depth);
                if (loneResult > 0) {
                    return loneResult;
                }
            }

            // getFirst needs a non-empty list; an empty list throws NoSuchElementException.
            bestMove = moves.getFirst();

            for (Move move : moves) {
                applyMove(currentPlayer,move);
                // The window is negated and swapped so that the child's score, negated, is on this
                // node's scale.
                score = -alphaBeta(!maximizingPlayer, -beta, -alpha, depth-1);

                undoMove(move);

                if (score > maximum) {
                    bestMove = move;
                    maximum = score;
                }

                if (maximum > alpha) {
                    alpha = maximum;
                }
                if (maximum >= beta || aborted) {
                    break;
                }
            }

            // The alpha held before the table probe is passed, so the result is classed against
            // the window this node was entered with.
            storeBound(alphaInit,beta,depth,maximum,bestMove);

            return maximum;
        }
    }

    /**
     * The board is changed before updateHash runs, because updateHash reads the squares as they
     * stand after the move. Chained jumps in children are applied in order after the first step.
     * The final XOR hands the turn to the other side.
     */
    private void applyMove(AbstractBoardView.Player player,Move move) {
        move.apply(board);
        move.eraseCapture(board.board);
        updateHash(move,board,false);

        if (move.hasCapture && move.children.size() > 0) {

            for(Move childMove : move.children) {
                childMove.apply(board);
                childMove.eraseCapture(board.board);
                updateHash(childMove,board,false);
            }
        }
        positionHash ^= 1L;
    }

    /**
     * With null it is true when either side has no pieces. Given a player, it is true only when
     * that player's opponent has none.
     */
    private boolean isGameOver(AbstractBoardView.Player forPlayer) {
        int player1Count = 0;
        int player2Count = 0;

        for (int col = 0; col < board.columns; col++) {
            for (int row = 0; row < board.rows; row++) {
                SquareState val = board.board[col][row];

                if (val != null) {
                    switch (val) {
                        case PLAYER_1_NORMAL:
                        case PLAYER_1_KING:
                            player1Count++;
                            break;
                        case PLAYER_2_NORMAL:
                        case PLAYER_2_KING:
                            player2Count++;
                            break;
                    }
                }
            }
        }

        if (forPlayer == null) {
            if (player1Count == 0 || player2Count == 0) {
                return true;
            }
        } else {
            if (player1Count == 0 && forPlayer == PLAYER_2) {
                return true;
            }
            if (player2Count == 0 && forPlayer == PLAYER_1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts pieces and scores a lone piece against several. Example: PLAYER_1 has 1, PLAYER_2 has
     * 3 and PLAYER_2 is to move, which gives +(300000 + depth), or the negation under give-away.
     * Returns 0 when neither side is reduced to one piece against more.
     */
    private int lonePieceScore(AbstractBoardView.Player currentPlayer, int depth) {
        int player1Count = 0;
        int player2Count = 0;

        for (int col = 0; col < board.columns; col++) {
            for (int row = 0; row < board.rows; row++) {
                SquareState val = board.board[col][row];

                if (val != null) {
                    switch (val) {
                        case PLAYER_1_NORMAL:
                        case PLAYER_1_KING:
                            player1Count++;
                            break;
                        case PLAYER_2_NORMAL:
                        case PLAYER_2_KING:
                            player2Count++;
                            break;
                    }
                }
            }
        }

        if (player1Count == 1 && player2Count > 1 && currentPlayer == PLAYER_2) {
            if (GameSettings.giveAway) {
                return -(300000 + depth);
            }
            return 300000 + depth;
        } else if (player1Count == 1 && player2Count > 1 && currentPlayer == PLAYER_1) {
            if (GameSettings.giveAway) {
                return 300000 + depth;
            }
            return -(300000 + depth);
        } else if (player2Count == 1 && player1Count > 1 && currentPlayer == PLAYER_1) {
            if (GameSettings.giveAway) {
                return -(300000 + depth);
            }
            return 300000 + depth;
        } else if (player2Count == 1 && player1Count > 1 && currentPlayer == PLAYER_2) {
            if (GameSettings.giveAway) {
                return 300000 + depth;
            }
            return -(300000 + depth);
        }

        return 0;
    }

    /**
     * NULL and EATEN squares are rewritten in the board itself to EMPTY_SQUARE before hashing.
     * Under Turkish rules every square is hashed at columns * col + row. Otherwise only one colour
     * of square is hashed, at (columns / 2) * col + row / 2; on 8 columns, col 3 and row 5 give
     * index 14.
     */
    private long computeHash(AbstractBoardView board) {
        long hashKey = 0L;

        for (int col = 0; col < board.columns; col++) {
            for (int row = 0; row < board.rows; row++) {
                int index;
                long value;
                if (GameSettings.turkishRule) {
                    index = board.columns * col + row;

                    if (board.board[col][row] == SquareState.NULL || board.board[col][row] == SquareState.EATEN) {
                        board.board[col][row] = SquareState.EMPTY_SQUARE;
                    }
                    value = zobristKeys[index][board.board[col][row].getValue()];
                    hashKey ^= value;

                } else {
                    if (GameSettings.spanishBoard) {
                        if ((col % 2 == row % 2)) {
                            continue;
                        }
                    } else {
                        if ((col % 2 != row % 2)) {
                            continue;
                        }
                    }

                    index = (board.columns / 2) * col + (row / 2);

                    if (board.board[col][row] == SquareState.NULL || board.board[col][row] == SquareState.EATEN) {
                        board.board[col][row] = SquareState.EMPTY_SQUARE;
                    }
                    value = zobristKeys[index][board.board[col][row].getValue()];
                    hashKey ^= value;
                }
            }
        }

        return hashKey;
    }

    private void initZobristKeys() {
        Random generator = new Random();

        // One key row per hashed square: half the board, or all of it under Turkish rules. On 8x8
        // that is 32 or 64 rows.
        int len = ((board.rows * board.columns) / 2);
        if (GameSettings.turkishRule) {
            len = board.rows * board.columns;
        }

        // getValue of each hashed state must lie in 0..4; updateHash aborts on 5 or more.
        zobristKeys = new long[len][5]; //5 square states

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 5; j++) {
                // 64 random bits; longValue keeps exactly those bits, so each key is spread over
                // the full long range.
                BigInteger r = new BigInteger(64,generator);
                long l = r.longValue();
                zobristKeys[i][j] = l;
            }
        }
    }

    /**
     * Called after a make, or before an unmake, so both read the board in its post-move state. The
     * two paths XOR the same keys, and since XOR undoes itself, an unmake restores the key
     * exactly.
     */
    private void updateHash(Move move, AbstractBoardView board, boolean isUndo) {
        SquareState moveFrom = board.board[move.fromRow][move.fromCol];
        SquareState moveDest = board.board[move.toRow][move.toCol];
        int idx1,idx2;

        // On bad squares the hash is left unchanged and the search is flagged to stop.
        if (moveFrom == null || moveDest == null) {
            this.aborted = true;
            return;
        }

        if (moveFrom.getValue() >= 5 || moveDest.getValue() >= 5) {
            this.aborted = true;
            return;
        }

        idx1 = (board.columns / 2) * (move.fromRow) + (move.fromCol / 2);
        idx2 = (board.columns / 2) * (move.toRow) + (move.toCol / 2);

        // Turkish rules use the full-board index, matching how initZobristKeys sized the table.
        if (GameSettings.turkishRule) {
            idx1 = ((move.fromRow) * board.columns) + move.fromCol;
            idx2 = (board.columns * move.toRow) + move.toCol;
        }

        // Destination gives up the piece for the empty state. The origin then gives up the empty
        // state for the piece as it stood before the move, demoted back from king if this step
        // promoted it.
        if (isUndo) {
            //remove the hashKey from the original move destination
            positionHash ^= zobristKeys[idx2][moveDest.getValue()];
            //add hashKey from the original move origin
            positionHash ^=  zobristKeys[idx2][moveFrom.getValue()];

            if (move.promoted) {
                if (moveDest == SquareState.PLAYER_1_KING) {
                    moveDest = SquareState.PLAYER_1_NORMAL;
                } else if (moveDest == SquareState.PLAYER_2_KING) {
                    moveDest = SquareState.PLAYER_2_NORMAL;
                }
            }
            //remove hashKey from original move origin
            positionHash ^= zobristKeys[idx1][moveFrom.getValue()];
            //add hashKey from original move destination
            positionHash ^= zobristKeys[idx1][moveDest.getValue()];
        } else {
            //Makes the move - move the piece from original position to new position
            SquareState tempSquare;

            //use a 'temp' state if there is a promotion
            if (move.promoted) {
                // For a promotion the origin held the normal piece, so that state is XORed out
                // there instead of the king.
                if (moveDest == SquareState.PLAYER_1_KING) {
                    tempSquare = SquareState.PLAYER_1_NORMAL;
                } else if (moveDest == SquareState.PLAYER_2_KING) {
                    tempSquare = SquareState.PLAYER_2_NORMAL;
                } else {
                    tempSquare = moveDest;
                }
            } else {
                tempSquare = moveDest;
            }

            // Origin: the pre-move piece goes out and the now-empty state comes in. Destination:
            // the empty state goes out and the piece as it stands comes in, king if promoted.
            positionHash ^= zobristKeys[idx1][tempSquare.getValue()]; //remove hashKey from the original move destination
            positionHash ^= zobristKeys[idx1][moveFrom.getValue()]; //add hashKey from original move origin
            positionHash ^= zobristKeys[idx2][moveFrom.getValue()]; //remove hashKey from original move origin
            positionHash ^= zobristKeys[idx2][moveDest.getValue()]; //add hashKey from original move destination
        }

        // The captured square swaps the eaten piece's key for the empty key; XOR order does not
        // matter, so make and unmake differ only in order. No jumped piece is recorded on a null,
        // NULL or EATEN eaten value, so the step is skipped.
        if (move.hasCapture) {
            SquareState eaten = move.eaten;

            if (eaten == null || eaten == SquareState.NULL || eaten == SquareState.EATEN) {
                return;
            }

            int idx = (board.columns / 2) * (move.capturedRow) + (move.capturedCol / 2);
            if (GameSettings.turkishRule) {
                idx = (board.columns * move.capturedRow) + move.capturedCol;
            }

            if (!isUndo) {
                positionHash ^= zobristKeys[idx][eaten.getValue()];
                positionHash ^= zobristKeys[idx][SquareState.EMPTY_SQUARE.getValue()];
            } else {
                positionHash ^= zobristKeys[idx][SquareState.EMPTY_SQUARE.getValue()];
                positionHash ^= zobristKeys[idx][move.eaten.getValue()];
            }
        }
    }

    private int quiescence(boolean maximizingPlayer, int changingDepth, int alpha, int beta) {
        // Table depth is below the horizon: 0 with all 3 plies left, -1 with 2, so no alphaBeta
        // node above the horizon takes these entries as its own depth.
        int depth = changingDepth - 3;
        int alphaInit = alpha;

        TableEntry entry = transpositions.get(positionHash);
        if (entry != null && entry.getDepth() >= depth) {
            if (entry.getBoundType() == TableEntry.EXACT_VALUE) {
                return entry.getScore();
            } else if (entry.getBoundType() == TableEntry.LOWERBOUND) {
                if (entry.getScore() > alpha) {
                    alpha = entry.getScore();
                }
            } else if (entry.getBoundType() == TableEntry.UPPERBOUND) {
                if (entry.getScore() < beta) {
                    beta = entry.getScore();
                }
            }

            if (alpha >= beta) {
                return entry.getScore();
            }
        }

        // Stand-pat score: the side to move may decline every capture, so this is a floor for it.
        int standPat = evaluator.evaluate(board,maximizingPlayer);

        if (changingDepth == 0) {
            return standPat;
        }

        // Already at or above beta: a cutoff, whatever the captures would give.
        if (standPat >= beta) {
            return standPat;
        }

        LinkedList<Move> captures = generateCaptures(maximizingPlayer);
        if (captures.isEmpty()) {
            return standPat;
        }

        // Captures exist and the standPat value gets no further checks here. alpha is raised to
        // it, so captures must beat standing still.
        if (standPat > alpha) {
            alpha = standPat;
        }

        int score;
        int maximum = -infinity;

        Move bestMove;

        AbstractBoardView.Player currentPlayer;

        if (!maximizingPlayer) {
            currentPlayer = AbstractBoardView.Player.PLAYER_1;
        } else {
            currentPlayer = AbstractBoardView.Player.PLAYER_2;
        }

        bestMove = captures.getFirst();

        for (Move move : captures) {
            applyMove(currentPlayer,move);
            // Unlike alphaBeta, this loop does not check aborted.
            score = -quiescence(!maximizingPlayer, changingDepth-1, -beta, -alpha);

            undoMove(move);

            if (score > maximum) {
                bestMove = move;
                maximum = score;
            }

            if (maximum > alpha) {
                alpha = maximum;
            }
            if (maximum >= beta) {
                break;
            }
        }

        storeBound(alphaInit,beta,depth,maximum,bestMove);
        return maximum;
    }

    /**
     * Root search: each move is applied for PLAYER_1 and answered by PLAYER_2 through
     * alphaBeta(true). It returns a move instead of a score. A deep enough table hit returns the
     * stored best move without searching.
     */
    private Move searchRoot(LinkedList<Move> moves, int alpha, int beta, int depth) {
        int alphaInit = alpha;

        TableEntry entry = transpositions.get(positionHash);
        if (entry != null && entry.getDepth() >= depth) {
            if (entry.getBoundType() == TableEntry.EXACT_VALUE) {
                return entry.getBestMove();
            } else if (entry.getBoundType() == TableEntry.LOWERBOUND) {
                if (entry.getScore() > alpha) {
                    alpha = entry.getScore();
                }
            } else if (entry.getBoundType() == TableEntry.UPPERBOUND) {
                if (entry.getScore() < beta) {
                    beta = entry.getScore();
                }
            }

            if (alpha >= beta) {
                return entry.getBestMove();
            }
        }

        Move bestMove = moves.getFirst();

        // With a jump rule on, a single legal move is returned unsearched and nothing is stored.
        if ((GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) && moves.size() == 1) {
            return moves.get(0);
        }

        int maximum = -infinity;
        int score;
        for (Move move : moves) {
            applyMove(PLAYER_1,move);
            score = -alphaBeta(true, -beta, -alpha, depth - 1);
            undoMove(move);

            if (score > maximum) {
                bestMove = move;
                maximum = score;
            }

            if (maximum > alpha) {
                alpha = maximum;
            }
            if (maximum >= beta || aborted) {
                break;
            }
        }

        storeBound(alphaInit,beta,depth,maximum,bestMove);

        return bestMove;
    }

    /**
     * Undone last to first so that each step is reversed against the board it produced. The hash
     * is updated before the squares are restored, as updateHash needs the post-move state.
     */
    private void undoAll(ArrayList<Move> moves) {
        for (int i = moves.size()-1; i >= 0; i--) {
            Move move = moves.get(i);
            updateHash(move,board,true);
            move.undo(board.board);
        }
    }

    /**
     * Mirrors applyMove in reverse: chained jumps first, then the first step, then the turn bit.
     */
    private void undoMove(Move move) {
        if (move.children.size() > 0) {
            undoAll(move.children);
        }

        updateHash(move,board,true);
        move.undo(board.board);

        positionHash ^= 1L;
    }

    /**
     * Fail-low scores give an upper bound, fail-high scores a lower bound, and anything in between
     * is exact. Example: with alpha 10 and beta 50, 5 is UPPERBOUND, 60 is LOWERBOUND and 30 is
     * EXACT_VALUE.
     */
    private void storeBound(int alpha, int beta,int depth,int maximum,Move bestMove) {
        if (maximum <= alpha) {
            storeEntry(maximum,bestMove,TableEntry.UPPERBOUND,depth);
        } else if (maximum >= beta) {
            storeEntry(maximum,bestMove,TableEntry.LOWERBOUND,depth);
        } else {
            storeEntry(maximum,bestMove,TableEntry.EXACT_VALUE,depth);
        }
    }

    /**
     * An existing entry for this key is passed the new values through its update method instead of
     * being replaced.
     */
    private void storeEntry(int value,Move bestMove,int boundType,int depth) {
        TableEntry existing = transpositions.get(positionHash);
        if (existing != null) {
            existing.update(value,bestMove,boundType,depth);
        } else {
            transpositions.put(positionHash, new TableEntry(value,bestMove,boundType,depth));
        }
    }

    /**
     * A null move list gives an empty result. Captures and moves passing isValidForwardStep are
     * kept.
     */
    public LinkedList<Move> generateCaptures(boolean maximizingPlayer) {
        LinkedList<Move> moves;
        if (!maximizingPlayer) {
            moves = board.getAllMoves(AbstractBoardView.Player.PLAYER_1, false);
        } else {
            moves = board.getAllMoves(AbstractBoardView.Player.PLAYER_2, false);
        }

        LinkedList<Move> captureMoves = new LinkedList<>();
        if (moves != null) {
            for (Move move : moves) {
                // The same side whose moves were fetched above.
                AbstractBoardView.Player player = (maximizingPlayer) ? PLAYER_2 : PLAYER_1;

                boolean isCapture = move.hasCapture || board.isValidForwardStep(player, move.fromRow, move.fromCol, move.toRow, move.toCol);

                if (isCapture) {
                    captureMoves.add(move);
                }
            }
        }

        return captureMoves;
    }

    /**
     * Resets the clock and abort flag, shuffles the legal moves so that equal scores break at
     * random, then searches. This relies on Collections.sort being stable. It returns null if any
     * search was aborted.
     */
    public Move chooseMove() {
        Move chosenMove;
        searchStartTime = System.currentTimeMillis();
        aborted = false;
        LinkedList<Move> legalMoves = this.board.getLegalMoves();
        Collections.shuffle(legalMoves);

        // getFirst throws NoSuchElementException when there are no legal moves, so at least one is
        // required.
        chosenMove = legalMoves.getFirst();

        if (GameSettings.level != GameSettings.Difficulty.BEGINNER) {
            if (!GameSettings.turkishRule) {
                Collections.sort(legalMoves,moveOrdering);
            }

            // Iterative deepening: each pass moves its best move to the front, so the next, deeper
            // pass searches it first and can reuse the shallower table entries.
            for (currentDepth = 1; currentDepth <= maxDepth; currentDepth++) {
                Move newMove = searchRoot(legalMoves, -infinity, infinity, currentDepth);
                if (newMove != null) {
                    legalMoves.remove(newMove);
                    legalMoves.addFirst(newMove);
                    chosenMove = newMove;
                }
            }
        } else {
            // Beginner level skips ordering and deepening and searches once at maxDepth.
            chosenMove = searchRoot(legalMoves, -infinity, infinity, maxDepth);
        }

        if (aborted) {
            return null;
        }

        return chosenMove;
    }

}
