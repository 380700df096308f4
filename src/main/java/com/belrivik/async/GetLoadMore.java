/*
 * Loads the next page of products for one category from a SOAP web service and appends it to that
 * category's shared list behind a grid adapter. onPreExecute shows the bottom progress bar, and
 * doInBackground sends categoria, limit and offset and returns the raw XML reply or null on any
 * failure. onPostExecute parses the reply into Produto objects. A helper thread then waits three
 * seconds and hands the append, adapter refresh and progress hiding back to the UI thread. A null
 * reply starts a new task with count raised by one until count reaches 4, after which the progress
 * bar is only hidden.
 */
package com.belrivik.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridView;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetLoadMore extends AsyncTask<Void, Void, String> implements Interface
{
	Context context;
	/**
	 * limit and offset are sent unchanged, retries included, so a retry asks for the same page.
	 */
	int limit;
	int offset;
	String categoria;
	/**
	 * Retry counter: a chain started at 0 makes at most five calls, one for each count from 0
	 * through 4.
	 */
	int count;
	AdapterGridView adaptadorGrid = null;
	View view;
	ProgressBar progress;
	ProgressBar pDialog;
	
	public GetLoadMore(AdapterGridView adaptadorGridView, Context context, View view, String categoria, int limit, int offset, int count) 
	{
		this.adaptadorGrid = adaptadorGridView;
		this.context = context;
		this.view = view;
		this.categoria = categoria;
		this.limit = limit;
		this.offset = offset;
		this.count = count;
	}
	

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// view must contain a progress_bottom bar. The reference is kept so onPostExecute can hide
		// the bar both on success and after the final failure.
		progress = (ProgressBar)view.findViewById(R.id.progress_bottom);
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... unused) 
	{
		String responseString = null;
		
		
		try 
		{

			// The alias lets this task's XStream map a getLoadMore element to Produto when the
			// reply is parsed.
			xstream.alias("getLoadMore", Produto.class);
			SoapObject request = new SoapObject("http://webservice.store.example", "getLoadMore");

			PropertyInfo categoriaProperty = new PropertyInfo();
			categoriaProperty.setName("categoria");
			categoriaProperty.setValue(categoria);
			categoriaProperty.setType(String.class);
			request.addProperty(categoriaProperty);
			
			// This local PropertyInfo named limit shadows the field, hence this.limit for the
			// value.
			PropertyInfo limit = new PropertyInfo();
			limit.setName("limit");
			limit.setValue(this.limit);
			limit.setType(int.class);
			request.addProperty(limit);
			
			PropertyInfo offset = new PropertyInfo();
			offset.setName("offset");
			offset.setValue(this.offset);
			offset.setType(int.class);
			request.addProperty(offset);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE("https://soap.store.example/WebService/services/WebService?wsdl");
			
			androidHttpTransport.call("http://webservice.store.example/getLoadMore", envelope);
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			responseString = result.toString();
			
		} 
		catch (Exception exception) 
		{
			// Any failure, including a reply that is not a SoapPrimitive, leaves the result null
			// and so triggers a retry.
			exception.printStackTrace();
			
		}

		return responseString;
	}

	@SuppressWarnings("unchecked")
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

			    public boolean canConvert(Class type) {                
			        return PersistentSet.class.isAssignableFrom(type);
			    }
			}, XStream.PRIORITY_VERY_HIGH);

			// Must run before fromXML, so that only default types and the two wildcard packages
			// can be created from the reply.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**", "org.hibernate.collection.**"});

			// The list is final so the anonymous Runnables below can read it. The reply must
			// deserialize to a list.
			final List<Produto> produto = (List<Produto>) xstream.fromXML(result);
				
			// Waits briefly, then appends the products to the category list on the UI thread
			new Thread(new Runnable() {          
				
			    @Override
			    public void run() {
			        try {
			                // The pause runs on this helper thread, not the UI thread, so the
			                // screen stays responsive while the bottom progress bar is still
			                // visible.
			                Thread.sleep(3000);
			        } catch (InterruptedException e) {
			                e.printStackTrace();
			        }
			        
			        ((Activity) context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
	        		// Only these ten exact category strings are matched. Any other value appends
	        		// nothing, yet the adapter is still notified and the progress bar hidden. The
	        		// category lists are inherited from Interface and are changed here only on the
	        		// UI thread.
	        		if(categoria.equals("Destaque"))
	        			destaque.addAll(produto);
					else if(categoria.equals("Moda"))
						moda.addAll(produto);
					else if(categoria.equals("Relogio"))
						relogio.addAll(produto);
					else if(categoria.equals("Esporte"))
						esporte.addAll(produto);
					else if(categoria.equals("Celular"))
						celular.addAll(produto);
					else if(categoria.equals("Gamer"))
						gamer.addAll(produto);
					else if(categoria.equals("Eletronico"))
						eletronico.addAll(produto);
					else if(categoria.equals("Automovel"))
						automovel.addAll(produto);
					else if(categoria.equals("Bebe"))
						bebe.addAll(produto);
					else if(categoria.equals("Bolsa"))
						bolsa.addAll(produto);
					
					// adaptadorGrid must be backed by the list that was just extended for the grid
					// to show the new items.
					adaptadorGrid.notifyDataSetChanged();
					
					progress.setVisibility(View.GONE);
					
						}
			        });
			    }
			}).start();
		}
		else
		{
			// Trace: starting at 0, failures raise count to 1, 2, 3 and 4. The task holding 4
			// fails this test and hides the progress bar.
			if(count < 4)
			{
				count++;
				
				// The retry's onPreExecute looks up and shows the same progress bar again.
				new GetLoadMore(adaptadorGrid, context, view, categoria, limit, offset, count).execute();
			}
			else
			{
				progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each task owns its XStream, so its alias, converter and allowed types stay local to that
	 * task.
	 */
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
}
