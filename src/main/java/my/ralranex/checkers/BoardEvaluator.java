/*
 * Contract for scoring a board view as an int.
 */
package my.ralranex.checkers;

public interface BoardEvaluator {
    /**
     * isMaxBest tells the scorer whether the side to score is maximizing.
     */
    int evaluate(AbstractBoardView board, boolean isMaxBest);
}
