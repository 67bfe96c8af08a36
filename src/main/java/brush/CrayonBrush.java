/*
 * Sets up a texture brush that stamps the crayon paper drawable, reads its default, minimum and
 * maximum pen sizes from dimension resources, and clones by copying color, alpha and size.
 */
package brush;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.drawpad.DrawingView;

/**
 * Draws a crayon texture in a variable brush size
 */
public class CrayonBrush extends TextureBrush {

    public CrayonBrush(DrawingView drawingView) {
        super(drawingView, R.drawable.paper_crayon1,
                DrawBoardState.appContext.getResources().getDimension(R.dimen.crayon_pensize), 255, true, true, null);
        setBrushName("CrayonBrush");
        value = DrawBoardState.appContext.getResources().getDimension(R.dimen.crayon_pensize);
        minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.crayon_pensize_min);
        maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.crayon_pensize_max);
        // Runs after the three size fields are set from resources, so setValue sees the crayon
        // range.
        setValue(value);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public Brush clone() throws CloneNotSupportedException {
        // The copy gets a null view, and only color, alphaPercent and sizePercent are carried
        // over.
        CrayonBrush copy = new CrayonBrush(null);
        copy.setColor(getColor());
        copy.setAlpha(alphaPercent);
        copy.setSize(sizePercent);
        return copy;
    }
}
