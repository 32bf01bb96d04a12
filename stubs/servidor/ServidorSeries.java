package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the series server (calendar-api.example) and the image server (images.example),
 * on the JDK's HTTP server on this machine. iniciar() points the JVM's http.proxyHost and
 * http.proxyPort at it, so it receives the app's full URLs and answers both hosts.
 * The data file (setting servidor.datos, stubs/series.json by default) holds the animes and the
 * characters with both descriptions; the pictures lie under stubs/imagenes/ANIME/NAME.png.
 */
public class ServidorSeries implements HttpHandler {

	public static HttpServer iniciar() throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", new ServidorSeries());
		servidor.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
		return servidor;
	}

	public void handle(HttpExchange intercambio) throws IOException {
		URI uri = intercambio.getRequestURI();
		String ruta = uri.getPath();
		byte[] cuerpo = null;
		try {
			if ("calendar-api.example".equals(uri.getHost()) && ruta.equals("/series/")) {
				cuerpo = series(intercambio).getBytes("UTF-8");
				intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else if ("images.example".equals(uri.getHost())
					&& ruta.matches("/(Characters|CharactersBig)/[^/]+/[^/]+\\.png")) {
				File imagen = new File("stubs/imagenes", ruta.substring(ruta.indexOf('/', 1)));
				if (imagen.isFile())
					cuerpo = Files.readAllBytes(imagen.toPath());
			}
		} catch (JSONException | ParseException e) {
			throw new IOException(e);
		}
		if (cuerpo == null) {
			intercambio.sendResponseHeaders(404, -1);
		} else {
			intercambio.sendResponseHeaders(200, cuerpo.length);
			OutputStream salida = intercambio.getResponseBody();
			salida.write(cuerpo);
			salida.close();
		}
		intercambio.close();
	}

	/**
	 * Every record, or on a POST only those updated after its form field actualizado (epoch
	 * milliseconds); each character with the description of the language asked (?eng: English).
	 */
	private String series(HttpExchange intercambio) throws IOException, JSONException, ParseException {
		double desde = Double.NEGATIVE_INFINITY;
		if (intercambio.getRequestMethod().equals("POST")) {
			String formulario = new String(intercambio.getRequestBody().readAllBytes(), "UTF-8");
			for (String campo : formulario.split("&"))
				if (campo.startsWith("actualizado="))
					desde = Double.parseDouble(URLDecoder.decode(campo.substring(12), "UTF-8"));
		}
		String quitar = "eng".equals(intercambio.getRequestURI().getQuery()) ? "descripcion" : "descripcionEng";
		File datos = new File(System.getProperty("servidor.datos", "stubs/series.json"));
		JSONArray todos = new JSONArray(new String(Files.readAllBytes(datos.toPath()), "UTF-8"));
		JSONArray respuesta = new JSONArray();
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		for (int i = 0; i < todos.length(); i++) {
			JSONObject registro = todos.getJSONObject(i);
			if (formato.parse(registro.getString("updated")).getTime() > desde) {
				registro.remove(quitar);
				respuesta.put(registro);
			}
		}
		return respuesta.toString();
	}
}
