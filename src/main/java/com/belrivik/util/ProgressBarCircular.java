package com.belrivik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Barra de progresso circular (indeterminada), para usar nos layouts ou no codigo.
 */
public class ProgressBarCircular extends ProgressBar {

	public ProgressBarCircular(Context context) {
		super(context);
		// This call comes after super, so it overrides any indeterminate value set in XML.
		setIndeterminate(true);
	}

	public ProgressBarCircular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
