package com.belrivik.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridView;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads the esporte product category from the SOAP service on a worker thread, fills the shared
 * list esporte, then shows the grid. Each instance runs once.
 */
public class GetProdutoEsporteAsync extends AsyncTask<Void, Void, String> implements Interface {

    /**
     * Each task has its own XStream, so the alias and permissions set for it apply only to this
     * category's response.
     */
    @XStreamImplicit
    final XStream xstream = new XStream(new DomDriver());

    ProgressBar pDialog;
    AdapterGridView adaptadorGrid = null;
    GridView grid;
    Context context;
    View view;
    // Retries already made; a retry hands it on to the next instance.
    int count;

    /**
     * The view must contain R.id.progress2 and R.id.gridView, and context must be an Activity.
     * Both are used later without checks.
     */
    public GetProdutoEsporteAsync(AdapterGridView adaptardorGrid, Context context, View view) {
        adaptadorGrid = adaptardorGrid;
        this.context = context;
        this.view = view;
        // NONE goes first because it drops any earlier permission. After it, only the types
        // granted below can be read from the response XML.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        // Collection subtypes are allowed so the returned list can be built. Model classes are let
        // in by the wildcard below.
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypes(new Class[] { Produto.class, String.class });
        xstream.allowTypesByWildcard(new String[] { "com.belrivik.model.**" });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Looked up here, on the UI thread, before the background call starts.
        pDialog = (ProgressBar) view.findViewById(R.id.progress2);
        grid = (GridView) view.findViewById(R.id.gridView);

    }

    /**
     * Returns the raw XML text of the response, or null when any step throws.
     */
    @Override
    protected String doInBackground(Void... args) {
        // Stays null if the call fails, which makes onPostExecute retry while count is below 5.
        String responseText = null;
        try{

            // Mapeia o elemento do XML retornado para a classe Produto.
            xstream.alias("getEsporte", Produto.class);

            // SoapObject
            // @param1. Namespace do webservice.
            // @param2(getEsporte). Nome do Metodo.
            SoapObject Request = new SoapObject("http://webservice.shop.example", "getEsporte");

            // SoapSerializationEnvelope. Serializa o output do webservice (Soap Header).
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // @param Request. Output do metodo do webservice.
            envelope.setOutputSoapObject(Request);

            // HttpTransportSE.Informa o URL do WSDL.
            HttpTransportSE transporte = new HttpTransportSE(
                    "https://shop.example/StoreWebService/services/WebService?wsdl");

            // call.Chama e invoca o Webservice
            // @param1. URL do metodo de acesso (SOAP action).
            transporte.call("http://webservice.shop.example/getEsporte", envelope);

            // SoapPrimitive. Recebe o retorno do webservice (Soap Body).
            SoapPrimitive resultados = (SoapPrimitive) envelope.getResponse();


            responseText = resultados.toString();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return responseText;
    }




    @Override
    protected void onPostExecute(String result) {

        // A null result means the request failed; the else branch handles it.
        if (result != null) {

            // The root element is expected to be a list. XML elements named getEsporte become
            // Produto through the alias set in doInBackground.
            final List<Produto> produto;
            try {
                produto = (List<Produto>) xstream.fromXML(result);
            } catch (Exception e) {
                // Malformed reply or not a list of products: nothing to show.
                e.printStackTrace();
                return;
            }

            // Waits 500 ms off the UI thread, then posts back to it before touching the list and
            // the views.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {

                            // Either branch leaves esporte holding exactly the new products.
                            // Clearing first keeps a reload from adding duplicates.
                            if(esporte.isEmpty()){
                                esporte.addAll(produto);

                            }else{
                                esporte.clear();
                                esporte.addAll(produto);
                            }
                            // Desabilita a progressbar.
                            pDialog.setVisibility(View.GONE);
                            // Habilita o gridview.
                            grid.setVisibility(View.VISIBLE);

                            // Ativa a notificacao automatica de mudancas do adaptador.
                            adaptadorGrid.setNotifyOnChange(true);
                        }
                    });
                }
            }).start();
        }
        else if (count < 5) {
            // Sem resposta: tenta novamente enquanto count for menor que 5.
            GetProdutoEsporteAsync task = new GetProdutoEsporteAsync(adaptadorGrid,context,view);
            // An AsyncTask can execute only once, so a retry needs a new instance. It retries at
            // once, with no delay, and hands the count on.
            task.count = count + 1;
            task.execute();
        }
    }
}
