/*
 * Shows the shopping cart held in the shared carrinho list with its total, and sends the user on
 * to payment. onCreateView binds the list to AdaptadorCarrinho and switches between an empty-cart
 * prompt and the footer. It sums the total once and wires the checkout button, which checks the
 * login session, picks a payment method by device language and replaces the container with
 * FragmentPagamento. SetSavePedido is a separate background task that serialises a Pedido to XML
 * with XStream and posts it to a SOAP savePedido operation. When that call fails on a connection
 * error, it starts a new task to try again.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorCarrinho;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Pedido;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.belrivik.util.DialogLogin;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentCarrinho extends Fragment implements Interface {

	private ListView listaCarrinho;
	public static final String TAG = FragmentCarrinho.class.getSimpleName();
	private AdaptadorCarrinho adapterCarrinho;
	private Toolbar toolbar;
	/**
	 * Brazilian Portuguese locale, so nf formats money as reais with a comma as the decimal
	 * separator.
	 */
	Locale l = new Locale("pt","BR");
	NumberFormat nf = NumberFormat.getCurrencyInstance(l);

	public static FragmentCarrinho newInstance() {
		FragmentCarrinho f = new FragmentCarrinho();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the fragment's root.
		final View view = inflater.inflate(R.layout.fragment_carrinho, null);
		
		// Needed so onCreateOptionsMenu and onOptionsItemSelected below are called for this
		// fragment.
		setHasOptionsMenu(true);
		
		listaCarrinho = (ListView) view.findViewById(R.id.lista_carrinho);

		// carrinho is not declared in this class, so it comes through Interface and is the same
		// list that other implementers see; the adapter reads it directly.
		adapterCarrinho = new AdaptadorCarrinho(getActivity(), carrinho);
		listaCarrinho.setAdapter(adapterCarrinho);

		// BOTAO VISIVEL QUANDO NAO TEM PRODUTOS
		Button button_visible_carrinho = (Button) view.findViewById(R.id.button_visible_carrinho);
		TextView text_visible_carrinho = (TextView) view.findViewById(R.id.text_visible_carrinho);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_rodape_carrinho);
		// An empty cart shows the prompt button and text and hides the footer layout; a non-empty
		// cart does the reverse.
		if (carrinho.isEmpty()) {
			button_visible_carrinho.setVisibility(Button.VISIBLE);
			text_visible_carrinho.setVisibility(Button.VISIBLE);
			layout.setVisibility(RelativeLayout.GONE);
		} else {
			button_visible_carrinho.setVisibility(Button.GONE);
			text_visible_carrinho.setVisibility(Button.GONE);
			layout.setVisibility(RelativeLayout.VISIBLE);
		}
		
		button_visible_carrinho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, returning
				// to the screen beneath them all.
				getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		listaCarrinho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only logs the tapped product's id; position indexes carrinho, the same list the
				// adapter shows, so the two stay aligned.
				System.out.println("Produto carrinho activity: " + carrinho.get(position).getId());
			}
		});

		/*
		 * CALCULANDO VALOR TOTAL DOS PRODUTOS
		 */
		TextView text_subtotal = (TextView) view.findViewById(R.id.text_subtotal);
		
		float total = 0;
		for (Produto p : carrinho) {
			// Freight is charged per unit: 2 units at 10.00 with 5.00 freight add 2 × 15.00 =
			// 30.00, shown as R$ 30,00.
			total += p.getQuantidade() * (p.getPreco() + p.getValorfrete());
		}
		// Computed once, when the view is built.
		text_subtotal.setText("Total: " + nf.format(total));

		Button bt_finalizar_pedido = (Button) view.findViewById(R.id.bt_finalizar_pedido);
		bt_finalizar_pedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in session proceeds; otherwise DialogLogin's alert is shown and no
				// navigation happens.
				if (new SessionManager(getActivity()).isLoggedIn()) {
					String local = Locale.getDefault().getLanguage();
					// Device language, not region, decides: any "pt" locale gets MercadoPago and
					// every other language gets PayPal, stored on the shared
					// formaPagamentoInterface.
					if (local.equals("pt")){
						formaPagamentoInterface.setFormaPagamento("MercadoPago");
					} else {
						formaPagamentoInterface.setFormaPagamento("PayPal");
					}
					// replace plus addToBackStack lets Back return to the cart; the same two
					// animators serve enter, exit, pop-enter and pop-exit.
					getActivity().getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
							.replace(R.id.container, FragmentPagamento.newInstance(), FragmentPagamento.TAG)
							.addToBackStack(null).commit();
				} else {
					new DialogLogin(getActivity()).setAlert();
				}
			}
		});

		return view;
	}

	// ************************** TOOLBAR MENU **************************
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		boolean result;
		// The toolbar home arrow behaves like the Back key; any other item falls through to the
		// default handling.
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
		// Hides the second menu item (index 1); the menu must already hold at least two items or
		// getItem fails.
		MenuItem menuitem = menu.getItem(1);
		menuitem.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	// ************************** TOOLBAR MENU FIM **************************

	public class SetSavePedido extends AsyncTask<Void, Void, String> implements Interface {

		/**
		 * The order to send and the attempt counter are fixed at construction; each retry builds a
		 * new task with the same Pedido.
		 */
		Pedido pedido;
		Context context;
		ProgressBar pDialog;
		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());
		String nome, email, senha;

		SessionManager session;
		/**
		 * Attempt number carried across retries; retries stop once it reaches 5.
		 */
		int count;
		/**
		 * Set only in the catch block: false for ConnectException or UnknownHostException, true
		 * for any other exception, and left false after a successful call.
		 */
		boolean enviado;
		
		View view;

		public SetSavePedido(Pedido pedido, int count) {
			this.count = count;
			this.pedido = pedido;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultado = null;
			try {
				// The alias makes the XML root element savePedido instead of the fully qualified
				// Pedido class name.
				xstream.alias("savePedido", Pedido.class);
				String xml = xstream.toXML(pedido);
				// A SOAP 1.1 call to savePedido whose single string parameter, pedidoXML, carries
				// the serialised order.
				SoapObject request = new SoapObject("http://webservice.app.example", "savePedido");
				PropertyInfo pi = new PropertyInfo();
				pi.setName("pedidoXML");
				pi.setValue(xml);
				pi.setType(String.class);
				request.addProperty(pi);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE transport = new HttpTransportSE("https://shop.example/WebService/services/WebService?wsdl");
				transport.call("http://webservice.app.example/savePedido", envelope);

				// A null or non-primitive response makes the cast or toString throw, which lands
				// in the catch with enviado set to true, so no retry follows.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				resultado = response.toString();
			} catch (Exception e) {
				enviado = !(e instanceof ConnectException || e instanceof UnknownHostException);
				e.printStackTrace();
			}
			return resultado;
		}

		@Override
		protected void onPostExecute(String result) {
			// Retry up to 5 times when the call failed before the order reached the server
			if (result == null) {
				// Example: a task built with count 1 that hits ConnectException each time runs
				// with counts 1 through 5 and then stops; any other exception ends the retries at
				// once because enviado is true.
				if (count < 5 && !enviado) {
					count++;
					// An AsyncTask instance can execute only once, so each retry needs a fresh
					// task.
					new SetSavePedido(pedido, count).execute();
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
