/*
 * Lists the products of a previous order as subitem_pedido_anterior rows, each showing a name, the
 * unit price with quantity and a logo. getView reuses rows through an ArmazenadorComercioTO holder
 * kept in the view tag. It reads products by position from the list given to the constructor.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.koushikdutta.ion.Ion;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdaptadorPedidoAnteriorDetail extends ArrayAdapter<Produto> implements Interface{
	
	Context context;
	Locale l = new Locale("pt", "BR");
	 NumberFormat nf = NumberFormat.getCurrencyInstance(l);
	 ArrayList<Produto> data = new ArrayList<Produto>();

	/**
	 * The list handed to the superclass is the same one kept in data, so the row count and the
	 * lookups agree.
	 */
	public AdaptadorPedidoAnteriorDetail(Context context, ArrayList<Produto> data) {
		super(context, R.layout.subitem_pedido_anterior, data);
		this.context = context;
		this.data = data;		
	}
	
	public View getView (int position, View convertView, ViewGroup parent){
		View linha = convertView;
		ArmazenadorComercioTO armazenador;
		if (linha==null){
			LayoutInflater layoutInflater =((Activity)context).getLayoutInflater();
			linha = layoutInflater.inflate(R.layout.subitem_pedido_anterior, parent,false);
			armazenador = new ArmazenadorComercioTO(linha);
			linha.setTag(armazenador);
		} else {
			armazenador = (ArmazenadorComercioTO)linha.getTag();
		}
		
		Produto produto;
		produto = data.get(position);
		armazenador.popularFormulario(produto);
		return linha;
	}
	
	public class ArmazenadorComercioTO implements Interface{
		
		private TextView descricao = null;
		private TextView preco_quantidade = null;
		private ImageView logo = null;
		
	
		ArmazenadorComercioTO(View linha){
			descricao = (TextView)linha.findViewById(R.id.descricao_pedido_anterior_subitem);
			preco_quantidade = (TextView)linha.findViewById(R.id.preco_quantidade_pedido_anteior_subitem);
			logo = (ImageView)linha.findViewById(R.id.logo_pedido_anterior_subitem);
			
			
		}
		
		void popularFormulario(Produto c){
			descricao.setText(c.getNome());
			// Formats the price in pt-BR currency and appends " x" and the quantity. For example,
			// a price of 12.5 with quantity 3 shows the currency form of 12,50 followed by " x3".
			preco_quantidade.setText(nf.format(c.getPreco())+" x"+c.getQuantidade());
			// Ion loads the logo address into the ImageView asynchronously, so the row is returned
			// before the image arrives.
			Ion.with(logo).load(c.getLogo());
			}
		
	}
	

}
