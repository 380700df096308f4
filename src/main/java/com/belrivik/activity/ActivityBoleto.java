package com.belrivik.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.PedidoProduto;
import com.belrivik.util.PdfActivity;
import com.belrivik.util.ServiceHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues one boleto charge for the current order through a remote service, shows the first
 * returned charge link in a WebView and opens the downloaded file when the download manager
 * reports completion.
 */
public class ActivityBoleto extends ActionBarActivity implements Interface {
	JSONArray cobrancas = null;
	WebView wv;
	TextView emailBoleto, dataBoleto;
	private static String url;
	private String boleto;
	Toolbar toolbar;
	//Tags JSON para fazer o parse dos Dados
	private static final String code = "code";
	private static final String date = "dueDate";
	private static final String link = "link";
	private static final String SUCCESS = "success";
	private static final String CHARGES = "charges";
	private static final String DADOS = "data";
	String nameBoleto;
	long idDownload = -1;

	private String dataVencimento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boleto);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_previous);
            
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBoleto.this.finish();
				//limpar o webview
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){ 
                			wv.clearView();
        			}else{ 
                 			wv.loadUrl("about:blank"); 
        			} 
			}
		});

		emailBoleto = (TextView)findViewById(R.id.email_boleto);
		dataBoleto = (TextView)findViewById(R.id.data_boleto);
		emailBoleto.setText(cliente.getEmail());

		double total = 0.00;

		for(PedidoProduto pp : pedido.getPedidoProdutos()){
			// Each product's freight is added per unit before multiplying by the quantity: price
			// 10.00, freight 2.50, quantity 3 gives 37.50.
			total += ((pp.getProduto().getPreco()+pp.getProduto().getValorfrete())*(pp.getProduto().getQuantidade()));
		}

		//gerando descrição
		String descricao = "Pedido Numero: "+numeroPedido.getId()+" Realizado na Online Store.";

		//gerando o valor
		NumberFormat df = NumberFormat.getCurrencyInstance(Locale.US);
		// The cast only works while the currency instance is a DecimalFormat; the "0.00" pattern
		// drops the currency symbol, so a total of 12.5 is sent as "12.50".
		DecimalFormat dft = (DecimalFormat)df;
		dft.applyPattern("0.00");
		df.setMinimumFractionDigits(2);
		String valor = df.format(total);


		// Description, payer email and payer name are percent-encoded (UTF-8); the amount and the
		// CPF are digits and are appended as they are.
		url = "https://www.boletobancario.com/boletofacil/integration/api/v1/issue-charge?token=YOUR_BOLETOFACIL_TOKEN"
				+ "&description="+Uri.encode(descricao)+""+"&amount="+valor+""+"&payerEmail="+Uri.encode(cliente.getEmail())+
				"&payerName="+Uri.encode(cliente.getNome())+"&payerCpfCnpj="+cpf.getCpf()+"";

		// Calling async task to get json
		new GetBoleto().execute();


		Button bt_verboleto = (Button)findViewById(R.id.ver_boleto);
		bt_verboleto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the task stores a link, boleto is null; the WebView is assigned only in
				// getWebView, which runs after a successful response.
				wv.loadUrl(boleto);
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void getWebView(){
		wv = (WebView)findViewById(R.id.web_view);
		wv.setDownloadListener(new DownloadListener() {
			    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			    	Toast.makeText(ActivityBoleto.this, "Iniciando Download...", Toast.LENGTH_LONG).show();
			    	// The random suffix (0 to 499) lets repeated downloads differ in name; the
			    	// same value is read back by showPdf, so when a second download starts before
			    	// the first completes, only the second one's completion opens a file.
			    	int rand = new Random().nextInt(500);
			    	nameBoleto = "Boleto Bancario"+rand+".pdf";
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameBoleto);
					request.setDescription("Donwload in progress").setMimeType("application/pdf");
					DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					idDownload = dm.enqueue(request);
			   }
		});

		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(boleto);
	}
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == idDownload){
				showPdf();
			}
		}
	};
	
	@Override
	    protected void onResume() {
	        super.onResume();
	        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	        // The receiver is registered on every resume and unregistered on pause;
	        // ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download, so it checks the id.
	        registerReceiver(broadcast, intentFilter);
	    }

	@Override
	    protected void onPause() {
	        super.onPause();
	        unregisterReceiver(broadcast);
	    }

	public void showPdf(){
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+nameBoleto);
		try{
		    // The Downloads folder is created when missing; the PDF itself is not touched.
		    if (!file.getParentFile().isDirectory()) {
		        file.getParentFile().mkdir();
		    }
		    // Chamando o leitor se exitir
		     Intent testIntent = new Intent("com.adobe.reader");
		     testIntent.setType("application/pdf");
		     testIntent.setAction(Intent.ACTION_VIEW);
		     Uri uri = Uri.fromFile(file);
		     testIntent.setDataAndType(uri, "application/pdf");
		     // If no activity handles the view intent, startActivity throws and the catch falls
		     // back to the bundled PdfActivity with the same path.
		     startActivity(testIntent);
		    }catch (Exception e){
		        //Caso nao exitir usa o PdfActivity
		        String path=file.getAbsolutePath();
		        Intent intent = new Intent(ActivityBoleto.this, PdfActivity.class);
		        intent.putExtra("net.sf.andpdf.extra.PDFFILENAME", path);
		        startActivity(intent);
		    }
        
	}

	private class GetBoleto extends AsyncTask<Void, Void, String> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(ActivityBoleto.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONObject dados = jsonObj.getJSONObject(DADOS);
					// Getting JSON Array node
					cobrancas = dados.getJSONArray(CHARGES);

					// The success flag is read but its value is not used; a missing flag still
					// ends in the exception path.
					jsonObj.getBoolean(SUCCESS);

					// pega somente o primeiro boleto retornado
					for (int i = 0; i < cobrancas.length(); i++) {
						JSONObject c = cobrancas.getJSONObject(i);
						String code = c.getString(ActivityBoleto.code);
						dataVencimento = c.getString(ActivityBoleto.date);
						String link = c.getString(ActivityBoleto.link);
						boleto = link;
						System.out.println("Link: "+link);
						return "sucesso";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result closes the activity with a toast, so the WebView and the due date are
			// set only after a charge link was stored.
			if(result!=null){
				getWebView();//Carrega o web view somente se tiver uma string de sucesso no retorno dos dados.

				//setando a data do boleto
				dataBoleto.setText(dataVencimento);
			}else{
				Toast.makeText(ActivityBoleto.this, "Não foi possível carregar o boleto. Tente outra forma de pagamento!", Toast.LENGTH_LONG).show();
				ActivityBoleto.this.finish();
			}

			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
		}

	}
}
