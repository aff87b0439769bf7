/*
 * Turns touches on a DrawingView into strokes: a press starts a new path, each move extends the
 * latest path with a straight segment, and every event redraws the view.
 */
package com.valletec.modasa.FirmaDig;

import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // The cast requires this listener to be attached only to a DrawingView.
        DrawingView drawingView = (DrawingView)v;

        // Masking drops the pointer index bits so the action compares against plain constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Path localLinePath = new Path();
                localLinePath.moveTo(x,y);
                drawingView.addPath(localLinePath);
                break;

            case MotionEvent.ACTION_MOVE:
                Path lastPath = drawingView.getLastPath();
                if (lastPath != null) lastPath.lineTo(x, y);
                break;
        }

        drawingView.invalidate(); // causes onDraw to be called
        // Returning true consumes the press, so the gesture's later move events keep arriving
        // here.
        return true;
    }
}
