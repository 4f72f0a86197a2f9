/*
 * A ViewPager adapter whose pages come from a PageProvider. instantiateItem adds the provider's
 * view to the container and returns the view itself as the page key, and destroyItem removes it
 * again. The adapter also records the current primary page and saves no state.
 */
package com.melnorix.talkmessage.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class ViewPagerAdapter extends PagerAdapter {
    public static interface PageProvider {
        public abstract int getPageCount();
        public abstract View getPageView(int position);
    }

    private PageProvider provider = null;
    private View primaryView;

    public ViewPagerAdapter(PageProvider provider) {
        this.provider = provider;
    }

    public View getPrimaryView() {
        return this.primaryView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Without a provider the pager has zero pages.
        return this.provider == null ? 0 : this.provider.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(this.provider == null) return null;
        // The provider is asked for a view every time a page is instantiated, so it should not
        // hand out a view that is still attached elsewhere.
        View output = this.provider.getPageView(position);
        container.addView(output);
        return output;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager has no adapter state to restore later, which matches the
     * empty restoreState.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated each time the pager picks its current page; getPrimaryView returns null until
        // the first call.
        this.primaryView = (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and recreate all
        // pages from the provider.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so an identity check is enough.
        return (view == object);
    }
}
