/*
 * Checks AliyunOss uploads against a local OssServer that runs on a free port with its own key id,
 * secret and storage folder. Each upload first points the module at that server and at a signing
 * URL through initWithSigner, then uploads a temporary file and waits for the resolve code. Stored
 * files and plain HTTP reads show whether the object landed, and whether it is private or public.
 */
package com.cyvitec.aliyunoss;

import static org.junit.Assert.assertEquals;

import com.cyvitec.ReactHostExample;
import com.facebook.react.bridge.BaseJavaModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliyunOssTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Built once per test instance; JUnit makes a new instance for each test, so the host state is
     * not shared between tests.
     */
    private final ReactHostExample host = new ReactHostExample().start();
    private HttpServer server;
    private String url;
    private Path stored;
    private Path file;

    @Before
    public void setUp() throws Exception {
        stored = temp.newFolder().toPath();
        // Port 0 lets the system pick a free port; the port actually used is read back on the next
        // line.
        server = OssServer.start(0, "KEYID", "SECRET", stored);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // A 9-byte file, "hello oss", which the tests expect to find unchanged in storage.
        file = Files.writeString(temp.getRoot().toPath().resolve("a.txt"), "hello oss");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String upload(String method, String signUrl, Path path) throws Exception {
        // initWithSigner runs again before every upload, so one test can switch to a different
        // signing URL.
        host.call("AliyunOss.initWithSigner [\"" + url + "\",\"" + signUrl + "\"]");
        host.call("AliyunOss." + method + " [\"bkt\",\"dir/a.txt\",\"" + path + "\"]");
        // The method's first resolve line; a test that uploads twice clears printed first, so the
        // old line cannot match.
        return host.await("AliyunOss." + method + " resolve");
    }

    @Test
    public void constants() {
        Map<String, Object> constants = ((BaseJavaModule) host.modules.get("AliyunOss")).getConstants();
        // SUCCESS and ERROR are the ints 100 and 101, and the upload resolves with one of these
        // values.
        assertEquals(100, constants.get("SUCCESS"));
        assertEquals(101, constants.get("ERROR"));
    }

    @Test
    public void uploadStoresPrivateObject() throws Exception {
        assertEquals("AliyunOss.asyncUpload resolve 100", upload("asyncUpload", url + "/sign", file));
        // The object is stored under the bucket folder, at its key path bkt/dir/a.txt.
        assertEquals("hello oss", Files.readString(stored.resolve("bkt/dir/a.txt")));
        // A GET without a signature is answered 403, so asyncUpload left the object private.
        assertEquals(403, ((HttpURLConnection) new URL(url + "/bkt/dir/a.txt").openConnection()).getResponseCode());
    }

    @Test
    public void uploadPublicReadsWithoutSignature() throws Exception {
        assertEquals("AliyunOss.asyncUploadPublic resolve 100", upload("asyncUploadPublic", url + "/sign", file));
        // The same unsigned GET now returns the content, so asyncUploadPublic made the object
        // publicly readable.
        assertEquals("hello oss", new String(new URL(url + "/bkt/dir/a.txt").openStream().readAllBytes()));
    }

    @Test
    public void aMissingFileOrARefusedSignatureResolvesError() throws Exception {
        // The upload points at a file that does not exist.
        assertEquals("AliyunOss.asyncUpload resolve 101", upload("asyncUpload", url + "/sign", file.resolveSibling("no.txt")));
        host.printed.clear();
        // Nothing is expected to listen on port 1, so getting a signature fails.
        assertEquals("AliyunOss.asyncUpload resolve 101", upload("asyncUpload", "http://127.0.0.1:1/sign", file));
        host.printed.clear();
        // This server signs with a different secret, so its signatures do not match what the main
        // server checks.
        HttpServer other = OssServer.start(0, "KEYID", "OTHER", temp.newFolder().toPath());
        try {
            String signUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/sign";
            assertEquals("AliyunOss.asyncUpload resolve 101", upload("asyncUpload", signUrl, file));
        } finally {
            // The extra server is stopped even when the assertion fails.
            other.stop(0);
        }
    }
}
