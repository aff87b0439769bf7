package com.valletec.modasa.FirmaDig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Signature pad: TouchListener adds a path on each touch and extends the last one while the finger
 * moves. Every path keeps the colour and width that were current when it was added, drawn on white.
 */
public class DrawingView extends View {
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private int currentColor = Color.BLACK;
    private int currentWidth = 5;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPath(Path path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(currentColor);
        paint.setStrokeWidth(currentWidth);
        paths.add(path);
        paints.add(paint);
    }

    public Path getLastPath() {
        return paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }

    public void setCurrentColor(int color) {
        currentColor = color;
    }

    public void setCurrentWidth(int width) {
        currentWidth = width;
    }

    public void erase() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
