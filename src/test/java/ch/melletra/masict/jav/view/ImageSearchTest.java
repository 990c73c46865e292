/*
 * Runs ImagePanel.search against a short-lived HttpServer on a free localhost port. For each
 * request the handler records the Authorization header and whether the body holds an image form
 * field and the PNG signature. It answers 401 with a Basic challenge when no header came, and 200
 * with a fixed text otherwise. The recorded list therefore requires search to post once without
 * credentials, retry with Basic credentials, and return the body. A second test checks that a
 * refused connection gives null.
 */
package ch.melletra.masict.jav.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ImagePanel.search against a server on this machine. */
class ImageSearchTest {

    @Test
    void searchPostsTheImageWithBasicAuthenticationAndReturnsTheAnswer(@TempDir Path dir) throws Exception {
        File png = dir.resolve("label.png").toFile();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back from the server address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/search", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            seen.add(auth + "|" + body.contains("name=\"image\"") + "|" + body.contains("\u0089PNG"));
            byte[] answer = "Margaux".getBytes(StandardCharsets.UTF_8);
            // Length -1 sends the 401 with no body, and the WWW-Authenticate header is the
            // challenge the client has to answer with credentials.
            if (auth == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"labels\"");
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/search";

            String answer = new ImagePanel().search(url, png.getPath(), "localhost", "cellar", "secret");

            assertEquals("Margaux", answer);
            // The expected header is Base64 of the user and password passed to search, joined by a
            // colon.
            String basic = "Basic " + Base64.getEncoder().encodeToString("cellar:secret".getBytes(StandardCharsets.UTF_8));
            assertEquals(List.of("null|true|true", basic + "|true|true"), seen);

            // A file whose type cannot be told from its name is still sent.
            File unnamed = dir.resolve("label").toFile();
            assertTrue(png.renameTo(unnamed));
            // Requests from the first search are cleared so the list again holds only the two from
            // this call.
            seen.clear();
            assertEquals("Margaux", new ImagePanel().search(url, unnamed.getPath(), "localhost", "cellar", "secret"));
            assertEquals(List.of("null|true|true", basic + "|true|true"), seen);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aRefusedConnectionGivesNull(@TempDir Path dir) throws Exception {
        int port;
        // Binding and then closing gives a port that nothing listens on any more, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        File png = dir.resolve("label.png").toFile();
        assertTrue(ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png));

        assertNull(new ImagePanel().search("http://localhost:" + port + "/search", png.getPath(), "localhost", "cellar", "secret"));
    }
}
