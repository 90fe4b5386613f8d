/*
 * Holds one transposition-table record: a score with its bound type, the best move and the depth
 * searched, plus a second move kept from another search of the same key. update lets a deeper
 * search replace the main record and otherwise only refreshes the second move.
 */
package my.ralranex.checkers;

/**
 * stores data about a transposition
 * such as score, best move, bound type and depth
 *
 */
public class TableEntry {

    // bound types
    public static final int LOWERBOUND  = 0;
    public static final int EXACT_VALUE = 1;
    public static final int UPPERBOUND  = 2;

    // entry
    private int   score;
    private Move  bestMove;
    private int   boundType;
    private int   depth;

    // during collision, we keep the backup best move
    private int   secondDepth;
    private Move  secondMove;

    public TableEntry(int score, Move bestMove, int boundType, int depth) {
        this.score      = score;
        this.bestMove   = bestMove;
        this.boundType  = boundType;
        this.depth      = depth;

        this.secondDepth    = -1;
        this.secondMove     = null;
    }

    public Move getBestMove() {
        return bestMove;
    }

    public int getDepth() {
        return depth;
    }

    public int getBoundType() {
        return boundType;
    }

    public int getScore() {
        return score;
    }

    /**
     * bestMove_ must be non-null, since equals is called on it. E.g. stored depth 5, update at
     * depth 3 with another move: score stays, and the move becomes secondMove if none is held or
     * the held one's depth is at most 3.
     */
    public void update(int score_, Move bestMove_, int boundType_, int depth_) {

        if (depth_ > depth) {
            score   = score_;
            boundType = boundType_;
            if (!bestMove_.equals(bestMove)) {
                secondMove  = bestMove;
                secondDepth = depth;
            }
            bestMove    = bestMove_;
            depth       = depth_;
        }
        else {
            if (secondMove == null || depth_ >= secondDepth) {
                if (!bestMove_.equals(bestMove)) {
                    secondMove = bestMove_;
                    secondDepth = depth_;
                }
            }
        }
    }
}
