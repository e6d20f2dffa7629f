/*
 * Holds a title, a message, a data string, an image reference and a background flag.
 */
package com.tt.tr.tapp.model.notification;

public class Data {

    public String title;
    public String message;
    public String data;
    public String image;
    /**
     * Boxed Boolean that stays null unless set.
     */
    public Boolean is_background;
}
