/*
 * Searches for a suggested move off the calling thread with Searcher and, when one is found, hands
 * it to the activity's applyHint and prints it.
 */
package my.ralranex.checkers;

/**
 * This class is a separate thread for performing AI search.
 *
 */
public class HintThread extends Thread{

    AbstractBoardView board;
    Move bestMove;
    GameActivity activity;

    public HintThread(GameActivity activity, AbstractBoardView board) {
        this.board = board;
        this.activity = activity;
    }

    @Override
    public void run() {
        bestMove = null;
        Searcher searcher = new Searcher(board);
        bestMove = searcher.chooseMove();
        // A null result means no hint, and the activity is not called.
        if (bestMove != null) {
            activity.applyHint(bestMove);
            System.out.println(bestMove);
        }
    }
}
