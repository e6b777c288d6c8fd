/*
 * Declares an empty public class with no members of its own.
 */
package com.dorroren.gweasysoap;

public class EasyFreeBusySearch {
}
