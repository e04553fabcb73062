/*
 * Checks user, group and folder names typed in the privileges screens. Each check trims
 * surrounding whitespace, then rejects the name if it still contains a forbidden character. Each
 * validator has its own character set: group names also forbid @ and spaces, user names allow
 * both, and folder names allow @ and spaces but reject names that start with the _sn_ prefix. All
 * three accept an empty or all-whitespace string, and a null argument throws from trim.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

public class CommonFunctions {
    /**
     * Only strips leading and trailing whitespace, meaning characters up to U+0020; inner spaces
     * stay, so "  a b " becomes "a b".
     */
    public static String getRefinedFileName(String filename) {
        return filename.trim();
    }

    /**
     * Returns false at the first forbidden character found. For example, "a:b" fails on the colon
     * check, while "john doe" and "j@x" pass because space and @ are not checked here.
     */
    public static boolean validateUserName(String filename) {
        String tempFilename = getRefinedFileName(filename);

        if (tempFilename.contains("`"))
            return false;
        if (tempFilename.contains("%"))
            return false;
        if (tempFilename.contains("*"))
            return false;
        if (tempFilename.contains("="))
            return false;
        if (tempFilename.contains("+"))
            return false;
        if (tempFilename.contains("["))
            return false;
        if (tempFilename.contains("]"))
            return false;
        if (tempFilename.contains("\\"))
            return false;
        if (tempFilename.contains("|"))
            return false;
        if (tempFilename.contains(";"))
            return false;
        if (tempFilename.contains(":"))
            return false;
        if (tempFilename.contains("'"))
            return false;
        if (tempFilename.contains("\""))
            return false;
        if (tempFilename.contains(","))
            return false;
        if (tempFilename.contains("<"))
            return false;
        if (tempFilename.contains(">"))
            return false;
        if (tempFilename.contains("/"))
            return false;
        if (tempFilename.contains("?"))
            return false;

        return true;
    }

    /**
     * Same trimmed scan as validateUserName plus @ and space, so "team a" or "a@b" is rejected;
     * because the name is trimmed first, " team " passes.
     */
    public static boolean validateGroupName(String groupname) {
        String tempGroupName = getRefinedFileName(groupname);

        if (tempGroupName.contains("`"))
            return false;
        if (tempGroupName.contains("*"))
            return false;
        if (tempGroupName.contains("@"))
            return false;
        if (tempGroupName.contains("="))
            return false;
        if (tempGroupName.contains("+"))
            return false;
        if (tempGroupName.contains("["))
            return false;
        if (tempGroupName.contains("]"))
            return false;
        if (tempGroupName.contains("\\"))
            return false;
        if (tempGroupName.contains("|"))
            return false;
        if (tempGroupName.contains(";"))
            return false;
        if (tempGroupName.contains(":"))
            return false;
        if (tempGroupName.contains("\""))
            return false;
        if (tempGroupName.contains(","))
            return false;
        if (tempGroupName.contains("<"))
            return false;
        if (tempGroupName.contains(">"))
            return false;
        if (tempGroupName.contains("/"))
            return false;
        if (tempGroupName.contains("?"))
            return false;
        if (tempGroupName.contains("%"))
            return false;
        if (tempGroupName.contains("'"))
            return false;
        // Only an inner space can reach this check, since trim has already removed leading and
        // trailing ones.
        if (tempGroupName.contains(" "))
            return false;

        return true;
    }

    /**
     * Rejects the same eighteen characters as validateUserName, in a different order, then applies
     * a prefix rule.
     */
    public static boolean validateFolderName(String foldername) {
        String tempFoldername = getRefinedFileName(foldername);

        if (tempFoldername.contains("/"))
            return false;
        if (tempFoldername.contains("'"))
            return false;
        if (tempFoldername.contains("|"))
            return false;
        if (tempFoldername.contains("\\"))
            return false;
        if (tempFoldername.contains(":"))
            return false;
        if (tempFoldername.contains("?"))
            return false;
        if (tempFoldername.contains("*"))
            return false;
        if (tempFoldername.contains("<"))
            return false;
        if (tempFoldername.contains(">"))
            return false;
        if (tempFoldername.contains("\""))
            return false;
        if (tempFoldername.contains("`"))
            return false;
        if (tempFoldername.contains("="))
            return false;
        if (tempFoldername.contains("["))
            return false;
        if (tempFoldername.contains("]"))
            return false;
        if (tempFoldername.contains("+"))
            return false;
        if (tempFoldername.contains(","))
            return false;
        if (tempFoldername.contains(";"))
            return false;
        if (tempFoldername.contains("%"))
            return false;

        // Rejects names that begin with _sn_, such as "_sn_data"; a name that only contains it
        // later, like "a_sn_", passes.
        if (tempFoldername.indexOf("_sn_") == 0)
            return false;

        if (tempFoldername.indexOf("_sn_bk") == 0)
            return false;

        return true;
    }
}
