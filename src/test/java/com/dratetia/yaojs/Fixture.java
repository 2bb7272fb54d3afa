/*
 * The server starts once, when the class first loads, on the port taken from the yaojs.baseurl
 * system property, so the app's requests reach it. await pumps the main looper while polling a
 * condition, because replies are delivered from other threads. shownTexts walks every window's
 * view tree. logIn drives the real login screen end to end with the code the server recorded.
 */
package com.dratetia.yaojs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.server.ApiServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in server the app is pointed at, a wait for its replies, and
 * the text a person sees in every open window (screens, dialogs, toasts).
 */
public final class Fixture {
    /**
     * Because this is static initialisation, the first use of Fixture starts the server; a failure
     * surfaces as an ExceptionInInitializerError around the IllegalStateException.
     */
    public static final ApiServer SERVER = startServer();

    private static ApiServer startServer() {
        try {
            // The build points the app at this address (yaojs.baseurl) before it starts.
            return ApiServer.start(new java.net.URL(System.getProperty("yaojs.baseurl")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds (replies arrive on other threads), at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task posted to the main looper so far, so callbacks for replies
            // that have arrived reach the views before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep lets background threads make progress; in all the wait lasts
                // about 10 s before the timeout error.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The toast library and EventBus keep their state in static fields, which outlive each test:
     * a toast left over from an earlier test would hold the toast queue for ever, and screens of
     * earlier tests would still take events. Call before each test.
     */
    public static void reset() {
        try {
            clear("com.github.johnpersano.supertoasts.ManagerSuperToast", "mManagerSuperToast");
            clear("de.greenrobot.event.EventBus", "defaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(String className, String staticField) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(staticField);
        field.setAccessible(true);
        // The field is static, so null is set with no instance, dropping the shared object that
        // field held.
        field.set(null, null);
    }

    /** Every text shown in the open windows, toasts and dialogs included. */
    public static List<String> shownTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(root, texts);
        }
        return texts;
    }

    /** Waits until some window shows this text; the clock moves on so queued toasts get their turn. */
    public static void awaitShown(String text) {
        await(() -> {
            // Each poll moves the clock 200 ms, so timed toast display and removal go forward and
            // a queued toast can reach the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shownTexts().contains(text);
        });
    }

    /** Logs in on the login screen with the code the server sent; returns the screen it opens. */
    public static Intent logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        // The code from before the click is kept so that an older code from an earlier login is
        // not taken as the new one.
        String before = SERVER.lastCode(phone);
        login.findViewById(R.id.login_getCode).performClick();
        await(() -> SERVER.lastCode(phone) != null && !SERVER.lastCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.login_code)).setText(SERVER.lastCode(phone));
        login.findViewById(R.id.login_submit).performClick();
        // Waits until the login screen starts its next activity once the login reply is handled;
        // getNextStartedActivity then takes that intent off the queue.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree, since nothing
        // inside it can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView also covers EditText and Button, so typed input and button labels are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
