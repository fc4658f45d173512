/*
 * Collects Route objects, then in startAt has each add itself to one Undertow RoutingHandler and
 * starts an HTTP listener on the given host and port with that handler. Routes added after startAt
 * are not passed to that handler.
 */
package luwa.marlin.freighter.plugin.network.http;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.server.RoutingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luwa.marlin.freighter.plugin.network.model.Route;

public class Server {

    private final List<Route> availableRoutes = new ArrayList<>();

    /**
     * Returns this for chaining; duplicates are kept, so each copy calls addTo again.
     */
    public Server withRoutes(Route... routes) {
        availableRoutes.addAll(Arrays.asList(routes));

        return this;
    }

    public void startAt(String host, int port) {
        RoutingHandler routes = Handlers.routing();
        availableRoutes.forEach(route -> {
            route.addTo(routes);
        });

        Undertow server = Undertow.builder().addHttpListener(port, host)
                .setHandler(routes)
                .build();
        server.start();

        System.out.printf("HTTP server started and listening on http://%s:%d.\n", host, port);
    }
}
