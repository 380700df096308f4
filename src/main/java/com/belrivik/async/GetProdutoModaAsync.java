/*
 * Loads the fashion product list through the SOAP getModa operation on a background thread and
 * fills a grid with it. onPreExecute locates the progress bar and grid in the supplied view.
 * doInBackground returns the reply XML as a string, or null after any exception. onPostExecute
 * turns that string into a list of Produto with the same XStream instance. The parsed list then
 * replaces the contents of the moda list inherited from Interface and shows the grid, via the UI
 * thread. On a null result, a new task with count one higher is started while count stays below 5.
 */
package com.belrivik.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridView;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Background task to get XML Produto MODA perform in thread another
 * so as not to interrupt the main UI thread of the application
 */

public class GetProdutoModaAsync extends AsyncTask<Void, Void, String> implements Interface {
	
	/**
	 * Set up during doInBackground and read again in onPostExecute, so the parse depends on that
	 * earlier configuration.
	 */
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	
	AdapterGridView adaptadorGrid = null;
	Context context;
	View view;
	GridView grid;
	ProgressBar pDialog;
	/**
	 * Starts at 0 through the field default and is raised by one on every retry task onPostExecute
	 * creates.
	 */
	int count;

	public GetProdutoModaAsync(AdapterGridView adaptadorGridModa, Context context, View view) {
		this.adaptadorGrid = adaptadorGridModa;
		this.context = context;
		this.view = view;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The supplied view must hold both ids; a retry task performs its own lookup with the same
		// view.
		pDialog = (ProgressBar) view.findViewById(R.id.progress2);
		grid = (GridView) view.findViewById(R.id.gridView);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		String resultado = null;
		try {
			// Procedimento para ler o XML usando o XStream
			xstream.alias("getModa", Produto.class);
			// The default security setup runs first, then the wildcard allows the model package
			// tree, so Produto can be rebuilt from the XML.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] { "com.belrivik.model.**" });
			
			SoapObject request = new SoapObject("http://webservice.example", "getModa");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE transporte = new HttpTransportSE("https://shop.example/StoreService/services/WebService?wsdl");
			transporte.call("http://webservice.example/getModa", envelope);
			
			// A reply that is missing or not primitive fails here, is caught, and yields null,
			// which onPostExecute retries.
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			resultado = response.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		if (result != null) {
			final List<Produto> produto;
			try {
				// Malformed XML or a non-list root ends up in the catch, which returns with the
				// progress bar still visible.
				produto = (List<Produto>) xstream.fromXML(result);
			} catch (Exception e) {
				// resposta malformada ou sem a lista de produtos: nada a mostrar
				e.printStackTrace();
				return;
			}
			// After a 500 ms pause on a worker thread, the update is posted to the UI thread, the
			// only thread allowed to change the views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Either branch ends with moda equal to the parsed items; 4 old
							// entries and 2 new ones end as 2.
							if (moda.isEmpty()) {
								moda.addAll(produto);
							} else {
								moda.clear();
								moda.addAll(produto);
							}
							pDialog.setVisibility(View.GONE);
							grid.setVisibility(View.VISIBLE);
							adaptadorGrid.setNotifyOnChange(true);
						}
					});
				}
			}).start();
		} else if (count < 5) {
			// EXECUTA NOVAMENTE enquanto count for menor que 5
			GetProdutoModaAsync task = new GetProdutoModaAsync(adaptadorGrid, context, view);
			// Trace from 0: failed tasks with counts 0 through 4 each launch one more, and a
			// failure with count 5 ends the chain, for six calls at most.
			task.count = count + 1;
			task.execute();
		}
	}
}
