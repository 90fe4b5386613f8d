/*
 * Holds a board evaluator and a numeric limit, exposed through two getters.
 */
package my.ralranex.checkers;

public abstract class LevelConfig {
    BoardEvaluator strategy;
    int limit;
    public int getLimit() {
        return limit;
    }
    public BoardEvaluator getStrategy() {
        return strategy;
    }
}
