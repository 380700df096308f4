package com.belrivik;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.model.Produto;
import com.belrivik.model.RowItem;
import com.belrivik.stubs.boleto.BoletoFacil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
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

	/**
	 * Runs the store screen once and prints what it shows. Nothing is asserted, so it fails only
	 * if a wait runs out or a view lookup or cast throws.
	 */
	@Test
	public void iniciar() throws Exception {
		// Started before iniciarMain, so the boleto service is already listening when the screen
		// opens. The finally below stops it on every path.
		BoletoFacil boleto = new BoletoFacil();
		boleto.start(); // no mesmo tunel https da loja, que o TesteLoja ja configurou
		try {
			final ActivityMain main = iniciarMain();
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					// image_init going GONE is taken as the sign that the first category has
					// arrived. The grid of tab 0 is read right after and relies on it.
					return main.findViewById(R.id.image_init).getVisibility() == View.GONE;
				}
			});
			System.out.println("== ActivityMain ==");
			System.out.println("Abas: " + Telas.abas(main));
			final GridView grid = Telas.gridDaAba(main, 0);
			System.out.println("Produtos da aba " + Telas.abas(main).get(0) + ":");
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Produto p = (Produto) grid.getAdapter().getItem(i);
				System.out.println("  " + Telas.textoDoItem(grid, i, R.id.nomeProduto) + "  "
						+ Telas.textoDoItem(grid, i, R.id.preco) + "  (id " + p.getId() + ")");
			}
			ListView menu = (ListView) main.findViewById(R.id.navdrawer);
			System.out.println("Menu lateral: ["
					+ ((android.widget.Button) main.findViewById(R.id.entrar_avatar)).getText() + "]");
			// Adapter positions count the header views too, so the loop starts past them to list
			// only the menu rows.
			for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
				System.out.println("  " + ((RowItem) menu.getAdapter().getItem(i)).getTitle());
			}
			main.findViewById(R.id.instruction).performClick();
			desenhar(main); // o Ion so busca a imagem de um tile quando ela e desenhada
			esperar(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					for (int i = 0; i < grid.getChildCount(); i++) {
						Drawable logo = ((ImageView) grid.getChildAt(i).findViewById(R.id.logo)).getDrawable();
						// Only the grid children that exist now are checked, which means the tiles
						// currently laid out. A logo drawable without a public getBitmapInfo makes
						// getMethod throw instead of returning false.
						Method imagem = logo.getClass().getMethod("getBitmapInfo");
						// Lets invoke work even when the drawable's own class is not public.
						imagem.setAccessible(true);
						// A null bitmap info means this tile's image has not arrived yet, so the
						// wait keeps going.
						if (imagem.invoke(logo) == null) {
							return false;
						}
					}
					return true;
				}
			});
			desenhar(main); // com a imagem chegada, este desenho comeca o fade-in do Ion
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // o relogio passa do fade-in
			salvarTela(main);
		} finally {
			boleto.stop();
		}
	}

	/**
	 * Draws the whole window at its laid-out size. A width or height of 0 makes createBitmap
	 * throw. salvarTela catches that, but the two calls in iniciar do not.
	 */
	private static Bitmap desenhar(ActivityMain main) {
		View raiz = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Catches Throwable so that a missing PNG never fails the run. The path is relative to the
	 * working directory, which is the project root under mvn.
	 */
	private void salvarTela(ActivityMain main) {
		try {
			Bitmap bitmap = desenhar(main);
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
