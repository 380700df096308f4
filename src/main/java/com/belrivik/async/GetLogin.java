/*
 * Signs a client in by sending email and senha to a SOAP web service. On success it copies the
 * returned Cliente into the shared cliente, records the session, starts a GetGosteiAsync for that
 * client's liked products and closes the calling activity. onPreExecute shows a progress bar from
 * view, doInBackground returns the raw reply or null on any failure, and onPostExecute handles the
 * outcome on the UI thread. A null reply starts a new GetLogin with count raised by one while
 * count is below 4. After that, an error toast is shown.
 */
package com.belrivik.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Cliente;
import com.belrivik.session.SessionManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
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

public class GetLogin extends AsyncTask<Void, Void, String> implements Interface
{
	Context context;
	View view;
	ProgressBar pDialog;
	String email;
	String senha;
	/**
	 * Retry counter: a chain started at 0 makes at most five attempts.
	 */
	int count;
	SessionManager session;
	
	
	public GetLogin(Context context, View view, String email, String senha, int count, SessionManager session) 
	{
		this.context = context;
		this.view = view;
		this.email = email;
		this.senha = senha;
		this.count = count;
		this.session = session;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// The bar is hidden at the end of onPostExecute, except on a retry, which shows its own.
		pDialog = (ProgressBar)view.findViewById(R.id.progress_login);
        pDialog.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... unused) 
	{
		String responseString = null;
		
		
		try 
		{

			// The alias lets this task's XStream map a getLogin element to Cliente when the reply
			// is parsed.
			xstream.alias("getLogin", Cliente.class);
			SoapObject request = new SoapObject("http://webservice.store.example", "getLogin");

			PropertyInfo emailProperty = new PropertyInfo();
			emailProperty.setName("email");
			emailProperty.setValue(email);
			emailProperty.setType(String.class);
			request.addProperty(emailProperty);

			PropertyInfo senhaProperty = new PropertyInfo();
			senhaProperty.setName("senha");
			senhaProperty.setValue(senha);
			senhaProperty.setType(String.class);
			request.addProperty(senhaProperty);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE("https://soap.store.example/WebService/services/WebService?wsdl");
			
			androidHttpTransport.call("http://webservice.store.example/getLogin", envelope);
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
			// The reply must deserialize to a single Cliente, or the cast fails.
			clienteGet = (Cliente) xstream.fromXML(result);
			
			// cliente is an interface field and therefore final, so its values are copied one by
			// one instead of replacing the object. Code holding that object then sees the
			// logged-in data.
			cliente.setId(clienteGet.getId());
			cliente.setNome(clienteGet.getNome());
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
			
			// The session stores the email and password from the server reply, not the values the
			// user typed.
			session.createLoginSession(clienteGet.getEmail(), clienteGet.getSenha());
			
			// cliente's id is already set above, so this task sends the right id. With count 1 it
			// can retry up to nine more times, and without an adapter it updates only the shared
			// list. The activity is closed right after, while that task keeps running.
			new GetGosteiAsync(context, 1).execute();
			((Activity) context).finish();
			
		}
		else
		{
			System.out.println("else");
			if(count < 4)
			{
				count++;
				
				new GetLogin(context, view, email, senha, count, session).execute();
				return; // a nova tentativa mostra o progresso e o esconde ao terminar
			}
			else
			{
				// Reached when the attempt holding count 4 also fails.
				Toast.makeText(context, "ERRO!", Toast.LENGTH_LONG).show();
				
			}
		}
		
		System.out.println("count "+count);
		// Runs after success or the final failure, since the retry path has already returned.
		pDialog.setVisibility(View.GONE);
	}

	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
}
