/*
 * Removes a customer's like for one product through the SOAP setNaoGostei operation off the UI
 * thread. The request carries the product id and the id of the cliente inherited from Interface.
 * On a non-null reply, onPostExecute restores the unliked icon and text inside the given view and
 * starts GetGosteiAsync. On null it starts a fresh task with count raised by one while count is
 * below 8; otherwise it shows an error toast and starts GetGosteiAsync anyway. The success path
 * and the exhausted path both schedule a reset that runs after 1000 ms and clears produto_gostei,
 * and a retrying task skips it.
 */
package com.belrivik.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridView;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls web service to delete the customer's product liked
 * in thread another so as not to interrupt the main UI thread of the application
 */

public class SetNaoGosteiAsync extends AsyncTask<Void, Void, String> implements Interface {

	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	
	AdapterGridView adaptadorGrid = null;
	Context context;
	View view;
	Produto produto = null;
	/**
	 * Retry number given by the caller; a failed task that already holds 8 gives up.
	 */
	int count;

	public SetNaoGosteiAsync(Context context, Produto produto, int count, View view) {
		this.context = context;
		this.produto = produto;
		this.count = count;
		this.view = view;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		try {
			// Procedimento para ler o XML usando o XStream
			xstream.alias("setNaoGostei", ClienteCurtida.class);
			
			SoapObject request = new SoapObject("http://webservice.example", "setNaoGostei");
			
			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("id_produto");
			// A null product throws here, and the catch turns it into a null result and therefore
			// a retry.
			pi4.setValue(produto.getId());
			pi4.setType(Integer.TYPE);
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("id_cliente");
			pi5.setValue(cliente.getId());
			pi5.setType(Integer.TYPE);
			request.addProperty(pi5);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE transporte = new HttpTransportSE("https://shop.example/StoreService/services/WebService?wsdl");
			transporte.call("http://webservice.example/setNaoGostei", envelope);
			
			// A SOAP fault, a network error or a non-primitive reply also ends as null.
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			resultado = response.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Looked up before branching because the delayed reset needs them; the view must contain
		// all three ids.
		final TextView textCurtidas = (TextView) view.findViewById(R.id.textCurtidas2);
		final ImageView imageCurtida = (ImageView) view.findViewById(R.id.imageCurtidas);
		final ProgressBar progress_curtir = (ProgressBar) view.findViewById(R.id.progress_curtir);
		
		if (result != null) {
			System.out.println("SUCESSO");
			imageCurtida.setBackgroundResource(R.drawable.ic_like);
			textCurtidas.setText(context.getString(R.string.gostei));
			new GetGosteiAsync(context, 1).execute();

		} else {
			// Trace from 0: tasks with counts 0 to 7 retry on failure, so up to nine calls are
			// made before the toast.
			if (count < 8) {
				// tenta a requisicao novamente enquanto count for menor que 8
				count++;
				new SetNaoGosteiAsync(context, produto, count, view).execute();
				return; // a nova tentativa libera o gostei ao terminar
			} else {
				Toast.makeText(context, "ERRO!", Toast.LENGTH_LONG).show();
				new GetGosteiAsync(context, 1).execute();
			}
		}
		
		// The reset waits 1000 ms on a worker thread, then switches to the UI thread, where
		// produto_gostei's id is set to 0 and the progress bar is swapped for the icon and text.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						produto_gostei.setId(0);
						imageCurtida.setVisibility(View.VISIBLE);
						textCurtidas.setVisibility(View.VISIBLE);
						progress_curtir.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
