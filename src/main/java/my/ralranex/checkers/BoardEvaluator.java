package my.ralranex.checkers;

public interface MoveChooser {
    /**
     * isMaxBest tells the scorer whether the side to score is maximizing.
     */
    int chooseMove(AbstractBoardView board, boolean isMaxBest);
}
