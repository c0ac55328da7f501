package device;

import qualerix.service.RKRedqueen;

/** Stand-in for the device's CV service ("cv"); the interface has no calls. */
public class Redqueen extends RKRedqueen.Stub {
}
