/*
 * Pages a fixed list through a BaseTaskPageLoader subclass with a page size of 2. It checks the
 * merged data of each load, when everything counts as loaded, and how a refresh starts over. Each
 * delivered result is appended to results, and awaitResult waits for the nth one.
 */
package com.wowpower.tools.view.adapterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.norralin.mall.loader.LoaderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskPageLoaderTest {

    /** Serves pages of 2 from {@code source}; merge appends. */
    static class PagesLoader extends BaseTaskPageLoader<List<Integer>> {
        List<Integer> source = Arrays.asList(1, 2, 3, 4, 5);

        PagesLoader(Context context) {
            super(context, 2);
        }

        @Override
        protected List<Integer> loadPageInBackground(boolean isRefresh, int start, int page) {
            // page counts from 1: starts 0, 2 and 4 give pages 1, 2 and 3.
            assertEquals(start / 2 + 1, page);
            // The slice is clipped at the end and copied, so start 4 of five items gives the short
            // page [5].
            return new ArrayList<Integer>(source.subList(start, Math.min(start + 2, source.size())));
        }

        @Override
        protected int getCount(List<Integer> data) {
            return data.size();
        }

        @Override
        protected List<Integer> merge(List<Integer> old, List<Integer> add) {
            List<Integer> all = new ArrayList<Integer>(old);
            all.addAll(add);
            return all;
        }

        @Override
        protected void onReleaseData(List<Integer> data) {
        }
    }

    private final List<LoaderResult<List<Integer>>> results = new ArrayList<LoaderResult<List<Integer>>>();

    private List<Integer> awaitResult(int n) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the nth result does not arrive within about five seconds, get fails with an index
        // error instead of hanging.
        return results.get(n - 1).getData();
    }

    @Test
    public void pagesAreMergedUntilAShortPageAndRefreshStartsOver() throws Exception {
        PagesLoader loader = new PagesLoader(RuntimeEnvironment.getApplication());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<LoaderResult<List<Integer>>>() {
            @Override
            public void onLoadComplete(Loader<LoaderResult<List<Integer>>> l, LoaderResult<List<Integer>> r) {
                results.add(r);
            }
        });
        loader.startLoading();
        assertEquals(Arrays.asList(1, 2), awaitResult(1));
        assertFalse(loader.isLoadedAll());

        loader.forcePageLoad();
        assertEquals(Arrays.asList(1, 2, 3, 4), awaitResult(2));
        loader.forcePageLoad();
        // The last page held one item, fewer than 2, and after it isLoadedAll is true.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), awaitResult(3));
        assertTrue(loader.isLoadedAll());

        loader.source = Arrays.asList(7, 8, 9);
        loader.forceRefresh();
        // After the source changes, a refresh begins again at start 0 and replaces the data
        // instead of merging with 1 to 5, and it clears isLoadedAll.
        assertEquals(Arrays.asList(7, 8), awaitResult(4));
        assertTrue(loader.isRefresh());
        assertFalse(loader.isLoadedAll());
        loader.forcePageLoad();
        // The next page starts at the 2 items loaded so far, giving [9] to append.
        assertEquals(Arrays.asList(7, 8, 9), awaitResult(5));
    }
}
