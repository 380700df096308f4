/*
 * Sends an order status change to the SOAP setChangeStatus operation off the UI thread.
 * doInBackground builds the request from the id of numeroPedido, inherited from Interface, and the
 * status given to the constructor. It returns the reply text, or null on any exception.
 * onPostExecute retries with a new task while count is below 5 and shows a long toast once retries
 * run out. A successful reply shows nothing.
 */
package com.belrivik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Pedido;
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
 * Calls web service to change pedidos status
 * in thread another so as not to interrupt the main UI thread of the application
 */

public class SetChangeStatus extends AsyncTask<Void, Void, String> implements Interface {

	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	
	Context context;
	/**
	 * Attempts made so far, passed in by the caller, so its starting value decides how many
	 * retries remain.
	 */
	int count;
	String status;

	public SetChangeStatus(Context context, int count, String status) {
		this.context = context;
		this.count = count;
		this.status = status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		try {

			xstream.alias("setChangeStatus", Pedido.class);
			
			SoapObject request = new SoapObject("http://webservice.example", "setChangeStatus");
			
			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("id");
			// The order id is read from numeroPedido when the request is built, so it must be set
			// before execute.
			pi4.setValue(numeroPedido.getId());
			pi4.setType(Integer.TYPE);
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("status");
			pi5.setValue(status);
			pi5.setType(Integer.TYPE);
			request.addProperty(pi5);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.setOutputSoapObject(request);
			HttpTransportSE transporte = new HttpTransportSE("https://shop.example/StoreService/services/WebService?wsdl");
			transporte.call("http://webservice.example/setChangeStatus", envelope);
			
			// Any exception here or during the call, including a non-primitive reply, leaves
			// resultado null and leads to a retry.
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			resultado = response.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultado;
	}

	@Override
	protected void onPostExecute(String result) {

		// Trace: starting at 0, failures at counts 0 through 4 each start a task with count one
		// higher, and the task holding 5 shows the toast if it fails too.
		if (result == null && count < 5) {
			// tenta a requisicao novamente enquanto count for menor que 5
			count++;
			new SetChangeStatus(context, count, status).execute();
		} else if (result == null) {
			Toast.makeText(context, "Não foi possível atualizar o status do pedido.", Toast.LENGTH_LONG).show();
		}
	}
}
