/*
 * Shows a payment page in a WebView. getHtml turns the current order's products, delivery address
 * and customer email into hidden fields of a form that posts to the PagSeguro checkout, and
 * onCreate loads that page. A PDF offered for download by the page is handed to DownloadManager.
 * The broadcast receiver, active only between onResume and onPause, matches the finished
 * download's id against idDownload and calls showPdf to open the file. Leaving by the toolbar
 * arrow or the back key goes through setAlertPagamentoNaoEfetuado, which finishes the activity
 * only after the user confirms.
 */
package com.belrivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.PedidoProduto;
import com.belrivik.util.PdfActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class ActivityPagSeguro extends ActionBarActivity implements Interface {
	WebView wv;
	Toolbar toolbar;
	DownloadManager mManager;

	/**
	 * File name under Downloads, shared by the download listener and showPdf; each new download
	 * replaces the field's value, so showPdf opens the most recent one.
	 */
	String name = "Boleto Bancario";
	/**
	 * Id of the last enqueued download, -1 until one starts; a completion broadcast is acted on
	 * only when its id equals this value.
	 */
	long idDownload = -1;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagseguro);
		
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            
            toolbar.setNavigationIcon(R.drawable.ic_previous);
        }
		
        // The navigation arrow asks for confirmation instead of finishing directly, the same as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAlertPagamentoNaoEfetuado();
			}
		});	

		wv = (WebView)findViewById(R.id.web_view);
		wv.setDownloadListener(new DownloadListener() {
		    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		    	Toast.makeText(ActivityPagSeguro.this, "Iniciando Download...", Toast.LENGTH_LONG).show();
		    	// A random suffix from 0 to 499 usually keeps repeated downloads from sharing a
		    	// name, e.g. "Boleto Bancario137"; no ".pdf" extension is added, and showPdf
		    	// builds its path from the same string.
		    	int rand = new Random().nextInt(500);
		    	name = "Boleto Bancario"+rand;
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
				request.setDescription("Donwload in progress").setMimeType("application/pdf");
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// Overwriting idDownload means that if a second download starts before the first
				// finishes, only the second one's completion opens a file.
				idDownload = dm.enqueue(request);
		   }
		});

		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setJavaScriptEnabled(true);
		// The asset base URL lets the page's relative "index.js" script load from the app's assets
		// folder.
		wv.loadDataWithBaseURL("file:///android_asset/", getHtml(), "text/html", "UTF-8", null);
		

	}
	
	@Override
	public void onBackPressed() {
		setAlertPagamentoNaoEfetuado();
	}
	
	/**
	 * Builds the whole checkout page as one string. Items are numbered from 1 in list order, so
	 * the first product yields itemId1, itemDescription1, itemAmount1, itemQuantity1 and
	 * itemWeight1, and the second product gets the same names ending in 2.
	 */
	private String getHtml(){
		
		String email = "pagamentos@store.example";
		StringBuilder stringBuilder = new StringBuilder();
		int count = 0;
		for (PedidoProduto pp: pedido.getPedidoProdutos()) 
		{
			count++;
			NumberFormat df = NumberFormat.getCurrencyInstance(Locale.US);
			DecimalFormat dft = (DecimalFormat)df;
			dft.applyPattern("0.00");
			df.setMinimumFractionDigits(2);
			// The unit amount is price plus freight, with exactly two decimals and a dot, e.g.
			// 10.5 + 2 gives "12.50"; the quantity is sent separately in itemQuantity.
			String valor = df.format(pp.getProduto().getPreco()+pp.getProduto().getValorfrete());
			
			DecimalFormat decFormat = new DecimalFormat("#.##");
			
			// Free-text values go through escapeHtml so quotes or angle brackets in a product name
			// cannot break out of the value attribute; every item gets a fixed weight of 1000.
			stringBuilder.append("<input name=\"itemId"+count+"\" value="+pp.getProduto().getId()+" type=\"hidden\">" 
					+ " <input id=\"itemDescription"+count+"\" name=\"itemDescription"+count+"\" value=\""+escapeHtml(pp.getProduto().getNome())+"\" type=\"hidden\">"
					+ " <input name=\"itemAmount"+count+"\" value="+valor+" type=\"hidden\">"
					+ " <input name=\"itemQuantity"+count+"\" value="+pp.getQuantidade()+" type=\"hidden\">"
					+ " <input name=\"itemWeight"+count+"\" value=\"1000\" type=\"hidden\">"
					+ " ");
			
		
			
		}
		String finalString = stringBuilder.toString();
		System.out.println(finalString);
		
		
		// Address fields and the sender email come from the order and customer objects and are
		// escaped the same way; the order id is sent as the checkout reference.
		String html = "<!DOCTYPE html><html><head> <html lang=\"pt-br\"> <meta charset=\"utf-8\" />"+
				"<script src=\"index.js\"></script><title>Formulário Prova</title></head><body> " 
				+" <img src=\"http://www.store.example/pedido_ok.png\" style=\"width:50px; height:50px;\"/><legend style=\"font-size:21px; margin-left: 55px; margin-top:-50px;\">Seu pedido foi realizado com sucesso. </legend>"
				+"</br><h4 style=\"font-family:Helvetica Neue,Helvetica,Arial,sans-serif; width:100%; color:#333;\"> </h4>"
				+"<form method=\"post\" id=\"FormType\" target=\"pagseguro\" action=\"https://pagseguro.uol.com.br/v2/checkout/payment.html\" type=\"hidden\"><input name=\"receiverEmail\" value="+email+" type=\"hidden\">"
				+" <input name=\"currency\" value=\"BRL\" type=\"hidden\"> "
				+finalString
				+"<input name=\"reference\" value="+numeroPedido.getId()+" type=\"hidden\"> "
				+" <input name=\"shippingType\" value=\"1\" type=\"hidden\">"
				+" <input name=\"shippingAddressPostalCode\" value=\""+escapeHtml(pedido.getCep())+"\" type=\"hidden\">"
				+"<input name=\"shippingAddressStreet\" value=\""+escapeHtml(pedido.getEndereco())+"\" type=\"hidden\">"
				+"<input name=\"shippingAddressNumber\" value=\""+escapeHtml(pedido.getNumero())+"\" type=\"hidden\">"
				+" <input name=\"shippingAddressComplement\" value=\""+escapeHtml(pedido.getComplemento())+"\" type=\"hidden\">"
				+" <input name=\"shippingAddressDistrict\" value=\""+escapeHtml(pedido.getBairro())+"\" type=\"hidden\">"
				+" <input name=\"shippingAddressCity\" value=\""+escapeHtml(pedido.getCidade())+"\" type=\"hidden\"> "
				+" <input name=\"shippingAddressState\" value=\""+escapeHtml(pedido.getEstado())+"\" type=\"hidden\"> "
				+" <input name=\"senderEmail\" value=\""+escapeHtml(cliente.getEmail())+"\" type=\"hidden\">"
				+" <input id=\"myForm:btnLoadData\" alt=\"Pague com PagSeguro\" name=\"submit\"  type=\"image\" src=\"http://www.store.example/botaopagar.png\"  style=\"margin-top:10px; width:100%;\"/> "
				+" </form> "
				+" </body></html>";
		
		
		return html;
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding, and htmlEncode replaces &,
	 * <, >, and both quote characters, so Rua "A" & B becomes Rua &quot;A&quot; &amp; B.
	 */
	private static String escapeHtml(Object value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_DOWNLOAD_COMPLETE arrives for any download on the device, so only the one
			// this screen enqueued triggers showPdf.
			if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == idDownload){
				showPdf();
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver is registered on each resume and removed on pause, so a download that
		// completes while the activity is paused opens nothing.
		registerReceiver(broadcast, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcast);
	}

	/**
	 * Opens the last downloaded file; the parent Downloads folder is created if missing, but the
	 * file itself is not checked.
	 */
	public void showPdf(){
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+name);
		try{
		    if (!file.getParentFile().isDirectory()) {
		        file.getParentFile().mkdir();
		    }
		    // Chamando o leitor se exitir
		     Intent testIntent = new Intent("com.adobe.reader");
		     testIntent.setType("application/pdf");
		     // setAction and setDataAndType replace the action and type given above, so the
		     // request goes to any app that can view a PDF file.
		     testIntent.setAction(Intent.ACTION_VIEW);
		     Uri uri = Uri.fromFile(file);
		     testIntent.setDataAndType(uri, "application/pdf");
		     // When no app handles the request, startActivity throws, and the catch opens the same
		     // path in PdfActivity instead.
		     startActivity(testIntent);
		    }catch (Exception e){
		        //Caso nao exitir usa o PdfActivity
		        String path=file.getAbsolutePath();
		        Intent intent = new Intent(ActivityPagSeguro.this, PdfActivity.class);
		        intent.putExtra("net.sf.andpdf.extra.PDFFILENAME", path);
		        startActivity(intent);
		    }
	}
	
	/**
	 * Confirmation dialog used by both the back key and the toolbar arrow; "Não" has an empty
	 * handler, so the dialog just closes and the payment page stays.
	 */
	public void setAlertPagamentoNaoEfetuado(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPagSeguro.this);
		builder.setTitle("Atenção!");
		builder.setMessage("Você está prestes a deixar da página de pagamento. Tem certeza que deseja sair?");
		
		builder.setPositiveButton("Sim, quero sair", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				//limpar o webview
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){ 
	                 // Older releases clear the page with clearView; from JELLY_BEAN_MR2 on, a
	                 // blank page is loaded instead, so the checkout is gone before finish.
	                 wv.clearView();
	         }else{ 
	                 wv.loadUrl("about:blank"); 
	         } 
				ActivityPagSeguro.this.finish();
			}
		});
		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


}
