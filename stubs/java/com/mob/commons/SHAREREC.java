/*
 * Stand-in for the tool library's (com.mob) product marker of the recording SDK: names the
 * product a device id is made for (see DeviceAuthorizer).
 */
package com.mob.commons;

public class SHAREREC {
}
