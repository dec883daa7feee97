/*
 * Declares an empty class with no fields or methods.
 */
package com.norlerix.yibinoa.activity;

public class AddressBookDetails {
}
