/*
 * Stand-in for the news content API GraphQL server, which cannot be had here.
 * It serves the "front" query the widget uses, answering from a JSON stories file
 * that maps a section name to a list of stories ({"headline": ..., "url": ...}).
 *
 * Start it (with graphql-java 22.3 and jackson-databind 2.17.2 on the classpath):
 *   java -cp <classpath> standin.ContentApiServer stories.json [port]
 * The port defaults to 18089; the endpoint is GET http://127.0.0.1:PORT/graphql?query=...
 */
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import graphql.GraphQL;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ContentApiServer {

    private static final String SCHEMA = String.join("\n",
            "type Query { front(section: String!): Front }",
            "type Front { section: String!  stories: [Story!]! }",
            "type Story { headline: String!  url: String }");

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, List<Map<String, Object>>> stories;
    private final GraphQL graphQL;
    private final HttpServer server;

    public ContentApiServer(int port, File storiesFile) throws IOException {
        stories = mapper.readValue(storiesFile, new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", type -> type.dataFetcher("front", env -> front(env.getArgument("section"))))
                .build();
        GraphQLSchema schema = new SchemaGenerator()
                .makeExecutableSchema(new SchemaParser().parse(SCHEMA), wiring);
        graphQL = GraphQL.newGraphQL(schema).build();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> front(String section) {
        List<Map<String, Object>> list = stories.get(section);
        return list == null ? null : Map.of("section", section, "stories", list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"/graphql".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String query = queryParameter(exchange.getRequestURI().getRawQuery(), "query");
            if (query == null) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            byte[] body = mapper.writeValueAsBytes(graphQL.execute(query).toSpecification());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18089;
        ContentApiServer server = new ContentApiServer(port, new File(args[0]));
        server.start();
        System.out.println("Content API stand-in on http://127.0.0.1:" + port + "/graphql?");
    }
}
