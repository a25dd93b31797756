package belrenia.com.support;

import org.junit.rules.ExternalResource;

import java.io.File;

import stub.StubServer;

/** Starts the stub server, seeded afresh, on the port of the app's setting, for each test. */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        File root = new File(".");
        server = new StubServer(StubServer.seed(root)).start(StubServer.port(root));
    }

    @Override
    protected void after() {
        server.stop();
    }
}
