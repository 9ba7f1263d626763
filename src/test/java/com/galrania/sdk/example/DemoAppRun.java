package com.galrania.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrania.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The demo app's start command (README): opens the launcher activity under Robolectric with the
 * server stand-in running, opens the entry named by -Ddemo.entry (start, splash, interstitial,
 * reward, banner, native_template, native_self_render), presses the screen's load/render buttons,
 * then prints the demo's callback log and what the screen shows, and saves a screenshot to
 * target/demo/ENTRY.png. -Ddemo.server=false runs it without the stand-in. Not part of `mvn test`
 * (surefire only picks *Test classes); run with -Dtest=DemoAppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DemoAppRun {

    private static final List<String> ENTRIES = Arrays.asList("start", "splash", "interstitial", "reward",
            "banner", "native_template", "native_self_render");
    private static final List<String> DONE = Arrays.asList("onAdShow", "onNativeRenderSuccess", "Failed", "Fail:",
            "失败", "register()");

    private Activity current;

    @Test
    public void run() throws Exception {
        String entry = System.getProperty("demo.entry", "start");
        int index = ENTRIES.indexOf(entry);
        if (index < 0) {
            throw new IllegalArgumentException("demo.entry must be one of " + ENTRIES);
        }
        if (!"false".equals(System.getProperty("demo.server"))) {
            StubServer.start();
        }
        current = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLog(l -> l.contains("start 成功") || l.contains("失败"), 0, 20_000);
        if (index > 0) {
            int mark = logCount();
            ((MainActivity) current).openEntry(index);
            pressButton("load()");
            scrollToPreview(current.getWindow().getDecorView());
            String loaded = waitForLog(l -> l.contains("onAdLoaded") || l.contains("Failed"), mark, 20_000);
            if (loaded != null && !loaded.contains("Failed")) {
                mark = logCount();
                pressButton("render()");
                pressButton("render + register()");
                waitForLog(l -> DONE.stream().anyMatch(l::contains), mark, 20_000);
            }
        }
        idle(2_000);

        System.out.println("==== callbacks (logcat GalraNiaDemo)");
        ShadowLog.getLogsForTag("GalraNiaDemo").forEach(l -> System.out.println("  " + l.msg));
        System.out.println("==== screen: " + current.getClass().getName());
        dump(current.getWindow().getDecorView(), "  ");
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/demo/" + entry + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("==== screenshot: " + out.getAbsolutePath());
    }

    /** Lets background work finish and runs the main looper, moving its clock with real time. */
    private void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() throws Exception {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    private static int logCount() {
        return ShadowLog.getLogsForTag("GalraNiaDemo").size();
    }

    /** Runs until a demo log line from index {@code seen} on passes {@code done}, or the time is up. */
    private String waitForLog(java.util.function.Predicate<String> done, int seen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GalraNiaDemo");
            for (int i = seen; i < logs.size(); i++) {
                if (done.test(logs.get(i).msg)) {
                    return logs.get(i).msg;
                }
            }
            seen = logs.size();
            step();
        }
        System.out.println("(timed out waiting for a callback)");
        return null;
    }

    private void pressButton(String text) throws Exception {
        step();
        Button button = findButton(current.getWindow().getDecorView(), text);
        if (button != null) {
            button.performClick();
        }
    }

    /** Scrolls a demo screen to its third card, the ad's container, as a user would to see the ad. */
    private static void scrollToPreview(View view) {
        if (view instanceof ScrollView) {
            ViewGroup cards = (ViewGroup) ((ScrollView) view).getChildAt(0);
            if (cards.getChildCount() > 2) {
                view.scrollTo(0, cards.getChildAt(2).getTop());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollToPreview(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "ImageView " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
