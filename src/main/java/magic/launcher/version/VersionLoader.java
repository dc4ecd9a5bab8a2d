/*
 * Builds the list of playable game versions: a ClassicVersion entry plus one entry for each
 * subdirectory of the base directory's versions folder whose JSON descriptor parses. Each
 * descriptor supplies id, dates, type, launch arguments, main class and libraries. Libraries are
 * filtered by their OS rules and given the native suffix for the running OS. The result is sorted
 * newest first and cached in a static field, which getVersion also reads.
 */
package magic.launcher.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import magic.launcher.Dialogs;
import magic.launcher.OperatingSystem;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public final class VersionLoader {

    /**
     * Nothing here resets the cache once set, so versions installed after the first call are not
     * picked up.
     */
    private static GameVersion cachedVersions[] = null;

    public static GameVersion[] getAvailableVersions() {
        if (cachedVersions == null) {
            GameVersion fallback[];
            File mcDir;
            File verDir;
            // The fallback is cached before scanning, so if the versions folder is missing or
            // cannot be listed, that single Classic entry stays cached for all later calls.
            cachedVersions = (fallback = new GameVersion[]{
                        new ClassicVersion()
                    });
            mcDir = Dialogs.getBaseDir();

            if (!(verDir = new File(mcDir, "versions")).exists()) {
                return fallback;
            }
            File children[];
            if ((children = verDir.listFiles()) == null) {
                return fallback;
            }
            List versions;
            (versions = new ArrayList()).add(new ClassicVersion());
            for (int i = 0; i < children.length; i++) {
                File dir;
                GameVersion version;
                // A subdirectory whose descriptor fails to parse is left out after its stack trace
                // is printed, since parseVersion returns null for it.
                if ((dir = children[i]).exists() && dir.isDirectory() && (version = parseVersion(dir)) != null) {
                    versions.add(version);
                }
            }

            GameVersion result[];
            // ClassicVersion's dates are its creation moment, so it precedes any parsed version
            // with an earlier release time.
            Arrays.sort(result = (GameVersion[]) versions.toArray(new GameVersion[versions.size()]), new VersionDateComparator());
            cachedVersions = result;
        }
        return cachedVersions;
    }

    private static GameVersion[] scanVersions() {
        GameVersion fallback[];
        File mcDir;
        File verDir;
        GameVersion result[] = (fallback = new GameVersion[]{
                    new ClassicVersion()
                });
        mcDir = Dialogs.getBaseDir();

        if (!(verDir = new File(mcDir, "versions")).exists()) {
            return result;
        }
        File children[];
        if ((children = verDir.listFiles()) == null) {
            return result;
        }
        List versions;
        (versions = new ArrayList()).add(new ClassicVersion());
        for (int i = 0; i < children.length; i++) {
            File dir;
            GameVersion version;
            if ((dir = children[i]).exists() && dir.isDirectory() && (version = parseVersion(dir)) != null) {
                versions.add(version);
            }
        }

        GameVersion sorted[];
        Arrays.sort(sorted = (GameVersion[]) versions.toArray(new GameVersion[versions.size()]), new VersionDateComparator());
        return sorted;
    }

    // reads <dir>/<dir name>.json; returns null if it cannot be parsed
    private static GameVersion parseVersion(File dir) {
        GameVersion result;
        try {
            // The descriptor must share the folder's name, e.g. versions/foo/foo.json; the id
            // stored later comes from the JSON, not the folder.
            File jsonFile = new File(dir, dir.getName() + ".json");
            // Decoded as ASCII, so any non-ASCII bytes become replacement characters.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(jsonFile), "ASCII");
            JSONParser parser = new JSONParser();
            JSONObject data;
            try {
                data = (JSONObject) parser.parse(reader);
            } finally {
                reader.close();
            }
            String id = (String) data.get("id");
            Date time;
            if ((time = parseDate((String) data.get("time"))) == null) {
                // A missing or unreadable time becomes the current time, and releaseTime then
                // falls back to it, so such a version sorts as newest.
                time = new Date();
            }
            Date releaseTime;
            if ((releaseTime = parseDate((String) data.get("releaseTime"))) == null) {
                releaseTime = time;
            }
            String type = (String) data.get("type");
            String arguments;
            // Descriptors that use processArguments instead of minecraftArguments are accepted; if
            // both are absent, arguments stays null.
            if ((arguments = (String) data.get("minecraftArguments")) == null) {
                arguments = (String) data.get("processArguments");
            }
            String mainClass = (String) data.get("mainClass");
            JSONArray libsData;
            List libsList = new ArrayList();
            // A descriptor without a libraries array makes size() throw, and the catch below turns
            // that into a null result.
            for (int i = 0; i < (libsData = (JSONArray) data.get("libraries")).size(); i++) {
                JSONObject libData;
                String libName = (String) (libData = (JSONObject) libsData.get(i)).get("name");
                String nativeSuffix = null;
                JSONObject natives;
                if ((natives = (JSONObject) libData.get("natives")) != null) {
                    String os;
                    // The suffix is looked up by OS key (linux, windows or osx); a natives map
                    // with no entry for this OS leaves the suffix null, and the library is treated
                    // as a plain jar.
                    if ((os = osName(Dialogs.getOperatingSystem())) != null) {
                        nativeSuffix = (String) natives.get(os);
                    }
                }
                JSONArray rules;
                // Libraries without rules are always kept; otherwise matchesRules decides.
                // Example: rules [allow, disallow with os osx] keep the library on linux and drop
                // it on osx.
                if ((rules = (JSONArray) libData.get("rules")) == null || matchesRules(rules, osName(Dialogs.getOperatingSystem()), Dialogs.getOsVersion())) {
                    String libUrl;
                    if ((libUrl = (String) libData.get("url")) == null) {
                        // A fixed default base URL is used when the entry names none, and a
                        // trailing slash is added so the path appended in updateLibraries joins
                        // correctly.
                        libUrl = "https://s3.amazonaws.com/Minecraft.Download/libraries/";
                    }
                    if (!libUrl.endsWith("/")) {
                        libUrl = libUrl + "/";
                    }
                    libsList.add(new Library(libName, nativeSuffix, libUrl));
                }
            }

            Library libraries[] = (Library[]) libsList.toArray(new Library[libsList.size()]);
            result = new GameVersion(dir, id, time, releaseTime, type, arguments, libraries, mainClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    // the last rule whose os filter matches decides
    private static boolean matchesRules(JSONArray rules, String os, String osVersion) {
        // Without a matching allow rule the answer is false, so an empty rules array drops the
        // library.
        boolean action = false;
        for (int i = 0; i < rules.size(); i++) {
            JSONObject rule;
            String ruleAction;
            if ((ruleAction = (String) (rule = (JSONObject) rules.get(i)).get("action")) != null) {
                JSONObject ruleOs;
                if ((ruleOs = (JSONObject) rule.get("os")) != null) {
                    String osName = (String) ruleOs.get("name");
                    String versionPattern = (String) ruleOs.get("version");
                    boolean matches = true;
                    // A rule whose os filter names another OS, or whose version regex does not
                    // match the whole OS version string, is skipped entirely.
                    if (osName != null && !Dialogs.isEqual(os, osName)) {
                        matches = false;
                    }
                    if (versionPattern != null && !osVersion.matches(versionPattern)) {
                        matches = false;
                    }
                    if (!matches) {
                        continue;
                    }
                }
                if (ruleAction.equals("allow")) {
                    action = true;
                }
                if (ruleAction.equals("disallow")) {
                    action = false;
                }
            }
        }

        return action;
    }

    private static boolean matchesRule(JSONObject rule, String os, String osVersion) {
        String osName = (String) rule.get("name");
        String versionPattern = (String) rule.get("version");
        if (osName != null && !Dialogs.isEqual(os, osName)) {
            return false;
        }
        if (versionPattern != null && !osVersion.matches(versionPattern)) {
            return false;
        } else {
            return true;
        }
    }

    private static String osName(OperatingSystem os) {
        switch (os) {
            case LINUX:
                return "linux";
            case WINDOWS:
                return "windows";
            case MACOS:
                return "osx";
        }
        return null;
    }

    /**
     * Linear search over the cached list, so the first call also triggers the directory scan;
     * returns null when no id matches.
     */
    public static GameVersion getVersion(String id) {
        GameVersion versions[] = getAvailableVersions();
        for (int i = 0; i < versions.length; i++) {
            GameVersion version;
            if (Dialogs.isEqual((version = versions[i]).getId(), id)) {
                return version;
            }
        }
        return null;
    }

    // reads a "time" or "releaseTime" value such as 2013-04-18T17:36:46+02:00; null when absent or unreadable
    private static Date parseDate(String value) {
        // The XXX pattern accepts offsets such as +02:00 or Z; a value without a zone does not
        // parse and yields null.
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
