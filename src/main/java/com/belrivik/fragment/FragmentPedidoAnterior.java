/*
 * Lists the customer's previous orders and opens one on tap. onCreateView inflates the list and
 * starts GetPedidoAnteriorAsync, which calls a SOAP operation with cliente's id off the UI thread
 * and parses the XML reply with XStream into Pedido objects. It then refills the shared
 * listaPedidoAnterior and binds a fresh adapter. A row tap copies that order into the shared
 * pedido_anterior and swaps in FragmentPedidoAnteriorDetail, created without arguments, on the
 * back stack.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorPedidoAnterior;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Pedido;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.HashSet;
import java.util.List;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentPedidoAnterior extends Fragment implements Interface {

	public static final String TAG = FragmentPedidoAnterior.class
			.getSimpleName();
	Context context;
	private ListView listaPedidoAnterior2;
	ProgressBar progress;
	private AdaptadorPedidoAnterior adapterPedidoAnterior;

	/**
	 * Takes no arguments, so the fragment carries no Bundle state of its own.
	 */
	public static FragmentPedidoAnterior newInstance() {
		FragmentPedidoAnterior f = new FragmentPedidoAnterior();
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Built before any data has loaded; onPostExecute later replaces it with a new adapter
		// once the orders arrive.
		adapterPedidoAnterior = new AdaptadorPedidoAnterior(getActivity());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, layout params declared on the layout's root are not applied; the
		// fragment manager attaches the returned view itself.
		View view = inflater
				.inflate(R.layout.fragment_pedido_anterior2, null);
		// Without this call, onOptionsItemSelected below is not called for this fragment.
		setHasOptionsMenu(true);
		listaPedidoAnterior2 = (ListView) view
				.findViewById(R.id.lista_pedido_anterior);
		// The tapped position is used directly as an index into listaPedidoAnterior, so the
		// adapter must show that list in the same order.
		listaPedidoAnterior2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("Click pedido anterior :"
						+ listaPedidoAnterior.get(position).getValor());

				// Copies field by field into the existing pedido_anterior object rather than
				// replacing the reference; pedidoProdutos is passed as the same collection object.
				pedido_anterior.setCliente(listaPedidoAnterior.get(position)
						.getCliente());
				pedido_anterior.setComercio(listaPedidoAnterior.get(position)
						.getComercio());
				pedido_anterior.setData(listaPedidoAnterior.get(position)
						.getData());
				pedido_anterior.setId(listaPedidoAnterior.get(position).getId());
				pedido_anterior
						.setObservacao(listaPedidoAnterior.get(position)
								.getObservacao());
				pedido_anterior
						.setPedidoProdutos(listaPedidoAnterior.get(position)
								.getPedidoProdutos());
				pedido_anterior.setRastreamento(listaPedidoAnterior
						.get(position).getRastreamento());
				pedido_anterior.setStatus(listaPedidoAnterior.get(position)
						.getStatus());
				pedido_anterior.setValor(listaPedidoAnterior.get(position)
						.getValor());
				pedido_anterior.setEndereco(listaPedidoAnterior.get(position)
						.getEndereco());
				pedido_anterior
						.setComplemento(listaPedidoAnterior.get(position)
								.getComplemento());
				pedido_anterior.setCidade(listaPedidoAnterior.get(position)
						.getCidade());
				pedido_anterior.setEstado(listaPedidoAnterior.get(position)
						.getEstado());
				pedido_anterior.setCep(listaPedidoAnterior.get(position)
						.getCep());
				
				// The same animations are used for push and pop, and addToBackStack lets back or
				// home return to this list.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.animator.enter_anim,
								R.animator.exit_anim,
								R.animator.enter_anim,
								R.animator.exit_anim)
						.replace(R.id.container,
								FragmentPedidoAnteriorDetail.newInstance(),
								FragmentPedidoAnteriorDetail.TAG)
						.addToBackStack(null).commit();
			}
		});
		progress = (ProgressBar) view
				.findViewById(R.id.progressPedidoAnterior);
		// The first attempt runs with count 1.
		new GetPedidoAnteriorAsync(1).execute();
		return view;
	}

	/**
	 * Logs every item id; only the home item is handled here, and all others go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		switch (item.getItemId()) {

		case android.R.id.home:
			// Goes back as the back button does: pops the back stack.
			getActivity().onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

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
	 * Non-static inner class, so it reads and writes the enclosing fragment's progress bar, list
	 * view and adapter.
	 */
	public class GetPedidoAnteriorAsync extends AsyncTask<Void, Void, String>
			implements Interface {
		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());

		/**
		 * Attempt number for this task; onPostExecute uses it to limit retries.
		 */
		int count;

		public GetPedidoAnteriorAsync(int count) {
			this.count = count;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// Maps the getPedidoAnterior element name to Pedido when parsing.
				xstream.alias("getPedidoAnterior", Pedido.class);
				SoapObject request = new SoapObject(
						"http://webservice.shop.example", "getPedidoAnterior");

				PropertyInfo id = new PropertyInfo();
				id.setName("id");
				// cliente must already be set; its id is sent as the int property "id".
				id.setValue(cliente.getId());
				id.setType(Integer.TYPE);
				request.addProperty(id);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://shop.example/StoreService/services/WebService?wsdl");

				androidHttpTransport.call(
						"http://webservice.shop.example/getPedidoAnterior",
						envelope);
				// Any failure, including a network error or a reply that is not a SoapPrimitive,
				// is caught, leaves result null, and leads to a retry.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				result = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// PRIORITY_VERY_HIGH puts this converter ahead of XStream's built-in collection
				// converters, so it is chosen first for any type it accepts.
				xstream.registerConverter(
						new CollectionConverter(xstream.getMapper()) {
							public void marshal(Object source,
									HierarchicalStreamWriter writer,
									MarshallingContext context) {
								// Copies the elements into a HashSet before delegating, so the
								// parent converter writes a plain set.
								PersistentSet ps = (PersistentSet) source;
								super.marshal(new HashSet(ps), writer, context);
							}

							// Accepts PersistentSet and its subclasses, the only types marshal can cast.
							@SuppressWarnings("rawtypes")
							public boolean canConvert(Class type) {
								// handles a Hibernate PersistentSet
								return PersistentSet.class
										.isAssignableFrom(type);
							}
						}, XStream.PRIORITY_VERY_HIGH);

				// Enables XStream's type permissions, and the wildcards then allow the model and
				// Hibernate collection packages, so fromXML can create those types.
				XStream.setupDefaultSecurity(xstream);
				xstream.allowTypesByWildcard(new String[] {
						"com.belrivik.model.**",
						"org.hibernate.collection.**" });

				@SuppressWarnings("unchecked")
				List<Pedido> pedidos = (List<Pedido>) xstream.fromXML(result);
				// Clears and refills the list in place, so other code holding this list object
				// sees the new orders.
				listaPedidoAnterior.clear();
				listaPedidoAnterior.addAll(pedidos);

				// Waits one second, then builds and binds a new adapter on the UI thread, but only
				// if the fragment still has an activity.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										adapterPedidoAnterior = new AdaptadorPedidoAnterior(
												getActivity());
										listaPedidoAnterior2
												.setAdapter(adapterPedidoAnterior);
									}
								});

							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				}).start();
			} else {
				// Retries are capped by count: tasks run with counts 1 through 5, so if the fifth
				// attempt also fails, nothing more is started.
				if (count < 5) {
					count++;
					new GetPedidoAnteriorAsync(count).execute();
				}
			}
			// Runs on both branches: it binds whichever adapter is current at this moment and
			// hides the progress bar.
			listaPedidoAnterior2.setAdapter(adapterPedidoAnterior);
			progress.setVisibility(View.GONE);

		}
	}

}
