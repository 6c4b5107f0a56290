/*
 * Stand-in for Play Services' Api token (com.google.android.gms:play-services-base): plain,
 * in-process; the in-process data layer needs no options.
 */
package com.google.android.gms.common.api;

public final class Api {
}
