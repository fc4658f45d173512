/*
 * Holds a URL path with its handler and registers the pair on an Undertow RoutingHandler for GET
 * requests only; other HTTP methods on that path are not added here.
 */
package luwa.marlin.freighter.plugin.network.model;

import io.undertow.server.RoutingHandler;
import io.undertow.util.Methods;

import luwa.marlin.freighter.plugin.network.http.OutputHandler;

/**
 * Definiert einen HTTP-Endpunkt.
 *
 */
public class Route {
    private final String path;
    private final OutputHandler output;

    public Route(String path, OutputHandler output) {
        this.path = path;
        this.output = output;
    }

    public void addTo(RoutingHandler routing) {
        routing.add(Methods.GET, path, output);
    }
}
