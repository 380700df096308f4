/*
 * Loads the liked products of the shared cliente and shows them in a grid. onCreateView shows a
 * spinner and starts GetGosteiAsync2, which calls the SOAP getGostei operation with the cliente
 * id. onPostExecute deserialises the XML reply into ClienteCurtida records under a whitelist of
 * allowed types and refreshes the shared listaClienteCurtida. It then copies each record's Produto
 * into ps, the list behind the grid adapter. The adapter is attached one second later from a
 * helper thread, and a failed call is retried until five attempts have been made.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridViewGostei;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentGostei extends Fragment implements Interface {

	private GridView listaGostei;
	public static final String TAG = FragmentGostei.class.getSimpleName();
	private AdapterGridViewGostei adapterGostei;
	private Toolbar toolbar;
	ProgressBar progress;
	/**
	 * Backing list for adapterGostei; final, so the adapter keeps the same instance that
	 * onPostExecute fills.
	 */
	final ArrayList<Produto> ps = new ArrayList<Produto>();
	Context context;

	public static FragmentGostei newInstance() {
		FragmentGostei f = new FragmentGostei();
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created after onCreateView has already started the load; onPostExecute needs
		// adapterGostei to be non-null when the reply arrives.
		adapterGostei = new AdapterGridViewGostei(getActivity(), ps, this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.grid_view, null);
		setHasOptionsMenu(true);

		listaGostei = (GridView) view.findViewById(R.id.gridView);
		progress = (ProgressBar) view.findViewById(R.id.progress2);
		// The spinner stays visible until the adapter is attached or all retries fail.
		progress.setVisibility(ProgressBar.VISIBLE);

		// Starts at attempt 1, so with the count < 5 check there are five attempts in all, with
		// counts 1 through 5.
		new GetGosteiAsync2(1).execute();

		return view;
	}
	

	// ************************** TOOLBAR MENU **************************

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		System.out.println("On destroy");
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the menu's second item; at least two items must already exist.
		MenuItem menuitem= menu.getItem(1);
		menuitem.setVisible(false); 
		super.onCreateOptionsMenu(menu, inflater);
	}


	// ************************** TOOLBAR MENU FIM **************************

		public class GetGosteiAsync2 extends AsyncTask<Void, Void, String> implements Interface {

		/**
		 * Attempt number; each retry passes count + 1 to a new task.
		 */
		int count;
		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());
		Produto produto = null;

		public GetGosteiAsync2(int count) {
			this.count = count;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultado = null;
			try {
				// Maps the getGostei element name to ClienteCurtida for both writing and reading
				// with this XStream instance.
				xstream.alias("getGostei", ClienteCurtida.class);
				SoapObject request = new SoapObject("http://webservice.app.example", "getGostei");
				PropertyInfo pi = new PropertyInfo();
				pi.setName("id");
				// cliente comes through Interface; its id is sent as an int parameter named id.
				pi.setValue(cliente.getId());
				pi.setType(int.class);
				request.addProperty(pi);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE transport = new HttpTransportSE("https://shop.example/WebService/services/WebService?wsdl");
				transport.call("http://webservice.app.example/getGostei", envelope);

				// Any failure, including a null or non-primitive response, is caught and leaves
				// resultado null, which leads to the retry path.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				resultado = response.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultado;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				
				// Registered at very high priority so that any Hibernate PersistentSet met while
				// marshalling is written as a plain HashSet of its elements.
				xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
		            @SuppressWarnings("unchecked")
		            public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		                PersistentSet ps = (PersistentSet) source;
		                super.marshal(new HashSet<ClienteCurtida>(ps), writer, context);
		            }
		            public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		                return PersistentSet.class.isAssignableFrom(type);
		            }
		        }, XStream.PRIORITY_VERY_HIGH);
				
				// Starts from no permitted types, then allows only null, primitives, the
				// collection and map hierarchies, a few value types, and everything under
				// com.belrivik.model including subpackages; XStream throws rather than build any
				// other class named in the reply.
				xstream.addPermission(NoTypePermission.NONE);
				xstream.addPermission(NullPermission.NULL);
				xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
				xstream.allowTypeHierarchy(Collection.class);
				xstream.allowTypeHierarchy(Map.class);
				xstream.allowTypes(new Class[] { String.class, BigDecimal.class, Date.class, java.sql.Date.class, java.sql.Timestamp.class });
				xstream.allowTypesByWildcard(new String[] { "com.belrivik.model.**" });
				
				// The reply's root is expected to be a List; any other root type fails the cast.
				List<ClienteCurtida> curtidas = (List<ClienteCurtida>) xstream.fromXML(result);
				
				adapterGostei.clear();
				// Cleared before refilling so that repeated loads do not duplicate records in the
				// shared list.
				listaClienteCurtida.clear();
				
				listaClienteCurtida.addAll(curtidas);
				
				// Each record adds one Produto to ps; a product that appears in several records is
				// added each time.
				for (ClienteCurtida cc : listaClienteCurtida) {
					ps.add(cc.getProduto());
				}
				
				// The pause of 1000 ms runs on a separate thread so the UI thread is not blocked;
				// the view work is posted back with runOnUiThread.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							// getActivity() returns null once the fragment is detached, and then
							// the grid is left untouched.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										listaGostei.setAdapter(adapterGostei);
										progress.setVisibility(ProgressBar.GONE);	
									}
								});
							}
							
						} catch (InterruptedException e) {
							Toast.makeText(context, "Algo deu errado!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				thread.start();

			} else {
				// Example: started at 1, failures rerun with counts 2, 3, 4 and 5; if the attempt
				// at count 5 also fails, the spinner is hidden and the error toast shown.
				if (count < 5) {
					count++;
					// A fresh task is required because an AsyncTask can execute only once.
					new GetGosteiAsync2(count).execute();
				} else {
					progress.setVisibility(ProgressBar.GONE);
					Toast.makeText(progress.getContext(), "Algo deu errado, tente novamente!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onDetach() {
		System.out.println("DETACH ACTIVITY CARRINHO");
		System.out.println("DETACH ACTIVITY CARRINHO");
		
		
		super.onDetach();
	}
}
