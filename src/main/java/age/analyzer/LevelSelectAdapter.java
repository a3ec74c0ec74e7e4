/*
 * Supplies a grid of 20 level tiles, each the level_unlocked drawable with its number, 1 to 20,
 * drawn in the middle. Every tile bitmap is built once in the constructor. getView then only picks
 * an ImageView, reusing convertView when one is offered, and sets the cached bitmap for that
 * position. Item and id are both the position itself.
 */
package age.analyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;

public class LevelSelectAdapter extends BaseAdapter {
	private Context context;
	private HashMap<Integer, Bitmap> positionToBitMap = new HashMap<Integer, Bitmap>();
	private Paint paint;
	public LevelSelectAdapter(Context c){
		// paint is set up before the loop because createIcon draws with it; createIcon does not
		// use context.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		paint.setStrokeCap(Paint.Cap.ROUND);

		paint.setTextSize(c.getResources().getDimension(R.dimen.middle_text_sp));
		paint.setColor(c.getResources().getColor(R.color.color_white));
		paint.setTypeface(Utils.TF2);
		Drawable dr = c.getResources().getDrawable(R.drawable.level_unlocked);
		for (int i = 0; i < MAX_LEVELS; i++) {
			positionToBitMap.put(i, createIcon(i, dr));
		}
		this.context = c;
	}
	public static final int RECT_SIZE_PX = 90;
	public static final int MAX_LEVELS = 20; 
	@Override
	public int getCount() {
		return MAX_LEVELS;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i;
		if(convertView== null){
			i = new ImageView(context);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new AbsListView.LayoutParams(Utils.getXPixel(RECT_SIZE_PX), Utils.getXPixel(RECT_SIZE_PX)));
		}else{
			i = (ImageView) convertView;
		}

		i.setImageBitmap(positionToBitMap.get(position));
		return i;

	}
	public Bitmap createIcon(int key, Drawable tile) {
		int size = Utils.getXPixel(RECT_SIZE_PX);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		tile.setBounds(0, 0, size, size);
		tile.draw(canvas);
		Rect bounds = new Rect();
		// The text is centred across by its measured width; the baseline sits half the text height
		// below the middle, so size 90 and height 20 give a y of 55.
		String textNum = (key+1) + "";
		paint.getTextBounds(textNum, 0, textNum.length(), bounds);
		float w = paint.measureText(textNum, 0, textNum.length());
		canvas.drawText(textNum, size / 2 - w / 2,
				size / 2 + Math.abs(bounds.height()) / 2, paint);
		return bitmap;
	}
}
