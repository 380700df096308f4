/*
 * Shows a payment page inside a WebView. getHtml builds an HTML form from the shared order and
 * customer, and onCreate and onRestart load it with the app's assets as the base URL, so the user
 * can submit it to PayPal's checkout endpoint. Leaving by the toolbar arrow or by Back always goes
 * through setAlertPagamentoNaoEfetuado, which blanks the WebView before finishing. Downloads
 * started from the page are handed to the system DownloadManager.
 */
package com.belrivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.PedidoProduto;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implementing Interface is what gives unqualified access to cliente and pedido, which getHtml
 * reads.
 */
public class ActivityPaypal extends ActionBarActivity implements Interface {
    Toolbar toolbar;
    /**
     * Set up only in onCreate and reused by onRestart and the exit dialog, so those paths rely on
     * onCreate having run first.
     */
    WebView wv;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagseguro);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_previous);

        }
        // The arrow opens the same confirmation dialog as Back instead of finishing directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlertPagamentoNaoEfetuado();
            }
        });
        wv = (WebView) this.findViewById(R.id.web_view);
        wv.getSettings().setJavaScriptEnabled(true);
        // With app cache off and LOAD_NO_CACHE, whatever the page loads, such as its remote
        // images, is fetched again each time rather than served from cache.
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Any download the page starts is queued with the system DownloadManager, with a toast
        // shown first.
        wv.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Toast.makeText(ActivityPaypal.this, "Iniciando Download...", Toast.LENGTH_LONG).show();

                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.allowScanningByMediaScanner();

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // Every download is saved in the public Downloads directory under this same fixed
                // name, whatever the URL. The notification stays visible after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Boleto Bancario");

                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });
        wv.setWebViewClient(new WebViewClient());//Isso aqui é pra abrir a webview dentro do próprio aplicativo
        wv.setWebChromeClient(new WebChromeClient()); //Isso aqui é pra você usar alertas no javascript
        wv.getSettings().setJavaScriptEnabled(true);//Habilitando o uso do Javacript no app
        wv.loadDataWithBaseURL("file:///android_asset/",getHtml(),"text/html","UTF-8",null);

    }

    /**
     * super is not called, so Back never closes the screen by itself. Only the dialog's "Sim"
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        setAlertPagamentoNaoEfetuado();
    }

    @Override
    protected void onRestart() {
        // The form is rebuilt from getHtml on every restart, so changes made to the order or the
        // locale while the screen was stopped show up in the amount and currency.
        wv.reload();
        wv.loadDataWithBaseURL("file:///android_asset/",getHtml(),"text/html","UTF-8",null);
        super.onRestart();


    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    /**
     * Builds the checkout form. Each product appends its id, quantity and name to the description,
     * and adds (price + shipping) × quantity to the total. Example in pt: price 10.0, frete 5.0
     * and quantity 2 give 30.0, sent as 30.00 with BRL/BR. An empty order leaves total 0, so the
     * amount is "0.00" and the BRL/BR defaults stay.
     */
    private String getHtml() {
        String email = "paypal@pagamentos.example";
        double total = 0;
        String html,valor,nomesProdutos;
        String currencyCode ="BRL",countryCode ="BR";
        // Each product segment ends in ", ", so the description keeps a trailing comma after the
        // last item.
        nomesProdutos = "Cliente: "+cliente.getId();
        for (PedidoProduto pp : pedido.getPedidoProdutos()) {
            nomesProdutos += " - Id: "+pp.getProduto().getId()+" Quantidade: "+pp.getQuantidade()+"x Nome: "+pp.getProduto().getNome()+", ";
            // The language is checked once per product but is the same on every pass. All items
            // therefore use one price set, and the codes come out as either BRL/BR or USD/US.
            if(Locale.getDefault().getLanguage().equals("pt")) {
                // The total multiplies by the quantity stored on the Produto itself, while the
                // description line above prints pp.getQuantidade().
                total += (pp.getProduto().getPreco() + pp.getProduto().getValorfrete()) * pp.getProduto().getQuantidade();
                currencyCode = "BRL";
                countryCode = "BR";
            }else{
                total += (pp.getProduto().getPrecodolar() + pp.getProduto().getValorfretedolar()) * pp.getProduto().getQuantidade();
                currencyCode = "USD";
                countryCode = "US";
            }

        }
        // Applying "0.00" replaces the currency pattern, so no symbol or grouping is printed. The
        // US symbols give a dot decimal separator, so 1234.5 becomes 1234.50.
        NumberFormat df = NumberFormat.getCurrencyInstance(Locale.US);
        ((DecimalFormat) df).applyPattern("0.00");
        df.setMinimumFractionDigits(2);
        valor = df.format(total);
        // The form is a single-item _xclick payment with quantity 1. The whole order total goes in
        // amount and the product list in item_name. return, cancel and notify_url all point to the
        // same page, and only item_name and email are HTML-escaped.
        html ="<!DOCTYPE html>"
                + "<html>"
                + "<head> "
                + "<html lang=\"pt-br\"> "
                + "<meta charset=\"utf-8\" />"
                + "<script src=\"index.js\"></script>"
                + "<title>Formulário Prova</title>"
                + "</head>"
                + "<body>"
                + "  <img src=\"http://www.lojavirtual.example/pedido_ok.png\" style=\"width:50px; height:50px;\"/><legend style=\"font-size:21px; margin-left: 55px; margin-top:-50px;\">Seu pedido foi realizado com sucesso. </legend></br>"
                + "<form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\">"
                + "<input type=\"hidden\" name=\"cmd\" value=\"_xclick\" />"
                + "<input type=\"hidden\" name=\"business\" value="+email+" />" //conta
                + "<input type=\"hidden\" name=\"return\" value=\"http://www.pagamentos.example/index.html\" />"
                + "<input type=\"hidden\" name=\"cancel\" value=\"http://www.pagamentos.example/index.html\" />"
                + "<input type=\"hidden\" name=\"notify_url\" value=\"http://www.pagamentos.example/index.html\" />"
                + "<input type=\"hidden\" name=\"charset\" value=\"utf-8\" />"
                + "<input type=\"hidden\" name=\"lc\" value="+countryCode+" />"
                + "<input type=\"hidden\" name=\"country_code\" value="+countryCode+" />"
                + "<input type=\"hidden\" name=\"currency_code\" value="+currencyCode+" />"
                + "<input type=\"hidden\" name=\"amount\" value="+valor+" />"
                + "<input type=\"hidden\" name=\"item_name\" value=\""+TextUtils.htmlEncode(nomesProdutos)+"\" />"
                + "<input type=\"hidden\" name=\"quantity\" value=\"1\" />"
                + "<input type=\"hidden\" name=\"email\" value="+TextUtils.htmlEncode(String.valueOf(cliente.getEmail()))+">"
                + "<input id=\"myForm:btnLoadData\" alt=\"Pague com PagSeguro\" name=\"submit\"  type=\"image\" src=\"http://www.lojavirtual.example/pagarppal.png\"  style=\"margin-top:10px; width:100%;\"/> "
                + "</form> "
                + "</body>"
                + "</html>";


        return html;
    }

    /**
     * "Sim" blanks the WebView and finishes the activity, while "Não" only closes the dialog. Both
     * the toolbar arrow and onBackPressed call this method, so it is the only way off the screen.
     */
    public void setAlertPagamentoNaoEfetuado(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção!");
        builder.setMessage("Você está prestes a deixar da página de pagamento. Tem certeza que deseja sair?");
        builder.setPositiveButton("Sim, quero sair",new DialogInterface.OnClickListener() {
            @SuppressWarnings("NewApi")
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    wv.clearView();
                } else {
                    wv.loadUrl("about:blank");  //API 18 and above: load a blank page instead of clearView()
                }
                ActivityPaypal.this.finish();
            }
        });
        builder.setNegativeButton("Não",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
