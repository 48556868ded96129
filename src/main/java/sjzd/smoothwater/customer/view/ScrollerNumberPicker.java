/*
 * Keeps the index of the middle row and a pixel offset from its rest place; touch moves change the
 * offset, each half row crossed moves the index by one, and onDraw paints the rows around the
 * index. The height is fixed at itemNumber rows, and releasing drops the offset so the wheel snaps
 * to the current row.
 */
package sjzd.smoothwater.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import sjzd.smoothwater.customer.R;

/**
 * A wheel of texts: dragging moves it a row per row height, the middle row is the selection.
 * selecting reports each new middle row while the finger moves, endSelect the row it settles on.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private ArrayList<String> data = new ArrayList<String>();
	private OnSelectListener onSelectListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemNumber;
	private final int unitHeight;
	private final int normalTextColor;
	private final int selectedTextColor;
	private final float normalTextSize;
	private final float selectedTextSize;
	/**
	 * Touch moves it only within 0 to data.size()-1, but setDefault stores any value unchecked;
	 * onDraw and the UP branch skip indexes outside the list.
	 */
	private int selected;
	/**
	 * Stays within about half a row of zero for as long as there are rows to move to in the drag
	 * direction.
	 */
	private float offset;
	private float lastY;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		// Defaults are five rows of 40 dp, with gray 14 dp text and black 18 dp text for the
		// middle row.
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		unitHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_unitHight, (int) (40 * density));
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The list is kept, not copied, so rows added to it later show too. */
	public void setData(ArrayList<String> data) {
		this.data = data;
		invalidate();
	}

	public void setDefault(int index) {
		selected = index;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec; height ignores it and is always itemNumber rows, for
		// example 5 × 40 dp = 200 dp.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemNumber * unitHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// a finger moving up brings the following rows to the middle
			while (offset <= -unitHeight / 2f && selected < data.size() - 1) {
				offset += unitHeight;
				moveTo(selected + 1);
			}
			while (offset >= unitHeight / 2f && selected > 0) {
				offset -= unitHeight;
				moveTo(selected - 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the offset snaps the wheel to the selected row without animation; endSelect
			// then reports that row, and is skipped when the list is empty.
			offset = 0;
			invalidate();
			if (onSelectListener != null && selected < data.size()) {
				onSelectListener.endSelect(selected, data.get(selected));
			}
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep coming to this view.
		return true;
	}

	private void moveTo(int index) {
		selected = index;
		if (onSelectListener != null) {
			onSelectListener.selecting(index, data.get(index));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With itemNumber 5, middle is 2, and rows selected-2 to selected+2 are drawn in slots 0
		// to 4.
		int middle = itemNumber / 2;
		for (int i = -middle; i <= middle; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			paint.setColor(i == 0 ? selectedTextColor : normalTextColor);
			paint.setTextSize(i == 0 ? selectedTextSize : normalTextSize);
			// The slot top plus half a row gives the row's centre; subtracting (descent+ascent)/2,
			// where ascent is negative, moves the baseline so the middle of the text, not its
			// baseline, sits on that centre.
			float y = (middle + i) * unitHeight + offset + unitHeight / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
		}
	}
}
