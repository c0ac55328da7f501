package device;

import java.util.ArrayList;
import java.util.List;

import qualerix.pm.RKNativePackageMonitor;
import qualerix.pm.RKPackage;

/**
 * Stand-in for the device's package monitor ("rkpm"): it holds the packages added to it and
 * answers each query from them. A package is idle by its idle flag, home base by its homeBase
 * domain, and otherwise a plain Qualerix package.
 */
public class PackageMonitor extends RKNativePackageMonitor {
    private final List<RKPackage> packages = new ArrayList<>();

    public synchronized void add(RKPackage rkPackage) {
        packages.add(rkPackage);
    }

    @Override
    public synchronized boolean isPackageInstalled(String domain) {
        return getPackageForDomain(domain) != null;
    }

    @Override
    public synchronized List<RKPackage> getInstalledQualerixPackage() {
        List<RKPackage> result = new ArrayList<>();
        for (RKPackage p : packages) {
            if (!p.idle && p.homeBase == null) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public synchronized List<RKPackage> getInstalledHomebasePackage() {
        List<RKPackage> result = new ArrayList<>();
        for (RKPackage p : packages) {
            if (p.homeBase != null) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public synchronized List<RKPackage> getInstalledIdlePackage() {
        List<RKPackage> result = new ArrayList<>();
        for (RKPackage p : packages) {
            if (p.idle) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public synchronized RKPackage getPackageForAndroidPackageName(String name) {
        for (RKPackage p : packages) {
            if (name.equals(p.androidPackage)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public synchronized RKPackage getPackageForDomain(String domain) {
        for (RKPackage p : packages) {
            if (domain.equals(p.qualerixPackage)) {
                return p;
            }
        }
        return null;
    }
}
