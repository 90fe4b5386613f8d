/*
 * Scores a checkers position as one integer from a chosen side's view. evaluate walks every square
 * of board.board, adds per-piece values to a PLAYER_1 sum and a PLAYER_2 sum, and returns their
 * difference, negated when GameSettings.giveAway is set. Under the default rule, each piece's
 * value also draws on countCaptures, canPromoteSoon and countSupport. These read the board through
 * isEnterable, canLandAfterJump and the board's own move checks. Under GameSettings.turkishRule
 * only piece type and row count. Nothing is written to the board or to fields, so the calls need
 * no particular order.
 */
package my.ralranex.checkers;

import my.ralranex.checkers.AbstractBoardView.Player;

public class CheckersEvaluator2 implements BoardEvaluator
{
	boolean mirrored = false;
	private final int kingBonus = 30;
	private final int edgeBonus = 5;
	private final int centerBonus = 50;
	private final int pieceWeight = 30;
	/**
	 * Read only in the Turkish-rule branch, where each king adds 20 to its side's sum.
	 */
	private final int kingWeight = 20;
	private final int maxDepth = 3;

    private final int captureWeight = 1;
	private final int mobilityWeight = 1;
	private final int tempoWeight = 1;
	private final int promotionWeight = 1;
	private final int threatWeight = 1;
	
	public CheckersEvaluator2(boolean mirrored)
	{
    	this.mirrored = mirrored;
	}	
	
	/**
	 * Returns a small tally of capture chances for the piece ch at (col,row), and 0 for any other
	 * state. Kings test both row directions, PLAYER_1 normals only row+1 and PLAYER_2 normals only
	 * row-1. Each direction has two tests worth at most 1 each. The first is a pattern test: a
	 * valid simple step to a diagonal neighbour, an enterable square two diagonals out, and a
	 * passing canLandAfterJump, tried right then left with else-if. The second is
	 * board.isValidCapture on either side. So a king scores 0 to 4 and a normal 0 to 2.
	 */
	private int countCaptures(AbstractBoardView board, SquareState ch, int col, int row)
    {
        int captures = 0;
        
        if (ch == SquareState.PLAYER_1_KING)
        {
            Player player = Player.PLAYER_1;
            // up
            if(board.isValidSimpleMove(player, col, row, col+1, row+1)
               && isEnterable(board, player, col+2, row+2) && canLandAfterJump(board, player, col, row+2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row+1) 
                 && isEnterable(board, player, col-2, row+2) && canLandAfterJump(board, player, col, row+2, col-2, row)) captures++;
            // down
            if(board.isValidSimpleMove(player, col, row, col+1, row-1)
               && isEnterable(board, player, col+2, row-2) && canLandAfterJump(board, player, col, row-2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row-1)
                 && isEnterable(board, player, col-2, row-2) && canLandAfterJump(board, player, col, row-2, col-2, row)) captures++;
            
            // Counted apart from the pattern test above, so one direction can add 2.
            if(board.isValidCapture(player, col, row, col+1, row+1, col+2, row+2) ||
               board.isValidCapture(player, col, row, col-1, row+1, col-2, row+2)) captures++;
            if(board.isValidCapture(player, col, row, col+1, row-1, col+2, row-2) ||
               board.isValidCapture(player, col, row, col-1, row-1, col-2, row-2)) captures++;
        }
        
        if (ch == SquareState.PLAYER_2_KING)
        {
            Player player = Player.PLAYER_2;
            // up
            if(board.isValidSimpleMove(player, col, row, col+1, row+1)
               && isEnterable(board, player, col+2, row+2) && canLandAfterJump(board, player, col, row+2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row+1)
                 && isEnterable(board, player, col-2, row+2) && canLandAfterJump(board, player, col, row+2, col-2, row)) captures++;
            // down
            if(board.isValidSimpleMove(player, col, row, col+1, row-1)
               && isEnterable(board, player, col+2, row-2) && canLandAfterJump(board, player, col, row-2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row-1)
                 && isEnterable(board, player, col-2, row-2) && canLandAfterJump(board, player, col, row-2, col-2, row)) captures++;
            
            if(board.isValidCapture(player, col, row, col+1, row+1, col+2, row+2) ||
               board.isValidCapture(player, col, row, col-1, row+1, col-2, row+2)) captures++;
            if(board.isValidCapture(player, col, row, col+1, row-1, col+2, row-2) ||
               board.isValidCapture(player, col, row, col-1, row-1, col-2, row-2)) captures++;
        }
        
        if (ch == SquareState.PLAYER_1_NORMAL)
        {
            Player player = Player.PLAYER_1;
            if(board.isValidSimpleMove(player, col, row, col+1, row+1)
               && isEnterable(board, player, col+2, row+2) && canLandAfterJump(board, player, col, row+2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row+1)
                 && isEnterable(board, player, col-2, row+2) && canLandAfterJump(board, player, col, row+2, col-2, row)) captures++;
                 
            if(board.isValidCapture(player, col, row, col+1, row+1, col+2, row+2) ||
               board.isValidCapture(player, col, row, col-1, row+1, col-2, row+2)) captures++;
        }
        
        if (ch == SquareState.PLAYER_2_NORMAL)
        {
            Player player = Player.PLAYER_2;
            if(board.isValidSimpleMove(player, col, row, col+1, row-1)
               && isEnterable(board, player, col+2, row-2) && canLandAfterJump(board, player, col, row-2, col+2, row)) captures++;
            else if(board.isValidSimpleMove(player, col, row, col-1, row-1)
                 && isEnterable(board, player, col-2, row-2) && canLandAfterJump(board, player, col, row-2, col-2, row)) captures++;
            
            if(board.isValidCapture(player, col, row, col+1, row-1, col+2, row-2) ||
               board.isValidCapture(player, col, row, col-1, row-1, col-2, row-2)) captures++;
        }
        
        return captures;
    }

	/**
	 * True when a normal piece is one or two rows short of its far row and has a way forward, and
	 * always false for kings. PLAYER_1 advances toward row board.rows-1 and PLAYER_2 toward row 0,
	 * so the checks mirror each other. One row short needs a valid forward step to either
	 * diagonal. Two rows short needs the same simple-step, enterable and canLandAfterJump pattern
	 * that countCaptures uses, tried right then left. On an 8-row board a PLAYER_1 normal is
	 * checked only on rows 6 and 5.
	 */
	private boolean canPromoteSoon(AbstractBoardView board, SquareState ch, int col, int row)
  	{
  		// if a checker stands close to promotion row
        if (ch == SquareState.PLAYER_1_KING || ch == SquareState.PLAYER_2_KING) 
            return false;

        if (ch == SquareState.PLAYER_1_NORMAL && row == board.rows - 2)
        {
            if (board.isValidForwardStep(Player.PLAYER_1, col, row, col+1, row+1)
                || board.isValidForwardStep(Player.PLAYER_1, col, row, col-1, row+1))
            {
                return true;
            }
        }
        
        if (ch == SquareState.PLAYER_1_NORMAL && row == board.rows - 3)
        {
            if(board.isValidSimpleMove(Player.PLAYER_1, col, row, col+1, row+1)
               && isEnterable(board, Player.PLAYER_1, col+2, row+2) && canLandAfterJump(board, Player.PLAYER_1, col, row+2, col+2, row))
            {
                return true;
            }
            
            if(board.isValidSimpleMove(Player.PLAYER_1, col, row, col-1, row+1)
                 && isEnterable(board, Player.PLAYER_1, col-2, row+2) && canLandAfterJump(board, Player.PLAYER_1, col, row+2, col-2, row))
            {
                return true;
            }
        }
        
       	if (ch == SquareState.PLAYER_2_NORMAL && row == 1)
        {
            if (board.isValidForwardStep(Player.PLAYER_2, col, row, col+1, row-1)
                || board.isValidForwardStep(Player.PLAYER_2, col, row, col-1, row-1))
            {
                return true;
            }
        }
        
        if (ch == SquareState.PLAYER_2_NORMAL && row == 2)
        {
        	if(board.isValidSimpleMove(Player.PLAYER_2, col, row, col+1, row-1)
               && isEnterable(board, Player.PLAYER_2, col+2, row-2) && canLandAfterJump(board, Player.PLAYER_2, col, row-2, col+2, row))
            {
                return true;
            }
            
            if(board.isValidSimpleMove(Player.PLAYER_2, col, row, col-1, row-1)
                 && isEnterable(board, Player.PLAYER_2, col-2, row-2) && canLandAfterJump(board, Player.PLAYER_2, col, row-2, col-2, row))
            {
                return true;
            }
        }
        
        return false;
  	}

    // counts own pieces on the diagonal neighbours of the given square
    private int countSupport(AbstractBoardView board, int col, int row)
    {
        // The side is taken from the piece on (col,row) itself, and any square not holding a
        // PLAYER_1 piece is treated as PLAYER_2, so the square passed must be occupied; evaluate
        // passes only normal pieces.
        SquareState turk;
        SquareState turkKing;
        int support = 0;
        
        if(board.board[col][row].equals(SquareState.PLAYER_1_NORMAL) || 
           board.board[col][row].equals(SquareState.PLAYER_1_KING))
        {
            turk = SquareState.PLAYER_1_NORMAL;
            turkKing = SquareState.PLAYER_1_KING;
        }
        else
        {
            turk = SquareState.PLAYER_2_NORMAL;
            turkKing = SquareState.PLAYER_2_KING;
        }
        
        // Steps by 2 so only the four diagonal neighbours are visited, never the square itself.
        // Off-board neighbours are skipped, so the result is 0 to 4, and a piece on column 0 can
        // score at most 2.
        for (int i = col-1; i <= col+1; i = i+2) {
            if (i >= 0 && i < board.columns) {
                for (int j = row-1; j <= row+1; j = j+2) {
                    if (j >= 0 && j < board.rows) {
                        if (board.board[i][j].equals(turk) || board.board[i][j].equals(turkKing)) support++;
                    }
                }
            }
        }
        
        return support;
    } 
    
	/**
	 * The player flag picks the viewpoint: true returns PLAYER_2's sum minus PLAYER_1's, and false
	 * the reverse. GameSettings.giveAway flips the sign in both rule branches. Null squares are
	 * skipped in both branches.
	 */
	@Override
	public int evaluate(AbstractBoardView board, boolean player) // returns the evaluation of the board position
	{
		int whiteEval = 0;
		int blackEval = 0;
		if(!GameSettings.turkishRule) {
        	for (int column = 0; column < board.columns; column++)
			{
	            for (int row = 0; row < board.rows; row++)
	            {
	                // Every piece case below overwrites this start value before it is added.
	                int cost = 6;
	                int support = 0;
	
	                SquareState ch = board.board[column][row];
	                if (ch == null) continue;
	                switch (ch)
	                {
	                case EMPTY_SQUARE: // empty square
	                    break;
	                case PLAYER_1_NORMAL:                 // normal checker
	                case PLAYER_1_KING:          // king
	                    // A PLAYER_1 piece is valued in this order: a normal starts at 3, or 10 if
	                    // canPromoteSoon. Row 0 or 1 then overrides that to 6 or 5, and a king is
	                    // finally set to 15 whatever its row. Example: a normal on row 4 with no
	                    // promotion chance, a capture tally of 1 and two friendly diagonal
	                    // neighbours adds 3 + 1 + 2 = 6 to whiteEval.
	                    if (ch == SquareState.PLAYER_1_NORMAL) {
	                        cost = 3;
	                        if (canPromoteSoon(board, ch, column, row)) cost=10;
	                    }
	                    // The row overrides come after the promotion check, so they take
	                    // precedence over it.
	                    if (row == 0){
	                        cost = 6;
	                    }
	                    if (row == 1){
	                        cost = 5;
	                    }
	                    if (ch == SquareState.PLAYER_1_KING) cost = 15;
                        cost += countCaptures(board, ch, column, row);
	                    whiteEval += cost;
	                    // kings get no support bonus
	                    if (ch == SquareState.PLAYER_1_NORMAL) {
                            support = countSupport(board, column, row);
	                        whiteEval += support;
	                    }
	                    break;
	                case PLAYER_2_NORMAL:                 // normal checker
	                case PLAYER_2_KING:          // king
	                    // Mirrors the PLAYER_1 case; the override rows are board.rows-1 and
	                    // board.rows-2, the edge PLAYER_2 moves away from.
	                    if (ch == SquareState.PLAYER_2_NORMAL) {
	                        cost = 3;
	                        if (canPromoteSoon(board, ch, column, row)) cost=10;
	                    }
	                    if (row == board.rows - 1){
	                        cost = 6;
	                    }
	                    if (row == board.rows - 2){
	                        cost = 5;
	                    }
	                    if (ch == SquareState.PLAYER_2_KING) cost = 15;
	                    blackEval += cost;
                        blackEval += countCaptures(board, ch, column, row);
	                    // kings get no support bonus
	                    if (ch == SquareState.PLAYER_2_NORMAL) {
                            support = countSupport(board, column, row);
	                        blackEval += support;
	                    }
	                    break;	                
	                } 
	            }
			}
        
			// Example: blackEval 20 and whiteEval 14 give diff 6. That is returned as 6 for player
			// true and -6 for false, or -6 and 6 under giveAway.
			int diff = blackEval - whiteEval;
        	if (player) return GameSettings.giveAway? -diff: diff;
            else return GameSettings.giveAway? diff: -diff;
		}
    	else { // TURKISH RULE
	    	// Piece counts add 1 per normal and 2 per king, and are added to the weighted sums as
	    	// a second term.
	    	int whiteCount = 0;
	    	int blackCount = 0;
	    	for (int column = 0; column < board.columns; column++)
	        {
	            for (int row = 0; row < board.rows; row++)
	            {
	                SquareState ch = board.board[column][row];
	                if (ch == null) continue;
	                switch (ch)
	                {
	                case EMPTY_SQUARE: // empty square
	                    break;
	                case PLAYER_1_NORMAL:                 // normal checker
	                case PLAYER_1_KING:          // king
	                    if (ch == SquareState.PLAYER_1_KING) 
	                    {
	                        whiteEval += kingWeight;
	                        whiteCount += 2;
	                    }
	                    else 
	                    {
	                        // A PLAYER_1 normal one row short of its far row (board.rows-2) is
	                        // worth 10, and any other normal 5.
	                        whiteEval += (row == board.rows-2? 10: 5) * 1;
	                        whiteCount++;
	                    }
	                    break;
	                case PLAYER_2_NORMAL:                 // normal checker
	                case PLAYER_2_KING:          // king
	                    if (ch == SquareState.PLAYER_2_KING)
	                    {
	                        blackEval += kingWeight;
	                        blackCount += 2;
	                    }
	                    else
	                    {
	                        blackEval += (row == 1? 10: 5) * 1;
	                        blackCount++;
	                    }
	                    break;
	                
	                }
	            }
	        }
	        
	        // Example: PLAYER_2 with one king (20, count 2) against PLAYER_1 with two normals off
	        // row board.rows-2 (10, count 2) gives 20 - 10 + 0 = 10 for player true and -10 for
	        // false, negated again under giveAway.
	        int eval = 0;
	        if (player)
	        {
	             eval = blackEval - whiteEval + (blackCount - whiteCount);
	        }
	        else
	        {
	             eval =  whiteEval - blackEval + (whiteCount - blackCount);
	        }
	        return GameSettings.giveAway? -eval: eval;
	    }
	}

	// helper function for countCaptures and canPromoteSoon
	boolean isEnterable(AbstractBoardView board, Player player, int col, int row) 
    {
        // A square is enterable when it is on the board and not held by player's opponent. An
        // empty square and one holding player's own piece both pass, so this does not check that
        // the square is free.
        if (col < 0 || col > board.columns - 1 || row < 0 || row > board.rows - 1) return false;

        if (player == Player.PLAYER_1)
        {
            return (board.board[col][row] != SquareState.PLAYER_2_NORMAL
                    && board.board[col][row] != SquareState.PLAYER_2_KING);
        }

        return (board.board[col][row] != SquareState.PLAYER_1_NORMAL
                && board.board[col][row] != SquareState.PLAYER_1_KING);
    }
    
    // helper function for countCaptures and canPromoteSoon
    boolean canLandAfterJump(AbstractBoardView board, Player player, int col, int row, int colJumped, int rowJumped) 
    {
        // Both squares must lie on the board. Callers pass the other two corners of the diamond
        // formed by a piece, its diagonal step and the square beyond. (col,row) is the same column
        // two rows ahead, and (colJumped,rowJumped) is two columns aside on the piece's own row.
        if (col < 0 || col > board.columns - 1 || row < 0 || row > board.rows - 1) return false;
        if (colJumped < 0 || colJumped > board.columns - 1 || rowJumped < 0 || rowJumped > board.rows - 1) return false; 

        // Any non-empty state here, a null square included, returns true without looking at
        // (col,row). Only when this square is empty must (col,row) be free of the opponent's
        // pieces.
        if (board.board[colJumped][rowJumped] != SquareState.EMPTY_SQUARE) return true;

        if (player == Player.PLAYER_1)
        {
            return (board.board[col][row] != SquareState.PLAYER_2_NORMAL
                    && board.board[col][row] != SquareState.PLAYER_2_KING);
        }

        return (board.board[col][row] != SquareState.PLAYER_1_NORMAL
                && board.board[col][row] != SquareState.PLAYER_1_KING);
    }
}
