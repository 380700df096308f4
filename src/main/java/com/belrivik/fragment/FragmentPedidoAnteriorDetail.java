/*
 * Shows one earlier order held in the shared pedido_anterior object: its number, date, status,
 * tracking and address are filled in at once, and its product lines are fetched from a SOAP web
 * service on a background task that then fills the list and the total with freight. The pay button
 * copies the order into the shared pedido and numeroPedido objects and leads through a payment
 * choice; boleto asks for a CPF first. The cancel button asks for a reason and sends it in a
 * second SOAP call. Each network task retries by starting a new task with a higher counter, for up
 * to five attempts. pedido_anterior must be set before onCreateView runs, since it is read
 * straight away.
 */
package com.belrivik.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.ActivityBoleto;
import com.belrivik.activity.ActivityRastreamento;
import com.belrivik.activity.R;
import com.belrivik.adapter.AdaptadorPedidoAnteriorDetail;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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

public class FragmentPedidoAnteriorDetail extends Fragment implements Interface{
    public static final String TAG = FragmentPedidoAnteriorDetail.class.getSimpleName();

    Context context;
    /**
     * Kept as a field so the background task's onPostExecute can write the computed total into it.
     */
    TextView total;
    ProgressBar progress;
    /**
     * Index picked in the payment dialog: 0 for boleto, 1 for Mercado Pago, and -1 while nothing
     * is picked.
     */
    int numeropagamento;
    String forma_pagamento;
    ListView lista;

    public static FragmentPedidoAnteriorDetail newInstance() {
        FragmentPedidoAnteriorDetail f = new FragmentPedidoAnteriorDetail();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout parameters are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_pedido_anterior_detalhes, null);
        // Stored for the toasts shown later from dialog listeners and task callbacks.
        context = getActivity();
        // Needed so onOptionsItemSelected gets the home item.
        setHasOptionsMenu(true);
        TextView numero_pedido       = (TextView) view.findViewById(R.id.numero_pedido_detalhe);
        TextView status              = (TextView) view.findViewById(R.id.status_detalhe);
        TextView data_pedido         = (TextView) view.findViewById(R.id.data_pedido_detalhe);
        TextView rastreio            = (TextView) view.findViewById(R.id.rastreio);
        TextView endereco            = (TextView) view.findViewById(R.id.endereco_detalhe);
        TextView cidade              = (TextView) view.findViewById(R.id.cidade_detalhe);
        TextView estado              = (TextView) view.findViewById(R.id.estado_detalhe);
        TextView cep                 = (TextView) view.findViewById(R.id.cep_detalhe);
        total                        = (TextView) view.findViewById(R.id.totalcomfrete);
        Button bt_acompanhe = (Button) view.findViewById(R.id.bt_acompanhe);
        Button bt_pagar     = (Button) view.findViewById(R.id.bt_pagardetail);
        Button bt_cancelar  = (Button) view.findViewById(R.id.bt_cancelar);

        numero_pedido.setText("Pedido Número: " + pedido_anterior.getId());
        data_pedido.setText("Data: " + pedido_anterior.getData());
        status.setText(pedido_anterior.getStatus());

        // With no tracking code the row shows a waiting text and the tracking button is hidden.
        if(pedido_anterior.getRastreamento() == null){
            rastreio.setText("Aguardando Envio");
            bt_acompanhe.setVisibility(View.GONE);
        }else{
            rastreio.setText(pedido_anterior.getRastreamento());
            bt_acompanhe.setVisibility(View.VISIBLE);
        }

        // Status is matched against exact strings, so other spellings fall to the last branch; a
        // null status would throw NullPointerException here.
        if(pedido_anterior.getStatus().equals("Aprovado")){
            status.setTextColor(Color.parseColor("#228B22"));
        }else if(pedido_anterior.getStatus().equals("Recusado") || pedido_anterior.getStatus().equals("Cancelado")){
            status.setTextColor(Color.parseColor("#FF0000"));
        }else{
            status.setTextColor(Color.parseColor("#0000FF"));
        }

        endereco.setText("Endereço: " + pedido_anterior.getEndereco());
        cidade.setText("Cidade: " + pedido_anterior.getCidade());
        estado.setText("Estado: " + pedido_anterior.getEstado());
        cep.setText("CEP: " + pedido_anterior.getCep());

        // Approved and cancelled orders lose both the pay and cancel buttons; a refused order
        // keeps them.
        if(pedido_anterior.getStatus().equals("Aprovado") || pedido_anterior.getStatus().equals("Cancelado")){
            bt_pagar.setVisibility(View.GONE);
            bt_cancelar.setVisibility(View.GONE);
        }

        bt_pagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order into pedido field by field and its id into numeroPedido, so
                // both hold this order before any payment screen is started.
                pedido.setId(pedido_anterior.getId());
                pedido.setNome(pedido_anterior.getNome());
                pedido.setEndereco(pedido_anterior.getEndereco());
                pedido.setComplemento(pedido_anterior.getComplemento());
                pedido.setCidade(pedido_anterior.getCidade());
                pedido.setEstado(pedido_anterior.getEstado());
                pedido.setCep(pedido_anterior.getCep());
                pedido.setValor(pedido_anterior.getValor());
                pedido.setCliente(pedido_anterior.getCliente());
                pedido.setPedidoProdutos(pedido_anterior.getPedidoProdutos());
                pedido.setStatus(pedido_anterior.getStatus());
                numeroPedido.setId(pedido.getId());
                alertDialogFormaPagamento();
            }
        });

        bt_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogMotivo();
            }
        });


        // Assigned before the task starts, since onPostExecute sets the adapter on it.
        lista = (ListView) view.findViewById(R.id.lista_pedido_anterior_detalhe);
        bt_acompanhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking screen is started without extras.
                Intent i = new Intent(getActivity(), ActivityRastreamento.class);
                startActivity(i);
            }
        });
        progress = (ProgressBar) view.findViewById(R.id.progress_produto_pedido);
        // First attempt, numbered 1, of the product-list load.
        new GetProdutoPedidoAnteriorAsync(1).execute();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getItemId());
        boolean result;


        // The home (up) item behaves like the back key; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:

                getActivity().onBackPressed();
                result = true;
                break;

            default:

                result = super.onOptionsItemSelected(item);
        }

        return result;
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
     * Inner, non-static task, so it reads and writes the fragment's progress, lista, total and
     * context fields directly.
     */
    public class GetProdutoPedidoAnteriorAsync extends AsyncTask<Void, Void, String> implements Interface {

        @XStreamImplicit
        final XStream xstream = new XStream(new DomDriver());
        /**
         * Attempt number, from 1 to 5; each retry gets the next value.
         */
        int count;


        public GetProdutoPedidoAnteriorAsync(int i){
            this.count = i;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is hidden again either after the list adapter is set or after the last
            // failed attempt.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays null on any failure, which onPostExecute treats as the signal to retry.
            String resultado = null;

            try {
                // Maps that XML element name to PedidoProduto for this task's XStream.
                xstream.alias("getPedidoProdutoAnterior", PedidoProduto.class);
                //Passa Método
                SoapObject request = new SoapObject("http://webservice.store.example","getPedidoProdutoAnterior");
                // The order id goes out as the int parameter id_pedido.
                PropertyInfo id = new PropertyInfo();
                id.setName("id_pedido");
                id.setValue(pedido_anterior.getId());
                id.setType(int.class);

                request.addProperty(id);
                SoapSerializationEnvelope envelope =     new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE("https://ws.store.example/WebServiceStore/services/WebService?wsdl");

                ht.call("http://webservice.store.example/getPedidoProdutoAnterior", envelope);

                // A response that is not a SoapPrimitive throws ClassCastException, which the
                // catch below turns into a null result and so a retry.
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();

                resultado = response.toString();

            } catch (Exception e) {
                // Network errors, SOAP faults and cast errors all end here, leaving resultado
                // null.
                e.printStackTrace();
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {

            if(result != null){
                // Registered at very high priority so it wins over other converters for
                // PersistentSet and its subclasses; when marshalling, the set is first copied into
                // a HashSet.
                xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {

                    @Override
                    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
                        PersistentSet ps = (PersistentSet)source;
                        super.marshal(new HashSet<>(ps), writer, context);
                    }

                    @Override
                    public boolean canConvert(Class type) {
                        return PersistentSet.class.isAssignableFrom(type);
                    }

                }, XStream.PRIORITY_VERY_HIGH);

                // After the default security setup only types under com.belrivik.model and its
                // subpackages are allowed; XML naming any other type is refused.
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**"});
                // Unchecked cast: the reply is expected to be a serialized list of PedidoProduto.
                List<PedidoProduto> pedidos = (List<PedidoProduto>) xstream.fromXML(result);
                pedido_anterior.setPedidoProdutos(pedidos);

                float valorTotal = 0;
                final ArrayList<Produto> produtos = new ArrayList<>();

                // Total sums price times quantity plus freight times quantity for each line; e.g.
                // price 10.00, freight 2.50, quantity 3 adds 30.00 + 7.50 = 37.50.
                for (PedidoProduto pp : pedido_anterior.getPedidoProdutos()) {
                    Produto p = pp.getProduto();
                    // The quantity is copied onto the product so the adapter, which only gets
                    // products, can show it.
                    p.setQuantidade(pp.getQuantidade());
                    produtos.add(p);
                    valorTotal += (pp.getProduto().getPreco()*pp.getQuantidade() + pp.getProduto().getValorfrete()*pp.getQuantidade());
                }
                // Waits one second on a plain thread, then sets the adapter on the UI thread; if
                // the fragment has lost its activity by then, nothing is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lista.setAdapter(new AdaptadorPedidoAnteriorDetail(getActivity(), produtos));
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // pt-BR symbols give a dot for grouping and a comma for decimals, so 1234.5 is
                // shown as "1.234,50".
                DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));

                formatoDois.setMinimumFractionDigits(2);
                // Only affects parsing; formatting below is unchanged by it.
                formatoDois.setParseBigDecimal(true);
                total.setText("Valor Total com Frete: R$" + formatoDois.format(valorTotal));
            }else{
                // Null result: start a new task with the next attempt number; after attempt 5 the
                // bar is hidden and the user is told to try later.
                if (count < 5) {
                    count+=1;
                    new GetProdutoPedidoAnteriorAsync(count).execute();
                }else{
                    progress.setVisibility(View.GONE);
                    Toast.makeText(context, "Não foi possível carregar os produtos do pedido, tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resets the choice each time, so a reopened dialog starts with nothing selected.
     */
    private void alertDialogFormaPagamento() {
        final CharSequence[] items = {"Boleto Bancário", "Mercado Pago"};
        numeropagamento = -1;
        forma_pagamento = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Escolha a forma de pagamento:");
        // -1 leaves no item preselected; picking an item only records it, and nothing happens
        // until Pagar is pressed.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                forma_pagamento = (String) items[item];
                numeropagamento = item;
            }
        });
        builder.setPositiveButton("Pagar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Pressing Pagar with no choice closes the dialog, so it is shown again after the
                // toast.
                if (numeropagamento == -1) {
                    Toast.makeText(context, "Selecione uma forma de pagamento. :)", Toast.LENGTH_SHORT).show();
                    alertDialogFormaPagamento();
                } else if (numeropagamento == 0) {
                    // Boleto needs a valid CPF first; Mercado Pago goes straight to Step3Activity.
                    AlertDialogCpf();
                } else if (numeropagamento == 1) {
                    Intent i = new Intent(getActivity(), Step3Activity.class);
                    getActivity().startActivity(i);
                }
            }
        });
        // Empty handler: the dialog closes by itself and nothing else happens.
        builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void AlertDialogCpf(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        alert.setTitle("Informe seu CPF(Somente números):");
        alert.setView(input);

        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The trimmed text must pass ValidaCPF.isCPF; only then is it stored in cpf and
                // the boleto screen started, otherwise the dialog is shown again.
                String value = input.getText().toString().trim();

                if(ValidaCPF.isCPF(value) == true){
                    cpf.setCpf(value);
                    Intent i = new Intent(getActivity(), ActivityBoleto.class);
                    getActivity().startActivity(i);
                }else{
                    Toast.makeText(context, "CPF inválido. Informe somente números!", Toast.LENGTH_LONG).show();
                    AlertDialogCpf();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Any text, including an empty one, is sent as the reason once Confirmar is pressed.
     */
    private void AlertDialogMotivo(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        alert.setTitle("Informe o motivo que deseja cancelar:");
        alert.setView(input);

        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString().trim();
                // First attempt, numbered 1, with the reason kept for retries.
                new SetCancelaPedido(1, value).execute();
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }


    /**
     * Inner task that sends the cancel request and reports the outcome; it retries the same way as
     * the product load.
     */
    public class SetCancelaPedido extends AsyncTask<Void, Void, String> implements Interface {

        /**
         * Attempt number, from 1 to 5.
         */
        int count;
        @XStreamImplicit
        final XStream xstream = new XStream(new DomDriver());
        ProgressDialog pDialog;
        String comentario;

        public SetCancelaPedido(int i, String comentario){
            this.count = i;
            this.comentario = comentario;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each attempt shows its own dialog and dismisses it in onPostExecute; being
            // cancelable, it can be closed with back while the call goes on.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Aguarde...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String resultado = null;

            try {
                xstream.alias("setCancelaPedido", Pedido.class);
                //Passa Método
                SoapObject request = new SoapObject("http://webservice.store.example","setCancelaPedido");
                // Sends the order id as int id and the reason as string comentario.
                PropertyInfo id = new PropertyInfo();
                id.setName("id");
                id.setValue(pedido_anterior.getId());
                id.setType(int.class);

                request.addProperty(id);

                PropertyInfo comentario = new PropertyInfo();
                comentario.setName("comentario");
                comentario.setValue(this.comentario);
                comentario.setType(String.class);

                request.addProperty(comentario);

                SoapSerializationEnvelope envelope =     new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE("https://ws.store.example/WebServiceStore/services/WebService?wsdl");

                ht.call("http://webservice.store.example/setCancelaPedido", envelope);

                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();

                resultado = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {

            // Any non-null reply counts as success; only the status text on screen is changed,
            // found through the activity's view tree.
            if(result != null){
                Toast.makeText(getActivity(), "Pedido cancelado.", Toast.LENGTH_LONG).show();
                TextView status = (TextView) getActivity().findViewById(R.id.status_detalhe);
                status.setText("Cancelado");
            }else{
                if (count < 5) {
                    count+=1;
                    // The same reason is passed on to the next attempt.
                    new SetCancelaPedido(count, comentario).execute();
                }else{
                    Toast.makeText(getActivity(), "Não foi possível cancelar seu pedido, tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                }
            }

            // Closes this attempt's dialog whether it succeeded, retried or gave up.
            if(pDialog.isShowing()) pDialog.dismiss();
        }
    }


}
