package com.belrivik;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;

import java.util.ArrayList;
import java.util.List;

/** Leitura do que a tela mostra, para os testes e para o comando de inicio. */
public class Telas {

	/** Os titulos das abas da SlidingTabLayout. */
	public static List<String> abas(ActivityMain main) {
		// The tab strip is the first child of the SlidingTabLayout. Each tab in it must be a
		// TextView, or the cast throws.
		ViewGroup faixa = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
		List<String> abas = new ArrayList<String>();
		for (int i = 0; i < faixa.getChildCount(); i++) {
			abas.add(((TextView) faixa.getChildAt(i)).getText().toString());
		}
		return abas;
	}

	/** O grid da pagina da aba dada (a pagina ja criada pelo ViewPager). */
	public static GridView gridDaAba(ActivityMain main, int aba) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The page is switched without animation so that its fragment exists before the search
		// below.
		pager.setCurrentItem(aba, false);
		// The fragment list can hold null entries, and pages without a view or arguments, so all
		// of them are checked before reading "position".
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && f.getArguments() != null
					&& f.getArguments().getInt("position", -1) == aba) {
				return (GridView) f.getView().findViewById(R.id.gridView);
			}
		}
		// No fragment has that "position", so the test fails.
		throw new AssertionError("aba " + aba + " sem pagina");
	}

	/** O texto da view de id dado no item da posicao dada de uma lista ou grid. */
	public static String textoDoItem(android.widget.AbsListView lista, int posicao, int id) {
		// With a null convertView the adapter builds a fresh item, whether or not it is on screen.
		View item = lista.getAdapter().getView(posicao, null, lista);
		return ((TextView) item.findViewById(id)).getText().toString();
	}
}
