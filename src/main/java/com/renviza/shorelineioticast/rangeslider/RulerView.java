/*
 * Draws a horizontal ruler: two edge lines with 24 evenly spaced ticks between them, every fifth
 * tick long and labelled. Labels are shortened by abbreviateNumber. The left label shows minValue.
 * The inner labels and the right label are multiples of maxValue/tickDivisor truncated to long, so
 * they do not depend on minValue. All positions come from the measured size at draw time.
 */
package com.renviza.shorelineioticast.rangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class RulerView extends View {
	private Paint strokePaint;
	private Paint textPaint;
	private float maxValue = 100;
	private float minValue = 0;
	private int measuredHeight = 0;
	private int measuredWidth = 0;
	private int shortTickLength = 10;
	private int tickDivisor = 5;
	private int tickScale = 3;
	/**
	 * Maps each power of 1000 to its suffix; floorEntry picks the largest key not above a value.
	 */
	private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

	static
	{
		SUFFIXES.put(1000L, "k");
		SUFFIXES.put(1000000L, "M");
		SUFFIXES.put(1000000000L, "G");
		SUFFIXES.put(1000000000000L, "T");
		SUFFIXES.put(1000000000000000L, "P");
		SUFFIXES.put(1000000000000000000L, "E");
	}

	public static String abbreviateNumber(long value) {
		// Negating Long.MIN_VALUE overflows, so it is moved up by one before the sign is split
		// off.
		if (value == Long.MIN_VALUE) return abbreviateNumber(Long.MIN_VALUE + 1);
		if (value < 0) return "-" + abbreviateNumber(-value);
		if (value < 1000) return Long.toString(value); //deal with easy case

		Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
		Long divideBy = e.getKey();
		String suffix = e.getValue();

		// Example: 1500 gives divisor 1000 and truncated 15, and 1.5 differs from 1, so "1.5k".
		// 20000 gives 200, which is not below 100, so "20k". A decimal appears only below 10 of a
		// unit.
		long truncated = value / (divideBy / 10); //the number part of the output times 10
		boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
		return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
	}

	public RulerView(Context context) {
		super(context);
		initPaints(context);
	}

	private void initPaints(Context context) {
		strokePaint = new Paint();
		strokePaint.setColor(Color.parseColor("#000000"));
		strokePaint.setStrokeWidth(5f);
		strokePaint.isAntiAlias();
		strokePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.isAntiAlias();
		textPaint.setTextSize(ScreenUtils.dp2px(context, 10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		invalidate();
	}

	public RulerView setRange(float min, float max) {
		minValue = min;
		maxValue = max;
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		measuredHeight = getMeasuredHeight();
		measuredWidth = getMeasuredWidth();
		float maxValue = this.maxValue;
		// The width is split into tickDivisor*5 = 25 gaps; a width of 500 gives 20 px per gap.
		float shortSepWidth = ((float)measuredWidth / (float) (this.tickDivisor * 5));
		// Example: maxValue 20 gives an increment of 4. Labels 4, 8, 12 and 16 go at i = 5, 10, 15
		// and 20, and 20 goes at the right edge.
		float labelIncrement = maxValue / this.tickDivisor;

		// Long ticks reach (measuredHeight/5)*3 in integer math, about three fifths of the height;
		// labels sit 10 dp below them.
		canvas.drawLine(10, 0, 10, (measuredHeight / tickDivisor) * tickScale, strokePaint);
		canvas.drawText("" + abbreviateNumber((long)minValue), 10, ((measuredHeight / tickDivisor) * tickScale) + ScreenUtils.dp2px(getContext(), 10), textPaint);

		int i = 1;
		int label = 1;
		for (i = 1; i < this.tickDivisor * tickDivisor; i++) {
			if (i % 5 == 0) {
				canvas.drawLine(shortSepWidth * i, 0, shortSepWidth * i, (measuredHeight / tickDivisor) * tickScale , strokePaint);
				canvas.drawText("" + abbreviateNumber((long)labelIncrement * label), shortSepWidth * i, ((measuredHeight / tickDivisor) * tickScale) + ScreenUtils.dp2px(getContext(), 10), textPaint);
				label++;
			} else {
				// Short ticks have a fixed length of shortTickLength*tickScale = 30 px.
				canvas.drawLine(shortSepWidth * i, 0, shortSepWidth * i, shortTickLength * tickScale, strokePaint);
			}
		}
		canvas.drawLine(measuredWidth - 10, 0, measuredWidth - 10, (measuredHeight / tickDivisor) * tickScale, strokePaint);
		// After the loop, i is 25, so x is the full width minus 40 px, which keeps the centred
		// label inside the view.
		canvas.drawText("" + abbreviateNumber((long)labelIncrement * label), (shortSepWidth * i)-40, ((measuredHeight / tickDivisor) * tickScale) + ScreenUtils.dp2px(getContext(), 10), textPaint);
		super.onDraw(canvas);
	}

	public void setMultipleTypeValue(int value) {

	}
}
