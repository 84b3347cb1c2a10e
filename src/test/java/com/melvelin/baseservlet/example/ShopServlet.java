/*
 * Runnable example that starts an embedded Jetty server on port 8080 serving this servlet for
 * every path under "/shop", where each request picks a handler with the "method" parameter. hello
 * writes text and returns null. redirect and forward both lead back to hello, one through a client
 * redirect and the other through a server-side forward.
 */
package com.melvelin.baseservlet.example;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

import com.melvelin.baseservlet.BaseServlet;

public class ShopServlet extends BaseServlet {

    public String hello(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.getWriter().println("hello from ShopServlet");
        return null;
    }

    public String redirect(HttpServletRequest req, HttpServletResponse resp) {
        // Becomes a redirect to "/shop/?method=hello", because the context path is put in front.
        return "r:/?method=hello";
    }

    public String forward(HttpServletRequest req, HttpServletResponse resp) {
        return "f:/?method=hello";
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(8080);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/shop");
        context.addServlet(ShopServlet.class, "/*");
        server.setHandler(context);
        server.start();
        // join blocks until the server stops.
        server.join();
    }
}
