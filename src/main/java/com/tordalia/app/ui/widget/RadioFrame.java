/*
 * Declares an empty class with no fields or methods.
 */
package com.tordalia.app.ui.widget;

public class RadioFrame {

}
