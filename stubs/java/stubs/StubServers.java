/*
 * Stand-in for the two servers that the app calls and that can't be had here:
 * the apps server behind http://apps-server.example/games/gameNameReq.asp (its catalogue: stubs/apps.tsv)
 * and the address search behind https://nominatim.openstreetmap.org/search (its places: stubs/places.tsv).
 * Both listen on 127.0.0.1, where stubs/hosts points their names; stubs/nominatim.p12 holds the HTTPS certificate.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

	private static boolean started=false;

	public static synchronized void start() throws Exception {
		if(started) return;
		HttpServer apps=HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		apps.createContext("/games/gameNameReq.asp", ex -> answer(ex, newApp(query(ex).get("appName"))));
		apps.start();

		char[] pass="stubpass".toCharArray();
		KeyStore keys=KeyStore.getInstance("PKCS12");
		try(InputStream in=new FileInputStream("stubs/nominatim.p12")){
			keys.load(in, pass);
		}
		KeyManagerFactory keyManagers=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, pass);
		SSLContext tls=SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer search=HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		search.setHttpsConfigurator(new HttpsConfigurator(tls));
		search.createContext("/search", ex -> {
			Map<String,String> q=query(ex);
			// Nominatim treats limit as optional, defaulting to 10. Here a request without it
			// fails, since parseInt is given null.
			answer(ex, search(q.get("q"), Integer.parseInt(q.get("limit"))));
		});
		search.start();
		started=true;
	}
	//--------------------------------------------------------------------
	//the first app listed that is not the one asking: image, html and package as JavaScript strings
	static String newApp(String appName) throws IOException {
		for(String[] app: rows("stubs/apps.tsv"))
			if(!app[1].equals(appName))
				return quote(app[2], '\'')+"_split_"+quote(app[3], '\'')+"_split_"+quote(app[1], '\'');
		return "";
	}
	//--------------------------------------------------------------------
	static String search(String text, int limit) throws IOException {
		StringJoiner json=new StringJoiner(",", "[", "]");
		// Places are found by a case-insensitive substring match on the name, and each carries
		// only place_id, lat, lon and display_name. Nominatim's answers come from real geocoding
		// and hold more fields; as in Nominatim, lat and lon are JSON strings.
		for(String[] place: places(text, limit))
			json.add("{\"place_id\":"+place[0]+",\"lat\":"+quote(place[2], '"')+",\"lon\":"+quote(place[3], '"')
					+",\"display_name\":"+quote(place[1], '"')+"}");
		return json.toString();
	}
	//--------------------------------------------------------------------
	//at most limit places whose name holds the text, case aside: line number, name, latitude, longitude
	public static List<String[]> places(String text, int limit) throws IOException {
		List<String[]> found=new ArrayList<>();
		for(String[] place: rows("stubs/places.tsv"))
			if(found.size()<limit && place[1].toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
				found.add(place);
		return found;
	}
	//--------------------------------------------------------------------
	private static List<String[]> rows(String file) throws IOException {
		List<String> lines=Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		List<String[]> rows=new ArrayList<>();
		for(int i=0;i<lines.size();i++)
			rows.add(((i+1)+"\t"+lines.get(i)).split("\t"));
		return rows;
	}

	private static String quote(String value, char mark) {
		return mark+value.replace("\\", "\\\\").replace(""+mark, "\\"+mark)+mark;
	}

	private static Map<String,String> query(HttpExchange ex) {
		Map<String,String> q=new HashMap<>();
		for(String pair: ex.getRequestURI().getRawQuery().split("&")){
			String[] nameValue=pair.split("=", 2);
			q.put(nameValue[0], URLDecoder.decode(nameValue.length>1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length>0 ? bytes.length : -1);
		try(OutputStream out=ex.getResponseBody()){
			out.write(bytes);
		}
	}
}
