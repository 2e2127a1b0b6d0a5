/*
 * Holds app-specific permission name strings as constants, grouped in the nested permission class.
 */
package com.my.city.app;

public final class Manifest {
  /**
   * Permissions
   */
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.civicapps.mylocal416.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE = "com.civicapps.mylocal416.permission.C2D_MESSAGE";
  }
}
