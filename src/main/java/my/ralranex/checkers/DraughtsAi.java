/*
 * Picks a move for player 2 with iterative-deepening negamax and alpha-beta pruning. A
 * transposition table keyed by an incremental Zobrist hash backs the search, and a 25-second
 * budget limits it. Every search step changes the shared board in place, so each makeMove must be
 * paired with an undoMove in reverse order; that pairing returns both the board and the hash to
 * their earlier state. chooseMove sets the start time and the stop flag, then calls findBestMove
 * once per depth. findBestMove runs negamax, which at the horizon either evaluates statically or
 * runs a short alphaBeta extension, and every node records its result through storeSearchResult.
 * The difficulty in GameSettings, read once in the constructor, fixes the depth limit and the
 * evaluator.
 */
package my.ralranex.checkers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class DraughtsAi {
    /**
     * Used as the starting best score at the root; negamax and alphaBeta write the same value as
     * the literal 1000000.
     */
    protected final int infinity = 1000000;
    private final ObjectCache lock;
    /**
     * Orders root moves from best to worst by the static evaluation after each move is made, so
     * that alpha-beta finds strong moves early.
     */
    private final Comparator<Move> moveComparator;
    private final int cacheCapacity;
    private final int initialCacheCapacity;
    private final float loadFactor;
    /**
     * Set by updateHash when it meets a square it cannot hash; the move loops stop on it and
     * chooseMove then returns null.
     */
    boolean stopped;
    /**
     * 25000 ms, the same budget that negamax checks against searchStartTime.
     */
    final long timeLimit = 25000L;
    /**
     * One row per hashed square: only the playable half of the board, or every square under the
     * Turkish rule. Each row holds five random keys indexed by SquareState.getValue().
     */
    private long[][] zobristKeys;
    /**
     * Default only; the constructor replaces it with the limit from the chosen level.
     */
    protected int maxDepth = 7;
    /**
     * Loop counter for the iterative deepening in chooseMove.
     */
    protected int currentDepth = 0;
    protected long searchStartTime = 0L;
    protected AbstractBoardView board;
    /**
     * Zobrist hash of the current board, with bit 0 flipped by each makeMove and undoMove to mark
     * the side to move.
     */
    protected long hash;
    private final Map<Long, TableEntry> transpositionTable;
    protected BoardEvaluator evaluator;

    public DraughtsAi(AbstractBoardView initialBoard) {
        this.lock = new ObjectCache();
        // The side is taken from move1's piece: any piece other than a player 1 piece is treated
        // as a player 2 move. Each comparison makes and undoes both moves, so the board and the
        // hash are unchanged afterwards.
        this.moveComparator = new Comparator<Move>() {
            @Override
            public int compare(Move move1, Move move2) {
                int score1;
                int score2;


                SquareState piece = move1.piece;


                if (piece != SquareState.PLAYER_1_NORMAL && piece != SquareState.PLAYER_1_KING) {

                    makeMove(AbstractBoardView.Player.PLAYER_2, move1);
                    score1 = evaluator.evaluate(board, true);
                    // Only player 2 moves keep their score on the Move; the player 1 branch does
                    // not write it.
                    move1.score = score1;
                    undoMove(move1);

                    makeMove(AbstractBoardView.Player.PLAYER_2, move2);
                    score2 = evaluator.evaluate(board, true);
                    move2.score = score2;
                    undoMove(move2);
                } else {

                    makeMove(AbstractBoardView.Player.PLAYER_1, move1);
                    score1 = evaluator.evaluate(board, false);
                    undoMove(move1);

                    makeMove(AbstractBoardView.Player.PLAYER_1, move2);
                    score2 = evaluator.evaluate(board, false);
                    undoMove(move2);
                }

                // A higher score sorts first: with score1 = 40 and score2 = 10 this returns -1, so
                // move1 comes before move2.
                if (score1 > score2) {
                    return -1;
                }

                if (score1 < score2) {
                    return 1;
                }

                return 0;
            }
        };
        // Both capacities and the load factor are passed to the table constructor below.
        this.cacheCapacity = 2097152;
        this.initialCacheCapacity = 2097152;
        this.loadFactor = 0.75F;
        // The board must be set first, because initZobristKeys sizes the key table from its rows
        // and columns.
        this.board = initialBoard;
        this.initZobristKeys();
        // The starting hash is computed in full once; after this, makeMove and undoMove only
        // update it incrementally.
        this.hash = this.computeHash(initialBoard);
        this.transpositionTable = new LruCache<>(this.initialCacheCapacity, this.cacheCapacity, this.loadFactor);
        LevelConfig levelConfig = new BeginnerLevel();

        // Any level not listed keeps the BeginnerLevel set above.
        if (GameSettings.level == GameSettings.Difficulty.BEGINNER) {
            levelConfig = new BeginnerLevel();
        } else if (GameSettings.level == GameSettings.Difficulty.NOVICE) {
            levelConfig = new NoviceLevel();
        } else if (GameSettings.level == GameSettings.Difficulty.INTERMEDIATE) {
            levelConfig = new IntermediateLevel();
        } else if (GameSettings.level == GameSettings.Difficulty.ADVANCED) {
            levelConfig = new AdvancedLevel();
        } else if (GameSettings.level == GameSettings.Difficulty.EXPERT) {
            levelConfig = new ExpertLevel();
        }

        // The level sets both the depth limit and the evaluator used at the leaves.
        this.maxDepth = levelConfig.getLimit();
        this.evaluator = levelConfig.getStrategy();
    }


    // 带置换表与时间限制的负极大值搜索。
    private int negamax(boolean playerTwo, int alpha, int beta, int depth) {
        // The window the node was entered with, kept so the final score can be classed as an
        // upper, exact or lower bound.
        int alphaInit = alpha;
        int score = -1000000;
        // Only entries searched at least this deep are used. Bound 1 (exact) returns at once,
        // bound 2 raises alpha, bound 0 lowers beta, and if the window closes the stored score is
        // returned.
        TableEntry ttEntry = this.transpositionTable.get(this.hash);
        if (ttEntry != null && ttEntry.getDepth() >= depth) {
            if (ttEntry.getBoundType() == 1) {
                return ttEntry.getScore();
            }

            if (ttEntry.getBoundType() == 2 && ttEntry.getScore() > alpha) {
                alpha = ttEntry.getScore();
            } else if (ttEntry.getBoundType() == 0 && ttEntry.getScore() < beta) {
                beta = ttEntry.getScore();
            }

            if (alpha >= beta) {
                return ttEntry.getScore();
            }
        }

        // Once 25000 ms have passed since chooseMove began, a node is handled as a leaf even when
        // depth is not zero.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - this.searchStartTime;
        if (depth != 0 && elapsedTime <= 25000L) {
            LinkedList<Move> moves;
            if (playerTwo) {
                moves = this.board.getAllMoves(AbstractBoardView.Player.PLAYER_2, false);
            } else {
                moves = this.board.getAllMoves(AbstractBoardView.Player.PLAYER_1, false);
            }

            // With no move list the result is 300000 plus the remaining depth, and giveAway
            // decides its sign. At depth 3 that gives ±300003, so a result reached with more depth
            // left has the larger magnitude.
            if (moves == null) {
                return !GameSettings.giveAway ? -(depth + 300000) : depth + 300000;
            } else {
                // Over when either side has no pieces; the sign here is the opposite of the
                // no-move case above.
                if (this.isGameOver(null)) {
                    return GameSettings.giveAway ? -(depth + 300000) : depth + 300000;
                }

                // endgameScore is nonzero only in a one-piece-against-several position. Only a
                // positive value ends the node here; a negative one falls through to the normal
                // search.
                if (GameSettings.damiiRule) {
                    int endgameScore;
                    if (playerTwo) {
                        endgameScore = this.endgameScore(AbstractBoardView.Player.PLAYER_2, depth);
                    } else {
                        endgameScore = this.endgameScore(AbstractBoardView.Player.PLAYER_1, depth);
                    }

                    if (endgameScore > 0) {
                        return endgameScore;
                    }
                }




                // Defaults to the first move, so the table entry holds a move even if no child
                // beats the starting score.
                Move bestMove = moves.getFirst();
                Iterator<Move> moveIterator = moves.iterator();
                while (moveIterator.hasNext()) {
                    Move move = moveIterator.next();


                    if (playerTwo) {
                        this.makeMove(AbstractBoardView.Player.PLAYER_2, move);
                    } else {
                        this.makeMove(AbstractBoardView.Player.PLAYER_1, move);
                    }

                    // The child is scored from the opponent's side, so its result is negated and
                    // the window is swapped and negated.
                    int recursiveScore = -this.negamax(!playerTwo, -beta, -alpha, depth - 1);
                    // Undone before the next sibling, so each sibling starts from the same board
                    // and hash.
                    this.undoMove(move);
                    if (recursiveScore > score) {
                        score = recursiveScore;
                        bestMove = move;
                    }

                    if (score > alpha) {
                        alpha = score;
                    }

                    // A beta cutoff or a stop ends the loop; the partial score is still stored
                    // below.
                    if (score >= beta || this.stopped) {
                        break;
                    }
                }

                this.storeSearchResult(alphaInit, beta, depth, score, bestMove);
                return score;
            }


        } else {
            // At the horizon, expert level with forced or greedy jumps runs a three-ply extension
            // instead of a bare static evaluation.
            if ((GameSettings.level == GameSettings.Difficulty.EXPERT) && (GameSettings.forceJump || GameSettings.greedyJump)) {
                return this.alphaBeta(playerTwo, 3, alpha, beta);
            } else {
                return this.evaluator.evaluate(this.board, playerTwo);
            }
        }
    }

    // 执行走子（含连续吃子）并更新Zobrist哈希值
    private void makeMove(AbstractBoardView.Player player, Move move) {
        // The board is changed before the hash update, because updateHash reads the squares as
        // they stand after the move.
        move.apply(this.board);
        move.eraseCapture(this.board.board);
        this.updateHash(move, this.board, false);



        // Chained captures are applied in list order, each hashed right after it is applied;
        // undoCaptures reverts them in reverse order.
        if (move.hasCapture && move.children.size() > 0) {
            ArrayList<Move> children = move.children;
            Iterator<Move> childIterator = children.iterator();

            while (childIterator.hasNext()) {
                Move child = childIterator.next();
                child.apply(this.board);
                child.eraseCapture(this.board.board);
                this.updateHash(child, this.board, false);
            }
        }

        // 切换行棋方
        this.hash ^= 1L;
    }

    /**
     * Counts each side's pieces over the whole board. With a null player the game is over when
     * either side has none; with a player it is over only when the other side has none.
     */
    private boolean isGameOver(AbstractBoardView.Player playerNow) {
        boolean gameOver = false;
        int player1Stones = 0;
        int player2Stones = 0;

        int col;
        int row;
        SquareState squareState;
        for (col = 0; col < this.board.columns; ++col) {
            for (row = 0; row < this.board.rows; ++row) {
                squareState = this.board.board[col][row];
                // Null squares are skipped, and states other than the four piece kinds fall
                // through the switch uncounted.
                if (squareState != null) {
                    switch (squareState) {
                        case PLAYER_1_NORMAL:
                        case PLAYER_1_KING:
                            ++player1Stones;
                            break;
                        case PLAYER_2_NORMAL:
                        case PLAYER_2_KING:
                            ++player2Stones;
                    }
                }
            }
        }

        if (playerNow == null) {
            if (player1Stones == 0 || player2Stones == 0) {
                gameOver = true;
            }
        } else if (player1Stones == 0 && playerNow == AbstractBoardView.Player.PLAYER_2) {
            gameOver = true;
        } else if (player2Stones == 0 && playerNow == AbstractBoardView.Player.PLAYER_1) {
            gameOver = true;
        }

        return gameOver;
    }

    /**
     * Scores positions where one side is down to a single piece against more than one. Example:
     * player 1 with 1 piece, player 2 with 3, and player 2 to move gives depth + 300000, negated
     * under giveAway. Any other count, including one against one, gives 0.
     */
    private int endgameScore(AbstractBoardView.Player playerNow, int depth) {
        int player1Stones = 0;
        int player2Stones = 0;

        int col;
        int row;
        SquareState squareState;


        for (col = 0; col < this.board.columns; ++col) {
            for (row = 0; row < this.board.rows; ++row) {
                squareState = this.board.board[col][row];
                if (squareState != null) {
                    switch (squareState) {
                        case PLAYER_1_NORMAL:
                        case PLAYER_1_KING:
                            ++player1Stones;
                            break;
                        case PLAYER_2_NORMAL:
                        case PLAYER_2_KING:
                            ++player2Stones;
                    }
                }
            }
        }

        if (player1Stones != 1 || player2Stones <= 1 || playerNow != AbstractBoardView.Player.PLAYER_2) {
            if (player1Stones == 1 && player2Stones > 1 && playerNow == AbstractBoardView.Player.PLAYER_1) {
                return !GameSettings.giveAway ? -(depth + 300000) : depth + 300000;
            } else if (player2Stones == 1 && player1Stones > 1 && playerNow == AbstractBoardView.Player.PLAYER_1) {
                return GameSettings.giveAway ? -(depth + 300000) : depth + 300000;
            } else {
                return player2Stones == 1 && player1Stones > 1 && playerNow == AbstractBoardView.Player.PLAYER_2 ? !GameSettings.giveAway ? -(depth + 300000) : depth + 300000 : 0;
            }
        } else {
            return GameSettings.giveAway ? -(depth + 300000) : depth + 300000;
        }
    }

    /**
     * Builds the hash from scratch by XOR-ing one key per hashed square for that square's state.
     * It also rewrites NULL and EATEN squares to EMPTY_SQUARE, so it changes the board it is
     * given.
     */
    private long computeHash(AbstractBoardView board) {
        long hash = 0L;
        long squareKey = 0L;

        for (int col = 0; col < board.columns; ++col) {
            for (int row = 0; row < board.rows; ++row) {
                int index;
                int value;
                if (!GameSettings.turkishRule) {
                    if (!GameSettings.spanishBoard) {
                        if (col % 2 != row % 2) {
                            continue;
                        }

                        // Only squares with col and row of the same parity are hashed, packed two
                        // per row. With 8 columns, col 3 and row 5 give 4 * 3 + 2 = 14.
                        index = board.columns / 2 * col + row / 2;
                        if (board.board[col][row] == SquareState.NULL || board.board[col][row] == SquareState.EATEN) {
                            board.board[col][row] = SquareState.EMPTY_SQUARE;
                        }

                        value = board.board[col][row].getValue();
                        squareKey = this.zobristKeys[index][value];
                    } else {
                        // The Spanish board hashes the squares of the opposite parity and packs
                        // them the same way.
                        if (col % 2 == row % 2) {
                            continue;
                        }

                        index = board.columns / 2 * col + row / 2;
                        if (board.board[col][row] == SquareState.NULL || board.board[col][row] == SquareState.EATEN) {
                            board.board[col][row] = SquareState.EMPTY_SQUARE;
                        }

                        value = board.board[col][row].getValue();
                        squareKey = this.zobristKeys[index][value];
                    }
                } else {
                    // Under the Turkish rule every square is hashed, so the index is the plain
                    // row-major position.
                    index = board.columns * col + row;
                    if (board.board[col][row] == SquareState.NULL || board.board[col][row] == SquareState.EATEN) {
                        board.board[col][row] = SquareState.EMPTY_SQUARE;
                    }

                    value = board.board[col][row].getValue();
                    squareKey = this.zobristKeys[index][value];
                }

                hash ^= squareKey;
            }
        }

        return hash;
    }

    private void initZobristKeys() {
        // The Random is unseeded, so keys and hashes differ between instances; a hash is only
        // compared with hashes made by the same instance.
        Random random = new Random();
        // Half the squares normally, all of them under the Turkish rule, matching the index
        // schemes in computeHash.
        int squareCount = this.board.rows * this.board.columns / 2;
        if (GameSettings.turkishRule) {
            squareCount = this.board.rows * this.board.columns;
        }

        // Five keys per square; updateHash hashes only states whose value is below 5.
        this.zobristKeys = new long[squareCount][5];

        for (int square = 0; square < squareCount; ++square) {
            for (int piece = 0; piece < 5; ++piece) {
                // A 64-bit BigInteger ranges over 0 to 2^64 - 1, and longValue keeps its low 64
                // bits, so any long, negative ones included, can occur.
                BigInteger binary = new BigInteger(64, random);
                this.zobristKeys[square][piece] = binary.longValue();
            }
        }

    }

    /**
     * Reads the from and to squares as they are at call time. makeMove calls it after applying a
     * move and undoMove calls it before undoing one, so both see the post-move board. For the same
     * board, the two branches XOR the same four keys, so an undo cancels the make exactly.
     */
    private void updateHash(Move move, AbstractBoardView board, boolean isUndoing) {
        SquareState from = board.board[move.fromRow][move.fromCol];
        SquareState to = board.board[move.toRow][move.toCol];
        if (from != null && to != null) {
            // Null squares or states with a value of 5 or more are not hashed; they set stopped,
            // which ends the search and makes chooseMove return null.
            if (from.getValue() < 5 && to.getValue() < 5) {
                int fromIndex = board.columns / 2 * move.fromRow + move.fromCol / 2;
                int toIndex = board.columns / 2 * move.toRow + move.toCol / 2;
                if (GameSettings.turkishRule) {
                    fromIndex = board.columns * move.fromRow + move.fromCol;
                    toIndex = board.columns * move.toRow + move.toCol;
                }

                if (isUndoing) {
                    this.hash ^= zobristKeys[toIndex][to.getValue()];
                    this.hash ^= zobristKeys[toIndex][from.getValue()];
                    if (move.promoted) {
                        if (to == SquareState.PLAYER_1_KING) {
                            to = SquareState.PLAYER_1_NORMAL;
                        } else if (to == SquareState.PLAYER_2_KING) {
                            to = SquareState.PLAYER_2_NORMAL;
                        }
                    }

                    this.hash ^= this.zobristKeys[fromIndex][to.getValue()];
                    this.hash ^= this.zobristKeys[fromIndex][from.getValue()];
                } else {
                    // On promotion the piece stood on the from square as a normal piece, so the
                    // normal state's key is the one removed there.
                    SquareState unpromoted = to;
                    if (move.promoted) {
                        if (to == SquareState.PLAYER_1_KING) {
                            unpromoted = SquareState.PLAYER_1_NORMAL;
                        } else if (to == SquareState.PLAYER_2_KING) {
                            unpromoted = SquareState.PLAYER_2_NORMAL;
                        }
                    }

                    this.hash ^= this.zobristKeys[fromIndex][unpromoted.getValue()];
                    this.hash ^= this.zobristKeys[fromIndex][from.getValue()];
                    this.hash ^= this.zobristKeys[toIndex][from.getValue()];
                    this.hash ^= this.zobristKeys[toIndex][to.getValue()];
                }

                int capturedIndex;
                // A capture swaps the eaten piece's key for the empty key on the captured square;
                // both directions XOR the same pair.
                if (move.hasCapture && move.eaten != null && move.eaten != SquareState.NULL && move.eaten != SquareState.EATEN) {
                    capturedIndex = board.columns / 2 * move.capturedRow + move.capturedCol / 2;
                    if (GameSettings.turkishRule) {
                        capturedIndex = board.columns * move.capturedRow + move.capturedCol;
                    }

                    if (!isUndoing) {
                        this.hash ^= this.zobristKeys[capturedIndex][move.eaten.getValue()];
                        this.hash ^= this.zobristKeys[capturedIndex][SquareState.EMPTY_SQUARE.getValue()];
                    } else {
                        this.hash ^= this.zobristKeys[capturedIndex][SquareState.EMPTY_SQUARE.getValue()];
                        this.hash ^= this.zobristKeys[capturedIndex][move.eaten.getValue()];
                    }
                }

            } else {
                this.stopped = true;
            }
        } else {
            this.stopped = true;
        }
    }

    private int alphaBeta(boolean playerTwo, int quiescenceDepth, int alpha, int beta) {
        // Entries from this extension are keyed below the horizon: the whole 3-ply extension at
        // depth 0, each ply further down one less, so no negamax node above the horizon takes them.
        int maxDepth = quiescenceDepth - 3;
        int alphaInit = alpha;
        TableEntry ttEntry = transpositionTable.get(this.hash);
        if (ttEntry != null && ttEntry.getDepth() >= maxDepth) {
            if (ttEntry.getBoundType() == 1) {
                return ttEntry.getScore();
            }

            if (ttEntry.getBoundType() == 2 && ttEntry.getScore() > alpha) {
                alpha = ttEntry.getScore();
            } else if (ttEntry.getBoundType() == 0 && ttEntry.getScore() < beta) {
                beta = ttEntry.getScore();
            }

            if (alpha >= beta) {
                return ttEntry.getScore();
            }
        }
        // The static score is a floor for the side to move: it is returned when no plies remain or
        // when it already reaches beta, and otherwise it raises alpha.
        int staticScore = evaluator.evaluate(this.board, playerTwo);

        if (quiescenceDepth == 0) {
            return staticScore;
        } else if (staticScore >= beta) {
            return staticScore;
        } else {
            // Only captures and moves that pass isValidForwardStep are searched; when none qualify
            // the static score stands.
            LinkedList<Move> moves = getLegalMovesFor(playerTwo);
            if (moves.isEmpty()) {
                return staticScore;
            } else {
                if (staticScore > alpha) {
                    alpha = staticScore;
                }

                // Starts below any real score, so the first child always becomes the best.
                int bestScore = -1000000;
                Move bestMove = moves.getFirst();
                Iterator<Move> moveIterator = moves.iterator();

                while(moveIterator.hasNext()) {
                    Move move = moveIterator.next();

                    AbstractBoardView.Player player = playerTwo ? AbstractBoardView.Player.PLAYER_2 : AbstractBoardView.Player.PLAYER_1;
                    this.makeMove(player, move);
                    int recursiveScore = -this.alphaBeta(!playerTwo, quiescenceDepth - 1, -beta, -alpha);
                    this.undoMove(move);
                    if (recursiveScore > bestScore) {
                        bestScore = recursiveScore;
                        bestMove = move;
                    }

                    if (bestScore > alpha) {
                        alpha = bestScore;
                    }

                    if (bestScore >= beta) {
                        break;
                    }
                }

                this.storeSearchResult(alphaInit, beta, maxDepth, bestScore, bestMove);
                return bestScore;
            }
        }
    }

    /**
     * Root search for player 2 at the given depth; it returns a move, not a score. allMoves must
     * not be empty, since getFirst is called on it.
     */
    private Move findBestMove(LinkedList<Move> allMoves, int alpha, int beta, int depth) {
        int alphaInit = alpha;
        TableEntry ttEntry  = transpositionTable.get(this.hash);
        // A usable table entry can give its stored move at once without searching.
        if (ttEntry != null && ttEntry.getDepth() >= depth) {
            if (ttEntry.getBoundType() == 1) {
                return ttEntry.getBestMove();
            }

            if (ttEntry.getBoundType() == 2 && ttEntry.getScore() > alpha) {
                alpha = ttEntry.getScore();
            } else if (ttEntry.getBoundType() == 0 && ttEntry.getScore() < beta) {
                beta = ttEntry.getScore();
            }

            if (alpha >= beta) {
                return ttEntry.getBestMove();
            }
        }

        Move bestMove = allMoves.getFirst();

        // When any jump rule is on and exactly one move exists, that move is returned without a
        // search; otherwise every move is searched.
        if (!GameSettings.forceJump && !GameSettings.greedyJump && !GameSettings.kingJumpFirst || allMoves.size() != 1) {
            int bestScore = -infinity;

            for (Move move : allMoves) {

                makeMove(AbstractBoardView.Player.PLAYER_2, move);
                // After player 2's move, player 1 (false) is to move in the child search.
                int score = -negamax(false, -beta, -alpha, depth - 1);
                undoMove(move);
                if (score > bestScore) {
                    bestScore = score;
                    bestMove = move;
                }

                if (bestScore > alpha) {
                    alpha = bestScore;
                }
                if (bestScore >= beta) {
                    break;
                }
                if (stopped) {
                    break;
                }
            }

            // Stores the root result, so the next deeper iteration can use it on its probe.
            storeSearchResult(alphaInit, beta, depth, bestScore, bestMove);
            return bestMove;
        } else {
            return allMoves.get(0);
        }
    }

    /**
     * Walks the chain from last to first, hashing each step before undoing it so updateHash still
     * sees the post-move board.
     */
    private void undoCaptures(ArrayList<Move> children) {
        for(int i = children.size()-1; i >=0;i--){

            Move toUndo = children.get(i);
            updateHash(toUndo, board, true);
            toUndo.undo(this.board.board);


        }
    }

    //撤销移动，包括哈希值和棋盘等
    private void undoMove(Move move) {

        // Chained captures are undone before the first step, the reverse of the order makeMove
        // applied them.
        if (move.children.size() > 0) {
            undoCaptures(move.children);
        }
        this.updateHash(move, this.board, true);
        move.undo(this.board.board);
        this.hash ^= 1L;
    }


    /**
     * alphaInit and betaInit must be the window the node was searched with. A score at or below
     * alpha is stored as bound 0, one at or above beta as bound 2, and anything between as exact
     * (1).
     */
    private void storeSearchResult(int alphaInit, int betaInit, int depth, int bestScore, Move bestMove) {
        if (bestScore <= alphaInit) {
            this.storeEntry(bestScore, bestMove, 0, depth);
        } else if (bestScore >= betaInit) {
            this.storeEntry(bestScore, bestMove, 2, depth);
        } else {
            this.storeEntry(bestScore, bestMove, 1, depth);
        }

    }

    private void storeEntry(int score, Move bestMove, int boundType, int depth) {


        // An entry already under this hash is given the new values through update rather than
        // replaced; a new entry is added only when none exists.
        TableEntry ttEntry = this.transpositionTable.get(this.hash);
        if (ttEntry != null) {
            ttEntry.update(score, bestMove, boundType, depth);
        } else {
            ttEntry = new TableEntry(score, bestMove, boundType, depth);
            this.transpositionTable.put(this.hash, ttEntry);
        }


    }


    /**
     * Captures and moves accepted by isValidForwardStep are kept. A null move list gives an empty
     * list.
     */
    public LinkedList<Move> getLegalMovesFor(boolean playerTwo) {
        // Moves come from getAllMoves with the flag set to false, the same call negamax makes.
        LinkedList<Move> allMoves = playerTwo ? this.board.getAllMoves(AbstractBoardView.Player.PLAYER_2, false) : this.board.getAllMoves(AbstractBoardView.Player.PLAYER_1, false);
        LinkedList<Move> validMoves = new LinkedList<Move>();
        if (allMoves != null) {
            for (Move move : allMoves) {
                AbstractBoardView.Player player = playerTwo ? AbstractBoardView.Player.PLAYER_2 : AbstractBoardView.Player.PLAYER_1;
                if (move.hasCapture || this.board.isValidForwardStep(player, move.fromRow, move.fromCol, move.toRow, move.toCol)) {
                    validMoves.add(move);
                }
            }
        }

        return validMoves;
    }



    public Move chooseMove() {
        // negamax measures the 25000 ms budget from this time.
        this.searchStartTime = System.currentTimeMillis();
        // Cleared so a stop from an earlier search does not carry over.
        this.stopped = false;
        LinkedList<Move> legalMoves = this.board.getLegalMoves();
        // Shuffling varies the choice among equal moves; Collections.sort is stable, so ties keep
        // this random order.
        Collections.shuffle(legalMoves);
        // Fallback move; getFirst throws if there are no legal moves.
        Move bestMove = legalMoves.getFirst();
        // Beginner skips move ordering and deepening and runs a single search at maxDepth.
        if (GameSettings.level != GameSettings.Difficulty.BEGINNER) {
            if (!GameSettings.turkishRule) {
                Collections.sort(legalMoves, this.moveComparator);
            }
            // Iterative deepening: each depth's best move is moved to the front, so the next,
            // deeper search tries it first and tightens alpha early. A maxDepth of 7 makes seven
            // calls, at depths 1 to 7.
            for(currentDepth = 1; currentDepth <= maxDepth; currentDepth++){
                Move candidate = this.findBestMove(legalMoves, -1000000, 1000000, currentDepth);
                if (candidate != null) {
                    legalMoves.remove(candidate);
                    legalMoves.addFirst(candidate);
                    bestMove = candidate;
                }
            }
        } else {
            bestMove = this.findBestMove(legalMoves, -1000000, 1000000, this.maxDepth);
        }

        // A stopped search returns null rather than a move from an unfinished search.
        return !this.stopped ? bestMove : null;
    }

}
