/*
 * Hosts a RulerView that fills the top two thirds of this layout and is rebuilt from scratch
 * whenever the range changes. The ruler's height comes from getHeight(), so the first build waits
 * for a pre-draw pass with a nonzero height. The listener then removes itself. The SeekBar
 * callbacks do nothing.
 */
package com.renviza.shorelineioticast.rangeslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class DWRulerSeekbar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
	private int minValue = 0;
	/**
	 * Default range is 0 to 20; it is handed to the ruler on every rebuild.
	 */
	private int maxValue = 20;
	private Context context;

	public DWRulerSeekbar(Context context) {
		super(context);
		this.context = context;
		setupPreDrawListener();
	}

	public DWRulerSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupPreDrawListener();
	}

	public DWRulerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setupPreDrawListener();
	}

	private void rebuildRuler() {
		// Each rebuild adds a new ruler, so clearing the children first keeps exactly one.
		this.removeAllViews();

		RulerView rulerView = new RulerView(context);
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)((getHeight()/3)*2));
		layoutParams.addRule(ALIGN_PARENT_TOP);
		rulerView.setLayoutParams(layoutParams);

		rulerView.setRange(minValue, maxValue);

		addView(rulerView);
	}

	private void setupPreDrawListener() {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height = getHeight();
				if (height > 0) {
					rebuildRuler();
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				// Only the frame of the rebuild is cancelled, not those drawn while
				// the height is still 0. Adding the ruler triggers a new layout and draw.
				return height <= 0;
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }


	public DWRulerSeekbar setRulerRange(int from, int to) {
		minValue = from;
		maxValue = to;
		// Rebuilds at once with the current height. If called before layout, the ruler is 0 px
		// tall until the pre-draw rebuild replaces it with the stored range.
		rebuildRuler();
		return this;
	}
}
