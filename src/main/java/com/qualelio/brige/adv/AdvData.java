/*
 * One event for the ad channels: a type code and its JSON text.
 */
package com.qualelio.brige.adv;

public class AdvData {
    public int dataType;
    public String params;
}
