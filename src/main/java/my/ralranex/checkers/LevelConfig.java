package my.ralranex.checkers;

/**
 * Subclass constructors fill both fields; they stay unset here.
 */
public abstract class LevelConfig {
    MoveChooser strategy;
    int limit;
    public int getLimit() {
        return limit;
    }
    public MoveChooser getStrategy() {
        return strategy;
    }
}
