package example;

import android.content.Context;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;
import qualerix.os.IRKAndroidBridge;
import qualerix.os.IRKnlpStub;
import qualerix.service.interfaces.RKAndroidBridgeInterface;
import qualerix.service.interfaces.TTSInterface;
import qualerix.service.util.RemoteServiceHelper;

/**
 * The README's example: an app on the stand-in device gets the incubator through the bridge, speaks
 * through the TTS service it finds there, and asks the NLP stub through RemoteServiceHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() throws Exception {
        Device.start();
        Context app = RuntimeEnvironment.getApplication();

        RKAndroidBridgeInterface bridge = new RKAndroidBridgeInterface(app);
        bridge.retrieveInterface();
        IBinder incubator = ((IRKAndroidBridge) bridge.asInterface()).retrieveIncubator();

        TTSInterface tts = new TTSInterface(app, "tts", incubator);
        long id = tts.speakIt("hello from the example app");
        System.out.println("speakIt gave id " + id + ", speaking: " + tts.isSpeaking());
        tts.stopIt(id);
        System.out.println("after stopIt, speaking: " + tts.isSpeaking());

        IRKnlpStub nlp = (IRKnlpStub) RemoteServiceHelper.instance().getService("rknlpstub");
        System.out.println("ASRToNLP answered " + nlp.ASRToNLP("turn on the light", "living room"));
    }
}
