package com.belrivik.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belrivik.model.Produto;

import java.util.ArrayList;

/**
 * Grid da FragmentBuscaIngles (busca nos outros idiomas): nome em ingles e preco em dolar, pelo idioma em que ela abre.
 * O item e o mesmo do AdapterGridViewGostei e abre o detalhe do produto.
 */
public class AdapterGridViewBuscaIngles extends AdapterGridViewGostei {

	/**
	 * Same as AdapterGridViewBusca. The device language, not this class, picks the English name
	 * and dollar price.
	 */
	public AdapterGridViewBuscaIngles(Context context, ArrayList<Produto> lista, Fragment fragment) {
		super(context, lista, fragment);
	}
}
