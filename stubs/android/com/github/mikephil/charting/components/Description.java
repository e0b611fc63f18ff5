// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.components;

/** The text a chart draws in its corner; drawn only when not empty. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
