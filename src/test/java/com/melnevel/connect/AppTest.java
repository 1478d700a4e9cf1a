package com.melnevel.connect;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Base of the job tests: the app runs under Robolectric with App as its Application, and the backend
 * stand-in runs in-process, fresh for every test, on the port ApplicationContext reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int PORT = freePort();

    protected BackendServer backend;

    private static int freePort() {
        String set = System.getProperty("connect.backend.port");
        if (set != null) {
            return Integer.parseInt(set);
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("connect.backend.port", String.valueOf(socket.getLocalPort()));
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start(PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
        assertEquals("keys the app and the backend do not share", "[]", backend.problems().toString());
    }

    /** runs the main looper until the condition holds (network replies arrive on other threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
