/*
 * Picks a move for the side labelled PLAYER_1 by a fixed-depth negamax alpha-beta search over the
 * shared board, which it edits in place and restores after each tried move. getBestMove hands the
 * legal moves to findBestMove, the root, which tries each one and recurses into alphaBeta with
 * alternating sides down to searchDepth, where the evaluator scores the leaf. A 64-bit Zobrist key
 * in hash is kept in step with every board change and keys the transposition table, whose stored
 * bounds let a later visit of the same position narrow or skip its search. Each applyMove must be
 * paired with an unmakeMove before the next sibling move is tried, or board and hash drift apart.
 */
package my.ralranex.checkers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

/**
 * Search the next best move
 * using Alpha-Beta pruning algorithm, Transposition table and move selection
 *
 */
public class MoveSearcher {

    /**
     * Set above the ±(300000 + depth) stuck and terminal scores, so those still beat the starting
     * value -infinity and fit inside the root's full window.
     */
    final int infinity = 1000000;

    final long timeBudget = 20000;  // 20 seconds

    /**
     * Plies searched from the root: with 7, findBestMove applies one move and alphaBeta searches
     * the remaining 6 before evaluating.
     */
    int     searchDepth                 = 7;
    long    startTime                   = 0;
    /**
     * 2<<20 is 2,097,152, passed to the table as both its initial and maximum capacity.
     */
    private final int     initialCapacity   = 2<<20;
    private final int     maxCapacity       = 2<<20;
    private final float   loadFactor        = 0.75f;
    private final int     maxMovesPerTurn   = 30;
    /**
     * One Zobrist key per state value 0 to 4 (empty, two men, two kings); computeHash turns NULL
     * and EATEN into empty before indexing.
     */
    private final int     hashStateCount    = 5;
    private final int     moveLimit         = 50;
    private final int     plyLimit          = 30;

    private final int     kingRowBonus      = 20;
    private final int     kingThreshold     = 3;

    private final int     pawnWeight        = 1;
    private final int     kingWeight        = 1;
    private final int     mobilityWeight    = 1;
    private final int     centerWeight      = 1;
    private final int     edgeWeight        = 1;

    AbstractBoardView board;

    /**
     * Zobrist key of the current board, the XOR of one key per hashed square, with bit 0 flipped
     * by applyMove and unmakeMove on each ply so the same squares with the other side to move give
     * a different key.
     */
    long hash;

    /**
     * Indexed [packed square index][SquareState value].
     */
    private long[][] zobristKeys;

    /**
     * Keyed only by the 64-bit hash, so two positions with the same key share one entry.
     */
    private final Map<Long, TableEntry> transpositionTable = new LruCache<>(initialCapacity, maxCapacity, loadFactor);


    protected BoardEvaluator evaluator;

    /**
     * Creates a searcher for the given board
     * @param board current game board position
     */
    public MoveSearcher(AbstractBoardView board) {

        this.board = board;
        // Keys must exist before computeHash reads them.
        initZobristKeys();

        hash = computeHash(board);

        // Gives the leaf score in alphaBeta.
        evaluator = new CheckersEvaluator2(false);
    }


    /**
     * Alpha Beta Search
     *
     * @param maximizingPlayer the player maximizing or minimizing its objective
     * @param alpha highest score that a player can achieve
     * @param beta smallest score an opponent can achieve
     * @param searchDepth tree depth of the iterative search
     * @return the best score as seen by the player at the depth
     */
    private int alphaBeta(boolean maximizingPlayer, int alpha, int beta, int searchDepth) {
        TableEntry entry = transpositionTable.get(hash);

        int a = alpha;
        int b = beta;

        // An entry counts only if searched at least as deep as this call: an entry of depth 4
        // answers calls at depth 4 or less, not 5. Bounds narrow the local a and b, leaving the
        // caller's alpha intact for storeResult.
        if (entry != null && entry.getDepth() >= searchDepth) {
            if (entry.getBoundType() == TableEntry.EXACT_VALUE)
                return entry.getScore(); // exact => return eval
            else if (entry.getBoundType() == TableEntry.LOWERBOUND && entry.getScore() > a)
                a = entry.getScore(); //update alpha
            else if (entry.getBoundType() == TableEntry.UPPERBOUND && entry.getScore() < b)
                b = entry.getScore(); // update beta

            // Once the stored bound closes the window, the stored score already decides this node.
            if (a >= b)
                return entry.getScore(); // pruning
        }

        long startTime = System.currentTimeMillis();

        // Leaf node
        if (searchDepth == 0) {
            return evaluator.evaluate(board, maximizingPlayer);
        }

        LinkedList<Move> moves;
        // The maximizing side moves PLAYER_2's pieces and the minimizing side PLAYER_1's;
        // findBestMove moves PLAYER_1 and then calls with true.
        if (maximizingPlayer)
            moves = board.getAllMoves(AbstractBoardView.Player.PLAYER_2, false);
        else
            moves = board.getAllMoves(AbstractBoardView.Player.PLAYER_1, false);

        // Stuck, must declare lost
        if (moves == null) {
            // Score -(300000 + remaining depth): with 3 plies left that is -300003, so a loss
            // nearer the root, where more depth remains, scores lower than one found deeper.
            int decayedScore = -(searchDepth + 300000);
            return (decayedScore);
        }

        // isTerminal
        if (isTerminal(null)) {
            // With either side out of pieces the node scores 300000 + remaining depth, e.g. 300002
            // with 2 plies left.
            return searchDepth + 300000;
        }

        int value = -infinity;

        // Kept unless a later move scores strictly higher; an empty list makes getFirst throw
        // NoSuchElementException.
        Move bestMove = moves.getFirst();

        for (Move move : moves) {
            AbstractBoardView.Player player = (maximizingPlayer) ? AbstractBoardView.Player.PLAYER_2 : AbstractBoardView.Player.PLAYER_1;
            applyMove(player, move);
            // Backup Negamax
            int nextScore = -alphaBeta(!maximizingPlayer, -b, -a, searchDepth - 1);

            unmakeMove(move);
            if (nextScore > value) {
                bestMove = move;
                value = nextScore;
            }
            if (value > a)
                a = value;
            // Beta cutoff: the remaining moves are skipped and value is stored as a lower bound.
            if (value >= b)
                break;
        }

        // store the result in Transposition Table
        storeResult(alpha, b, searchDepth, value, bestMove);

        // storeResult above gets the caller's original alpha but the possibly narrowed b, so a
        // value strictly between them is stored as exact.
        return value;
    }



    /**
     * Plays move and, for a multi-jump, each follow-on hop in children in order, updating hash
     * after each board change because updateHash reads squares in their post-move state. Ends by
     * flipping bit 0 of hash for the change of side and returns the new key.
     */
    private long applyMove(AbstractBoardView.Player currentPlayer, Move move) {
        move.apply(board);

        // updateHash takes the jumped piece's state from move.eaten, not from the board, so
        // clearing the square first does not affect the key.
        move.eraseCapture(board.board);
        updateHash(move, board, false);

        if (move.hasCapture) {
            if (move.children.size() > 0) {
                for (Move child : move.children) {
                    child.apply(board);
                    child.eraseCapture(board.board);
                    updateHash(child, board, false);
                }
            }
        }

        // Bit 0 marks the side to move; unmakeMove flips it back.
        hash ^= 1L;

        return hash;
    }

    /**
     * Counts each side's pieces over the whole board. With a null player, as alphaBeta calls it,
     * the position is terminal when either side has none; with a player given, only when the other
     * side has none.
     */
    private boolean isTerminal(AbstractBoardView.Player currentPlayer) {

        // piece counts indexed by player number
        int [] pieceCount       = new int[3];

        for (int x = 0; x < board.columns; x++) {
            for (int y = 0; y < board.rows; y++) {
                SquareState state = board.board[x][y];
                if (state != null) {
                    switch (state) {
                        case PLAYER_1_NORMAL:
                        case PLAYER_1_KING:
                            pieceCount[1] ++;
                            break;
                        case PLAYER_2_NORMAL:
                        case PLAYER_2_KING:
                            pieceCount[2] ++;
                            break;
                    }
                }
            }
        }

        if (currentPlayer == null) {
            if (pieceCount[1] == 0 || pieceCount[2] == 0)
                return true;
        } else {
            if (pieceCount[1] == 0 && currentPlayer == AbstractBoardView.Player.PLAYER_2)
                return true;

            if (pieceCount[2] == 0 && currentPlayer == AbstractBoardView.Player.PLAYER_1)
                return true;
        }

        return false;
    }


    /**
     * Computes the Zobrist hash of the playable squares of the board.
     * Removed or eaten squares are reset to empty on the way.
     *
     * @return the hash of the board position
     */
    private long computeHash(AbstractBoardView board_) {
        long hash_ = 0;
        for (int x = 0; x < board_.columns; x++) {
            for (int y = 0; y < board_.rows; y++) {
                // Only squares whose x and y share parity are hashed, half the board: 32 squares
                // on 8x8.
                if (x%2 == y%2) {
                    // On 8x8, x=3, y=5 gives 4*3 + 5/2 = 14, and x=7, y=7 the top index 31,
                    // matching the rows*columns/2 keys made by initZobristKeys.
                    int index = (board_.columns/2) * x + (y/2);

                    // convert boardX to 5 state value
                    SquareState boardX = board_.board[x][y];
                    if (boardX == SquareState.NULL || boardX == SquareState.EATEN) {
                        boardX = SquareState.EMPTY_SQUARE;
                        board_.board[x][y] = boardX;
                    }

                    hash_ ^= zobristKeys[index][boardX.getValue()];
                }
            }
        }
        return hash_;
    }


    /**
     * Sized from board's dimensions, so board must be set first, as the constructor does. new
     * BigInteger(64, random) is uniform over 0 to 2^64-1 and longValue keeps all 64 bits. Random
     * is unseeded, so keys and hash values differ from run to run.
     */
    private void initZobristKeys() {
        Random random = new Random();
        int depth = (board.rows * board.columns) / 2;
        zobristKeys = new long[depth][hashStateCount];

        for (int z=0; z < depth; z++) {
            for (int n=0; n < hashStateCount; n++) {
                BigInteger randomNumber = new BigInteger(64, random);
                zobristKeys[z][n] = randomNumber.longValue();
            }
        }
    }


    /**
     * Reads the board in its post-move state: applyMove calls it after the move is applied,
     * unmakeMove before it is undone. Both branches XOR the same keys, the origin's piece and
     * vacated-square keys, the destination's, and the two capture keys, so an undo cancels its
     * apply exactly.
     */
    private void updateHash(Move move, AbstractBoardView board_, boolean undo) {
        SquareState fromSquare  = board_.board[move.fromRow][move.fromCol];
        SquareState toSquare    = board_.board[move.toRow][move.toCol];

        // Same packing as computeHash, with the row field in the x position.
        int index_old     = (board_.columns/2) * move.fromRow + (move.fromCol/2);
        int index_new     = (board_.columns/2) * move.toRow + (move.toCol/2);

        if (undo) {
            hash ^= zobristKeys[index_new][toSquare.getValue()];
            hash ^= zobristKeys[index_new][fromSquare.getValue()];

            // move to
            if (move.promoted) {
                if (toSquare == SquareState.PLAYER_1_KING)
                    toSquare = SquareState.PLAYER_1_NORMAL;
                else if (toSquare == SquareState.PLAYER_2_KING)
                    toSquare = SquareState.PLAYER_2_NORMAL;
            }

            // move from
            hash ^= zobristKeys[index_old][fromSquare.getValue()];
            hash ^= zobristKeys[index_old][toSquare.getValue()];
        } else {
            // move to, without its promotion
            SquareState unpromotedSquare = toSquare;
            // A promoted piece left its origin as a man: a PLAYER_2_KING at the destination XORs
            // PLAYER_2_NORMAL at the origin.
            if (move.promoted) {
                if (toSquare == SquareState.PLAYER_1_KING)
                    unpromotedSquare = SquareState.PLAYER_1_NORMAL;
                else if (toSquare == SquareState.PLAYER_2_KING)
                    unpromotedSquare = SquareState.PLAYER_2_NORMAL;
            }

            // move from
            hash ^= zobristKeys[index_old][unpromotedSquare.getValue()];
            hash ^= zobristKeys[index_old][fromSquare.getValue()];

            // move to
            hash ^= zobristKeys[index_new][fromSquare.getValue()];
            hash ^= zobristKeys[index_new][toSquare.getValue()];
        }

        // A jump swaps the jumped piece's key for the empty key at the captured square; the undo
        // branch XORs the same pair.
        if (move.hasCapture) {
            int index_captured   = (board_.columns/2) * move.capturedRow + (move.capturedCol/2);
            if (!undo) {
                hash ^= zobristKeys[index_captured][move.eaten.getValue()];
                hash ^= zobristKeys[index_captured][SquareState.EMPTY_SQUARE.getValue()];
            } else {
                hash ^= zobristKeys[index_captured][SquareState.EMPTY_SQUARE.getValue()];
                hash ^= zobristKeys[index_captured][move.eaten.getValue()];
            }
        }

    }


    // root of AlphaBeta using Negamax
    private Move findBestMove(LinkedList<Move> moves, int alpha, int beta, int maxDepth) {
        TableEntry entry = transpositionTable.get(hash);

        int a = alpha;
        int b = beta;

        // A deep enough exact entry, or a window closed by a stored bound, returns the stored best
        // move without searching.
        if (entry != null && entry.getDepth() >= maxDepth) {
            if (entry.getBoundType() == TableEntry.EXACT_VALUE)
                return entry.getBestMove(); // exact => return eval
            else if (entry.getBoundType() == TableEntry.LOWERBOUND && entry.getScore() > a)
                a = entry.getScore(); //update alpha
            else if (entry.getBoundType() == TableEntry.UPPERBOUND && entry.getScore() < b)
                b = entry.getScore(); // update beta

            if (a >= b)
                return entry.getBestMove(); // pruning
        }

        Move bestMove = moves.getFirst();

        // With any jump rule on, a lone legal move is returned unsearched and nothing is stored in
        // the table for it.
        if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
            if (moves.size() == 1)
                return moves.get(0);
        }

        int value = -infinity;

        for (Move move : moves) {
            // The root plays PLAYER_1's move and hands the reply to alphaBeta as the maximizing
            // side, PLAYER_2.
            applyMove(AbstractBoardView.Player.PLAYER_1, move);
            int nextScore = -alphaBeta(true, -b, -a, maxDepth - 1);
            unmakeMove(move);
            if (nextScore > value) {
                bestMove = move;
                value = nextScore;
            }
            if (value > a)
                a = value;
            if (value >= b)
                break;
        }

        // store the result in Transposition Table
        storeResult(alpha, b, maxDepth, value, bestMove);
        // Returns the move, not its score; the score goes only to the table.
        return bestMove;
    }


    /**
     * Undoes hops last to first, each hash update before its board undo, so every hop is reversed
     * against the board state it produced.
     */
    private void undoMoves(ArrayList<Move> moves) {
        for (int m = moves.size() - 1; m >= 0; m--) {
            Move move = moves.get(m);
            updateHash(move, board, true);
            move.undo(board.board);
        }
    }

    /**
     * Reverses applyMove in the opposite order: follow-on hops last to first, then the first hop,
     * then the side bit.
     */
    private void unmakeMove(Move move) {
        if (move.children.size() > 0) {
            undoMoves(move.children);
        }

        updateHash(move, board, true);
        move.undo(board.board);
        hash ^= 1L;


    }

    /**
     * alpha is the node's own, before the loop raised it: a value at or below it is an
     * UPPERBOUND, one at or above beta a LOWERBOUND.
     */
    private void storeResult(int alpha, int beta, int maxDepth, int value, Move bestMove) {
        // With alpha 10 and beta 50: a value of 5 is stored as UPPERBOUND, 60 as LOWERBOUND and 30
        // as EXACT_VALUE.
        if (value <= alpha)
            storeEntry(value, bestMove, TableEntry.UPPERBOUND, maxDepth);
        else if (value >= beta)
            storeEntry(value, bestMove, TableEntry.LOWERBOUND, maxDepth);
        else
            storeEntry(value, bestMove, TableEntry.EXACT_VALUE, maxDepth);
    }


    // add entry to transposition table
    // entries: best evaluation found, bestMove, boundtype, depth searched
    private void storeEntry(int value, Move bestMove, int bound, int maxDepth) {
        // An existing entry is updated in place, and TableEntry.update replaces its score only
        // when the new search is deeper.
        TableEntry entry = transpositionTable.get(hash);
        if (entry != null)
            entry.update(value, bestMove, bound, maxDepth);
        else
            transpositionTable.put(hash, new TableEntry(value, bestMove, bound, maxDepth));
    }


    /**
     * Searches the legal moves to searchDepth with the window (-infinity, infinity) and returns
     * the best, falling back to the first legal move if the search returns null; getLegalMoves
     * must give a non-empty list, as getFirst throws on an empty one.
     */
    public Move getBestMove() {
        startTime = System.currentTimeMillis();

        LinkedList<Move> moves = board.getLegalMoves();

        Move nextMove = moves.getFirst();

        Move currentBestMove = findBestMove(moves, -infinity, infinity, searchDepth);

        if (currentBestMove != null ) {
            // put best move to top
            moves.remove(currentBestMove);
            moves.addFirst(currentBestMove);

            nextMove = currentBestMove;
        }

        return nextMove;
    }




}
