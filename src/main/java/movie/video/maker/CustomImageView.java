/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the whole view, with the
 * corner radius read from a static field shared by every instance.
 */
package movie.video.maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	// change this to set radius.
    public static float cornerRadius = 100F;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the view's current size.
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip covers only what super.onDraw draws, the image; the view's background is drawn
        // before onDraw and stays square.
        canvas.clipPath(clipPath);
        
        super.onDraw(canvas);
    }
}
