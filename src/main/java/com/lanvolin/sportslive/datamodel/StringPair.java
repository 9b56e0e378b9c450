/*
 * Mutable holder of two strings, both null until setFirst and setSecond set them. It defines no
 * equals or hashCode of its own.
 */
package com.lanvolin.sportslive.datamodel;

public class StringPair {
    private String first;
    private String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
