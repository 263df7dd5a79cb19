/*
 * Declares a class with no fields or methods.
 */
package com.orange.plugapi.app;

public class UserApi {

}
