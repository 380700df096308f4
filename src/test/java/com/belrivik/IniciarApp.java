package com.belrivik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.model.Produto;
import com.belrivik.model.RowItem;
import com.belrivik.stubs.boleto.BoletoFacil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * O comando de inicio do README (mvn test -Dtest=IniciarApp): sobe os stand-ins, abre a
 * ActivityMain, espera a primeira categoria e mostra o que a tela tem; salva um PNG da tela em
 * target/ quando o modo grafico nativo do Robolectric desenha aqui.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp extends TesteLoja {

	@Test
	public void iniciar() throws Exception {
		BoletoFacil boleto = new BoletoFacil();
		int portaBoleto = boleto.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(portaBoleto));
		try {
			final ActivityMain main = iniciarMain();
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					return main.findViewById(R.id.image_init).getVisibility() == View.GONE;
				}
			});
			System.out.println("== ActivityMain ==");
			System.out.println("Abas: " + Telas.abas(main));
			GridView grid = Telas.gridDaAba(main, 0);
			System.out.println("Produtos da aba " + Telas.abas(main).get(0) + ":");
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Produto p = (Produto) grid.getAdapter().getItem(i);
				System.out.println("  " + Telas.textoDoItem(grid, i, R.id.nomeProduto) + "  "
						+ Telas.textoDoItem(grid, i, R.id.preco) + "  (id " + p.getId() + ")");
			}
			ListView menu = (ListView) main.findViewById(R.id.navdrawer);
			System.out.println("Menu lateral: ["
					+ ((android.widget.Button) main.findViewById(R.id.entrar_avatar)).getText() + "]");
			for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
				System.out.println("  " + ((RowItem) menu.getAdapter().getItem(i)).getTitle());
			}
			main.findViewById(R.id.instruction).performClick();
			salvarTela(main);
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			boleto.stop();
		}
	}

	private void salvarTela(ActivityMain main) {
		try {
			View raiz = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
			raiz.draw(new Canvas(bitmap));
			File png = new File("target/ActivityMain.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Tela salva em " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("Sem PNG: o modo grafico nativo nao desenha aqui (" + e + ")");
		}
	}
}
