package com.meldevel.android.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldevel.android.llamadaget.Anime;
import com.meldevel.android.llamadaget.Character;
import com.meldevel.android.llamadaget.MiBaseDatos;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone does, from the launcher entry of the manifest, waits for the work
 * that it does in the background, and puts a test's data in its database.
 */
public class Lanzador {

	public static ActivityController<? extends Activity> lanzar() throws ClassNotFoundException {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent intent = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, intent).setup();
	}

	/** Runs the main looper until the condition holds, ten seconds at most. */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Starts the app with the series server not answering, and waits for its action bar. */
	static Activity lanzarSinServidor() throws Exception {
		ServerSocket cerrado = new ServerSocket(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(cerrado.getLocalPort()));
		cerrado.close();
		Activity actividad = lanzar().get();
		esperar(() -> actividad.findViewById(R.id.search) != null);
		return actividad;
	}

	/** Stores the animes Naruto (1) and One Piece (2), and three characters born on the dates given. */
	static MiBaseDatos sembrar(String fechaNaruto, String fechaSakura, String fechaLuffy) {
		MiBaseDatos bd = new MiBaseDatos(RuntimeEnvironment.getApplication());
		bd.guardarAnimes(new ArrayList<Anime>(Arrays.asList(new Anime(1, "Naruto", 1), new Anime(2, "One Piece", 1))));
		bd.guardarCharacters(new ArrayList<Character>(Arrays.asList(
				new Character(1, "Naruto Uzumaki", fechaNaruto, "Ninja de la Hoja", "Leaf ninja", 1, 1),
				new Character(2, "Sakura Haruno", fechaSakura, "Ninja médica", "Medical ninja", 1, 1),
				new Character(3, "Monkey D. Luffy", fechaLuffy, "Capitán pirata", "Pirate captain", 1, 2))));
		return bd;
	}
}
