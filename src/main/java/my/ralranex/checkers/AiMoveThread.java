/*
 * Runs a computer move search on its own thread: run uses DraughtsAi when the deep flag is set and
 * MoveSearcher otherwise, keeps the result in bestMove and passes it to the activity.
 */
package my.ralranex.checkers;

/**
 * This class is a separate thread for performing AI search.
 */
public class AiMoveThread extends Thread {

    AbstractBoardView board;
    Move bestMove;
    GameActivity activity;
    boolean useDeepSearch;

    public AiMoveThread(GameActivity activity, AbstractBoardView board, boolean deep) {
        this.board = board;
        this.activity = activity;
        useDeepSearch = deep;
    }

    @Override
    public void run() {
        bestMove = null;
        if (useDeepSearch) {
            DraughtsAi searcher = new DraughtsAi(board);
            bestMove = searcher.chooseMove();
        } else {
            MoveSearcher ms = new MoveSearcher(board);
            bestMove = ms.getBestMove();
        }
        if (bestMove != null) {
            // The board is set to Ready before the move is handed over; when no move is found
            // neither happens.
            board.state = AbstractBoardView.GameState.Ready;
            activity.performMove(bestMove);
        }
    }
}
