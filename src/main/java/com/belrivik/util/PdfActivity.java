/*
 * Reads a file path from the intent and opens it read-only through a ParcelFileDescriptor. A
 * PdfRenderer then draws every page into a screen-wide bitmap, and each bitmap goes into its own
 * ImageView in the vertical container. All pages are rendered up front in onCreate. Any exception,
 * including a missing extra, shows a toast and closes the screen.
 */
package com.belrivik.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrivik.activity.R;

import java.io.File;

/**
 * Mostra um PDF baixado (caminho no extra "net.sf.andpdf.extra.PDFFILENAME") quando nenhum
 * leitor de PDF do aparelho abre o arquivo. Cada pagina vira uma imagem (PdfRenderer).
 */
public class PdfActivity extends ActionBarActivity {
	Toolbar toolbar;

	/**
	 * PdfRenderer exists only from API 21, and this annotation silences the lint check for it, so
	 * this screen must only be opened on such devices.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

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

		LinearLayout paginas = (LinearLayout) findViewById(R.id.paginas_pdf);
		// A missing extra gives null, and new File(null) then throws, which the catch below turns
		// into the toast and finish.
		String path = getIntent().getStringExtra("net.sf.andpdf.extra.PDFFILENAME");
		try {
			ParcelFileDescriptor arquivo = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(arquivo);
			int largura = getResources().getDisplayMetrics().widthPixels;
			// Page count is read on each pass, so an empty document adds no views and leaves the
			// container blank.
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page pagina = renderer.openPage(i);
				// a pagina ocupa a largura da tela, mantendo a proporcao
				int altura = largura * pagina.getHeight() / pagina.getWidth();
				// The multiplication comes before the integer division to keep precision: at 1080
				// px wide, a 612 by 792 page gives 1080*792/612 = 1397 px tall.
				Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
				// A fresh ARGB_8888 bitmap is transparent, so pages without their own background
				// would show the window behind them without this fill.
				bitmap.eraseColor(Color.WHITE);
				pagina.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows one open page at a time, so each page must be closed before
				// the next openPage.
				pagina.close();

				ImageView imagem = new ImageView(this);
				imagem.setAdjustViewBounds(true);
				imagem.setImageBitmap(bitmap);
				// Leaves an 8 px gap under each page so consecutive pages are visibly separated.
				imagem.setPadding(0, 0, 0, 8);
				paginas.addView(imagem);
			}
			// o renderer fecha tambem o arquivo
			renderer.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Não foi possível abrir o PDF.", Toast.LENGTH_LONG).show();
			// Closes the screen after the toast so no empty viewer is left open.
			finish();
		}
	}
}
