/*
 * Shows an image and, when enabled, overlays a grid of white lines with a numbered circle badge in
 * each cell. onMeasure sets the view's height from the grid's row-to-column ratio, or makes the
 * view square before any bitmap is set. onDraw divides the measured width and height by the
 * counts. verticalColumns counts rows, since its lines run across at each y, and horizontalColumns
 * counts columns.
 */
package com.ralvador.gridmaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class SquareImageView extends AppCompatImageView {

    /**
     * Read from the displayGrid XML attribute in init, defaults to false, and is changed later
     * through setDisplayGrid.
     */
    private Boolean displayGrid = false;
    private int verticalColumns = 3;
    private int horizontalColumns = 3;

    Paint linePaint;
    Paint textPaint;
    Paint circlePaint;

    private Bitmap bitmap;
    /**
     * Stroke width in pixels for the grid lines, taken from a dimension resource. It is also used
     * to pull the outer lines inward.
     */
    private int borderWidth;

    private Rect textBounds;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( attrs);
    }

    private void init( AttributeSet attrs) {
        borderWidth  = this.getResources().getDimensionPixelSize(R.dimen.grid_line_border_width);

        textBounds = new Rect();

        linePaint = new Paint( Paint.ANTI_ALIAS_FLAG );

        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(this.borderWidth);

        circlePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor( ContextCompat.getColor(getContext(), R.color.colorPrimaryText));

        textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.grid_badge_text_size));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(mehdi.sakout.fancybuttons.Utils.findFont(getContext(), getResources().getString(R.string.bold_font), null));

        if( attrs != null ) {
            // Reads only the displayGrid attribute, and the typed array is recycled as soon as the
            // value is read.
            TypedArray ta = getContext().getApplicationContext().obtainStyledAttributes( attrs, R.styleable.SquareImageView, 0, 0 );
            this.displayGrid = ta.getBoolean( R.styleable.SquareImageView_displayGrid, this.displayGrid);
            ta.recycle();
        }
    }

    public int getHorizontalColumns() {
        return horizontalColumns;
    }

    public int getVerticalColumns() {
        return this.verticalColumns;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e("Where", "onDraw(" + this.getWidth() + "," + this.getHeight() + ")");

        if( !this.displayGrid ){
            return;
        }

        // Pixels lost when integer division splits the width among the columns. For example, width
        // 1000 with 3 columns gives cells of 333 and a gap of 1, which is then used to push the
        // last line to the true edge.
        int oldWidthGap = this.getWidth() - (this.getWidth() / this.horizontalColumns * this.horizontalColumns);
        int oldHeightGap = this.getHeight() - (this.getHeight() / this.verticalColumns * this.verticalColumns);

        for( int i =0; i<= this.verticalColumns; i++){
            int y = this.getHeight() / this.verticalColumns * i;
            // The first line moves down by half the stroke so that it is not clipped at the top.
            // The last line lands at the height minus half the stroke: with height 1000, 3 rows
            // and a stroke of 8, it sits at 999 - (4 - 1) = 996.
            if (i == 0){
                y = this.borderWidth / 2;
            } else if ( i == this.verticalColumns ) {
                y -= (  (this.borderWidth / 2) - oldHeightGap);
            }

            canvas.drawLine(0, y, this.getWidth(), y, this.linePaint);
        }

        for( int i =0; i<= this.horizontalColumns; i++){
            int x = this.getWidth() / this.horizontalColumns * i;
            if (i == 0){
                x = this.borderWidth / 2;
            } else if ( i == this.horizontalColumns ) {
                x -= (  (this.borderWidth / 2) - oldWidthGap);
            }

            canvas.drawLine(x, 0, x, this.getHeight(), this.linePaint);
        }

        // Number each cell with a badge, counting down from the total
        int currentPosition = this.verticalColumns * this.horizontalColumns;
        // The top-left cell gets the highest number, rows times columns, and numbers fall by one
        // moving right, then down. A 3 by 3 grid therefore starts at 9 and ends at 1.
        for( int y =0; y<this.verticalColumns; y++) {
            int xCellSize = (this.getWidth() / this.horizontalColumns);
            int yCellSize = (this.getHeight() / this.verticalColumns);
            int yCoord = xCellSize * y + xCellSize/2;

            for( int x=0; x<this.horizontalColumns; x++) {
                int xCoord = xCellSize * x + yCellSize/2;
                // Badges use a fixed 40-pixel radius, whatever the cell size.
                canvas.drawCircle(xCoord, yCoord,40, this.circlePaint);

                String text = String.valueOf(currentPosition);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);

                // The number is centred on the badge by offsetting it by half its measured text
                // bounds in each direction.
                canvas.drawText(text, (xCoord -  (textBounds.width() / 2)), yCoord + (textBounds.height() / 2), textPaint);
                currentPosition--;
            }


        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = this.getMeasuredWidth();
        int heightSize = this.getMeasuredHeight();

         if(  (this.bitmap != null) ){
             // Scales the bitmap's width to the measured width, so fittedWidth equals widthSize up
             // to rounding. For example, width 1080 with 2 rows and 3 columns gives a height of
             // 720.
             double ratioToFit = (1.0 * widthSize / (1.0 * this.bitmap.getWidth()));
             int fittedWidth = (int) (this.bitmap.getWidth() * ratioToFit);

             // Height follows the grid's row/column ratio
             this.setMeasuredDimension(fittedWidth, (this.verticalColumns * fittedWidth) / this.horizontalColumns);
         } else {
            // Before a bitmap is set, the view is a square as wide as its measured width.
            this.setMeasuredDimension(widthSize, widthSize);
        }

    }

    public void setDisplayGrid(Boolean displayGrid) {
        this.displayGrid = displayGrid;
        this.invalidate();
    }

    /**
     * Only stores the count. Counts must be positive because onDraw and onMeasure divide by them,
     * and the new value shows on the next measure or draw.
     */
    public void setHorizontalColumns(int horizontalColumns) {
        this.horizontalColumns = horizontalColumns;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        this.bitmap = bmp;

        if( bmp != null ) {
            // Sets the layout height to the bitmap's pixel height before the superclass call. The
            // final size still comes from onMeasure.
            this.getLayoutParams().height = bmp.getHeight();
        }
        super.setImageBitmap(bmp);
    }

    public void setVerticalColumns(int verticalColumns) {
        this.verticalColumns = verticalColumns;
    }
}
