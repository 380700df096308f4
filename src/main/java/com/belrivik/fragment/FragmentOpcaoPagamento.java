/*
 * Lists the payment options for the device language and records the tapped choice before moving on
 * to the payment form. A Portuguese locale gets one single-row list, and any other language gets a
 * different single-row list. A tap stores a method string in the shared formaPagamentoInterface.
 * FragmentPagamento reads that string after the order is saved to decide which screen follows. The
 * tap then replaces the container with FragmentPagamento, keeping this fragment on the back stack.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorOpcaoPagamento;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ItemFormaPagamento;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentOpcaoPagamento extends Fragment implements Interface {
	
	

	public static final String TAG = FragmentOpcaoPagamento.class.getSimpleName();
	Context context;
	private ListView listaFormaPagamento;
	private AdaptadorOpcaoPagamento adapterFormaPagamento;
	ProgressBar progress;
		
	
	public static FragmentOpcaoPagamento newInstance() {
	FragmentOpcaoPagamento f = new FragmentOpcaoPagamento();
    return f;
}

 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent. setHasOptionsMenu lets the home button reach
		// onOptionsItemSelected.
		View view = inflater.inflate(R.layout.fragment_opcao_pagamento, null);
		setHasOptionsMenu(true);
		listaFormaPagamento = (ListView)view.findViewById(R.id.lista_opcao_pagamento);
		
		
	// Only the language code is compared, so pt-BR and pt-PT both take the first branch, while
	// en-US or es take the other list.
	if(Locale.getDefault().getLanguage().equals("pt")){
		adapterFormaPagamento = new AdaptadorOpcaoPagamento(getActivity(), getItemFormaPagamento());
	}else{
	
		adapterFormaPagamento = new AdaptadorOpcaoPagamento(getActivity(), getItemFormaPagamentoIngles());
	}
		
	listaFormaPagamento.setAdapter(adapterFormaPagamento);
	listaFormaPagamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("Click Opcao Pagamento :"+position);
		// position is the row index in the adapter. Each list built below holds one row, at index
		// 0.
		switch (position) {
		case 0:
			// The language test is repeated here so the stored method string matches the list that
			// onCreateView built for the same locale.
			if(Locale.getDefault().getLanguage().equals("pt")){
				formaPagamentoInterface.setFormaPagamento("MercadoPago");
				}else{
					formaPagamentoInterface.setFormaPagamento("PayPal");
				}
			
			getFragmentPagamento();
			
			break; 
		case 1:
			formaPagamentoInterface.setFormaPagamento("MercadoPago");
			getFragmentPagamento();
			break;

		default:
			break;
		} 
	
		
	
	}
	});
	
		
		return view;
	}
	
	/**
	 * Animations are set for enter, exit, pop enter and pop exit, so going back replays the same
	 * pair.
	 */
	private void getFragmentPagamento(){
    //  Create new fragment and transaction
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
        
	.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim);
    // The tag is FragmentPagamento.TAG, so the new fragment can be looked up by tag later.
    transaction.replace(R.id.container, FragmentPagamento.newInstance(), FragmentPagamento.TAG);
    // Commit the transaction
    transaction.addToBackStack(null);
    // Because addToBackStack was called, the back press or home item returns to this list instead
    // of leaving it.
    transaction.commit();
}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		// The home item becomes a back press, which pops the transaction if this fragment was
		// reached through one. Other items go to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
		return true;

		default:
		return super.onOptionsItemSelected(item);
		}}
	
	

	
	@Override
	public void onDestroy() {
	System.out.println("On destroy");
	super.onDestroy();
	}
	
	@Override 
	public void onDetach() {
		System.out.println("DETACH ACTIVITY CARRINHO");
		
	
		System.out.println("DETACH ACTIVITY CARRINHO");

	    super.onDetach(); 
	}
	
	
	/**
	 * Builds the single row shown on Portuguese devices: a label, a drawable and a description for
	 * the adapter.
	 */
	private List<ItemFormaPagamento> getItemFormaPagamento()
	{
	List<ItemFormaPagamento>rowItems = new ArrayList<ItemFormaPagamento>();
	
		ItemFormaPagamento items2 = new ItemFormaPagamento("Mercado Pago", R.drawable.ic_cartaomp2, "Parcelamento em até 12x pelo Cartão de Crédito");
		rowItems.add(items2);
		
	return rowItems;
	}
	
	/**
	 * Builds the single row shown for every other language, in the same label, drawable and
	 * description shape.
	 */
	private List<ItemFormaPagamento> getItemFormaPagamentoIngles()
	{
	List<ItemFormaPagamento>rowItems = new ArrayList<ItemFormaPagamento>();
		
		ItemFormaPagamento items3 = new ItemFormaPagamento("PayPal", R.drawable.ic_paypal, "Only Credit Card International Payment");
		rowItems.add(items3);
	return rowItems;
	}
	
	
}
