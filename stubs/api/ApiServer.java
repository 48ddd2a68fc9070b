// Stand-in for the API behind AppConfig.apiUrl: /ovpn/api.php on 127.0.0.1 and a given port (0: any)
package api;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;

public class ApiServer
{
	// host, c, protocol, speed, ping; ZZ has no name in the app
	static final Object[][] SERVERS = {
		{ "us.example", "US", "TCP", 950, 40 },
		{ "jp.example", "JP", "UDP", 800, 90 },
		{ "de.example", "DE", "TCP", 300, 30 },
		{ "zz.example", "ZZ", "UDP", 100, 10 },
	};

	public static HttpServer start(int port) throws Exception 
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			for(String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
				query.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=", ""));
			String action = exchange.getRequestURI().getPath().equals("/ovpn/api.php") ? query.getOrDefault("action", "") : "";
			Object[][] servers = SERVERS.clone();
			Arrays.sort(servers, Comparator.comparingInt(s -> "ping".equals(query.get("sort")) ? (Integer) s[4] : -(Integer) s[3]));
			Set<String> items = new LinkedHashSet<>();
			for(Object[] s : servers) {
				if(action.equals("ovpn_get_country_list"))
					items.add("{\"c\":\"" + s[1] + "\"}");
				else if(action.equals("ovpn_get_server_list") && matches(query.get("protocol"), s[2]) && matches(query.get("country"), s[1]))
					items.add(String.format("{\"host\":\"%s\",\"c\":\"%s\",\"protocol\":\"%s\",\"speed\":%d,\"ping\":%d}", s));
			}
			byte[] body = ("[" + String.join(",", items) + "]").getBytes();
			exchange.sendResponseHeaders(action.matches("ovpn_get_(country|server)_list") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static boolean matches(String wanted, Object value) 
	{
		return "ALL".equals(wanted) || value.equals(wanted);
	}
}
