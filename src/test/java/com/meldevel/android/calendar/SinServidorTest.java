/*
 * Robolectric tests that seed the local database with three 1999 birthdays through Lanzador and
 * start the app without a server. One test checks the toast, that stored dates move to the current
 * year, and the calendar items. The other checks that only today's birthday raises a notification.
 */
package com.meldevel.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.meldevel.android.llamadaget.MiBaseDatos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SinServidorTest {

	@Test
	public void muestraLosDatosLocalesEnEsteAnho() throws Exception {
		MiBaseDatos bd = Lanzador.sembrar("1999-03-28", "1999-07-23", "1999-12-24");
		Lanzador.lanzarSinServidor();
		String anho = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertEquals("Birthdays loaded from the local database", ShadowToast.getTextOfLatestToast());
		// The second seeded date, 1999-07-23, comes back with the current year.
		assertEquals(anho + "-07-23", bd.FechaCumple("Sakura Haruno"));
		assertTrue(CalendarView.items.contains(anho + "-12-24"));
	}

	@Test
	public void notificaLosCumpleanosDeHoy() throws Exception {
		Calendar dia = Calendar.getInstance();
		// The year is fixed as the literal 1999 while month and day follow the clock, so on 5 May
		// hoy is "1999-05-05".
		SimpleDateFormat formato = new SimpleDateFormat("1999-MM-dd", Locale.US);
		String hoy = formato.format(dia.getTime());
		dia.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow comes first and today second. The third date is swapped to June 1 when today is
		// January 1, so only the second date matches today.
		Lanzador.sembrar(formato.format(dia.getTime()), hoy, "1999-01-01".equals(hoy) ? "1999-06-01" : "1999-01-01");
		Lanzador.lanzarSinServidor();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notificaciones = shadowOf(manager).getAllNotifications();
		assertEquals(1, notificaciones.size());
		assertEquals("Today is Sakura Haruno's birthday",
				notificaciones.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
