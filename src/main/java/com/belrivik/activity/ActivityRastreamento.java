/*
 * Shows shipment tracking for the previous order in a WebView. onCreate builds the tracking query
 * URL by appending pedido_anterior's tracking code to a fixed query string and loads it. The
 * toolbar arrow finishes the activity straight away. getHtml returns a one-item hosted checkout
 * form whose field values are all literals in the string.
 */
package com.belrivik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrivik.interfaceStore.Interface;

/**
 * pedido_anterior is reached unqualified through the implemented Interface.
 */
public class ActivityRastreamento extends ActionBarActivity implements Interface{
    Toolbar toolbar;
    WebView wv;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rastreamento);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_previous);

        }
        // Unlike ActivityPaypal, the arrow closes the screen at once, with no confirmation dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv = (WebView) this.findViewById(R.id.web_view);
        // JavaScript, built-in zoom and file access are enabled for the remote tracking page.
        // Caching is off, so every opening requests the current tracking status from the network.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The tracking code is appended as the P_COD_UNI parameter. Through string concatenation,
        // a null code turns into the literal text "null".
        wv.loadUrl("http://websro.correios.com.br/sro_bin/txect01$.QueryList?P_LINGUA=001&P_TIPO=001&P_COD_UNI="+pedido_anterior.getRastreamento());

    }
    /**
     * Unlike ActivityPaypal's getHtml, nothing here reads the order or the customer: item,
     * reference, address and sender are fixed literals. The form posts to the URL in its action,
     * into a window named pagseguro. Because index.js is included after the form element, the form
     * already exists when the script runs.
     */
    private String getHtml() {
        String email = "recebedor@mail.example";
        String html ="<!DOCTYPE html>"
                + "<html>"
                + "<head> "
                + "<html lang=\"pt-br\"> "
                + "<meta charset=\"UTF-8\" />"
                + "<title>Formulário Prova</title>"
                + "</head>"
                + "<body> "
                + " <form method=\"post\" id=\"FormType\" target=\"pagseguro\""
                + " action=\"https://pagseguro.uol.com.br/v2/checkout/payment.html\" type=\"hidden\">"
                + "<input name=\"receiverEmail\" value="+email+" type=\"hidden\">" //conta
                + " <input name=\"currency\" value=\"BRL\" type=\"hidden\">" //moeda
                + " <input name=\"itemId1\" value=\"0001\" type=\"hidden\">"
                + " <input id=\"itemDescription1\" name=\"itemDescription1\" value=\"Notebook Prata\" type=\"hidden\">"
                + " <input name=\"itemAmount1\" value=\"24300.00\" type=\"hidden\">"
                + " <input name=\"itemQuantity1\" value=\"1\" type=\"hidden\">"
                + " <input name=\"itemWeight1\" value=\"1000\" type=\"hidden\">"
                + " <input name=\"reference\" value=\"REF1234\" type=\"hidden\"> " // id do pedido
                + " <input name=\"shippingType\" value=\"1\" type=\"hidden\">"
                + " <input name=\"shippingAddressPostalCode\" value=\"01452002\" type=\"hidden\">" //cep
                + "<input name=\"shippingAddressStreet\" value=\"Av. Brig. Faria Lima\" type=\"hidden\">" //rua
                + "<input name=\"shippingAddressNumber\" value=\"1384\" type=\"hidden\"> "//numero
                + "<input name=\"shippingAddressComplement\" value=\"5o andar\" type=\"hidden\"> "
                + "<input name=\"shippingAddressDistrict\" value=\"Jardim Paulistano\" type=\"hidden\"> "//bairro
                + "<input name=\"shippingAddressCity\" value=\"Sao Paulo\" type=\"hidden\"> "//cidade
                + " <input name=\"shippingAddressState\" value=\"SP\" type=\"hidden\">" //estado
                + "  <input name=\"senderName\" value=\"Nome Exemplo\" type=\"hidden\">"//nome
                + " <input name=\"senderAreaCode\" value=\"11\" type=\"hidden\"> "//ddd
                + " <input name=\"senderPhone\" value=\"00000000\" type=\"hidden\">"//telefone
                + " <input name=\"senderEmail\" value=\"comprador@mail.example\" type=\"hidden\">"
                + " <input id=\"myForm:btnLoadData\" alt=\"Pague com PagSeguro\" name=\"submit\"  type=\"image\" src=\"http://www.scicast.com.br/wp-content/uploads/2015/04/Logo-PS-UOL.jpg\"/> "
                + " <h2>Aguarde você está sendo redirecionado ao PagSeguro</h2>"
                + "</form> "
                + " <script src=\"index.js\"></script>"
                + "</body>"
                + "</html>";

        return html;
    }
}
