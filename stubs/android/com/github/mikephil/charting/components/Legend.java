// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in never draws one. */
public class Legend extends ComponentBase {
}
