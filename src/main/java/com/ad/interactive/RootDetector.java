/*
 * Decides whether the device looks compromised or instrumented by running a series of independent
 * checks and returning true as soon as any one of them succeeds. Each check builds its strings at
 * call time from the static byte arrays, catches its own exceptions and falls back to false, so
 * one failing probe does not abort the whole decision. The checks look at system properties,
 * active VPN networks, the app's debuggable flag, shell command output, files in a set of
 * directories, installed packages, the current stack trace, a loadable class field and this
 * process's status file.
 */
package com.ad.interactive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RootDetector {

    // Strings kept as byte arrays
    private static byte[][] binaryDirs = {};
    private static byte[] binaryName = {115, 117};
    private static byte[] binaryNameAlt = {};
    private static byte[] primaryCommand = {};
    private static byte[] secondaryCommand = {};
    private static byte[] numericOutputCommand = {};
    private static byte[] dangerousPackageName = {};
    private static byte[] exceptionKeywordA = {};
    private static byte[] exceptionKeywordB = {};
    private static byte[] probeClassName = {};
    private static byte[] probeFieldName = {};
    private static byte[] propertyClassName = {};
    private static byte[] propertyMethodName = {};
    private static byte[] propertyKeyA = {};
    private static byte[] propertyKeyB = {};
    private static byte[] expectedPropertyValue = {};
    private static byte[] pidPathTemplate = {};
    private static byte[] lineKeyword = {};

    /**
     * Relies on short-circuit evaluation of the || chain: later and costlier checks, such as
     * spawning processes or listing packages, run only when every earlier one has returned false,
     * so the order sets both the cost and which checks run. Only hasVpnConnection tests the
     * context for null; with a null context, isDebuggable and isPackageInstalled catch the
     * resulting exception and return false.
     */
    public static boolean isRooted(Context context) {
        return hasUnexpectedProperty()
                || hasVpnConnection(context)
                || isDebuggable(context)
                || commandOutputsOne()
                || hasNonZeroStatusValue()
                || hasBinaryInDirs()
                || hasAltBinaryInDirs()
                || !TextUtils.isEmpty(execAndRead(new String(primaryCommand)))
                || !TextUtils.isEmpty(execAndRead(new String(secondaryCommand)))
                || isPackageInstalled(context, new String(dangerousPackageName))
                || hasSuspiciousStackTrace()
                || hasProbeClass();
    }

    /**
     * Joins each directory entry to binaryName by plain concatenation, so each directory string
     * must end with its own separator; the first path that exists returns true.
     */
    private static boolean hasBinaryInDirs() {
        for (byte[] dir : binaryDirs) {
            if (fileExists(new String(dir) + new String(binaryName))) return true;
        }
        return false;
    }

    /**
     * Same scan as hasBinaryInDirs but with binaryNameAlt, run as a separate pass so that either
     * name alone is enough to report true.
     */
    private static boolean hasAltBinaryInDirs() {
        for (byte[] dir : binaryDirs) {
            if (fileExists(new String(dir) + new String(binaryNameAlt))) return true;
        }
        return false;
    }

    /**
     * Asks only File.exists; a SecurityException or any other failure counts as the file being
     * absent.
     */
    private static boolean fileExists(String filename) {
        try {
            File file = new File(filename);
            if (file.exists()) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Collects standard output only and drops line breaks, so multi-line output comes back joined
     * into one string; standard error is never read. A failure to start or read the process
     * returns whatever was gathered before it, and callers treat empty output as no result.
     */
    private static String execAndRead(String command) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                output.append(line);
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception ignored) {
        }
        return output.toString();
    }

    /**
     * Scans every installed package with no extra info flags; an exact, case-sensitive name match
     * returns true, and any failure of the package manager returns false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            Iterator<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(0).iterator();
            while (packages.hasNext()) {
                if (packages.next().packageName.equals(packageName)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The printed trace of the thrown NumberFormatException includes every frame on the current
     * call stack, so extra frames present at run time can match a keyword. Only the trace is
     * lowercased, so the keywords must be lowercase to match.
     */
    private static boolean hasSuspiciousStackTrace() {
        try {
            // Always throws, producing a stack trace to inspect
            Integer.valueOf(Arrays.toString(new byte[]{}));
            return false;
        } catch (Exception e) {
            String stackTrace = stackTraceToString(e).toLowerCase();
            boolean hasKeyword = stackTrace.contains(new String(exceptionKeywordB))
                    || stackTrace.contains(new String(exceptionKeywordA));
            return hasKeyword;
        }
    }

    /**
     * Returns true only when the class loads, the declared field exists and a static read of it
     * succeeds; a missing class, a missing field or a non-static field read with a null target all
     * throw and give false.
     */
    private static boolean hasProbeClass() {
        try {
            Field field = ClassLoader.getSystemClassLoader()
                    .loadClass(new String(probeClassName))
                    .getDeclaredField(new String(probeFieldName));
            field.setAccessible(true);
            field.get(null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Walks the whole cause chain first and returns an empty string if any link is an
     * UnknownHostException, so such traces are never printed; otherwise it prints the full trace,
     * causes included, into a string.
     */
    private static String stackTraceToString(Throwable e) {
        if (e == null) return "";
        Throwable cause = e;
        do {
            if (cause instanceof UnknownHostException) return "";
            cause = cause.getCause();
        } while (cause != null);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo.
     */
    private static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            boolean debugFlag = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return debugFlag;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The whole joined output must parse as an integer: surrounding whitespace, extra text or no
     * output throws NumberFormatException and gives false. Only an exact value of 1 reports true.
     */
    private static boolean commandOutputsOne() {
        try {
            final String output = execAndRead(new String(numericOutputCommand));
            return Integer.valueOf(output).intValue() == 1;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Takes the first line of the per-process file that contains lineKeyword and returns true when
     * the regex match found in that line parses to a nonzero integer. Only the line is lowercased,
     * so the keyword must be lowercase to match.
     */
    private static boolean hasNonZeroStatusValue() {
        try {
            // Every '0' in the template is replaced with this process id
            String filePath = new String(pidPathTemplate).replaceAll("0", String.valueOf(android.os.Process.myPid()));
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(new File(filePath)));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            String result = "";
            String keyword = new String(lineKeyword);
            while ((line = bufferedReader.readLine()) != null) {
                if (line.toLowerCase().contains(keyword)) {
                    result = line;
                    break;
                }
            }
            inputStreamReader.close();
            bufferedReader.close();
            if (!TextUtils.isEmpty(result)) {
                final Matcher matcher = Pattern.compile("").matcher(result);
                if (matcher.find()) {
                    return Integer.valueOf(matcher.group(0)).intValue() != 0;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Loads a class by name through reflection and calls its static one-argument String method
     * once for each of two keys. String.valueOf turns a null result into the text "null", which
     * counts as non-empty. A non-empty first value that differs from expectedPropertyValue returns
     * true.
     */
    private static boolean hasUnexpectedProperty() {
        try {
            Method get = ClassLoader.getSystemClassLoader()
                    .loadClass(new String(propertyClassName))
                    .getMethod(new String(propertyMethodName), String.class);
            String firstValue = String.valueOf(get.invoke(null, new String(propertyKeyA)));
            String secondValue = String.valueOf(get.invoke(null, new String(propertyKeyB)));
            if (!TextUtils.isEmpty(firstValue) && !firstValue.equals(new String(expectedPropertyValue)))
                return true;
            if (!TextUtils.isEmpty(secondValue) && !firstValue.equals(new String(expectedPropertyValue)))
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Below Jelly Bean it always returns false. From Jelly Bean up to M, it compares the names of
     * network interfaces that are up. From M onward, it asks ConnectivityManager for every network
     * and returns true when one of them has VPN transport and lacks NOT_VPN. In both branches, any
     * Throwable is logged and the method falls through to false. A null capabilities object throws
     * inside the loop, and that ends the scan.
     */
    private static boolean hasVpnConnection(Context context) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return false;
            // Collects the names of the interfaces that are up; interfaces that are down are left
            // out of the comparison.
            List<String> interfaces = new ArrayList<>();
            try {
                for (NetworkInterface networkInterface : Collections
                        .list(NetworkInterface.getNetworkInterfaces())) {
                    if (networkInterface.isUp()) {
                        interfaces.add(networkInterface.getName());
                    }
                }
                return interfaces.contains("");
            } catch (Throwable e) {
                AdLogger.logError("Failed collecting ivc data", e);
            }
        } else {
            try {
                final ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkCapabilities networkCapabilities =
                            connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_VPN)
                            && !networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                AdLogger.logError("Failed collecting ivc data", e);
            }
        }
        return false;
    }
}
