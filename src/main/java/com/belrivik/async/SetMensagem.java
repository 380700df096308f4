/*
 * Sends a customer message to the SOAP setMensagem operation off the UI thread. doInBackground
 * builds the request from the id of cliente, inherited from Interface, and the message, date and
 * status strings given to the constructor. It returns the reply text, or null on any exception.
 * onPostExecute shows a short success toast for any non-null reply. On null, it starts a new task
 * with the same values and count raised by one while count is below 5, and shows a long failure
 * toast once retries run out.
 */
package com.belrivik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Cliente;
import com.belrivik.session.SessionManager;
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
 * Calls web service to insert the new message in the table
 * in thread another so as not to interrupt the main UI thread of the application
 */

public class SetMensagem extends AsyncTask<Void, Void, String> implements Interface{

	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	
	View view;
	Context context;
	SessionManager session;
	ProgressBar pDialog;
	String data, mensagem, status;
	/**
	 * Attempts so far, passed in by the caller; each retry copies the date, message and status and
	 * raises this value by one.
	 */
	int count;

	public SetMensagem(Context context, String data, String mensagem, String status, int count) {
		this.context = context;
		this.data = data;
		this.mensagem = mensagem;
		this.status = status;
		this.count = count;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		// Procedimento para ler o XML usando o XStream
		try {
			xstream.alias("setMensagem", Cliente.class);
			
			SoapObject request = new SoapObject("http://webservice.example", "setMensagem");
			
			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("id_cliente");
			// The customer id is read from cliente when the request is built, so it must be set
			// before execute; a null cliente throws, is caught and counts as a failure.
			pi4.setValue(cliente.getId());
			pi4.setType(Integer.TYPE);
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("mensagem");
			pi5.setValue(mensagem);
			// Properties go into the request in the order of the addProperty calls: id_cliente,
			// mensagem, data, then status, all but the first typed as strings.
			pi5.setType(String.class);
			request.addProperty(pi5);

			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("data");
			pi6.setValue(data);
			pi6.setType(String.class);
			request.addProperty(pi6);

			PropertyInfo pi7 = new PropertyInfo();
			pi7.setName("status");
			pi7.setValue(status);
			pi7.setType(String.class);
			request.addProperty(pi7);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE transporte = new HttpTransportSE("https://shop.example/StoreService/services/WebService?wsdl");
			transporte.call("http://webservice.example/setMensagem", envelope);
			
			// Any non-null reply text counts as success in onPostExecute, whatever its content.
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			resultado = response.toString();
			
		} catch (Exception e) {e.printStackTrace();}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result) {

		if (result != null) {
			Toast.makeText(context, "Mensagem Enviada com sucesso!", Toast.LENGTH_SHORT).show();
			
		} else {
			// Trace: starting at 0, failures at counts 0 through 4 each start a successor, and a
			// failure with count 5 shows the long toast, giving at most six calls.
			if (count < 5) {
				// tenta a requisicao novamente enquanto count for menor que 5
				count++;
				
				new SetMensagem(context, data, mensagem, status, count).execute();
			} else {
				Toast.makeText(context, "Não foi possível enviar a mensagem, tente novamente mais tarde.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
