/*
 * Shows previous orders from the shared listaPedidoAnterior and lets the user pay one that is not
 * yet settled. Pressing a row's pay button copies that order into the shared pedido.
 * GetProdutoPedidoAsync then fetches its lines over SOAP, retrying on failure, and on success
 * opens alertDialogFormaPagamento. That dialog leads either to the CPF dialog and ActivityBoleto
 * or to Step3Activity. The steps pass data through state reached via Interface (pedido,
 * numeroPedido, cpf) and this adapter's payment-choice fields, so they must run in this order.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.ActivityBoleto;
import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.mercadopago.Step3Activity;
import com.belrivik.model.Pedido;
import com.belrivik.model.PedidoProduto;
import com.belrivik.model.Produto;
import com.belrivik.util.ValidaCPF;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AdaptadorPedidoAnterior extends ArrayAdapter<Pedido> implements Interface {

	Context context;
	Locale l = new Locale("pt", "BR");
	NumberFormat nf = NumberFormat.getCurrencyInstance(l);
	/**
	 * Payment choice made in alertDialogFormaPagamento: numeropagamento is the index in its items
	 * array (0 for "Boleto Bancário", 1 for "Mercado Pago"), or -1 while nothing is chosen.
	 */
	String forma_pagamento;
	int numeropagamento;

	public AdaptadorPedidoAnterior(Context context) {
		super(context, R.layout.item_pedido_anterior, listaPedidoAnterior);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View linha = convertView;
		ArmazenadorComercioTO armazenador;
		if (linha == null) {
			LayoutInflater layoutInflater = ((Activity) context)
					.getLayoutInflater();
			linha = layoutInflater.inflate(R.layout.item_pedido_anterior,
					parent, false);
			armazenador = new ArmazenadorComercioTO(linha);
			linha.setTag(armazenador);
		} else {
			armazenador = (ArmazenadorComercioTO) linha.getTag();
		}

		Pedido pedido;
		pedido = listaPedidoAnterior.get(position);
		armazenador.popularFormulario(pedido);
		return linha;
	}

	public class ArmazenadorComercioTO implements Interface {

		private TextView numero_pedido = null;
		private TextView status = null;
		private TextView data_pedido = null;
		private TextView bt_pagar = null;

		ArmazenadorComercioTO(View linha) {
			numero_pedido = (TextView) linha.findViewById(R.id.numero_pedido);
			status = (TextView) linha.findViewById(R.id.status_pagamento);
			data_pedido = (TextView) linha.findViewById(R.id.data_pedido);
			bt_pagar = (TextView) linha.findViewById(R.id.bt_pagar2);
		}

		/**
		 * The click listener is set again on every bind, so a recycled row acts on the order it
		 * now shows, captured as c. Any exception while binding, such as a null status, is caught
		 * and shown as a toast.
		 */
		void popularFormulario(final Pedido c) {

			try {
				numero_pedido.setText(c.getId() + "");
				status.setText(c.getStatus());
				data_pedido.setText("Data: " + c.getData());

				bt_pagar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Copies the row's order field by field into the shared pedido, because
						// the background task reads that object rather than c. Its product lines
						// are added later by GetProdutoPedidoAsync.
						pedido.setId(c.getId());
						pedido.setNome(c.getNome());
						pedido.setEndereco(c.getEndereco());
						pedido.setComplemento(c.getComplemento());
						pedido.setCidade(c.getCidade());
						pedido.setEstado(c.getEstado());
						pedido.setCep(c.getCep());
						pedido.setValor(c.getValor());
						pedido.setCliente(c.getCliente());
						pedido.setStatus(c.getStatus());

						// Count 1 marks the first attempt, and onPostExecute compares it with 5 to
						// decide whether to retry.
						GetProdutoPedidoAsync getProdutoPedido = new GetProdutoPedidoAsync(
								1);
						getProdutoPedido.execute();

					}
				});

				// Approved and cancelled orders hide the pay button, while refused orders and any
				// other status keep it visible, each with its own status text color.
				if (c.getStatus().equals("Aprovado")) {
					status.setTextColor(Color.parseColor("#228B22"));
					bt_pagar.setVisibility(View.GONE);
				} else if (c.getStatus().equals("Recusado")) {
					status.setTextColor(Color.parseColor("#FF0000"));
					bt_pagar.setVisibility(View.VISIBLE);
				} else if (c.getStatus().equals("Cancelado")) {
					status.setTextColor(Color.parseColor("#FF0000"));
					bt_pagar.setVisibility(View.GONE);
				} else {
					status.setTextColor(Color.parseColor("#0000FF"));
					bt_pagar.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				Toast.makeText(context,
						"Algo deu errado, tente novamente! :(", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Loads the product lines of the shared pedido. count is the attempt number, and a failed
	 * attempt starts a fresh task with count + 1, since an AsyncTask instance can run only once.
	 * The XStream instance belongs to this task, so the converter and security setup in
	 * onPostExecute happen once per task.
	 */
	public class GetProdutoPedidoAsync extends AsyncTask<Void, Void, String>
			implements Interface {
		ProgressDialog pDialog;
		int count;

		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());

		public GetProdutoPedidoAsync(int count) {
			super();
			this.count = count;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Each task shows its own progress dialog and dismisses it at the end of
			// onPostExecute. During a retry, the next task's dialog therefore opens before this
			// one closes.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Aguarde...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sends a SOAP 1.1 request whose only property is the int id_pedido, taken from the
			// shared pedido, and returns the response primitive as text. Any exception, including
			// a failed call or a response that is not a SoapPrimitive, is printed and leaves
			// result null, which onPostExecute treats as a failed attempt.
			String result = null;
			try {
				xstream.alias("getPedidoProdutoAnterior", PedidoProduto.class);
				SoapObject request = new SoapObject("http://webservice.loja.example",
						"getPedidoProdutoAnterior");
				PropertyInfo pid = new PropertyInfo();
				pid.setName("id_pedido");
				pid.setValue(pedido.getId());
				pid.setType(int.class);
				request.addProperty(pid);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				HttpTransportSE transporte = new HttpTransportSE(
						"https://loja.example/WebServiceLoja/services/WebService?wsdl");
				transporte.call("http://webservice.loja.example/getPedidoProdutoAnterior",
						envelope);
				SoapPrimitive retornoXML = (SoapPrimitive) envelope
						.getResponse();
				result = retornoXML.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				// When marshalling, this converter turns a Hibernate PersistentSet into a plain
				// HashSet first. PRIORITY_VERY_HIGH makes it take precedence over the default
				// collection converter for those types.
				xstream.registerConverter(new CollectionConverter(
						xstream.getMapper()) {
					@Override
					public void marshal(Object source,
							HierarchicalStreamWriter writer,
							MarshallingContext context) {
						PersistentSet ps = (PersistentSet) source;
						super.marshal(new HashSet(ps), writer, context);
					}

					@Override
					public boolean canConvert(Class type) {
						return PersistentSet.class.isAssignableFrom(type);
					}
				}, XStream.PRIORITY_VERY_HIGH);

				// Applies XStream's default security setup, then permits only types under
				// com.belrivik.model, so fromXML refuses any other class named in the response.
				// The result is cast to a list of PedidoProduto.
				XStream.setupDefaultSecurity(xstream);
				xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**"});
				List<PedidoProduto> pedPro = (List<PedidoProduto>) xstream
						.fromXML(result);

				ArrayList<Produto> produtos = new ArrayList<Produto>();

				for (PedidoProduto pedidoProduto : pedPro) {
					Produto pro = pedidoProduto.getProduto();
					pro.setQuantidade(pedidoProduto.getQuantidade());
					produtos.add(pro);
				}

				// Stores the fetched lines on the shared pedido and its id in numeroPedido before
				// the payment dialog opens.
				pedido.setPedidoProdutos(pedPro);
				numeroPedido.setId(pedido.getId());

				alertDialogFormaPagamento();
			} else if (count < 5) {
				// retry the request up to five times
				count++;

				// Trace: attempts run with count 1 to 5. A null result at counts 1 to 4 starts the
				// next attempt, and a null result at 5 falls through to the error toast, giving
				// five attempts in all.
				GetProdutoPedidoAsync getProdutoPedido = new GetProdutoPedidoAsync(
						count);
				getProdutoPedido.execute();
			} else {
				Toast.makeText(context, "Não foi possível carregar o pedido, tente novamente mais tarde.", Toast.LENGTH_LONG).show();
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

		}
	}

	/**
	 * Both choice fields are reset on each opening so an earlier choice cannot carry over, and the
	 * list opens with nothing checked (-1). Picking an item only records it, and Pagar acts on it.
	 * A value of -1 shows a hint and reopens this dialog, 0 opens the CPF dialog and 1 starts
	 * Step3Activity. Voltar only closes the dialog.
	 */
	private void alertDialogFormaPagamento() {
		final String items[] = { "Boleto Bancário", "Mercado Pago" };
		numeropagamento = -1;
		forma_pagamento = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Escolha a forma de pagamento:");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						forma_pagamento = items[item];
						numeropagamento = item;

					}
				});
		builder.setPositiveButton("Pagar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (numeropagamento == -1) {
							Toast.makeText(context,
									"Selecione uma forma de pagamento. :)",
									Toast.LENGTH_SHORT).show();
							alertDialogFormaPagamento();
						} else if (numeropagamento == 0) {
							AlertDialogCpf();
						} else if (numeropagamento == 1) {
							Intent i = new Intent(context, Step3Activity.class);
							context.startActivity(i);
						}
					}
				});
		builder.setNegativeButton("Voltar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks for the customer's CPF in a plain text field. A trimmed value that passes
	 * ValidaCPF.isCPF is stored in the shared cpf before ActivityBoleto starts. Otherwise a toast
	 * is shown and the dialog is built again, repeating until a valid number is entered or
	 * Cancelar is pressed.
	 */
	private void AlertDialogCpf() {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		final EditText input = new EditText(context);

		alert.setTitle("Informe seu CPF(Somente números):");
		alert.setView(input);

		alert.setPositiveButton("Confirmar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String cpfCli = input.getText().toString().trim();
						if (ValidaCPF.isCPF(cpfCli)) {
							cpf.setCpf(cpfCli);
							Intent i = new Intent(context, ActivityBoleto.class);
							context.startActivity(i);
						} else {
							Toast.makeText(context,
									"CPF inválido. Informe somente números!",
									Toast.LENGTH_LONG).show();
							AlertDialogCpf();
						}
					}
				});

		alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alert.show();

	}

}
