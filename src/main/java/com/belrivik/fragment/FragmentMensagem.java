/*
 * Shows the customer's message thread and lets the customer send new messages. When the fragment
 * is attached it starts GetMensagemAsync. That task asks the SOAP service for the customer's
 * messages and decodes the XML reply with XStream. If the message count has changed, it refills
 * listaMensagem and gives the list a new adapter. Each run schedules the next one, so polling goes
 * on until the fragment has no activity. The send button stamps the current time and passes it,
 * with the typed text, to SetMensagem.
 */
package com.belrivik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorMensagem;
import com.belrivik.async.SetMensagem;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Mensagem;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentMensagem extends Fragment 
		implements Interface
		{
	
	public static final String TAG = FragmentPagamento.class.getSimpleName();
	Context context;
	private ListView lista;
	private AdaptadorMensagem adaptador; 
	ProgressBar progress;
	
	public static FragmentMensagem newInstance() {
		FragmentMensagem f = new FragmentMensagem();
    return f;
    }
	
	 
	@Override
	public void onAttach(Activity activity ) {
		// Starts the first fetch as soon as the fragment is attached. Each finished fetch
		// schedules the next, so this one call keeps the whole polling loop alive.
		new GetMensagemAsync(1).execute();
		super.onAttach(activity);
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout is inflated without a parent. setHasOptionsMenu is needed so that
		// onOptionsItemSelected receives the home button.
		final View view = inflater.inflate(R.layout.fragment_mensagem, null);
		setHasOptionsMenu(true);
		lista = (ListView)view.findViewById(R.id.lista_mensagem);
		progress= (ProgressBar)view.findViewById(R.id.progress_mensagem);
		Button bt_enviar = (Button)view.findViewById(R.id.bt_enviar_mensagem);
		final TextView mensagem = (TextView)view.findViewById(R.id.mensagem);
		
		adaptador = new AdaptadorMensagem(getActivity());
		lista.setAdapter(adaptador);
		adaptador.setNotifyOnChange(true);
		
		bt_enviar.setOnClickListener(new View.OnClickListener(){

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				 // The timestamp is day/month/year with 24-hour time and seconds, in the device's
				 // default locale and time zone.
				 DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date date = new Date();
				String data = dateFormat.format(date);
				
				String msg = mensagem.getText().toString();
				// The text is sent whatever it holds, even when empty. The field is cleared at
				// once, without waiting for SetMensagem to finish.
				new SetMensagem(getActivity(),data, msg, "Pergunta", 1).execute();
				mensagem.setText("");
				
			}
		});
	return view;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		// Only the action-bar home item is handled, turned into a back press; returning true marks
		// it consumed. Any other item goes to the default handling.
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
	
	@Override 
	public void onDetach() {
		System.out.println("DETACH ACTIVITY CARRINHO");
		
		System.out.println("DETACH ACTIVITY CARRINHO");

	    super.onDetach(); 
	}

	
	/**
	 * Performs one fetch of the customer's messages. A new instance is built for every poll,
	 * because an AsyncTask can execute only once.
	 */
	public class GetMensagemAsync extends AsyncTask<Void, Void, String>
	implements Interface{
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver()); 
	int count;

	public GetMensagemAsync(int tentativa) {
	count= tentativa;
	// Default security blocks unknown types. The model package and PersistentSet are therefore
	// allow-listed before any reply is decoded.
	XStream.setupDefaultSecurity(xstream);
	xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**"});
	xstream.allowTypes(new Class[] {PersistentSet.class});
	}

	@Override
	protected void onPreExecute() {
	super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
	String resultado = null;
	try {
	xstream.alias("getMensagem", Mensagem.class);
	SoapObject request = new SoapObject(
			"http://webservice.store.example","getMensagem");
	PropertyInfo id = new PropertyInfo();
	id.setName("id");
	// The request carries a single int property, id, taken from the shared cliente.
	id.setValue(cliente.getId());  
	id.setType(int.class);
	request.addProperty(id);
	
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	envelope.setOutputSoapObject(request);
	HttpTransportSE androidHttpTransport = new HttpTransportSE(
	"https://shop.example/StoreWebService/services/WebService?wsdl");
	androidHttpTransport.call("http://webservice.store.example/getMensagem",
	envelope);
	// This is a SOAP 1.1 call whose reply is read as a primitive holding the XML text. Any
	// failure, including a null or non-primitive reply, is printed and leaves resultado null.
	SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
	resultado = response.toString();
	
	} catch (Exception e) {

	e.printStackTrace();
	}
	return resultado;

	}

	@Override
	protected void onPostExecute(String result) {
	// A null result skips decoding but still reaches the rescheduling below, so failed calls are
	// simply tried again on the next cycle.
	if (result != null) {
	// marshal is overridden to copy the set into a HashSet, and canConvert makes this converter
	// win for PersistentSet and its subclasses.
	xstream.registerConverter(
	new CollectionConverter(xstream.getMapper()) {
	public void marshal( Object source,
	HierarchicalStreamWriter writer,
	MarshallingContext context) {
	PersistentSet ps = (PersistentSet)source;
	super.marshal(new HashSet(ps), writer,
	context);
	}
	public boolean canConvert(Class type) {
	return PersistentSet.class.isAssignableFrom(type);
	}}, XStream.PRIORITY_VERY_HIGH);
	
	
	// The reply's root element must decode to a List of Mensagem.
	List<Mensagem> mensagens = (List<Mensagem>)xstream.fromXML(result);
	
	
	 // Only a change in count triggers a refresh, for example 3 stored and 4 received. An equal
	 // count with different contents leaves the list untouched.
	 if(mensagens.size() != listaMensagem.size()){
		 listaMensagem.clear();
	listaMensagem.addAll(mensagens);
	System.out.println("Entrou lista != ");
	// The list gets a fresh adapter rather than a change notification on the old one.
	adaptador = new AdaptadorMensagem(getActivity());
	lista.setAdapter(adaptador);
	adaptador.setNotifyOnChange(true);

	}
	
	
	}
	
	// poll the service again after a short pause while the fragment is attached
	new Thread(new Runnable() {

		@Override
		public void run() {
		try {
		Thread.sleep(500);
		// getActivity() turns null once the fragment is detached, and that is what ends the loop.
		// runOnUiThread is used because execute is called from the UI thread.
		if(getActivity() != null)
		getActivity().runOnUiThread(new Runnable() {
		@Override
		public void run() {
		new GetMensagemAsync(1).execute();
		}
		});
		
		
		} catch (InterruptedException e) {e.printStackTrace(); }

		}
		}).start();
	}
	}

	}
