/*
 * Stand-in for the news content API GraphQL server, which cannot be had here.
 * It serves the "front" query the widget uses, answering from a JSON stories file
 * that maps a section name to a list of stories ({"headline": ..., "url": ...}).
 *
 * Start it (with graphql-java, jackson-databind and nanohttpd on the classpath):
 *   java -cp <classpath> standin.ContentApiServer stories.json [port]
 * The port defaults to 18089; the endpoint is GET http://127.0.0.1:PORT/graphql?query=...
 */
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import fi.iki.elonen.NanoHTTPD;
import graphql.GraphQL;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

// NanoHTTPD takes the query text as the app sends it, braces unescaped, where the JDK's server refuses it.
public class ContentApiServer extends NanoHTTPD {

    private static final String SCHEMA = String.join("\n",
            "type Query { front(section: String!): Front }",
            "type Front { section: String!  stories: [Story!]! }",
            "type Story { headline: String!  url: String }");

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, List<Map<String, Object>>> stories;
    private final GraphQL graphQL;

    public ContentApiServer(int port, File storiesFile) throws IOException {
        super("127.0.0.1", port);
        stories = mapper.readValue(storiesFile, new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", type -> type.dataFetcher("front", env -> front(env.getArgument("section"))))
                .build();
        GraphQLSchema schema = new SchemaGenerator()
                .makeExecutableSchema(new SchemaParser().parse(SCHEMA), wiring);
        graphQL = GraphQL.newGraphQL(schema).build();
    }

    private Map<String, Object> front(String section) {
        List<Map<String, Object>> list = stories.get(section);
        return list == null ? null : Map.of("section", section, "stories", list);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!"/graphql".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        List<String> query = session.getParameters().get("query");
        if (query == null) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "");
        }
        try {
            String body = mapper.writeValueAsString(graphQL.execute(query.get(0)).toSpecification());
            return newFixedLengthResponse(Response.Status.OK, "application/json", body);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18089;
        new ContentApiServer(port, new File(args[0])).start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Content API stand-in on http://127.0.0.1:" + port + "/graphql?");
    }
}
