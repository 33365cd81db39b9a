package com.alnolix.audittrail.util;

import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for the Audit Trail module
 */
public class AuditUtils {
    
    /**
     * This is a regex for split. The backslash escapes the comma, so it matches a literal ','. No
     * whitespace is trimmed: "a, b" gives "a" and " b".
     */
    private static final String SEPARATOR = "\\,";

    /**
     * Splits a comma ',' separated string to a list of strings
     * @param concatenatedString the string to split
     * @return list of strings without ',' or null if concatenatedString is null
     */
    public static List<String> splitStringList(String concatenatedString) {
        
        if (concatenatedString != null) {
            // Trailing empty entries are dropped by split, so "a,b,," gives [a, b].
            String[] stringList = concatenatedString.split(SEPARATOR);
            
            if (stringList != null && stringList.length > 0) { 
                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // or remove entries.
                return Arrays.asList(stringList);
                
            }
        }
        return null;
    }
    
    /**
     * checks if a string is present in a list of strings
     * @param stringArray the list of strings to check
     * @param searchedString the string to find
     * @return true if searchedString is present in stringArray
     */
    public static boolean isStringArrayContainString(List<String> stringArray, String searchedString) {
        
        if (stringArray != null && searchedString != null) {
            return stringArray.contains(searchedString);
        }
        
        return false;
    }
    
    /**
     * checks if a string is present in a string of strings, separated by ',' 
     * @param whitelist the string of strings in which the search will be made
     * @param searchedString the string to find
     * @return true if searchedString is present in whitelist
     */
    public static boolean isWhiteListContainsString(String whitelist, String searchedString) {
        if (whitelist != null && searchedString != null) {
                List<String> whiteListArray = splitStringList(whitelist);
                // Entries must match whole and case-sensitively: "svcA,svcB" contains "svcA" but
                // not "svc" or "SVCA".
                return isStringArrayContainString(whiteListArray, searchedString);
        }
        
        return false;
    }
}
