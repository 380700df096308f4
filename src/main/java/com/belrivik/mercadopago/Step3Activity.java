/*
 * Payment screen for the current order. onCreate sums the order items into total and shows it with
 * the number from numeroPedido, and the pay button starts SetPagamento. SetPagamento shows a
 * blocking dialog and calls MercadoPago.pagar with total on a background thread. Back on the UI
 * thread it maps the returned string to "Aprovado" or "Recusado", sends that with SetChangeStatus,
 * displays it and closes the dialog.
 */
package com.belrivik.mercadopago;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.async.SetChangeStatus;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.PedidoProduto;
import com.belrivik.stubs.mercadopago.MercadoPago;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Paga o pedido atual (pedido e numeroPedido) pelo Mercado Pago e envia o resultado,
 * "Aprovado" ou "Recusado", para a loja com SetChangeStatus.
 */
public class Step3Activity extends ExampleActivity implements Interface {
	Toolbar toolbar;
	TextView statusPagamento;
	Button bt_pagar;
	/**
	 * Written in onCreate and read by SetPagamento in the background. As a double, a sum of prices
	 * can carry binary rounding that only the formatting hides.
	 */
	double total = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step3);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.ic_previous);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView numero = (TextView) findViewById(R.id.numero_pedido_step3);
		TextView valor = (TextView) findViewById(R.id.total_step3);
		statusPagamento = (TextView) findViewById(R.id.status_step3);
		bt_pagar = (Button) findViewById(R.id.bt_pagar_step3);

		// soma como o ActivityBoleto: (preco + frete) x quantidade de cada produto
		for (PedidoProduto pp : pedido.getPedidoProdutos()) {
			// Freight is added per unit before multiplying: price 50.00, freight 10.00 and
			// quantity 2 give (50 + 10) × 2 = 120.00.
			total += ((pp.getProduto().getPreco() + pp.getProduto().getValorfrete()) * (pp.getProduto().getQuantidade()));
		}
		// With pt-BR symbols, 1234.5 shows as "1.234,50".
		DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		numero.setText("Pedido Número: " + numeroPedido.getId());
		valor.setText("Valor Total com Frete: R$" + formatoDois.format(total));

		bt_pagar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task; the non-cancelable dialog shown in onPreExecute
				// stays up until onPostExecute, so further taps wait for the current one.
				new SetPagamento().execute();
			}
		});
	}

	private class SetPagamento extends AsyncTask<Void, Void, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Step3Activity.this);
			pDialog.setMessage("Aguarde...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// entrega o valor ao Mercado Pago
			return MercadoPago.pagar(total);
		}

		@Override
		protected void onPostExecute(String result) {
			String status;
			// Only the exact string "approved" counts as success. Any other value, including null,
			// is reported as refused, and the constant-first equals keeps a null result from
			// throwing.
			if ("approved".equals(result)) {
				status = "Aprovado";
				statusPagamento.setTextColor(Color.parseColor("#228B22"));
				// The button is hidden only on approval, so a refused payment can be tried again.
				bt_pagar.setVisibility(View.GONE);
			} else {
				status = "Recusado";
				statusPagamento.setTextColor(Color.parseColor("#FF0000"));
			}
			// envia o novo status do pedido para a loja
			new SetChangeStatus(Step3Activity.this, 1, status).execute();
			statusPagamento.setText("Pagamento " + status);
			Toast.makeText(Step3Activity.this, "Pagamento " + status, Toast.LENGTH_LONG).show();

			// The dialog closes last, after the status request has started and the result is on
			// screen.
			if (pDialog.isShowing())
				pDialog.dismiss();
		}
	}
}
