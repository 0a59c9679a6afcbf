/*
 * Declares an empty public class that has no fields or methods.
 */
package com.gardavio.gaga.newmodule.web;

public class pp {
}
