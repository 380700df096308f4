/*
 * Signs a client in through a Facebook-based SOAP call that sends nome, usuario and senha. On
 * success it fills the shared cliente from the reply, records the session and starts a
 * GetGosteiAsync for that client's liked products. onPreExecute shows a wait dialog that cannot be
 * cancelled, and doInBackground returns the raw reply or null on any failure. onPostExecute
 * handles the outcome on the UI thread and dismisses that task's dialog in every case. A null
 * reply starts a new task with count raised by one while count is below 4, and after that an error
 * toast is shown.
 */
package com.belrivik.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Cliente;
import com.belrivik.session.SessionManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetLoginFacebook extends AsyncTask<Void, Void, String> implements Interface
{
	Context context;
	/**
	 * Each task creates and dismisses its own dialog, so a retry shows a fresh one.
	 */
	ProgressDialog pDialog;
	String nome;
	String usuario;
	String senha;
	SessionManager session;
	/**
	 * Retry counter: a chain started at 0 makes at most five attempts.
	 */
	int count;
	
	
	/**
	 * Arguments come in the order usuario, senha, nome, which differs from the order in which the
	 * request properties are added.
	 */
	public GetLoginFacebook(Context context, String usuario, String senha, String nome, SessionManager session, int count) 
	{
		this.context = context;
		this.usuario = usuario;
		this.senha = senha;
		this.session = session;
		this.count = count;
		this.nome = nome;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Aguarde...");
		// With cancelable false, the back key cannot dismiss the dialog while the call runs.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(Void... unused) 
	{
		String responseString = null;
		
		
		try 
		{

			// The alias lets this task's XStream map a getLoginFacebook element to Cliente when
			// the reply is parsed.
			xstream.alias("getLoginFacebook", Cliente.class);
			SoapObject request = new SoapObject("http://webservice.store.example", "getLoginFacebook");

			PropertyInfo nomeProperty = new PropertyInfo();
			nomeProperty.setName("nome");
			nomeProperty.setValue(nome);
			nomeProperty.setType(String.class);
			request.addProperty(nomeProperty);
			
			PropertyInfo usuarioProperty = new PropertyInfo();
			usuarioProperty.setName("usuario");
			usuarioProperty.setValue(usuario);
			usuarioProperty.setType(String.class);
			request.addProperty(usuarioProperty);

			PropertyInfo senhaProperty = new PropertyInfo();
			senhaProperty.setName("senha");
			senhaProperty.setValue(senha);
			senhaProperty.setType(String.class);
			request.addProperty(senhaProperty);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE("https://soap.store.example/WebService/services/WebService?wsdl");
			
			androidHttpTransport.call("http://webservice.store.example/getLoginFacebook", envelope);
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			responseString = result.toString();
			
		} 
		catch (Exception exception) 
		{
			// Any failure leaves the result null, which onPostExecute handles by retrying or
			// showing the error.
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

			    public boolean canConvert(Class type) {                
			        return PersistentSet.class.isAssignableFrom(type);
			    }
			}, XStream.PRIORITY_VERY_HIGH);

			// Must run before fromXML, so that only default types and the two wildcard packages
			// can be created from the reply.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**", "org.hibernate.collection.**"});

			Cliente clienteGet = new Cliente();
			clienteGet = (Cliente) xstream.fromXML(result);
			
			cliente.setId(clienteGet.getId());
			// The name passed in replaces the one in the reply, and every other field comes from
			// the server. Values are copied because cliente is a final interface field.
			cliente.setNome(nome);
			cliente.setSenha(clienteGet.getSenha());
			cliente.setEmail(clienteGet.getEmail());
			cliente.setCidade(clienteGet.getCidade());
			cliente.setEndereco(clienteGet.getEndereco());
			cliente.setEstado(clienteGet.getEstado());
			cliente.setTelefone(clienteGet.getTelefone());
			cliente.setCep(clienteGet.getCep());
			cliente.setDdd(clienteGet.getDdd());
			cliente.setComplemento(clienteGet.getComplemento());
			cliente.setNumero(clienteGet.getNumero());
			cliente.setClienteCurtidas(clienteGet.getClienteCurtidas());
			cliente.setPedidos(clienteGet.getPedidos());
			cliente.setFacebook(clienteGet.getFacebook());
			
			// The session stores the email and password returned by the server, not the values
			// passed in.
			session.createLoginSession(clienteGet.getEmail(), clienteGet.getSenha());
			
			// cliente's id is already set above, so the liked-products task sends the right id and
			// can retry up to nine more times.
			new GetGosteiAsync(context, 1).execute();
			
			// This compares the runtime class's simple name: an activity named ActivityMain stays
			// open, and any other activity is closed.
			if(!context.getClass().getSimpleName().equals("ActivityMain"))
				((Activity) context).finish();
			
			
		}
		else
		{
			if(count < 4)
			{
				count++;
				
				// The retry passes the same usuario, senha and nome in the constructor's order.
				new GetLoginFacebook(context, usuario ,senha, nome, session, count).execute();
			}
			else
			{
				// Reached when the attempt holding count 4 also fails.
				Toast.makeText(context, "ERRO!", Toast.LENGTH_LONG).show();
			}
		}
		
		// Reached on success, on retry and on final failure alike, so each task closes its own
		// dialog.
		if(pDialog.isShowing())
			pDialog.dismiss();
		
	}

	/**
	 * Each task owns its XStream, so its alias, converter and allowed types stay local to that
	 * task.
	 */
	final XStream xstream = new XStream(new DomDriver());
}
