/*
 * Holds a frame root, two SwipeRefreshLayout containers and a progress bar, all stored as passed.
 * Both refresh layouts share one type, so the second and third constructor arguments alone decide
 * which becomes refreshLayout and which secondaryRefreshLayout.
 */
package app.university.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshableListBinding {
    public final FrameLayout root;
    public final SwipeRefreshLayout refreshLayout;
    public final SwipeRefreshLayout secondaryRefreshLayout;
    public final ProgressBar progressBar;

    public RefreshableListBinding(
            FrameLayout root,
            SwipeRefreshLayout refreshLayout,
            SwipeRefreshLayout secondaryRefreshLayout,
            ProgressBar progressBar
    ) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.secondaryRefreshLayout = secondaryRefreshLayout;
        this.progressBar = progressBar;
    }
}
