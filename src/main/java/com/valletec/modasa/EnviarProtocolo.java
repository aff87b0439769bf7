/*
 * Declares an empty class with no fields or methods.
 */
package com.valletec.modasa;

public class EnviarProtocolo {

}
