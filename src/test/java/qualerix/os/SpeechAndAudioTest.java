/*
 * Tests drive the speech, volume, NLP, speech-service and siren clients against the services
 * OnDevice starts. They check both the wrapper classes built from the app and incubator and the
 * typed proxies that RemoteServiceHelper hands out by name. Both kinds of client reach the same
 * service objects, so state left by one (utterance ids, volume level, night mode, cache loads) is
 * read back through the other. Device.restart kills a service partway through a test to show how
 * each client answers afterwards, and the last test binds an RKService subclass directly and sends
 * it raw parcels.
 */
package qualerix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.RemoteProcess;
import device.Siren;
import device.SpeechService;
import device.Tts;
import qualerix.content.RKService;
import qualerix.service.interfaces.RKVolumeManager;
import qualerix.service.interfaces.RKnlpStubInterface;
import qualerix.service.interfaces.TTSInterface;
import qualerix.service.util.RemoteServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class SpeechAndAudioTest extends OnDevice {
    /**
     * True for hours 0 to 5 and for 23, so 22:59 gives false and 23:00 gives true; the volume
     * tests compare getNightMode against it when no service answers.
     */
    private static boolean clockSaysNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 6 || hour > 22;
    }

    @Test
    public void ttsSpeaksStopsAndTellsItsCallbacks() throws Exception {
        TTSInterface tts = new TTSInterface(app, "tts", incubator);
        List<String> events = new ArrayList<>();
        // The registration name lets unregisterTTSCallback remove this callback later; each event
        // is stored as its code and text joined by a space, so order and pairing can be compared
        // in one list.
        assertTrue(tts.registerTTSCallback("app", new ITTSCallback.Stub() {
            @Override
            public int ttsEvent(int event, String text) {
                events.add(event + " " + text);
                return 0;
            }
        }));
        // A null callback is refused with false rather than stored.
        assertFalse(tts.registerTTSCallback("refused", null));
        assertTrue(tts.speak("hello", 0));
        assertTrue(tts.isSpeaking());
        tts.stop();
        assertFalse(tts.isSpeaking());

        long id = tts.speakIt("again");
        // stopIt only stops the utterance whose id it is given: id + 1 matches nothing, so speech
        // goes on until the real id is passed.
        tts.stopIt(id + 1);
        assertTrue(tts.isSpeaking());
        tts.stopIt(id);
        assertFalse(tts.isSpeaking());
        // Each utterance gives one start and one stop event, in call order: stop() ends hello and
        // stopIt(id) ends again.
        assertEquals(List.of(Tts.EVENT_START + " hello", Tts.EVENT_STOP + " hello",
                Tts.EVENT_START + " again", Tts.EVENT_STOP + " again"), events);

        tts.unregisterTTSCallback("app");
        tts.speakIt("quiet");
        tts.stop();
        // With the callback unregistered, the quiet utterance and its stop add nothing, so the
        // list stays at the four events above.
        assertEquals(4, events.size());

        // The helper's proxy reaches the same service as the wrapper: its new id is larger than
        // the wrapper's last one, so ids keep growing across both clients.
        IR2TTS direct = (IR2TTS) RemoteServiceHelper.instance().getService("tts");
        assertTrue(direct.speakIt("direct") > id);
        assertTrue(direct.isSpeaking());
        direct.stop();
    }

    @Test
    public void ttsReconnectsAfterItsServiceDies() throws Exception {
        TTSInterface tts = new TTSInterface(app, "tts", incubator);
        List<String> told = new ArrayList<>();
        // The null listener is accepted without error and is never called, since told holds one
        // entry after the death.
        tts.registerTTSDeadListener(() -> told.add("dead"));
        tts.registerTTSDeadListener(null);
        // Binding first gives a live binder whose death can be reported to the listener.
        assertTrue(tts.retrieveInterface());

        // Killing the service tells the listener once and marks the wrapper not alive; the next
        // speak binds again by itself and returns true, after which getAlive is true.
        Device.restart(Device.tts);
        assertEquals(List.of("dead"), told);
        assertFalse(tts.getAlive());
        assertTrue(tts.speak("back", 0));
        assertTrue(tts.getAlive());
        tts.stop();

        // Without an incubator retrieval fails, and with a name that no service answers to,
        // speakIt gives -1 instead of an id.
        TTSInterface noIncubator = new TTSInterface(app, "tts", null);
        assertFalse(noIncubator.retrieveInterface());
        assertEquals(-1, new TTSInterface(app, "nothing", incubator).speakIt("x"));
    }

    @Test
    public void volumeMovesWithinItsRangeThroughBothClients() {
        RKVolumeManager manager = new RKVolumeManager(app, "rkvolume", incubator);
        assertTrue(manager.retrieveInterface());
        // Each up or down step moves the level by 10 and the ends hold: 40 up gives 50, two downs
        // give 30, max gives 100 and one more up stays at 100.
        manager.setStreamVolLevel(40, true);
        manager.setStreamVolumeUp(false);
        assertEquals(50, manager.getStreamVolumeLevel());
        manager.setStreamVolumeDown(false);
        manager.setStreamVolumeDown(false);
        assertEquals(30, manager.getStreamVolumeLevel());
        manager.setStreamVolumeMax(false);
        manager.setStreamVolumeUp(false);
        assertEquals(100, manager.getStreamVolumeLevel());
        manager.setNightMode(true);
        assertTrue(manager.getNightMode());

        // The proxy shares the service with the wrapper, so it reads 100; min then down stays at
        // 0, and 70 then up gives 80.
        IRKVolumeManager proxy = (IRKVolumeManager) RemoteServiceHelper.instance().getService("rkvolume");
        assertEquals(100, proxy.getStreamVolumeLevel());
        proxy.setStreamVolumeMin(true);
        proxy.setStreamVolumeDown(true);
        assertEquals(0, manager.getStreamVolumeLevel());
        proxy.setStreamVolLevel(70, false);
        proxy.setStreamVolumeUp(true);
        assertEquals(80, proxy.getStreamVolumeLevel());
        proxy.setStreamVolumeMax(true);
        assertEquals(100, proxy.getStreamVolumeLevel());
        // Night mode turned off through the proxy reads false through the wrapper too.
        proxy.setNightMode(false);
        assertFalse(manager.getNightMode());
        assertFalse(proxy.getNightMode());
    }

    @Test
    public void volumeWithoutServiceGivesMinusOneAndTheClockRule() {
        // With no incubator the wrapper has no service: the level reads -1, night mode follows the
        // clock rule in clockSaysNight, and a volume step does not throw.
        RKVolumeManager manager = new RKVolumeManager(app, "rkvolume", null);
        assertFalse(manager.retrieveInterface());
        assertEquals(-1, manager.getStreamVolumeLevel());
        assertEquals(clockSaysNight(), manager.getNightMode());
        manager.setStreamVolumeUp(true);

        // A proxy built on a null binder answers the same defaults.
        IRKVolumeManager proxy = (IRKVolumeManager) RKVolumeManagerProxy.asInterface(null);
        assertEquals(-1, proxy.getStreamVolumeLevel());
        assertEquals(clockSaysNight(), proxy.getNightMode());

        // Once its service dies, a wrapper that had bound before reports -1 for the level.
        RKVolumeManager dying = new RKVolumeManager(app, "rkvolume", incubator);
        dying.retrieveInterface();
        Device.restart(Device.volume);
        assertEquals(-1, dying.getStreamVolumeLevel());
    }

    @Test
    public void nlpStubAnswersFromItsInputThroughBothClients() throws Exception {
        // Before retrieveInterface, ASRToNLP gives null; once bound, the reply is a JSON object
        // that echoes the ASR text and the extra string as given, here play music and {}.
        RKnlpStubInterface stub = new RKnlpStubInterface(app, "rknlpstub", incubator);
        assertNull(stub.ASRToNLP("play music", "{}"));
        assertTrue(stub.retrieveInterface());
        assertEquals("{\"asr\":\"play music\",\"extra\":\"{}\"}", stub.ASRToNLP("play music", "{}"));
        // cacheLoads counts initLocalCache calls on the service: one through the wrapper and one
        // through the proxy make loads + 2.
        int loads = Device.nlpStub.cacheLoads;
        stub.initLocalCache();

        IRKnlpStub proxy = (IRKnlpStub) RemoteServiceHelper.instance().getService("rknlpstub");
        assertEquals("{\"asr\":\"user-7\",\"extra\":\"stop\"}", proxy.ASRToNLP("user-7", "stop"));
        proxy.initLocalCache();
        assertEquals(loads + 2, Device.nlpStub.cacheLoads);
        // A proxy on a null binder gives null instead of throwing.
        assertNull(new RKnlpStubProxy(null).ASRToNLP("a", "b"));
    }

    @Test
    public void speechServiceIsInitStartedAndDumps() throws Exception {
        // The service is reached through a RemoteProcess wrapping it, so init, start and
        // setDumpState go through the client from Stub.asInterface; the fields show that each call
        // arrived and that both binders came through as the very same objects.
        SpeechService service = new SpeechService();
        IRKSpeechService speech = IRKSpeechService.Stub.asInterface(new RemoteProcess(service));
        IBinder first = new Binder();
        IBinder second = new Binder();
        speech.init(first, second);
        speech.start();
        speech.setDumpState(true);
        assertSame(first, service.first);
        assertSame(second, service.second);
        assertTrue(service.started);
        assertTrue(service.dumping);
        // Given the service object itself, asInterface hands back that object instead of a proxy.
        assertSame(service, IRKSpeechService.Stub.asInterface(service));
    }

    @Test
    public void sirenCarriesEveryCall() throws Exception {
        Siren service = new Siren();
        // Every call goes through the client built over a RemoteProcess; the Siren fields are
        // checked after all the calls, so by then streaming is already false again.
        ISiren siren = NativeSiren.asInterface(new RemoteProcess(service));
        siren.openAlgorithmSiren(3);
        siren.startSirenStream();
        assertTrue(service.streaming);
        siren.stopSirenStream();
        siren.setSirenState(2);
        siren.setSirenSteer(1.5f, 0.25f);
        siren.setSirenRecordingState(true);
        assertTrue(siren.getSirenRecordingState());
        IBinder awake = new Binder();
        IBinder lumen = new Binder();
        siren.registerNextAwakeEvent(awake);
        siren.registerLumenProxy(lumen);
        assertEquals(3, service.algorithm);
        assertFalse(service.streaming);
        assertEquals(2, service.state);
        assertEquals(1.5f, service.steerOr, 0f);
        assertEquals(0.25f, service.steerOpen, 0f);
        assertSame(awake, service.nextAwake);
        assertSame(lumen, service.lumen);

        // With 1 in the sixth place the string is kept and becomes the last SL; with 0 it is
        // stored as null, and getSirenLastSL keeps speaker-9 from the call before.
        siren.onSirenAlgorithmEvent(1, 2, 3, 4, 5, 1, 6, "speaker-9");
        assertEquals("1,2,3,4,5,1,6,speaker-9", service.lastEvent);
        assertEquals("speaker-9", siren.getSirenLastSL());
        siren.onSirenAlgorithmEvent(1, 2, 3, 4, 5, 0, 6, "dropped");
        assertEquals("1,2,3,4,5,0,6,null", service.lastEvent);
        assertEquals("speaker-9", siren.getSirenLastSL());
    }

    /**
     * RKService subclass that notes onInit and keeps every NLP string in order, so the test can
     * see what the binder delivered.
     */
    public static class NlpReceiver extends RKService {
        final List<String> received = new ArrayList<>();
        boolean initialized;

        @Override
        protected void onInit() {
            initialized = true;
        }

        @Override
        protected void onNLPReceived(String nlp) {
            received.add(nlp);
        }
    }

    @Test
    public void boundRKServiceReceivesNlpUnderItsTokenOnly() throws Exception {
        // Robolectric builds and creates the service; onInit has run by the time onBind returns,
        // and the binder's descriptor is RKService.DESCRIPTOR.
        NlpReceiver service = Robolectric.buildService(NlpReceiver.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertTrue(service.initialized);
        assertEquals(RKService.DESCRIPTOR, binder.getInterfaceDescriptor());

        // Transaction 666 carrying the right interface token passes the written string to
        // onNLPReceived; it is sent one-way with no reply parcel.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(RKService.DESCRIPTOR);
        data.writeString("{\"intent\":\"play\"}");
        binder.transact(666, data, null, IBinder.FLAG_ONEWAY);
        assertEquals(List.of("{\"intent\":\"play\"}"), service.received);

        // With another token the call is refused: a SecurityException is written into the reply,
        // readException throws it here, and received still holds only the one string.
        Parcel other = Parcel.obtain();
        other.writeInterfaceToken("some.other.Token");
        other.writeString("{}");
        Parcel reply = Parcel.obtain();
        binder.transact(666, other, reply, 0);
        try {
            reply.readException();
            fail("another token must be refused");
        } catch (SecurityException expected) {
            assertEquals(1, service.received.size());
        }
    }
}
