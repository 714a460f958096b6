/*
 * Local HTTP endpoint for report tests. Each request is recorded as Host header, raw path and raw
 * query in a queue, and answered with status 200 and no body. await takes entries from the queue
 * until one matches, then decodes the value of its parameter. It gives up after ten seconds, and
 * close stops the server right away.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Listens on 127.0.0.1:80, where the test hosts file points the app's report hosts, and hands
 * back the decoded value of a report's query parameter.
 */
final class ReportServer implements AutoCloseable {
    /**
     * Binding port 80 needs permission on many systems. A backlog of 0 means the system default.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    ReportServer() throws Exception {
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                    + "?" + exchange.getRequestURI().getRawQuery());
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** Parameter param of the next request to hostAndPath, such as "data.example/x". */
    String await(String hostAndPath, String param) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String request;
        // Requests for other hosts, paths or first parameters are dropped, not put back in the
        // queue.
        while ((request = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (request.startsWith(hostAndPath + "?" + param + "=")) {
                // Decodes everything after the first '=', so the wanted parameter must be the only
                // one. For example, ?x=a%20b gives "a b".
                return URLDecoder.decode(request.substring(request.indexOf('=') + 1), "UTF-8");
            }
        }
        // fail throws, so the null return is never reached.
        fail("no request to " + hostAndPath);
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
