/*
 * SAX handler that finds the entry whose applicationName and platformName match the values set
 * before parsing. It records in a static result whether that entry's "version.buildNumber" is
 * newer than the baseline version, and collects the downloadURL values that follow it. Boolean
 * flags carry state between callbacks, so matching depends on document order. applicationName and
 * platformName must close before buildNumber, version before buildNumber, and buildNumber before
 * downloadURL within a software element. compareVersions is also used by the manager to compare
 * installed and stored versions.
 */
package com.lanmetro.base.wrapper.softwareupdate;

import com.lanmetro.debugtools.DebugLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QBW_XmlSoftwareReleaseParser extends DefaultHandler{
    public static String TAG_NAME_APPLICATION = "application";
    public static String TAG_NAME_APPLICATIONNAME = "applicationName";
    public static String TAG_NAME_PLATFORM = "platform";
    public static String TAG_NAME_PLATFORMNAME = "platformName";
    public static String TAG_NAME_SOFTWARE = "software";
    public static String TAG_NAME_VERSION = "version";
    public static String TAG_NAME_BUILDNUMBER = "buildNumber";
    public static String TAG_NAME_DOWNLOADURL = "downloadURL";

    /**
     * Shared by all instances and replaced at each docRoot start; endElement ignores elements
     * until it exists.
     */
    public static QBW_XmlSoftwareReleaseResult data = null;


    String mApplicationName = "";
    String mPlatformName = "";
    String oriVersion = "";
    String oriBuildNumber = "";

    String newVersion = "";
    String newBuildNumber = "";

    String elementValue;
    /**
     * Collects text chunks for the current element and is cleared at every startElement. An
     * element's value is therefore only the text since the last element started.
     */
    StringBuffer sb;

    boolean inApplication;
    boolean inPlatform;
    boolean inSoftware;

    /**
     * isApplicationNameMatch is reset only when the next applicationName closes;
     * isPlatformNameMatch is reset when a platform element closes.
     */
    boolean isApplicationNameMatch,isPlatformNameMatch;
    boolean hasNewVersion;
    public QBW_XmlSoftwareReleaseParser() {
        elementValue = null;
        sb = new StringBuffer();

        inApplication = false;
        inPlatform = false;
        inSoftware = false;

        isApplicationNameMatch = false;
        isPlatformNameMatch = false;
        hasNewVersion = false;
    }

    public static QBW_XmlSoftwareReleaseResult getXMLData(){
        return QBW_XmlSoftwareReleaseParser.data;
    }

    public String getmApplicationName() {
        return mApplicationName;
    }

    public void setmApplicationName(String mApplicationName) {
        this.mApplicationName = mApplicationName;
    }

    public String getmPlatformName() {
        return mPlatformName;
    }

    public void setmPlatformName(String mPlatformName) {
        this.mPlatformName = mPlatformName;
    }

    public String getOriVersion() {
        return oriVersion;
    }

    public void setOriVersion(String oriVersion) {
        this.oriVersion = oriVersion;
    }


    /**
     * Declared void, so this is an ordinary method that runs only when called explicitly. A null
     * applicationName leaves every field unchanged.
     */
    public void XmlSoftwareReleaseParser(String applicationName, String platformName, String version) {
        if (applicationName == null)
            return;
        mApplicationName = applicationName;
        mPlatformName = platformName;
        oriVersion = version;
    }

    /**
     * The build number makes the baseline "version.build". A null buildNumber returns before
     * anything is set.
     */
    public void XmlSoftwareReleaseParser(String applicationName, String platformName, String version, String buildNumber) {
        if (buildNumber == null)
            return;
        XmlSoftwareReleaseParser(applicationName, platformName, version);
        oriBuildNumber = buildNumber;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        // docRoot is matched case-insensitively, while software, platform and the child elements
        // use case-sensitive equals, unlike the application check.
        if(localName.equalsIgnoreCase("docRoot")) {
            data = new QBW_XmlSoftwareReleaseResult();
        }else if (localName.equalsIgnoreCase(TAG_NAME_APPLICATION))  {
            inApplication = true;
        }else if (localName.equalsIgnoreCase(TAG_NAME_PLATFORM))  {
            if(inApplication && isApplicationNameMatch)
                inPlatform = true;
        }else if (localName.equals(TAG_NAME_SOFTWARE)) {
            if(inApplication && isApplicationNameMatch && isPlatformNameMatch)
                inSoftware = true;
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if(data==null)
            return;
        elementValue = sb.toString();
        DebugLog.log("localName = " + localName + "elementValue = " + elementValue);
        if (localName.equalsIgnoreCase(TAG_NAME_APPLICATION))  {
            inApplication = false;
        } else if (localName.equals(TAG_NAME_PLATFORM)) {
            inPlatform = false;
            // Each platform block must match its own platformName again.
            isPlatformNameMatch = false;
        } else if (localName.equals(TAG_NAME_SOFTWARE)) {
            inSoftware = false;
            // Clearing this means a later software block collects URLs only if its own buildNumber
            // is newer. The flag already copied into data stays true.
            hasNewVersion = false;
        } else if (localName.equals(TAG_NAME_APPLICATIONNAME)) {
            isApplicationNameMatch = false;
            // Names are compared ignoring case.
            if (elementValue.equalsIgnoreCase(mApplicationName)) {
                isApplicationNameMatch = true;
            }
        } else if (localName.equals(TAG_NAME_PLATFORMNAME)) {
            if (elementValue.equalsIgnoreCase(mPlatformName)) {
                isPlatformNameMatch = true;
            }
        } else if (localName.equals(TAG_NAME_VERSION)) {
            // Stored without any match check, so a buildNumber pairs with the most recent
            // preceding version element.
            newVersion = elementValue;
        } else if (localName.equals(TAG_NAME_BUILDNUMBER)) {
            newBuildNumber = elementValue;
            if (isPlatformNameMatch && isApplicationNameMatch) {
                if (newVersion != null && newVersion.length() > 0 && newBuildNumber != null && newBuildNumber.length() > 0 && oriVersion != null && oriVersion.length() > 0) {
                    // For example, version "3.2" and buildNumber "105" give "3.2.105", which is
                    // compared part by part with oriVersion (and oriBuildNumber, when set).
                    String versionName = newVersion + "." + newBuildNumber;
                    String oriVersionName = oriVersion;
                    if (oriBuildNumber != null && oriBuildNumber.length() > 0)
                        oriVersionName = oriVersion + "." + oriBuildNumber;
                    DebugLog.log("compareVersions(versionName, oriVersionName) = " + compareVersions(versionName, oriVersionName));
                    if (compareVersions(versionName, oriVersionName) > 0) {
                        hasNewVersion = true;
                        data.setHasNewVersion(hasNewVersion);
                        data.setNewVersion(newVersion);
                        data.setNewBuildNumber(newBuildNumber);
                    }
                }
            }
        } else if (localName.equals(TAG_NAME_DOWNLOADURL)) {
            // Empty URL values are skipped, so the result list never holds an empty string.
            if(hasNewVersion){
                if(elementValue!=null && elementValue.length()>0) // process string URL
                    data.addDownloadUrl(elementValue);
            }

        }
        elementValue = "";
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A parser may deliver one text node in several chunks, hence appending rather than
        // assigning.
        sb.append(ch, start, length);
    }

    /**
     * Compares dot-separated parts in order, padding the shorter string with "0". Example:
     * "3.2.105" versus "3.2" compares 3=3, 2=2, then 105 against 0, so the result is positive.
     * Numeric parts compare as long values, so "10" beats "9". A part that does not parse as a
     * long, or overflows it, is compared as text. "1.0" and "1" compare equal.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

}
