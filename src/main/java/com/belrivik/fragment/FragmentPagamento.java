/*
 * Collects delivery details for the current cart, turns the cart into an order, uploads it, and
 * then opens the next step for the payment method. The pay button checks eight required fields and
 * fills the shared pedido with one PedidoProduto per cart product plus the summed total. It then
 * starts SetSavePedido, which serialises the order with XStream and posts it to the SOAP service.
 * On success the task stores the returned id in numeroPedido and empties carrinho. It then
 * branches on formaPagamentoInterface: one value asks for a CPF before ActivityBoleto, and the
 * others start their own activities.
 */
package com.belrivik.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.activity.ActivityBoleto;
import com.belrivik.activity.ActivityPaypal;
import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorMensagem;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.mercadopago.Step3Activity;
import com.belrivik.model.Pedido;
import com.belrivik.model.PedidoProduto;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.belrivik.util.ValidaCPF;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentPagamento extends Fragment
implements Interface {

	public static final String TAG = FragmentPagamento.class.getSimpleName();
	Context context;
	private ListView lista;
	private AdaptadorMensagem adaptador; 
	ProgressBar progress;
	String forma_pagamento;
	int numeropagamento;
	
	public static FragmentPagamento newInstance() {
		FragmentPagamento f = new FragmentPagamento();
    return f;
}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent. setHasOptionsMenu lets the home button reach
		// onOptionsItemSelected.
		View rootView = inflater.inflate(R.layout.fragment_pagamento, null);
		setHasOptionsMenu(true);
		
		final EditText nome = (EditText)rootView.findViewById(R.id.nome_pagamento);
		final EditText endereco = (EditText)rootView.findViewById(R.id.endereco_pagamento);
		final EditText numero = (EditText)rootView.findViewById(R.id.numero_pagamento);
		final EditText complemento = (EditText)rootView.findViewById(R.id.complemento_pagamento);
		final EditText bairro = (EditText)rootView.findViewById(R.id.bairro_pagamento);
		final EditText cidade = (EditText)rootView.findViewById(R.id.cidade_pagamento);
		final EditText estado = (EditText)rootView.findViewById(R.id.estado_pagamento);
		final EditText cep = (EditText)rootView.findViewById(R.id.cep_pagamento);
		final EditText telefone = (EditText)rootView.findViewById(R.id.telefone_pagamento);
		final EditText observacao = (EditText)rootView.findViewById(R.id.observacao_pagamento);
		 
		
		Button bt_pagar = (Button)rootView.findViewById(R.id.bt_pagamento);
		bt_pagar.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				
				 
				// Each of the eight fields must hold at least one non-space character, while
				// telefone and observacao may stay blank. The untrimmed text is what gets stored
				// below.
				if(nome.getText().toString().trim().length() >=1 &&
						endereco.getText().toString().trim().length() >= 1 &&
								numero.getText().toString().trim().length()>=1 &&
										complemento.getText().toString().trim().length()>=1 &&
												bairro.getText().toString().trim().length() >= 1 &&
														cidade.getText().toString().trim().length() >= 1 &&
																estado.getText().toString().trim().length() >= 1 &&
																		cep.getText().toString().trim().length() >= 1 ){
					
					
					float total = 0;
					ArrayList<PedidoProduto> pps = new ArrayList<PedidoProduto>();
					// Each cart product becomes one order line that points back to the shared
					// pedido, so the order and its lines refer to each other before serialising.
					for(Produto produto : carrinho){
						
						PedidoProduto pp = new PedidoProduto();
						pp.setPedido(pedido);
						pp.setProduto(produto);
						pp.setQuantidade(produto.getQuantidade());
						// The qualification reads as Cor: colour followed by Tamanho:size, built
						// from the product's own fields.
						pp.setQualificacao("Cor: "+produto.getCor()+" Tamanho:"+produto.getTamanho());
						pps.add(pp);
						
						// Each line adds quantity times unit price plus freight, accumulated as a
						// float. For example, 2 × (10.0 + 5.0) adds 30.0, and two such lines give
						// 60.0.
						total = (float)(total+produto.getQuantidade()*(produto.getPreco()+produto.getValorfrete()));
					}
					
					pedido.setNome(nome.getText().toString());
					// Street and number are joined as "street, number", and the number is also
					// stored on its own through setNumero.
					pedido.setEndereco(endereco.getText().toString()+", "+numero.getText().toString()); 
					pedido.setComplemento(complemento.getText().toString());
					pedido.setCidade(cidade.getText().toString());
					pedido.setEstado(estado.getText().toString());
					pedido.setCep(cep.getText().toString());
					pedido.setValor(total);
					pedido.setCliente(cliente);
					pedido.setPedidoProdutos(pps);
					pedido.setStatus("Pendente");
					// Phone and payment method travel inside the free-text observation, appended
					// after whatever the user typed.
					pedido.setObservacao(observacao.getText().toString()+" Telefone:"+telefone.getText().toString()+ " Forma Pgto: "+formaPagamentoInterface.getFormaPagamento());
					pedido.setBairro(bairro.getText().toString());
					pedido.setNumero(numero.getText().toString());
					
					
					// The first upload is attempt 1; SetSavePedido counts any later attempts from
					// here.
					new SetSavePedido(pedido, 1).execute();
					
				}else{
					 
					Toast.makeText(getActivity(), "Ops! Porfavor preencha todos os campos!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	return rootView;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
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


	/**
	 * Performs one upload attempt of an order. Retries build a new task, since an AsyncTask can
	 * run only once.
	 */
	public class SetSavePedido extends AsyncTask<Void, Void, String> 
	implements Interface{
		Context context;
		View view;
		ProgressDialog pDialog;
		SessionManager session; 
		String email,nome,senha;
		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());
		int count;
		Pedido pedido;
		boolean enviado;
		
		public SetSavePedido(Pedido pedido,int tentativa) {
			this.count = tentativa;
			this.pedido = pedido;
			// Default security plus an allow-list for the model package is needed before fromXML
			// decodes the order returned by the service.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**"});
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled, but that only hides it; the task keeps running.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Aguarde...");
			pDialog.setCancelable(true);
			pDialog.show();
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultado = null;
			try {
				// Thanks to the alias, the XML root element is savePedido instead of the full
				// class name. The whole string is sent as the pedidoXML property.
				xstream.alias("savePedido", Pedido.class);	

				String xml = xstream.toXML(pedido);
				SoapObject request = new SoapObject(
						"http://webservice.store.example", "savePedido");
				PropertyInfo propPedido = new PropertyInfo();
				propPedido.setName("pedidoXML");
				propPedido.setValue(xml);
				propPedido.setType(String.class); 
				request.addProperty(propPedido);
				
				

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://shop.example/StoreWebService/services/WebService?wsdl");
				androidHttpTransport.call("http://webservice.store.example/savePedido",
						envelope);
				SoapPrimitive response = (SoapPrimitive) envelope
						.getResponse();
				resultado = response.toString();
			} catch (Exception e) {
				// enviado stays false only for ConnectException or UnknownHostException. Any other
				// failure, such as a null reply making toString throw, sets it true and rules out
				// a retry.
				enviado = !(e instanceof ConnectException || e instanceof UnknownHostException);
				e.printStackTrace();
			}
			return resultado;

		}

		@Override
		protected void onPostExecute(String result) {
			  
			if (result != null) {
				// The reply is decoded as a Pedido and only its id is kept. The cart is emptied
				// only on this success path.
				Pedido pedido = (Pedido)xstream.fromXML(result);
				numeroPedido.setId(pedido.getId());
				carrinho.clear();
				Toast.makeText(getActivity(), "Pedido Numero: "+numeroPedido.getId()+" realizado com sucesso.", Toast.LENGTH_LONG).show();
				// The next screen depends on the stored method string. One value opens the CPF
				// dialog, a second fixed value starts one activity, and anything else starts
				// Step3Activity.
				if(formaPagamentoInterface.getFormaPagamento().equals("Boleto")){
					AlertDialogCpf();
					}else{
						if(formaPagamentoInterface.getFormaPagamento().equals("PayPal")){
							
							Intent i = new Intent(getActivity(), ActivityPaypal.class);
							getActivity().startActivity(i);
						}else{
						
							Intent i = new Intent(getActivity(), Step3Activity.class);
							getActivity().startActivity(i);
						}
					}
				
			}else{
		        // retry the upload a limited number of times, only while the order has not reached the server
		        if (count < 9 && !enviado){
		            // Attempts run from count 1 to 9. A failure at count 8 starts attempt 9, and a
		            // failure there shows the error toast instead.
		            count++;
		            // The new task's onPreExecute shows its own dialog before this task's dialog
		            // is dismissed below.
		            new SetSavePedido(pedido, count).execute();}else{
		                
		            		Toast.makeText(getActivity(), "Algo deu errado, tente novamente!", Toast.LENGTH_LONG).show();
		            }
			}
			
			// This runs for every outcome, so each attempt closes the dialog it opened.
			if(pDialog.isShowing())
				pDialog.dismiss();
			
		}
		
	}
	
	
	
	
	
	
	
	/**
	 * The choice is reset each time the dialog opens, so an earlier pick does not carry over when
	 * it is shown again.
	 */
	private  void alertDialogFormaPagamento(){
		 final CharSequence[] items = {"Boleto Bancário", "Pag Seguro (Boleto Bancário ou Cartão de Crédito em até 12x Com Juros)", "Pay Pal (Cartão de Crédito em até 3x Sem Juros)"};
			numeropagamento = -1;
			forma_pagamento = null;
			
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle("Escolha a forma de pagamento:");
		    // With -1 nothing starts checked. The listener records the index and label but leaves
		    // the dialog open.
		    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		            forma_pagamento = (String) items[item];
		            numeropagamento = item;
		           }
		    });
		    
		    builder.setPositiveButton("Pagar", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	  // Pressing Pagar with nothing picked shows a hint and opens a fresh dialog,
		        	  // because the builder's dialog closes on any button.
		        	  if(numeropagamento == -1){
		        		  Toast.makeText(getActivity(), "Selecione uma forma de pagamento. :)", Toast.LENGTH_SHORT).show();
		        		  alertDialogFormaPagamento();
		        	  }else{
		        		// The branch follows the method already held in formaPagamentoInterface,
		        		// the same dispatch used after a saved order.
		        		if(formaPagamentoInterface.getFormaPagamento().equals("Boleto")){
			        		AlertDialogCpf();
		        		  }else{
		        			  if(formaPagamentoInterface.getFormaPagamento().equals("PayPal")){
		        
		        				  Intent i = new Intent(getActivity(), ActivityPaypal.class);
		        				  getActivity().startActivity(i);
		        			  }else{
		        			  
		        				  Intent i = new Intent(context, Step3Activity.class);
		        				  context.startActivity(i);
		        			  }
		        		  }
		        	  }  
		           }
		    });
		    builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
	}
	/**
	 * Asks for a CPF in a free-text field; only the trimmed input is checked, by ValidaCPF.isCPF.
	 */
	private void AlertDialogCpf(){
	
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		final EditText input = new EditText(getActivity());

		alert.setTitle("Informe seu CPF(Somente números):");
		alert.setView(input);

		alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			
			 String value = input.getText().toString().trim();
			// A valid CPF is stored in the shared cpf before ActivityBoleto starts. An invalid one
			// shows a toast and reopens this dialog, repeating until the input is valid or the
			// dialog is cancelled.
			if (ValidaCPF.isCPF(value) == true) {
				cpf.setCpf(value);
				Intent i = new Intent(getActivity(), ActivityBoleto.class);
				getActivity().startActivity(i);
			}
			else {
			  Toast.makeText(getActivity(), "CPF inválido. Informe somente números!", Toast.LENGTH_LONG).show();
			  AlertDialogCpf();
			}
			
		}
		});

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int whichButton) {
		   dialog.cancel();
		  }
		  });

		alert.show();
	
	
	}
	
	}
