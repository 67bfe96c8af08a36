/*
 * Runs a feedback flow inside a window supplied by a FeedbackHost, switching between start, main
 * and finish pages inside one parent frame. The constructor registers this dialog with the
 * process-wide FeedbackManager and reuses the request already held there, or creates and stores a
 * new one. When the manager has no categories yet, they are fetched on a background thread and
 * handed to the main thread, where the current page is told to refresh. A saved feedback type that
 * matches a loaded category opens the main page directly; otherwise the start page is shown. The
 * finish button starts submission through the shared FeedbackSession, and destroy sets dismissed
 * so late background results are dropped.
 */
package com.draletro.paper.feedback.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Consumer;

import com.draletro.paper.android.feedback.R;

import feedback.FeedbackConfig;
import feedback.FeedbackHost;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FeedbackDialog2 implements View.OnClickListener {

    /**
     * Passed to submitter.finish when destroy runs; package-visible so other classes in this
     * package can change it first.
     */
    boolean cancelable = true;
    /**
     * session and submitter always hold the same FeedbackSession instance, because the constructor
     * assigns them together.
     */
    final FeedbackSession session;
    final FeedbackSession submitter;
    final ImagePicker imagePicker;
    final List<String> tags;
    private final boolean fullScreen;
    private final FrameLayout pageParent;
    private final FeedbackHost host;
    /**
     * Holds per-page arguments keyed by layout id; showMainPage stores an Object[] of {item,
     * refresh, finish} here, and getPageArg returns it for the same id.
     */
    private final Map<Integer, Object> pageArgs = new ArrayMap<>();
    private FeedbackPage<?> currentPage = null;
    /**
     * Set by destroy and read by loadItemsAsync on a background thread; volatile so that thread
     * sees the change and drops its result.
     */
    private volatile boolean dismissed;

    public FeedbackDialog2(@NonNull FeedbackHost host, @NonNull String key,
                         @NonNull String packageId,
                         @NonNull FeedbackConfig.ConfigOptions options,
                         @Nullable FeedbackConfig.ConfigCallback callback,
                         boolean fullScreen) {
        this.host = host;
        this.fullScreen = fullScreen;
        this.tags = Helper.getLocaleKeys(host.getContext());

        // findView throws when the id is missing, so the host's layout must already contain these
        // ids when the constructor runs.
        pageParent = findView(R.id.feedback_page_parent);

        FeedbackManager manager = FeedbackManager.getInstance();
        manager.init(host.getContext());
        manager.setDialog(this);

        // A request left in the manager by an earlier dialog is kept, so earlier input carries
        // over; only when none exists is a new one made and stored.
        FeedbackRequest savedRequest = manager.getRequest();
        FeedbackRequest request = savedRequest;
        if (request == null)
            request = new FeedbackRequest(host.getContext(), packageId, key, null);
        manager.setRequest(request);

        session = submitter = new FeedbackSession(callback, options, packageId, request);
        imagePicker = new ImagePicker(host.getContext());

        findView(R.id.feedback_close).setOnClickListener(this);

        // load items async
        if (manager.getItems().isEmpty()) {
            // Any earlier pending task is cancelled before the new background load is stored in
            // pendingTask.
            submitter.cancelPending();
            submitter.pendingTask = submitter.handler.runInBackground(this::loadItemsAsync);
        }

        // restore previous state and skip start page
        if (savedRequest != null && manager.getItems().size() >= 4) {
            String id = savedRequest.getFeedbackType();
            if (id != null) {
                List<FeedbackCategory> items = manager.getItems();
                boolean found = false;
                for (FeedbackCategory item : items) {
                    if (id.equals(item.getId())) {
                        showMainPage(item, true, item.isLeaf());
                        found = true;
                        break;
                    }
                }

                // No matching category falls back to the start page, and the return skips the
                // default call below so that page is not shown twice.
                if (!found) showStartPage();

                return;
            }
        }

        // show start page as default
        showStartPage();
    }

    @NonNull
    private <T extends View> T findView(@IdRes int id) {
        View view = host.findViewById(id);
        Objects.requireNonNull(view, "View is null");
        //noinspection unchecked
        return (T) view;
    }

    /**
     * Runs on the main thread; the manager's list is refilled in place so every holder of that
     * list sees the new items, and a page is refreshed only if the dialog is still open.
     */
    private void storeItems(List<FeedbackCategory> items) {
        FeedbackManager manager = FeedbackManager.getInstance();
        List<FeedbackCategory> list = manager.getItems();
        list.clear();
        list.addAll(items);

        if (!dismissed && currentPage != null)
            currentPage.refresh();
    }

    /**
     * Called through showPage's peek before currentPage changes, so currentPage is still the
     * outgoing page here. Full screen uses MATCH_PARENT; otherwise the height copies the main page
     * or is 1.35 times the start page, e.g. 400 gives 540.
     */
    private void styleFinishPage(FeedbackFinishPage finishPage) {
        finishPage.getFinishButton().setOnClickListener(this);

        if (fullScreen) {
            ViewGroup.LayoutParams params = finishPage.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            finishPage.setLayoutParams(params);
        } else if (currentPage instanceof FeedbackMainPage) {
            ViewGroup.LayoutParams params = finishPage.getLayoutParams();
            int h = ((FeedbackMainPage) currentPage).getHeight();
            params.height = h;
            finishPage.setLayoutParams(params);
        } else if (currentPage instanceof FeedbackStartPage) {
            ViewGroup.LayoutParams params = finishPage.getLayoutParams();
            params.height = (int) (((FeedbackStartPage) currentPage).getHeight() * 1.35f);
            finishPage.setLayoutParams(params);
        }
    }

    /**
     * dismissed is checked both before and after the network call, because destroy can run while
     * the fetch is in progress. On IOException the trace is printed, no items are stored and
     * pendingTask keeps its value.
     */
    private void loadItemsAsync() {
        try {
            if (dismissed) return;
            List<FeedbackCategory> list = FeedbackRemote.fetchCategories(submitter.http, submitter.appKey);
            submitter.pendingTask = null;
            if (dismissed) return;
            submitter.handler.runOnMainThread(() -> storeItems(list));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFinishClicked() {
        // Clicks arriving while another page is showing are ignored.
        if (!(currentPage instanceof FeedbackFinishPage)) return;
        FeedbackFinishPage finishPage = (FeedbackFinishPage) currentPage;

        submitter.startSubmit(finishPage.getFinishButton(), finishPage.getAnimView(), this::close, false);
    }

    /**
     * Showing the layout that is already current does nothing. The start page is inflated with
     * noBack true, the peek consumer gets the new page while currentPage still holds the old one,
     * and bindTransition receives null as the old page on the first call.
     */
    private <T extends FeedbackPage<? extends View>> void showPage(@LayoutRes int resId, @Nullable Consumer<T> peek) {
        if (currentPage != null && currentPage.getLayoutId() == resId) return;
        FeedbackPage<?> old = currentPage;
        boolean noBack = resId == R.layout.feedback_page_start;
        FeedbackPage<?> page = Helper.inflateInto(host.getLayoutInflater(), pageParent, resId, noBack);

        // the consumer still sees the previous page as currentPage
        if (peek != null) //noinspection unchecked
            peek.accept((T) page);

        currentPage = page;
        Helper.bindTransition(old, currentPage, pageParent);
    }

    void close() {
        host.dismiss();
    }

    @Nullable
    <T> T getPageArg(@LayoutRes int layoutRes) {
        //noinspection unchecked
        return (T) pageArgs.get(layoutRes);
    }

    void hide() {
        host.hide();
    }

    public void destroy() {
        dismissed = true;
        submitter.finish(cancelable);
    }

    void show() {
        host.show();
    }

    void showFinishPage() {
        showPage(FeedbackFinishPage.layoutResId(), (Consumer<FeedbackFinishPage>) this::styleFinishPage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_close) {
            close();
        } else if (id == R.id.feedback_finish_button) {
            onFinishClicked();
        }
    }

    /**
     * The arguments are replaced even when the main page is already showing, in which case
     * showPage returns early and no new page is inflated.
     */
    void showMainPage(@NonNull FeedbackCategory item, boolean refresh, boolean finish) {
        int resId = FeedbackMainPage.layoutResId();
        pageArgs.put(resId, new Object[]{item, refresh, finish});
        showPage(resId, null);
    }

    void showStartPage() {
        showPage(FeedbackStartPage.layoutResId(), null);
    }
}
