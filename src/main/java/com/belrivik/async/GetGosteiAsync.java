/*
 * Fetches the logged-in client's liked-product records from a SOAP web service, parses the XML
 * reply into ClienteCurtida objects, and stores them in the shared listaClienteCurtida.
 * doInBackground sends cliente's id and returns the raw reply, or null on any failure.
 * onPostExecute runs on the UI thread and parses that reply. On a null result it starts a fresh
 * task with count one higher, and gives up once count reaches 10. When built with an adapter (flag
 * true), the task also refills the navigation drawer with a fixed set of rows, both after success
 * and after giving up.
 */
package com.belrivik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterCustomDrawer;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Produto;
import com.belrivik.model.RowItem;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetGosteiAsync extends AsyncTask<Void, Void, String> implements Interface
{
	Produto produto = null;
	Context context;
	/**
	 * Attempt counter carried into each retry. A chain started with 1, as the login tasks start
	 * it, makes at most ten calls, one for each count from 1 through 10.
	 */
	int count;
	View view;
	/**
	 * This is true only when the three-argument constructor builds the task. It decides whether
	 * onPostExecute rebuilds the drawer and which constructor a retry uses.
	 */
	boolean flag;
	AdapterCustomDrawer adapterDrawer;
	
	/**
	 * Builds a task that only refreshes listaClienteCurtida and leaves any drawer untouched.
	 */
	public GetGosteiAsync(Context context, int count) 
	{
		this.context = context;
		this.count = count;
		flag = false;
	}
	
	/**
	 * Builds a task that also rebuilds the rows of adapterDrawer once the call ends.
	 */
	public GetGosteiAsync(Context activityMain, int count,
			AdapterCustomDrawer adapterDrawer) {
		this.context = activityMain;
		this.count = count;
		this.adapterDrawer = adapterDrawer;
		flag = true;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... unused) 
	{
		String responseString = null;
		
		
		try 
		{
			// The alias lets this task's XStream map a getGostei element to ClienteCurtida when
			// onPostExecute parses the reply.
			xstream.alias("getGostei", ClienteCurtida.class);
			SoapObject request = new SoapObject("http://webservice.store.example", "getGostei");
			PropertyInfo idProperty = new PropertyInfo();
			idProperty.setName("id");
			// cliente is inherited from Interface, so it must already hold the logged-in id. The
			// login tasks set that id before starting this task.
			idProperty.setValue(cliente.getId());
			idProperty.setType(int.class);
			request.addProperty(idProperty);
	
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE("https://soap.store.example/WebService/services/WebService?wsdl");
			androidHttpTransport.call("http://webservice.store.example/getGostei", envelope);
			// A reply that is not a SoapPrimitive throws ClassCastException, and the catch below
			// turns that into a null result.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			responseString = result.toString();
			
		} 
		catch (Exception exception) 
		{
			// Any failure leaves responseString null, which onPostExecute treats as the signal to
			// retry.
			exception.printStackTrace();
			
		}

		return responseString;
	}

	@Override
	protected void onPostExecute(String result) 
	{
		if(result != null)
		{
			// Writes Hibernate persistent sets as plain sets
			xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {

			    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
			        PersistentSet ps = (PersistentSet) value;
			        Set hs = new HashSet(ps);
			        super.marshal(hs, writer, context);                 
			    }

			    // Matches PersistentSet and any subclass. The very high priority lets this
			    // converter take those types ahead of the default collection converter.
			    public boolean canConvert(Class type) {                
			        return PersistentSet.class.isAssignableFrom(type);
			    }
			}, XStream.PRIORITY_VERY_HIGH);
			
			// Security setup must come before fromXML. After it, only XStream's default types and
			// classes under the two wildcard packages can be built from the reply.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**", "org.hibernate.collection.**"});
			
			@SuppressWarnings("unchecked")
			List<ClienteCurtida> curtidas = (List<ClienteCurtida>) xstream.fromXML(result);
			
			// Fields declared in an interface are final, so this inherited list is cleared and
			// refilled in place rather than reassigned.
			listaClienteCurtida.clear();
			listaClienteCurtida.addAll(curtidas);
			
			System.out.println("Flag = "+String.valueOf(flag));
			if(flag)
			{
				System.out.println("Entrou get gostey async");
				if(adapterDrawer != null)
					adapterDrawer.clear();
				
				// The nine rows are added in a fixed order, and a row's position here is its
				// drawer position, with the Separator row at index 4.
				List<RowItem> rowItems = new ArrayList<RowItem>();
				RowItem inicio = new RowItem("In\u00edcio", R.drawable.ic_home);
				RowItem pedidosAnteriores = new RowItem("Pedidos Anteriores", R.drawable.ic_pedido_anterior);
				RowItem carrinhoDeCompras = new RowItem("Carrinho de Compras",R.drawable.ic_carrinho24);
				RowItem produtosGostei = new RowItem("Produtos que Gostei", R.drawable.ic_like24);
				RowItem divisor = new RowItem("Separator", R.drawable.ic_ab_drawer);
				RowItem equipeAtendimento = new RowItem("Equipe de Atendimento", R.drawable.ic_equipe_atendimento);
				RowItem termosServico = new RowItem("Termos de Servi\u00e7o", R.drawable.ic_termos);
				RowItem pagamentoReembolso = new RowItem("Pagamento e Reembolso", R.drawable.ic_pagamento);
				RowItem sair = new RowItem("Sair",R.drawable.ic_sair);
				
				rowItems.add(inicio);
				rowItems.add(pedidosAnteriores);
				rowItems.add(carrinhoDeCompras);
				rowItems.add(produtosGostei);
				rowItems.add(divisor);
				rowItems.add(equipeAtendimento);
				rowItems.add(termosServico);
				rowItems.add(pagamentoReembolso);
				rowItems.add(sair);
	
				adapterDrawer.addAll(rowItems);
				adapterDrawer.notifyDataSetChanged();
			}
				
		}
		else
		{
			// Trace: when count 9 fails, it becomes 10 and a new task starts. When that task fails
			// too, 10 < 10 is false and the else branch gives up.
			if(count < 10)
			{
				count++;
				
				// A retry keeps the same mode: with flag true it passes adapterDrawer along, so
				// the drawer is still rebuilt.
				if(flag)
					new GetGosteiAsync(context, count, adapterDrawer).execute();
				else
					new GetGosteiAsync(context, count).execute();
			}
			else
			{
				// After the last failed attempt the liked list is emptied, so no earlier entries
				// remain.
				listaClienteCurtida.clear();
				
				if(flag)
				{
					System.out.println("Get Gostei: "+String.valueOf(listaClienteCurtida.size()));
					// The drawer gets the same nine rows as on success, so it is filled even when
					// no call succeeded.
					adapterDrawer.clear();
					
					List<RowItem> rowItems = new ArrayList<RowItem>();
					RowItem inicio = new RowItem("In\u00edcio", R.drawable.ic_home);
					RowItem pedidosAnteriores = new RowItem("Pedidos Anteriores", R.drawable.ic_pedido_anterior);
					RowItem carrinhoDeCompras = new RowItem("Carrinho de Compras",R.drawable.ic_carrinho24);
					RowItem produtosGostei = new RowItem("Produtos que Gostei", R.drawable.ic_like24);
					RowItem divisor = new RowItem("Separator", R.drawable.ic_ab_drawer);
					RowItem equipeAtendimento = new RowItem("Equipe de Atendimento", R.drawable.ic_equipe_atendimento);
					RowItem termosServico = new RowItem("Termos de Servi\u00e7o", R.drawable.ic_termos);
					RowItem pagamentoReembolso = new RowItem("Pagamento e Reembolso", R.drawable.ic_pagamento);
					RowItem sair = new RowItem("Sair",R.drawable.ic_sair);
						
					rowItems.add(inicio);
					rowItems.add(pedidosAnteriores);
					rowItems.add(carrinhoDeCompras);
					rowItems.add(produtosGostei);
					rowItems.add(divisor);
					rowItems.add(equipeAtendimento);
					rowItems.add(termosServico);
					rowItems.add(pagamentoReembolso);
					rowItems.add(sair);
		
					adapterDrawer.addAll(rowItems);
					adapterDrawer.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Each task owns its XStream, so the alias, converter and allowed types set on it do not carry
	 * over to other tasks.
	 */
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());

}
