// Stand-in for the Android-PullToRefresh library's ILoadingLayout: the texts of the pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
