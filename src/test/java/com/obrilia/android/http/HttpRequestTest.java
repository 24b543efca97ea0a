package com.obrilia.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braranor.sollezo.CocoApplication;
import com.obrilia.android.core.ApplicationHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Requests go over HTTP to the URL given: a form post, a file upload (multipart) and a download
 * into a cache file, against a local server that echoes what it gets; a failing answer reaches
 * serverFail with its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;

    /** Records what a request hands its callback. */
    static class Result implements HttpProgressCallback {
        /**
         * data stays null until interpret is called. A failCode of 0 means serverFail never ran.
         */
        byte[] data;
        int failCode = 0;

        public void startProgress() {
        }

        public void interpret(byte[] arrData) {
            data = arrData;
        }

        /**
         * The header fields are ignored; only the body is recorded.
         */
        public void interpret(byte[] arrData, Map<String, List<String>> fields) {
            interpret(arrData);
        }

        public void serverFail(int httpCode) {
            failCode = httpCode;
        }

        public boolean isCanceled() {
            return false;
        }

        public void setCanceled(boolean bVal) {
        }

        public void progressPublish(long total, long readSize) {
        }
    }

    @Before
    public void startServer() throws Exception {
        // Both are set before any request is made.
        CocoApplication.setAppContext(RuntimeEnvironment.getApplication());
        ApplicationHelper.initEnv(RuntimeEnvironment.getApplication());
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096];
                int n;
                // Reads the whole request body until the stream ends.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // The answer echoes the method, the Content-Type (null when the request sends
                // none) and the body, so each test can check what was sent.
                byte[] answer = (ex.getRequestMethod() + " " + type + "\n" + body.toString("UTF-8")).getBytes("UTF-8");
                // The path "/fail" gets 500 and every other path 200. The length is the exact
                // number of bytes in the answer.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
                OutputStream out = ex.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formPostSendsTheParamsEncoded() throws Exception {
        RequestParams params = new RequestParams();
        params.put("name", "a b&c");
        params.put("n", 5L);
        Result r = new Result();
        new HttpRequestPost(base + "/p", base + "/p", r, null, params).execute();

        String echo = new String(r.data, "UTF-8");
        assertTrue(echo, echo.startsWith("POST application/x-www-form-urlencoded\n"));
        // Form encoding turns the space into "+" and "&" into "%26". A "sourceid" parameter
        // follows the ones given; its value is not checked.
        assertTrue(echo, echo.contains("name=a+b%26c&n=5&sourceid="));
    }

    @Test
    public void fileUploadSendsAMultipartBody() throws Exception {
        File f = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("file content".getBytes("UTF-8"));
        out.close();
        RequestParams params = new RequestParams();
        params.put("userId", "7");
        // A parameter given a file name and a path turns the body into multipart.
        params.put("file", "photo.jpg", f.getPath());
        Result r = new Result();
        new HttpRequestPost(base + "/u", base + "/u", r, null, params).execute();

        String echo = new String(r.data, "UTF-8");
        assertTrue(echo, echo.startsWith("POST multipart/form-data; boundary="));
        // Each part carries its field name, a blank line, the value, then CRLF.
        assertTrue(echo, echo.contains("name=\"userId\"\r\n\r\n7\r\n"));
        assertTrue(echo, echo.contains("name=\"file\"; filename=\"photo.jpg\""));
        assertTrue(echo, echo.contains("file content"));
    }

    @Test
    public void downloadGoesToAFileAndAFailureGivesItsCode() throws Exception {
        Result r = new Result();
        // With these flags the body is saved to a file, and "data" holds that file's path.
        new HttpRequestGet(base + "/d", base + "/d", r, null, true, false).execute();
        String path = new String(r.data);
        // A GET sends no Content-Type and no body, so the saved echo is "GET null\n".
        assertEquals("GET null\n", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));

        Result failed = new Result();
        // The 500 status reaches serverFail with its code.
        new HttpRequestGet(base + "/fail", base + "/fail", failed, null).execute();
        assertEquals(500, failed.failCode);
    }
}
