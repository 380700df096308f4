/*
 * Builds navigation drawer rows from a list of RowItem. An item titled "Separator" becomes a bare
 * separator row, and every other item becomes an icon-and-title row. getView keeps an Armazenador
 * holder in each row's tag and uses it both to recycle rows of the right kind and to fill them.
 * popularFormulario adds a count badge to the liked-products and cart entries from the shared
 * listaClienteCurtida and carrinho.
 */
package com.belrivik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.RowItem;

import java.util.List;

public class AdapterCustomDrawer extends ArrayAdapter<RowItem>  implements Interface {
	
	Context context;
	List<RowItem> rowItem;
	
	public AdapterCustomDrawer(Context context, int resourceId,
			List<RowItem> items) {
		
		super(context, R.layout.item_drawer, items);
		this.context = context;
		this.rowItem = items;
	}
	
	/**
	 * A recycled row is reused only if it is the same kind as the item: a separator layout has no
	 * R.id.title, so its holder's title is null. For example, a recycled separator (title null,
	 * true) offered for a normal item (false) gives true != false, so a fresh item_drawer row is
	 * inflated. Separators are never populated, and every item's title must be non-null.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView (int position, View convertView, ViewGroup parent){
		View linha = convertView;
		Armazenador armazenador;
		//Cria a linha se nao houver uma do mesmo tipo (separador ou item) para reaproveitar.
		if (linha==null || (((Armazenador)linha.getTag()).title == null) != rowItem.get(position).getTitle().equals("Separator")){
			
			//Verifica se e o separador, se for nao tem componente.
			if(rowItem.get(position).getTitle().equals("Separator")){
				LayoutInflater layoutInflater =((Activity)context).getLayoutInflater();
				linha = layoutInflater.inflate(R.layout.separator, parent,false);
				armazenador = new Armazenador(linha);
				linha.setTag(armazenador);
			}else{
				LayoutInflater layoutInflater =((Activity)context).getLayoutInflater();
				linha = layoutInflater.inflate(R.layout.item_drawer, parent,false);
				armazenador = new Armazenador(linha);
				linha.setTag(armazenador);
			}
						
		} else {
			armazenador = (Armazenador)linha.getTag();
		}
		if (!rowItem.get(position).getTitle().equals("Separator")){
		armazenador.popularFormulario(rowItem.get(position));
		}
		return linha;
	}
	
	public class Armazenador {
		
		ImageView icon;
	    TextView title;
	    RelativeLayout rl;
	    TextView ball;
	    ImageView image_ball;
		 	 
		
		Armazenador(View linha){
			icon = (ImageView) linha.findViewById(R.id.icon);
			title = (TextView) linha.findViewById(R.id.title);
			rl = (RelativeLayout) linha.findViewById(R.id.layout_ball);
			ball = (TextView) linha.findViewById(R.id.text_ball);
			image_ball = (ImageView) linha.findViewById(R.id.image_ball);
			
		}
		
		/**
		 * Shows the list size as a badge on the entry whose title equals the produtos_gostei
		 * string while listaClienteCurtida is non-empty, or the carrinho string while carrinho is
		 * non-empty. Every other case hides all three badge views, which also clears a badge left
		 * on a recycled row.
		 */
		void popularFormulario(RowItem rowItem){
			
			icon.setImageResource(rowItem.getIcon());
			title.setText(rowItem.getTitle());
			
			if (title.getText().equals(context.getString(R.string.produtos_gostei))&&listaClienteCurtida.size() >0){
				System.out.println("Adapater Custom Quantidade dentro lista cliente curtida: "+String.valueOf(listaClienteCurtida.size()));
				rl.setVisibility(View.VISIBLE);
				ball.setVisibility(View.VISIBLE);
				image_ball.setVisibility(View.VISIBLE);
				ball.setText(String.valueOf(listaClienteCurtida.size()));
				
				
			}else if(title.getText().equals(context.getString(R.string.carrinho))&&carrinho.size() >0){
				rl.setVisibility(View.VISIBLE);
				ball.setVisibility(View.VISIBLE);
				image_ball.setVisibility(View.VISIBLE);
				ball.setText(String.valueOf(carrinho.size()));
			}else{
				rl.setVisibility(View.GONE);
				ball.setVisibility(View.GONE);
				image_ball.setVisibility(View.GONE);
			}
		
		}
		
	}

}
