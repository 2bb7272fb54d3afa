/*
 * Declares SqlUtils, a class with no fields or methods.
 */
package com.dratetia.yaojs.utils;

public class SqlUtils {

}
