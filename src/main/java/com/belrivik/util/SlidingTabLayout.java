/*
 * Places a TabStrip of page-title TextViews inside a horizontal scroller. Pager events drive
 * marcar, which keeps the tab selection, the strip's position and offset, and the scroll position
 * in step. TabStrip.onDraw reads that shared position and offset to slide the indicator between
 * two tabs. setViewPager must be called after the pager has its adapter, because the tabs are
 * built from it right away.
 */
package com.belrivik.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abas sobre um ViewPager: uma TextView por titulo de pagina, o toque numa aba seleciona a pagina
 * e um indicador embaixo da aba acompanha a pagina.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	// cor do indicador de cada aba
	public interface TabColorizer {
		/**
		 * Called on every TabStrip draw with the current page index; the returned ARGB color
		 * paints that tab's indicator.
		 */
		int getIndicatorColor(int position);
	}

	private ViewPager viewPager;
	private final TabStrip tabStrip;
	/**
	 * Holds the last scroll state seen, so onPageSelected can tell whether onPageScrolled calls
	 * will follow.
	 */
	private int estado = ViewPager.SCROLL_STATE_IDLE;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// poucas abas ocupam a largura toda
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null colorizer makes the indicator fall back to white.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	/**
	 * Passing null clears the tabs and leaves no pager attached.
	 */
	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new PageListener());
			criarAbas();
		}
	}

	/**
	 * Reads the adapter's count once, so pages added later get no tab until setViewPager is called
	 * again. A pager without an adapter would fail on getCount.
	 */
	private void criarAbas() {
		PagerAdapter adapter = viewPager.getAdapter();
		// For example, 14 dp at density 2.0 gives 28 px of padding on every side.
		int padding = dp(14);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(padding, padding, padding, padding);
			// Copied into a final local so the anonymous listener captures this tab's index, not
			// the loop variable.
			final int posicao = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(posicao);
				}
			});
			// Weight 1 with a wrap width, together with setFillViewport, splits any spare width
			// equally when the tabs are narrower than the screen.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// Marks the pager's current page at zero offset, so the indicator is right before any
		// scroll event arrives.
		marcar(viewPager.getCurrentItem(), 0);
	}

	// move o indicador e a rolagem para a aba (e a fracao ate a proxima)
	private void marcar(int posicao, float deslocamento) {
		// An index with no tab, such as when there are no pages at all, leaves everything
		// unchanged.
		View tab = tabStrip.getChildAt(posicao);
		if (tab == null)
			return;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == posicao);
		}
		tabStrip.posicao = posicao;
		tabStrip.deslocamento = deslocamento;
		tabStrip.invalidate();
		// For example, a tab at left 300 and width 200 with offset 0.5 gives x = 400, and at
		// density 2 subtracting dp(24) = 48 gives a scroll of 352. The first tab at rest scrolls
		// to 0.
		int x = tab.getLeft() + Math.round(deslocamento * tab.getWidth());
		if (posicao > 0 || deslocamento > 0)
			x -= dp(24);
		scrollTo(x, 0);
	}

	private int dp(int valor) {
		// Truncates toward zero: 14 at density 1.5 gives 21.
		return (int) (valor * getResources().getDisplayMetrics().density);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffset runs from 0 toward 1 as the next page slides in, which moves the
			// indicator part of the way toward the next tab.
			marcar(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			estado = state;
		}

		@Override
		public void onPageSelected(int position) {
			// sem arrasto (setCurrentItem sem animacao) o onPageScrolled nao vem
			if (estado == ViewPager.SCROLL_STATE_IDLE)
				marcar(position, 0);
		}
	}

	// faixa das abas; desenha o indicador embaixo da aba da pagina atual
	private static class TabStrip extends LinearLayout {

		/**
		 * Set by marcar and read by onDraw; both are used only on the UI thread.
		 */
		TabColorizer colorizer;
		int posicao;
		float deslocamento;
		final Paint paint = new Paint();
		final int altura;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default, so without this the indicator would never be
			// painted.
			setWillNotDraw(false);
			// Indicator thickness is 3 dp, for example 6 px at density 2.
			altura = (int) (3 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View tab = getChildAt(posicao);
			if (tab != null) {
				int esquerda = tab.getLeft();
				int direita = tab.getRight();
				View proxima = getChildAt(posicao + 1);
				// Interpolates both edges toward the next tab: a tab spanning 0 to 200 with the
				// next at 200 to 450 and an offset of 0.5 draws from 100 to 325.
				if (deslocamento > 0 && proxima != null) {
					esquerda += Math.round(deslocamento * (proxima.getLeft() - esquerda));
					direita += Math.round(deslocamento * (proxima.getRight() - direita));
				}
				paint.setColor(colorizer != null ? colorizer.getIndicatorColor(posicao) : Color.WHITE);
				// The indicator is drawn flush with the strip's bottom edge.
				canvas.drawRect(esquerda, getHeight() - altura, direita, getHeight(), paint);
			}
			super.onDraw(canvas);
		}
	}
}
