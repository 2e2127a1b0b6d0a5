package com.my.city.app.beans;

/**
 * The person commending an officer, kept in AppPreference while the report is filled in.
 */
public class Commender extends Person {
}
