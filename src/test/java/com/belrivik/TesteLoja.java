package com.belrivik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.stubs.loja.ServidorLoja;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base dos testes: sobe o stand-in da loja, aponta o app para ele pelos proxies HTTP e HTTPS e limpa o
 * estado compartilhado de Interface entre um teste e outro.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteLoja implements Interface {

	protected ServidorLoja servidor;
	protected ActivityController<ActivityMain> controller;
	private final AtomicInteger tarefas = new AtomicInteger();
	private final List<ActivityController<?>> abertas = new ArrayList<ActivityController<?>>();

	@Before
	public void subirLoja() throws Exception {
		// Interface's lists and objects outlive each test in the same JVM, so they are reset
		// before anything else runs.
		limparEstado();
		Locale.setDefault(new Locale("pt", "BR"));
		servidor = new ServidorLoja();
		int porta = servidor.start();
		// Plain HTTP goes straight to the store server's port. HTTPS goes through its tunnel port,
		// which is a different port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(porta));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(servidor.getPortaTunel()));
	}

	@After
	public void descerLoja() {
		for (ActivityController<?> aberta : abertas) {
			aberta.close(); // nada das telas (a consulta do chat, por exemplo) segue para o proximo teste
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		servidor.stop();
		// This always resets to US, not to whatever default the JVM had before the test.
		Locale.setDefault(Locale.US);
	}

	/** Abre a ActivityMain e espera a primeira aba (Destaques) carregar. */
	protected ActivityMain iniciarMain() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		abertas.add(controller);
		final ActivityMain main = controller.get();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// a grade da propria tela visivel: a lista pode vir de uma tarefa do teste anterior
				View grade = main.findViewById(R.id.gridView);
				return !destaque.isEmpty() && grade != null && grade.getVisibility() == View.VISIBLE;
			}
		});
		return controller.get();
	}

	/** Abre a tela como o sistema a abriria; o @After a encerra. */
	protected <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		ActivityController<T> aberta = Robolectric.buildActivity(tela, intent).setup();
		abertas.add(aberta);
		return aberta.get();
	}

	/** As AsyncTasks do app seguem no executor serial, mas contadas, para esperarAsTarefas. */
	protected void contarTarefas() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable tarefa) {
				// The count goes up before the task is queued, so esperarAsTarefas cannot see zero
				// between submitting a task and starting it.
				tarefas.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					public void run() {
						try {
							tarefa.run();
						} finally {
							// This is in finally, so a task that throws still counts down and the
							// wait does not hang.
							tarefas.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** Espera as AsyncTasks acabarem e a fila principal esvaziar (com contarTarefas antes). */
	protected void esperarAsTarefas() {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed, because an AsyncTask's result reaches the main thread
				// through its queue after the task itself has finished.
				return tarefas.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** Roda a fila da thread principal ate a condicao valer (as tarefas do app usam threads). */
	public static void esperar(Callable<Boolean> condicao) {
		// The wait gives up after 20 seconds.
		long fim = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < fim) {
				// Work posted to the main thread runs before each check. Otherwise a condition
				// that depends on it would never become true.
				shadowOf(Looper.getMainLooper()).idle();
				if (condicao.call()) {
					return;
				}
				// This pause lets the app's background threads progress between checks.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once instead of being
			// retried.
			throw new AssertionError(e);
		}
		fail("a condicao nao foi atingida a tempo");
	}

	// Listas esvaziadas e objetos de Interface com os campos zerados, como num app novo.
	static void limparEstado() throws Exception {
		// Interface fields are static and final, so their objects are emptied in place rather than
		// replaced.
		for (Field f : Interface.class.getFields()) {
			Object valor = f.get(null);
			if (valor instanceof Collection) {
				((Collection<?>) valor).clear();
			} else if (valor != null && valor.getClass().getName().startsWith("com.belrivik")) {
				for (Field campo : valor.getClass().getDeclaredFields()) {
					if (!Modifier.isStatic(campo.getModifiers())) {
						campo.setAccessible(true);
						// A primitive field gets the value a fresh instance has, which needs a
						// no-argument constructor. A reference field becomes null, even if the
						// constructor would set it.
						campo.set(valor, campo.getType().isPrimitive() ? campo.get(valor.getClass().newInstance()) : null);
					}
				}
			}
		}
	}
}
