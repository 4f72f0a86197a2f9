/*
 * Declares a class with no fields or methods; its instances carry nothing but their type.
 */
package com.melnorix.talkmessage.utils.model;

public class EmptyModel {
}
