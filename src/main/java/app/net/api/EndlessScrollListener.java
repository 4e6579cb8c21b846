package app.net.api;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks its list for the next page when the last row scrolls into view, unless a page is already
 * loading or the last page has arrived.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // onScrolled fires again and again while the list sits at the bottom; loadMoreItems must
        // make isLoading true before it returns, or one page is asked for several times.
        if (!isLoading() && !isLastPage()) {
            // Example: 20 rows, first visible 16, 4 on screen: 16 + 4 >= 20, so the next page is
            // asked for. An empty list reports first position -1, which the second check rules
            // out.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
