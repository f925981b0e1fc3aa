package com.zalrobex.foxinkjetprinter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInPrinter;

/** Test helper: a stand-in printer on 127.0.0.9 for one test, with the app pointed at it. */
public class PrinterRule extends ExternalResource {
    public static final String HOST = "127.0.0.9";
    private final TemporaryFolder tmp = new TemporaryFolder();
    public StandInPrinter printer;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        printer = new StandInPrinter(HOST, tmp.newFolder("jobs"));
        printer.start();
        PrinterDevice.mAddress = HOST;
    }

    @Override
    protected void after() {
        printer.stop();
        tmp.delete();
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the screen draw its frame (and menu), waits for its printer threads, runs what they posted. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("printjob")) {
                t.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
