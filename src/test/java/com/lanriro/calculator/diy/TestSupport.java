package com.lanriro.calculator.diy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Shared test steps: the stand-in server, waiting on requests, reading the shown texts. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StandInServer.ensureStarted();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a round, until the condition holds, letting
     * background requests and timers finish.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text shown by the latest dialog (a tip, the loading dialog or a message dialog). */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /** Clicks the button or action with exactly this text in the latest dialog. */
    public static void clickDialogAction(String label) {
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (view == null) {
            fail("no " + label + " in the dialog");
        }
        view.performClick();
    }

    /** The first visible text view under root showing exactly this text, or null. */
    public static TextView findText(View root, String label) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && label.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All the visible text under a view (top bar titles included), joined by new lines. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof QMUIQQFaceView) {
            out.append(((QMUIQQFaceView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
