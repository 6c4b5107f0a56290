/*
 * Holds the package's custom C2D_MESSAGE permission name.
 */
package com.beltatec.batterylevelwatchface;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.beltatec.batterylevelwatchface.permission.C2D_MESSAGE";
  }
}
