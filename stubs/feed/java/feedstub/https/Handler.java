/*
 * Stand-in setting for the run, not the app: with -Djava.protocol.handler.pkgs=feedstub (surefire's
 * argLine) every https URL that the app opens goes to the feed stand-in on 127.0.0.1, same path and
 * query, over plain http.
 */
package feedstub.https;

import feedstub.FeedServer;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new URL("http", "127.0.0.1", FeedServer.port(), url.getFile()).openConnection();
    }
}
