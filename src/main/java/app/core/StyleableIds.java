/*
 * Groups resource-id arrays as static constants, one array per styleable. When such an array is
 * passed to obtainStyledAttributes, results are indexed by position in the array, so reordering
 * entries changes what each index reads.
 */
package app.core;

// Attribute resource ids of styleable declarations.
public final class StyleableIds {
    public static final int[] toolbarStyleables = {2130968791, 2130968792, 2130969016};
    public static final int[] navStyleables = {2130968978, 2130968979, 2130968980, 2130968981, 2130968982};
    public static final int[] checkableStyleables = {2130969155};
    public static final int[] dialogStyleables = {2130968694, 2130968949, 2130969163, 2130969375};
    public static final int[] shapeStyleables = {2130968959, 2130968960, 2130968986, 2130968987, 2130969143, 2130969152};
}
