package com.my.city.app.beans;

/**
 * A witness of a reported crime.
 */
public class Witness extends Person {
}
