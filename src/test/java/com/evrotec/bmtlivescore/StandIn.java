/*
 * Test helpers shared by the Robolectric tests. start() prepares a per-process data folder and
 * launches the server script in a separate JVM. write and read change and inspect the files the
 * server returns, which it reads on each request. waitFor pumps the main looper while the app's
 * threads finish. text reads a TextView in a row.
 */
package com.evrotec.bmtlivescore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

// Runs stubs/ScoresServer.java on a fresh copy of stubs/data, once a run.
class StandIn {
    /**
     * The process ID keeps parallel test JVMs from copying into the same folder; Files.copy
     * without REPLACE_EXISTING fails on a file that already exists.
     */
    static final Path DATA = Paths.get("target/data-" + ProcessHandle.current().pid());

    static synchronized void start() throws Exception {
        // Anything accepting connections on port 80 counts as started, so a server from an earlier
        // test class in this JVM is reused and the copy is not repeated.
        if (listening())
            return;
        Path sample = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(sample)) {
            // Files.walk yields the root before its contents, so each directory is created before
            // the files in it are copied.
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, DATA.resolve(sample.relativize(p).toString()));
        }
        // The java launcher runs the source file directly and passes the data folder as args[0];
        // all server output goes to target/server.log.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ScoresServer.java", DATA.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        // Ends the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 300 times at 100 ms, about 30 seconds, and stops early if the server process
        // dies.
        for (int i = 0; i < 300 && !listening() && server.isAlive(); i++)
            Thread.sleep(100);
        assertTrue("the stand-in server did not start: see target/server.log", listening());
    }

    static boolean listening() {
        // A successful connect is the only check, and the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void write(String name, String content) throws IOException {
        Files.write(DATA.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    // the app loads on its own threads and posts to the main looper: run that looper until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round first runs posted main-thread
        // work, such as runOnUiThread calls, and then tests the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        // The last check fails the test instead of returning quietly when time runs out.
        assertTrue(condition.getAsBoolean());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
