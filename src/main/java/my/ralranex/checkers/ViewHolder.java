/*
 * Draws one piece image inside a single board square and sizes itself the way the board does.
 * setBoard links a BoardView that supplies the pixel geometry, and setPosition stores the square's
 * column, row and SquareState. onDraw turns col and row into pixels through the board, then picks
 * the normal or king image, whose colour depends on GameSettings.playerOneWhite. setBoard has to
 * come before the first measure, because onMeasure reads the board without a null check, and
 * before any draw while a piece is set.
 */
package my.ralranex.checkers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

//Class for icons that appear on squares
public class ViewHolder extends View{
    /**
     * -1 means no square has been given yet; setPosition replaces both values.
     */
    public int col=-1;
    public int row=-1;
    /**
     * Pixels trimmed from each side of the square. Example: a square at left 80, top 40, size 50
     * gets bounds 83,43 to 127,87, which is a 44-pixel image.
     */
    final int inset = 3;

    public ViewHolder(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Only stores the values; nothing here asks for a redraw.
     */
    public void setPosition(int col,int row,SquareState piece){
        this.col=col;
        this.row=row;
        this.piece=piece;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        if(piece==null) return;
        int left = board.columnToX(col);
        int top = board.rowToY(row);
        int squareSize = board.squareSize;
        switch (piece) {
            case PLAYER_1_NORMAL:
                Drawable itemDrawable1;
                // Player one gets the white image when playerOneWhite is set and the black one
                // otherwise; player two below takes the opposite colour.
                if(GameSettings.playerOneWhite){
                    itemDrawable1 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.white, null);
                    itemDrawable1.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable1.draw(canvas);
                } else{
                    itemDrawable1 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.black, null);
                    itemDrawable1.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable1.draw(canvas);
                }
                break;
            case PLAYER_1_KING:
                // Kings use the whitehaji and blackhaji drawables with the same colour choice as
                // normal pieces.
                Drawable itemDrawable2;
                if(GameSettings.playerOneWhite){
                    itemDrawable2 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.whitehaji, null);
                    itemDrawable2.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable2.draw(canvas);
                } else{
                    itemDrawable2 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.blackhaji, null);
                    itemDrawable2.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable2.draw(canvas);
                }
                itemDrawable2.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                itemDrawable2.draw(canvas);
                break;
            case PLAYER_2_NORMAL:
                Drawable itemDrawable3;
                if(!GameSettings.playerOneWhite){
                    itemDrawable3 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.white, null);
                    itemDrawable3.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable3.draw(canvas);
                } else{
                    itemDrawable3 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.black, null);
                    itemDrawable3.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable3.draw(canvas);
                }
                break;
            case PLAYER_2_KING:
                Drawable itemDrawable4;
                if(!GameSettings.playerOneWhite){
                    itemDrawable4 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.whitehaji, null);
                    itemDrawable4.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable4.draw(canvas);
                } else{
                    itemDrawable4 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.blackhaji, null);
                    itemDrawable4.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                    itemDrawable4.draw(canvas);
                }
                itemDrawable4.setBounds(left + inset, top + inset, left + squareSize - inset, top + squareSize - inset);
                itemDrawable4.draw(canvas);
                break;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int sizeFromWidth = board.squareSizeFromWidth(width);
        int sizeFromHeight = board.squareSizeFromHeight(height);

        // The smaller square size wins so the board fits in both directions. Only the longer side
        // is then cut down, and equal sides take the width branch. Example: in portrait with
        // height 1920, if heightForSquareSize gives 1100 and the limit is 60 percent, height
        // becomes min(1100, 1920*60/100 = 1152) = 1100, and the width keeps its measured value.
        int squareSize = Math.min(sizeFromWidth, sizeFromHeight);
        if (height > width) {
            int maxHeightPercentage = board.getMaxHeightPercentage();
            int heightFromSquareSize = Math.min(board.heightForSquareSize(squareSize), height * maxHeightPercentage / 100);

            height = heightFromSquareSize;
        } else {
            int maxWidthPercentage = board.getMaxWidthPercentage();
            int widthFromSquareSize = Math.min(board.widthForSquareSize(squareSize), width * maxWidthPercentage / 100);

            width = widthFromSquareSize;
        }

        setMeasuredDimension(width, height);
    }
    /**
     * Must be called before the view is measured.
     */
    public void setBoard(BoardView board){
        this.board=board;
    }
    /**
     * Null until setPosition is called; onDraw draws nothing while it is null.
     */
    SquareState piece;
    BoardView board;
}
