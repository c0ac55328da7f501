package device;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.RKLumenNativeStub;

/**
 * Stand-in for the device's light ring service ("lumen"): it keeps the theme, brightness,
 * attention and alarm it is given, and answers the fetches from them.
 */
public class Lumen extends RKLumenNativeStub {
    public final int[] theme = new int[4];
    public int brightness;
    public int brightnessP;
    public boolean brightnessSense;
    public float attentionDegree;
    public int attentionSensor;
    public boolean hibernating;
    public int loading;
    public String alarmId;
    public int alarmCmd;
    public int alarmColor;
    public int[] alarmLeds;
    public boolean debug;
    public final List<String> debugInputs = new ArrayList<>();

    @Override
    public synchronized void theme(int w, int x, int y, int z) {
        theme[0] = w;
        theme[1] = x;
        theme[2] = y;
        theme[3] = z;
        hibernating = false;
    }

    @Override
    public synchronized void attention(float degree, int sensor) {
        attentionDegree = degree;
        attentionSensor = sensor;
    }

    @Override
    public synchronized void brightness(int level, int p) {
        brightness = level;
        brightnessP = p;
    }

    @Override
    public synchronized void hibernate() {
        hibernating = true;
    }

    @Override
    public synchronized void setBrightness(int level, int p, boolean sense) {
        brightness(level, p);
        brightnessSense = sense;
    }

    /** The theme value at index type, or -1 while hibernating or for an unknown type. */
    @Override
    public synchronized int fetchTheme(int type) {
        if (hibernating || type < 0 || type >= theme.length) {
            return -1;
        }
        return theme[type];
    }

    @Override
    public synchronized int fetchSystemBrightness() {
        return brightness;
    }

    @Override
    public synchronized void loading(int type) {
        loading = type;
    }

    @Override
    public synchronized void setAlarmSphere(String id, int cmd, int color, int[] leds) {
        alarmId = id;
        alarmCmd = cmd;
        alarmColor = color;
        alarmLeds = leds;
    }

    @Override
    public synchronized void debugSwitcher(boolean enabled) {
        debug = enabled;
    }

    @Override
    public synchronized void debugTransact(String input) {
        debugInputs.add(input);
    }
}
