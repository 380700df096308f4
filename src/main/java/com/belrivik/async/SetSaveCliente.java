/*
 * Registers a new client through the saveCliente SOAP operation and, on success, logs that client
 * in. onPreExecute shows the progress bar from the given view, doInBackground sends email, nome
 * and senha and returns the reply text (null on any exception), and onPostExecute decodes that XML
 * into a Cliente under a limited set of allowed XStream types. The decoded values are copied into
 * the shared cliente from Interface, a login session is created, GetGosteiAsync is started and the
 * activity is finished. A null reply starts a fresh task with count raised by one until count
 * reaches 10, after which a toast is shown.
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
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SetSaveCliente extends AsyncTask<Void, Void, String> implements Interface{

	String email, senha, nome;
	ProgressBar pDialog;
	View view;
	int count;
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	Context context;
	SessionManager session;
	
	/**
	 * count is the number of this attempt; a caller starting at 1 gets up to ten attempts. context
	 * must be an Activity, because the success path casts it in order to finish the screen.
	 */
	public SetSaveCliente(Context context, View view, String email, String nome, String senha, int count, SessionManager session){
		this.context = context;
		this.view 	= view;
		this.email 	= email;
		this.nome 	= nome;
		this.senha 	= senha;
		this.count 	= count;
		this.session = session;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// Runs on the UI thread before the request; the passed view must contain
		// progress_cadastro, or findViewById returns null and setVisibility throws.
		pDialog = (ProgressBar)view.findViewById(R.id.progress_cadastro);
		pDialog.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		try{
			// Maps the reply's root element name saveCliente to Cliente, so fromXML in
			// onPostExecute can build a Cliente from that element.
			xstream.alias("saveCliente", Cliente.class);
			SoapObject request = new SoapObject("http://webservice.shop.example", "saveCliente");
			PropertyInfo emailP = new PropertyInfo();
			emailP.setName("email");
			emailP.setValue(email);
			emailP.setType(String.class);
			request.addProperty(emailP);
			PropertyInfo nomeP = new PropertyInfo();
			nomeP.setName("nome");
			nomeP.setValue(nome);
			nomeP.setType(String.class);
			request.addProperty(nomeP);
			PropertyInfo  senhaP = new PropertyInfo();
			senhaP.setName("senha");
			senhaP.setValue(senha);
			senhaP.setType(String.class);
			request.addProperty(senhaP);
			// SOAP 1.1 envelope; each PropertyInfo above becomes a named String child of the
			// saveCliente request, in the order it was added.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE("https://ws.shop.example/WebService/services/WebService?wsdl");
			transport.call("http://webservice.shop.example/saveCliente", envelope);
			// A fault or a non-primitive reply makes this call or cast throw; the catch then
			// leaves resultado null, which onPostExecute treats as a failed attempt.
			SoapPrimitive response   = (SoapPrimitive) envelope.getResponse();
			resultado = response.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result){
		
		if(result != null){
			
			Cliente c = new Cliente();
			configurarPermissoes();
			// configurarPermissoes must run first, since fromXML checks every type it meets
			// against those permissions and throws for any type outside them; the decoded root is
			// then cast to Cliente.
			c = (Cliente) xstream.fromXML(result);
			
			// cliente comes from Interface and cannot be reassigned, so its fields are overwritten
			// one by one with the decoded values.
			cliente.setId(c.getId());
			cliente.setNome(c.getNome());
			cliente.setSenha(c.getSenha());
			cliente.setEmail(c.getEmail());
			cliente.setCidade(c.getCidade());
			cliente.setEndereco(c.getEndereco());
			cliente.setEstado(c.getEstado());
			cliente.setTelefone(c.getTelefone());
			cliente.setCep(c.getCep());
			cliente.setDdd(c.getDdd());
			cliente.setComplemento(c.getComplemento());
			cliente.setNumero(c.getNumero());
			cliente.setClienteCurtidas(c.getClienteCurtidas());
			cliente.setPedidos(c.getPedidos());
			cliente.setFacebook(c.getFacebook());
			// The session is built from the email and senha the server sent back, not from the
			// ones this task submitted.
			session.createLoginSession(c.getEmail(), c.getSenha());
			new GetGosteiAsync(context, 1).execute();
			((Activity) this.context).finish();
			
		}else{
			// Trace from count 1: each failure raises it to 2, 3 … 10; the attempt made with count
			// 10 fails this check and shows the toast instead of retrying.
			if(count < 10){
				count++;
				new SetSaveCliente(context, view, email, nome, senha, count, session).execute();
				return; // a nova tentativa mostra o progresso e o esconde ao terminar
			}else{
				Toast.makeText(context, "Email já cadastrado!", Toast.LENGTH_LONG).show();
			}
		}
		// Runs only on the success path and after the final failure, since a retry returns before
		// reaching it.
		pDialog.setVisibility(View.GONE);
	}

	private void configurarPermissoes(){
		// NONE first clears all permissions, so only the allowances added after it apply; the **
		// wildcard also covers subpackages of com.belrivik.model.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(Date.class);
		xstream.allowTypes(new Class[]{String.class, BigDecimal.class, BigInteger.class});
		xstream.allowTypesByWildcard(new String[]{"com.belrivik.model.**"});
	}
}
