package device;

import qualerix.os.IRKIdleService;

/** Stand-in for the device's idle service ("RK_IDLE_SERVICE"); the interface has no calls. */
public class IdleService extends IRKIdleService.Stub {
}
