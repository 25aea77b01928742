// Stand-in for the library's branch web service, which can't be had here. Serves the
// KeepsiteInfo reply from stubs/branches.tsv; with marcId=X only the branches that hold X.
// Run from the project's root: java stubs/BranchServer.java [port]
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class BranchServer {
	static final String[] TAGS = { "KeepsiteId", "Name", "District", "StrokeCount", "Latitude", "Longitude", "Address", "Tel", "Period" };

	public static void main(String[] args) throws Exception {
		List<String> lines = Files.readAllLines(Path.of("stubs/branches.tsv"));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String marcId = query != null && query.startsWith("marcId=") ? query.substring(7) : null;
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Root status=\"OK\">\n");
			for (String line : lines.subList(1, lines.size())) {
				String[] fields = line.split("\t", -1);
				if (marcId != null && !Arrays.asList(fields[9].split(",")).contains(marcId))
					continue;
				xml.append("<Branch>");
				for (int i = 0; i < TAGS.length; i++)
					xml.append("<" + TAGS[i] + ">" + fields[i].replace("&", "&amp;").replace("<", "&lt;") + "</" + TAGS[i] + ">");
				xml.append("</Branch>\n");
			}
			byte[] body = xml.append("</Root>\n").toString().getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().endsWith("LBSInfolModel:KeepsiteInfo");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Branch stub server on http://127.0.0.1:" + port + "/");
	}
}
