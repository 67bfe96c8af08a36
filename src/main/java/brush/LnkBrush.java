/*
 * Texture brush that stamps the paper_watercolour4 drawable through an XOR transfer mode. Its size
 * range comes from the waterluk dimension resources.
 */
package brush;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.drawpad.DrawingView;

public class LnkBrush extends TextureBrush
{


	@Override
	public void setAlpha(int pValue)
	{
		super.setAlpha(pValue);
	}

	
    // 构造函数
    public LnkBrush(DrawingView drawingView) {
    	super(drawingView,R.drawable.paper_watercolour4,  DrawBoardState.appContext.getResources().getDimension(R.dimen.waterluk_pensize), 255, true, true, new PorterDuffXfermode(PorterDuff.Mode.XOR));
		this.setBrushName("LnkBrush"); 
	      
		// The range is set after super, so setValue applies it.
		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.waterluk_pensize);
		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.waterluk_pensize_min);
		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.waterluk_pensize_max);
			
		this.setValue(this.value);
    }


	@Override
	public Brush clone() throws CloneNotSupportedException {
		// The copy has no drawing view and gets only color, alpha and size.
		LnkBrush b = new LnkBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setSize(sizePercent);
		return b;
	}
}
