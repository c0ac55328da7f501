/*
 * Drives the event bus client and the input listeners of QualerixContext against the services of
 * Device, which each test starts afresh in its @Before. Listeners append a text line to the shared
 * seen list, and the tests compare it with the expected order. The bus and the input manager keep
 * growing lists of the answers and consumed flags they got, so each test records their size first
 * and compares only the newer entries. Calling pids are faked with ShadowBinder and must be reset
 * before the next call.
 */
package qualerix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import device.Device;
import device.Instrumentation;
import qualerix.content.QualerixContext;
import qualerix.input.QualerixInputClient;

@RunWith(RobolectricTestRunner.class)
public class EventsAndInputTest {
    /**
     * Synchronized because listeners append from the binder, background and handler threads as
     * well as the main thread.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startDevice() {
        Device.start();
    }

    /** A listener that records the event, its thread and returns answer. */
    private RKBusEventCallbackListener listener(String name, int flag, Handler handler, boolean answer) {
        // The flag picks the thread the callback runs on, and the handler is used with
        // FLAG_CALLBACK_IN_GIVING_HANDLE. The returned answer is what the bus stores in its
        // results list.
        return new RKBusEventCallbackListener(flag, handler) {
            @Override
            public boolean onEventCallback(String event, Bundle data, int errorCode) {
                // For example, listener "binder" given action a.binder with extra k=v on the main
                // looper records "binder a.binder v on main".
                seen.add(name + " " + event + " " + (data == null ? null : data.getString("k")) + " on "
                        + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
                return answer;
            }
        };
    }

    private static List<Boolean> newResults(int from) {
        List<Boolean> results = Device.eventBus.results;
        // Copied so that later deliveries cannot change the list while it is being asserted on,
        // since subList is a view of the live list.
        return new ArrayList<>(results.subList(from, results.size()));
    }

    @Test
    public void eventBusDeliversToEachCallbackFlag() throws Exception {
        RKEventBusClient bus = RKEventBusClient.getInstance(RKEventBusClient.FLAG_CALLBACK_IN_BINDER);
        HandlerThread thread = new HandlerThread("given");
        thread.start();
        Handler given = new Handler(thread.getLooper());
        assertTrue(bus.registerAction("a.binder", listener("binder", RKEventBusClient.FLAG_CALLBACK_IN_BINDER, null, true)));
        assertTrue(bus.registerAction("a.background", listener("background", RKEventBusClient.FLAG_CALLBACK_IN_BACKGROUD, null, true)));
        // The only listener answering false, so its place in the results shows that each
        // delivery's answer is kept in send order.
        assertTrue(bus.registerAction("a.main", listener("main", RKEventBusClient.FLAG_CALLBACK_IN_MAINTHREAD, null, false)));
        assertTrue(bus.registerAction("a.handler", listener("handler", RKEventBusClient.FLAG_CALLBACK_IN_GIVING_HANDLE, given, true)));
        // Taken after registering, so only the four sends below count.
        int from = Device.eventBus.results.size();

        Bundle extra = new Bundle();
        extra.putString("k", "v");
        // Only this send carries an extra, which is why only the first seen entry shows "v"
        // instead of null.
        bus.sendEvent("a.binder", extra, RKEvent.FLAG_SEND_SYNC);
        bus.sendEvent("a.background", null, RKEvent.FLAG_SEND_SYNC);
        // Sent with no flag, yet it is expected in seen before the next line runs, just like the
        // FLAG_SEND_SYNC sends.
        bus.sendEvent(new RKEvent("a.main"));
        bus.sendEvent("a.handler", null, RKEvent.FLAG_SEND_SYNC);
        assertEquals(List.of(true, true, false, true), newResults(from));
        // The binder-flag and main-flag listeners must run on the test's main looper, and the
        // background and handler ones must run elsewhere.
        assertEquals(List.of("binder a.binder v on main", "background a.background null on other",
                "main a.main null on main", "handler a.handler null on other"), seen);

        seen.clear();
        bus.sendEvent("a.main", null, RKEvent.FLAG_SEND_ASYNC);
        // An async send returns before delivery, so nothing is recorded yet.
        assertTrue(seen.isEmpty());
        // The bus delivers async events on its own thread, which posts this one to the main looper.
        for (int i = 0; seen.isEmpty() && i < 500; i++) {
            // Polls at most 500 times 10 ms, about 5 s. The main looper is idled each round
            // because work posted to it runs only when idled.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("main a.main null on main"), seen);
        // Four, not five: the async delivery adds no entry to results.
        assertEquals(4, Device.eventBus.results.size() - from);
        thread.quit();
    }

    @Test
    public void asyncEventDoesNotWaitForTheListener() throws Exception {
        RKEventBusClient bus = RKEventBusClient.getInstance(RKEventBusClient.FLAG_CALLBACK_IN_BINDER);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(2);
        for (int flag : new int[] {RKEventBusClient.FLAG_CALLBACK_IN_BACKGROUD, RKEventBusClient.FLAG_CALLBACK_IN_BINDER}) {
            // The listener blocks until release, so if sendEvent waited for it, this loop would
            // stall for up to 5 s per flag.
            bus.registerAction("a.slow" + flag, new RKBusEventCallbackListener(flag, null) {
                @Override
                public boolean onEventCallback(String event, Bundle data, int errorCode) {
                    try {
                        // The timeout bounds the block to 5 s if release is never counted down.
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                    done.countDown();
                    return true;
                }
            });
            bus.sendEvent("a.slow" + flag, null, RKEvent.FLAG_SEND_ASYNC);
        }
        // Both sends have returned while both listeners are still blocked, which proves that
        // neither send waited.
        assertEquals(2, done.getCount());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void eventBusRulesForListenersAndDeprival() throws Exception {
        RKEventBusClient bus = RKEventBusClient.getInstance(RKEventBusClient.FLAG_CALLBACK_IN_BINDER);
        // 7 is not one of the callback flags, so the client refuses it.
        assertFalse(bus.registerAction("a.bad", listener("bad", 7, null, true)));
        // The handler flag with a null handler is refused as well.
        assertFalse(bus.registerAction("a.bad", listener("bad", RKEventBusClient.FLAG_CALLBACK_IN_GIVING_HANDLE, null, true)));
        // Refused by the bus (it knows no callback of the calling process), then registered on retry.
        ShadowBinder.setCallingPid(4343);
        assertFalse(bus.registerAction("a.retry", listener("retry", RKEventBusClient.FLAG_CALLBACK_IN_BINDER, null, true)));
        // Reset before the retry, or the bus would again see pid 4343 and refuse.
        ShadowBinder.reset();
        assertTrue(bus.registerAction("a.retry", listener("retry", RKEventBusClient.FLAG_CALLBACK_IN_BINDER, null, true)));
        bus.sendEvent("a.retry", null, RKEvent.FLAG_SEND_SYNC);
        assertEquals(List.of("retry a.retry null on main"), seen);
        seen.clear();
        // Two listeners for one action in this process: the first answers false, the second true.
        assertTrue(bus.registerAction("a.shared", listener("first", RKEventBusClient.FLAG_CALLBACK_IN_BINDER, null, false)));
        assertTrue(bus.registerAction("a.shared", listener("second", RKEventBusClient.FLAG_CALLBACK_IN_BINDER, null, true)));

        List<String> other = new ArrayList<>();
        // Acts as another process's callback binder. It checks the interface token, reads the
        // RKEvent, records its action and replies with no exception and 0.
        IBinder otherClient = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("qualerix.os.EventBus.S");
                other.add(RKEvent.CREATOR.createFromParcel(data).getAction());
                // The reply is null for one-way transactions, so nothing may be written then.
                if (reply != null) {
                    reply.writeNoException();
                    reply.writeInt(0);
                }
                return true;
            }
        };
        IRKEventBus service = NativeRKEventBus.asInterface(Device.process(Device.eventBus));
        // Pid 4242 makes the bus file otherClient and its action apart from this process's
        // callback.
        ShadowBinder.setCallingPid(4242);
        service.register(otherClient, RKEventBusClient.FLAG_CALLBACK_IN_BINDER);
        service.registerAction("a.shared");
        ShadowBinder.reset();

        int from = Device.eventBus.results.size();
        bus.sendEvent("a.shared", null, RKEvent.FLAG_SEND_SYNC);
        // One answer per process: true from this process, where only the listener registered last
        // is called (seen holds only "second"), and false from otherClient, which replied 0.
        assertEquals(List.of(true, false), newResults(from));
        assertEquals(List.of("second a.shared null on main"), seen);
        assertEquals(List.of("a.shared"), other);

        // With FLAG_DEPRIVAL a single delivery is made: otherClient gets it (other grows to 2),
        // this process's listener does not (seen stays at 1), and results gain one false.
        bus.sendEvent("a.shared", null, RKEvent.FLAG_SEND_SYNC | RKEvent.FLAG_DEPRIVAL);
        assertEquals(List.of(true, false, false), newResults(from));
        assertEquals(1, seen.size());
        assertEquals(2, other.size());

        bus.removeAction("a.shared");
        // Removing an action that was never registered must pass without error.
        bus.removeAction("a.never");
        bus.sendEvent("a.shared", null, RKEvent.FLAG_SEND_SYNC);
        assertEquals(1, seen.size());
        // After removeAction only otherClient still gets a.shared.
        assertEquals(3, other.size());
    }

    /** Records every input event a listener is given and consumes those with value 1. */
    private class InputRecorder implements QualerixInputClient.onLightLuxChangedListener,
            QualerixInputClient.onPowerKeyEventListener, QualerixInputClient.onSideTouchEventListener,
            QualerixInputClient.onTopTouchEventListener {
        public boolean onLightLuxChanged(int type, int lux) {
            seen.add("light " + type + " " + lux);
            return lux == 1;
        }

        public boolean onPowerKeyEvent(int keyCode, int action) {
            seen.add("power " + keyCode + " " + action);
            return action == 1;
        }

        public boolean onLeftSideTouchEvent(int type, int action) {
            seen.add("left " + type + " " + action);
            return action == 1;
        }

        public boolean onRightSideTouchEvent(int type, int action) {
            seen.add("right " + type + " " + action);
            return action == 1;
        }

        public boolean onTopTouchEvent(int type, int action) {
            seen.add("top " + type + " " + action);
            return action == 1;
        }
    }

    @Test
    public void serviceModeListenersGetWhatTheInputManagerReports() throws Exception {
        QualerixContext context = QualerixContext.getInstance();
        InputRecorder recorder = new InputRecorder();
        int mode = QualerixContext.FLAG_INPUT_LISTENER_SERVICE;
        context.registerLightLuxChangedListener(recorder, mode, 10);
        context.registerPowerKeyEventListener(recorder, mode, 10);
        context.registerSideTouchEventListener(recorder, mode, 10);
        context.registerTopTouchEventListener(recorder, mode, 10);

        // Events go straight to the input manager's binder, which in service mode hands each to
        // the registered listener and records whether it was consumed.
        IRKInputManager input = RKInputManagerNative.asInterface(Device.process(Device.inputManager));
        int from = Device.inputManager.consumed.size();
        // The device name picks the listener: stk-als is light, gpio-keys is power, sn5100_letf is
        // left, sn5100_right is right, at42qt1010 is top.
        input.reportInputEvent("stk-als", 0, 321, 1, 1);
        input.reportInputEvent("gpio-keys", 116, 1, 1, 1);
        input.reportInputEvent("sn5100_letf", 2, 0, 1, 1);
        input.reportInputEvent("sn5100_right", 3, 1, 1, 1);
        input.reportInputEvent("at42qt1010", 4, 0, 1, 1);
        assertEquals(List.of("light 0 321", "power 116 1", "left 2 0", "right 3 1", "top 4 0"), seen);
        List<Boolean> consumed = Device.inputManager.consumed;
        // Trace: lux 321 is not 1, so false. Power action 1 gives true, left 0 false, right 1
        // true, top 0 false.
        assertEquals(List.of(false, true, false, true, false), consumed.subList(from, consumed.size()));
        // The level kept from the last stk-als event, 321.
        assertEquals(321, input.readLastLightSensorLevel());

        input.registerInputDevice(3, "touchpad", 1, 2, 77, 1);
        // The device entry holds the six arguments joined by spaces.
        assertEquals("3 touchpad 1 2 77 1", Device.inputManager.devices.get(Device.inputManager.devices.size() - 1));
    }

    @Test
    public void applicationModeListenersGetEventsOnlyFromTheFramework() {
        QualerixContext context = QualerixContext.getInstance();
        InputRecorder recorder = new InputRecorder();
        int mode = QualerixContext.FLAG_INPUT_LISTENER_APPLICATION;
        context.registerLightLuxChangedListener(recorder, mode, 0);
        context.registerPowerKeyEventListener(recorder, mode, 0);
        context.registerSideTouchEventListener(recorder, mode, 0);
        context.registerTopTouchEventListener(recorder, mode, 0);
        // 9 is no defined mode. The single "top 3 0" entry below shows this registration adds no
        // second delivery.
        context.registerTopTouchEventListener(recorder, 9, 0);

        Instrumentation framework = new Instrumentation();
        assertFalse(framework.notifyEventToQualerixContext(event("stk-als", 0, 55)));
        // The return value is whether the listener consumed the event: lux 55 is not 1 so false,
        // power value 1 true, left value 1 true, and right and top value 0 false.
        assertTrue(framework.notifyEventToQualerixContext(event("gpio-keys", 116, 1)));
        assertTrue(framework.notifyEventToQualerixContext(event("sn5100_letf", 1, 1)));
        assertFalse(framework.notifyEventToQualerixContext(event("sn5100_right", 2, 0)));
        assertFalse(framework.notifyEventToQualerixContext(event("at42qt1010", 3, 0)));
        assertEquals(List.of("light 0 55", "power 116 1", "left 1 1", "right 2 0", "top 3 0"), seen);

        seen.clear();
        // Called directly rather than through Instrumentation, the event is refused and reaches no
        // listener.
        assertFalse(context.notifyEventFromInstrumentation(event("gpio-keys", 116, 1)));
        assertFalse(framework.notifyEventToQualerixContext("not json"));
        assertFalse(framework.notifyEventToQualerixContext("{\"device\":\"gpio-keys\"}"));
        // Text that is not JSON, a missing "event" field and an unknown device each give false.
        assertFalse(framework.notifyEventToQualerixContext(event("unknown-device", 1, 1)));
        assertTrue(seen.isEmpty());
    }

    /**
     * Builds the outer JSON whose "event" field is a string of escaped inner JSON. For example,
     * event("gpio-keys", 116, 1) gives
     * {"device":"gpio-keys","event":"{\"code\":116,\"value\":1}"}.
     */
    private static String event(String device, int code, int value) {
        return "{\"device\":\"" + device + "\",\"event\":\"{\\\"code\\\":" + code + ",\\\"value\\\":" + value + "}\"}";
    }
}
