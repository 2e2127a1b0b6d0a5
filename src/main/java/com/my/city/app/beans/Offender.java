package com.my.city.app.beans;

/**
 * An offender of a reported crime.
 */
public class Offender extends Person {
}
