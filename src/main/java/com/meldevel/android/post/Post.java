package com.meldevel.android.post;

import android.app.ProgressDialog;
import android.content.Context;

import com.meldevel.android.llamadaget.Get;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Update: like Get, but it posts the newest Actualizado stored, so that the server answers only
 * the records updated after it.
 */
public class Post extends Get {

	public Post(Context contexto, ProgressDialog dialogo) {
		super(contexto, dialogo);
	}

	@Override
	protected HttpURLConnection conectar() throws IOException {
		HttpURLConnection urlc = super.conectar();
		urlc.setRequestMethod("POST");
		urlc.setDoOutput(true);
		OutputStream out = urlc.getOutputStream();
		out.write(("actualizado=" + global.miBd.mayorValorActualizado()).getBytes("UTF-8"));
		out.close();
		return urlc;
	}
}
