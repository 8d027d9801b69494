/*
 * Exercises NetTask end to end against a local StubServer under Robolectric. Each test registers a
 * handler for a command, builds an InfoListEngine that asks for that command, runs a NetTask on
 * its own thread and waits for pending tasks. It then checks which listener callback fired and
 * which request lines the server logged. The listener writes to the mEvents and mDelivered fields,
 * so the helpers reset both before each run. Cache tests age the cache file's modification time to
 * push it past the cache time. Cancel tests hold a server handler on a latch while the task is
 * canceled.
 */
package com.android.cheyooh.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.NetCacheStrategy.CacheStrategy;
import com.android.cheyooh.network.engine.info.InfoListEngine;
import com.android.cheyooh.network.resultdata.info.InfoListResultData;
import com.android.cheyooh.network.task.NetTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CoreRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {
    private StubServer mServer;
    private Application mApp;
    /**
     * Receives one entry per listener callback. run() clears it and then expects exactly one entry
     * once the tasks have finished.
     */
    private final List<String> mEvents = new ArrayList<String>();
    /**
     * Set only by the success callback, so it stays null after an error or a cancel.
     */
    private BaseNetEngine mDelivered;

    /**
     * Ignores the tag (start always passes 1) and records only which of the three outcomes
     * arrived.
     */
    private final NetTask.NetTaskListener mListener = new NetTask.NetTaskListener() {
        public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
            mEvents.add("ok");
            mDelivered = engine;
        }

        public void onTaskRunCanceled(int tag) {
            mEvents.add("canceled");
        }

        public void onTaskRunError(int tag) {
            mEvents.add("error");
        }
    };

    @Before
    public void setUp() {
        // The server's log holds one "host path" line per request, and the tests slice it by index
        // to see which requests a single run made.
        mServer = TestSupport.server();
        mApp = RuntimeEnvironment.getApplication();
        // Permissions are granted before any task runs, because the first request registers the
        // device and reads its details.
        TestSupport.grantPermissions(mApp);
    }

    /** The first commit's InfoListEngine under a command of this test, so the test owns the answer. */
    private static InfoListEngine engine(final String cmd, CacheStrategy cache) {
        // Overriding getCommand points the engine at a command this test has routed, while parsing
        // stays InfoListEngine's own.
        InfoListEngine engine = new InfoListEngine() {
            @Override
            protected String getCommand() {
                return cmd;
            }
        };
        engine.setCacheStrategy(cache);
        return engine;
    }

    /**
     * Wraps the given info element and one news ad into a root document. The ad's title is what
     * firstTitle reads back, so tests put a marker in it: answer(info, "answer 1") delivers a
     * first item titled "answer 1".
     */
    private static String answer(String info, String title) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + info + "<news_ads><ad title=\"" + title
                + "\" ad_id=\"1\" click_type=\"1\" ad_type=\"2\" sort_id=\"3\"/></news_ads></root>";
    }

    private NetTask start(BaseNetEngine engine) {
        // The listener is set before the thread starts, so no callback can fire without it. The
        // task is returned so a test can cancel it mid-run.
        NetTask task = new NetTask(mApp, engine, 1);
        task.setListener(mListener);
        new Thread(task).start();
        return task;
    }

    private String run(BaseNetEngine engine) {
        mEvents.clear();
        mDelivered = null;
        start(engine);
        // Blocks until the started task and any tasks it spawned have finished, so mEvents is
        // complete when it is read.
        TestSupport.waitForNetTasks();
        assertEquals(1, mEvents.size());
        return mEvents.get(0);
    }

    private static String firstTitle(BaseNetEngine engine) {
        // Throws ClassCastException if the engine delivered other result data, and
        // IndexOutOfBoundsException if the list is empty.
        return ((InfoListResultData) engine.getResultData()).getInfos().get(0).getTitle();
    }

    private List<String> appRequests(int from) {
        List<String> out = new ArrayList<String>();
        // Copies the log tail first, because server threads may append while it is being read.
        // Only lines for APP_HOST are kept, with the "host " prefix cut off: "HOST /app/register"
        // becomes "/app/register".
        for (String line : new ArrayList<String>(mServer.log.subList(from, mServer.log.size()))) {
            if (line.startsWith(StubServer.APP_HOST + " ")) {
                out.add(line.substring(StubServer.APP_HOST.length() + 1));
            }
        }
        return out;
    }

    @Test
    public void firstRequestRegistersLoadsConfigurationThenDeliversParsedData() {
        // Echoes the request's uid into the ad title, so the test can show that the uid saved by
        // registration was sent with the command.
        mServer.command("core_news", r -> StubServer.Response.xml(answer(StubServer.info("core_news", 0, ""), "uid " + r.param("uid"))));
        int from = mServer.log.size();

        assertEquals("ok", run(engine("core_news", null)));
        String uid = UserInfo.getUid(mApp);
        assertFalse(uid.isEmpty());
        assertEquals("uid " + uid, firstTitle(mDelivered));
        assertEquals(0, mDelivered.getResultData().getErrorCode());
        // On a fresh install, registration and the URL table load come first, and the command
        // follows in that order within one run.
        assertEquals(Arrays.asList("/app/register", "/app/url_config", "/app/core_news"), appRequests(from));

        // registered and configured now: the next request goes straight to its command
        from = mServer.log.size();
        assertEquals("ok", run(engine("core_news", null)));
        assertEquals(Collections.singletonList("/app/core_news"), appRequests(from));
    }

    @Test
    public void errorAnswerReportsErrorAndDeletesCacheFile() {
        // 200 makes the handler serve a valid answer. Any other value makes it answer with that
        // bare HTTP status.
        AtomicInteger status = new AtomicInteger(200);
        mServer.command("core_flaky", r -> status.get() == 200
                ? StubServer.Response.xml(answer(StubServer.info("core_flaky", 0, ""), "t"))
                : StubServer.Response.status(status.get()));
        CacheStrategy cache = new CacheStrategy(true);
        // 60000 ms, so the cache file counts as fresh for one minute after it is written.
        cache.setCacheTime(60000L);
        assertEquals("ok", run(engine("core_flaky", cache)));
        File file = cache.getCacheFile();
        assertTrue(file.exists());

        // Backdated by 120 s, the file is past the 60 s cache time, so the task must ask the
        // server, which now fails with 500. The error path is expected to remove the file.
        file.setLastModified(System.currentTimeMillis() - 120000L);
        status.set(500);
        assertEquals("error", run(engine("core_flaky", cache)));
        assertFalse(file.exists());
    }

    @Test
    public void cancelDuringRequestReportsCanceled() throws Exception {
        // arrived shows that the request reached the handler. release keeps the handler from
        // answering, for up to 5 s.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        mServer.command("core_slow", r -> {
            arrived.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return StubServer.Response.xml(answer(StubServer.info("core_slow", 0, ""), "late"));
        });
        NetTask task = start(engine("core_slow", null));
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // The cancel lands while the response is still held back on the server.
        task.cancel();
        TestSupport.waitForNetTasks();
        // Released only after the wait, so the "canceled" outcome cannot come from a late
        // response. The handler's 5 s timeout ends the block on its own if nothing releases it.
        release.countDown();
        assertEquals(Collections.singletonList("canceled"), mEvents);
    }

    @Test
    public void cancelDuringConfigUpdateReportsCanceledAndSkipsTheRequest() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Replaces the URL table route with a slow one whose answer maps core_late to a path on
        // APP_HOST. Until this answer arrives, the task cannot know where core_late goes.
        mServer.route(StubServer.APP_HOST, "/app/url_config", r -> {
            arrived.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return StubServer.Response.xml("<root>" + StubServer.info("url_config", 0, "") + "<url cmd=\"core_late\" url=\"http://"
                    + StubServer.APP_HOST + "/app/core_late\"/></root>");
        });
        mServer.command("core_late", r -> StubServer.Response.xml(answer(StubServer.info("core_late", 0, ""), "late")));
        try {
            NetTask task = start(engine("core_late", null));
            assertTrue(arrived.await(10, TimeUnit.SECONDS));
            // Canceling before the table answer is released means the config update finishes after
            // the cancel. The task must stop there and never send core_late.
            task.cancel();
            release.countDown();
            TestSupport.waitForNetTasks();
        } finally {
            // Registers the core routes again in finally, so the slow url_config handler cannot
            // leak into later tests even when an assertion fails.
            CoreRoutes.register(mServer);
        }
        assertEquals(Collections.singletonList("canceled"), mEvents);
        assertFalse(mServer.log.contains(StubServer.APP_HOST + " /app/core_late"));
    }

    @Test
    public void freshCacheIsUsedWithinCacheTimeOnly() {
        // Counts server hits. Each answer's title carries the count, so firstTitle tells a cached
        // answer ("answer 1") from a fresh one.
        AtomicInteger served = new AtomicInteger();
        mServer.command("core_cached", r -> StubServer.Response.xml(
                answer(StubServer.info("core_cached", 0, ""), "answer " + served.incrementAndGet())));
        CacheStrategy cache = new CacheStrategy(true);
        cache.setCacheTime(60000L);

        run(engine("core_cached", cache));
        assertEquals("answer 1", firstTitle(mDelivered));
        // Within the 60 s cache time the second run is served from the file, so the server is hit
        // only once.
        run(engine("core_cached", cache));
        assertEquals("answer 1", firstTitle(mDelivered));
        assertEquals(1, served.get());

        // Backdating by 61 s takes the file just past the 60 s cache time, so the next run hits
        // the server and gets "answer 2".
        cache.getCacheFile().setLastModified(System.currentTimeMillis() - 61000L);
        run(engine("core_cached", cache));
        assertEquals("answer 2", firstTitle(mDelivered));
    }

    @Test
    public void infoTagRules() {
        AtomicReference<String> info = new AtomicReference<String>();
        // The handler reads the info element at request time, so each case below only swaps the
        // reference before running.
        mServer.command("core_info", r -> StubServer.Response.xml(answer(info.get(), "t")));

        info.set("<info type=\"wz_agency\" error=\"0\" detail=\"\"/>");     // answer of another command
        assertEquals("error", run(engine("core_info", null)));
        info.set("<info type=\"core_info\" detail=\"\"/>");                 // no error code
        assertEquals("error", run(engine("core_info", null)));
        info.set("<info type=\"core_info\" error=\"x\" detail=\"\"/>");     // non-numeric error code
        assertEquals("error", run(engine("core_info", null)));

        // a numeric error code is the server's answer: delivered with its code and tip
        info.set(StubServer.info("core_info", 5, "车牌号错误"));
        assertEquals("ok", run(engine("core_info", null)));
        assertEquals(5, mDelivered.getResultData().getErrorCode());
        assertEquals("车牌号错误", mDelivered.getResultData().getErrorTip());
    }
}
