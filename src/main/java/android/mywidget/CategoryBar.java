/*
 * Draws a horizontal bar as a row of drawables, one per added category, each stretched to its
 * value's share of the full value. addCategory must run first, since values exist only for added
 * indexes. Changing a value or the full value redraws the bar. animateBar scales every width by a
 * progress fraction from 0 to 1 over 600 ms, so the segments grow together from the left.
 */
package android.mywidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A horizontal bar of coloured segments, each a share of the full value, left to right. */
public class CategoryBar extends View {
	private final List<Drawable> drawables = new ArrayList<>();
	private final List<Long> values = new ArrayList<>();
	private long fullValue = 0;
	/**
	 * Scale applied to every width; it is 1 outside an animation, so a bar drawn without
	 * animateBar shows full widths.
	 */
	private float progress = 1f;

	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addCategory(int drawableRes) {
		drawables.add(getContext().getResources().getDrawable(drawableRes));
		// Each category starts at zero, which keeps values and drawables index-aligned.
		values.add(0L);
	}

	/** An index without a segment is ignored: the category map also holds Search, which has none. */
	public void setCategoryValue(int index, long value) {
		if (index < 0 || index >= values.size()) {
			return;
		}
		values.set(index, value);
		invalidate();
	}

	public void setFullValue(long value) {
		fullValue = value;
		invalidate();
	}

	/** Grows the segments from nothing to their values. */
	public void animateBar() {
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** Segment widths in pixels for the given bar width; the rest of the bar stays background. */
	int[] segmentWidths(int width) {
		final int[] widths = new int[values.size()];
		// With no positive full value every width stays zero, which also avoids a division by
		// zero.
		if (fullValue <= 0) {
			return widths;
		}
		for (int i = 0; i < widths.length; i++) {
			final long value = Math.max(0L, values.get(i));
			// Double arithmetic keeps value times width from overflowing a long. For example,
			// value 250, width 400, full 1000 and progress 0.5 give 250*400/1000*0.5 = 50 pixels,
			// and the cast truncates toward zero; negative values were clamped to 0 just above.
			widths[i] = (int) (value * (double) width / fullValue * progress);
		}
		return widths;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int[] widths = segmentWidths(getWidth() - getPaddingLeft() - getPaddingRight());
		int left = getPaddingLeft();
		final int right = getWidth() - getPaddingRight();
		// Segments are laid end to end from the left padding. The loop stops once the right edge
		// is reached and min clips the last segment, so values summing past fullValue never draw
		// past the padding.
		for (int i = 0; i < widths.length && left < right; i++) {
			final int end = Math.min(right, left + widths[i]);
			drawables.get(i).setBounds(left, getPaddingTop(), end, getHeight() - getPaddingBottom());
			drawables.get(i).draw(canvas);
			left = end;
		}
	}
}
