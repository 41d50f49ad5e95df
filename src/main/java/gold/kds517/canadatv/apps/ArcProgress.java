/*
 * Each setter stores its value and calls invalidate, so the change shows on the next onDraw, which
 * rebuilds the arc rectangle from the current size every time. max must not be 0, because the
 * percentage text divides by it in integer arithmetic.
 */
package gold.kds517.canadatv.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270° ring open at the bottom: the unfinished colour for the whole ring, the finished colour
 * over progress/max of it, and the percentage in the middle. LiveChannelPlayActivity shows the
 * volume with it.
 */
public class ArcProgress extends View {
    public int max = 100;
    public int progress = 0;
    public float strokeWidth = 10;
    public int finishedStrokeColor = Color.WHITE;
    public int unfinishedStrokeColor = Color.GRAY;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rectF = new RectF();

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        // The stroke is centred on the path, so insetting by half keeps it inside the view: width
        // 200 and stroke 10 give a box from 5 to 195.
        rectF.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(unfinishedStrokeColor);
        // Angles run clockwise from three o'clock, so 135 to 405 degrees leaves a 90-degree gap at
        // the bottom; progress 50 of max 100 sweeps 135.
        canvas.drawArc(rectF, 135, 270, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(rectF, 135, 270f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // A quarter of the shorter side: a 200 by 160 view gives 40.
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates, so 1 of 3 shows 33%; ascent is negative, so subtracting half
        // of descent plus ascent centres the text vertically.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
